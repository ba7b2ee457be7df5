/*
 * Holds one page of merchant entries, each with an id, a name, a merchant name and a logo, plus
 * the total page count, and an ArrayAdapter that turns those entries into rows. Each row shows a
 * circle-cropped logo, the merchant name and the name. Taps on the row area and on its judge
 * button are reported to a DataListCallback together with the row's position.
 */
package com.dorrivik.jianzhi.bean;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.bumptech.glide.request.RequestOptions;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.http.BaseBean;
import com.dorrivik.jianzhi.util.GlideUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 待评价商家 json
 */
public class UnJudgeMerchantBean extends BaseBean {

    /**
     * A string, so paging code has to parse it, for example with Integer.parseInt, before
     * comparing it with a page index; it is null if absent.
     */
    private String totalPage;
    private ArrayList<DataListBean> dataList;

    public String getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    public ArrayList<DataListBean> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<DataListBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public String toString() {
        return "UnJudgeMerchantBean{" +
                "totalPage='" + totalPage + '\'' +
                ", dataList=" + dataList +
                '}';
    }

    /**
     * Non-static inner class, so an instance can only be created with an enclosing
     * UnJudgeMerchantBean.
     */
    public class DataListBean implements Serializable {

        private String id;
        private String name;
        private String merchantname;
        private String logo;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMerchantname() {
            return merchantname;
        }

        public void setMerchantname(String merchantname) {
            this.merchantname = merchantname;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        @Override
        public String toString() {
            return "DataListBean{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", merchantname='" + merchantname + '\'' +
                    ", logo='" + logo + '\'' +
                    '}';
        }
    }

    public class DataListAdapter extends ArrayAdapter<DataListBean> {

        private Context context;
        private int layout_item;
        private DataListCallback callback;
        private ArrayList<DataListBean> dataListBeanArrayList;

        /**
         * The layout must contain ll_merchant, iv_icon, tv_nickname, tv_title and bt_judge, since
         * getView binds each of them; callback may be null, in which case taps do nothing.
         */
        public DataListAdapter(Context context, int textViewResourceId, ArrayList<DataListBean> dataListBeanArrayList, DataListCallback callback) {
            super(context, textViewResourceId, dataListBeanArrayList);
            this.context = context;
            layout_item = textViewResourceId;
            this.dataListBeanArrayList = dataListBeanArrayList;
            this.callback = callback;
        }

        @Override
        public int getCount() {
            // Reads the constructor's list directly, so that list must be non-null, and items the
            // caller adds or removes show up once the adapter is told the data changed.
            return dataListBeanArrayList.size();
        }

        @Override
        public DataListBean getItem(int position) {
            return dataListBeanArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            DataListBean dataListBean = getItem(position);
            View view;
            ViewHolder holder;
            // Inflates and caches the five child views only when no recycled row is given; a
            // recycled row reuses the holder stored in its tag.
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(layout_item, parent, false);
                holder = new ViewHolder();
                holder.ll_merchant = view.findViewById(R.id.ll_merchant);
                holder.iv_icon = view.findViewById(R.id.iv_icon);
                holder.tv_nickname = view.findViewById(R.id.tv_nickname);
                holder.tv_title = view.findViewById(R.id.tv_title);
                holder.bt_judge = view.findViewById(R.id.bt_judge);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            String logo = dataListBean.getLogo();
            // TextUtils.isEmpty treats both null and an empty string as missing, so either falls
            // through to the default image.
            if (!TextUtils.isEmpty(logo)) {
                // A logo starting with http is used as is, which also covers https; any other
                // value is treated as a path and appended to the fixed image host, so a/b.png
                // becomes that host followed by a/b.png.
                GlideUtils.getInstance().glideLoad(context, logo.startsWith("http") ? logo : "https://images.example/" + logo, holder.iv_icon, new RequestOptions().circleCrop().autoClone());
            } else {
                // Setting the default explicitly matters because a recycled row would otherwise
                // keep the previous entry's logo.
                holder.iv_icon.setImageResource(R.mipmap.default_image);
            }

            holder.tv_nickname.setText(dataListBean.getMerchantname());
            holder.tv_title.setText(dataListBean.getName());

            // A fresh listener is set on every bind, replacing the one from the row's earlier use,
            // so a recycled row reports its current position rather than a stale one.
            holder.ll_merchant.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onMore(position);
                    }
                }
            });

            // Rebinds the same way, so a button tap reports onJudge with this row's current
            // position.
            holder.bt_judge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onJudge(position);
                    }
                }
            });

            return view;
        }

        private class ViewHolder {
            LinearLayout ll_merchant;
            ImageView iv_icon;
            TextView tv_nickname;
            TextView tv_title;
            Button bt_judge;
        }
    }

    /**
     * Both methods receive the adapter position of the tapped row, an index into the list passed
     * to the adapter.
     */
    public interface DataListCallback {
        void onMore(int position);
        void onJudge(int position);
    }
}
