/*
 * Holds one page of a merchant list response (a total page count and a list of merchant entries)
 * and supplies two ListView adapters that render those entries. DataListAdapter shows each
 * merchant with logo, name and category and reports row taps through DataListCallback.
 * SelectMerchantAdapter treats an entry with no id as an add slot and reports add and delete taps
 * through SelectMerchantCallback. Both adapters are non-static inner classes, so they can only be
 * created from an existing MyMerchantBean instance, and both need a non-null list because getCount
 * reads its size directly.
 */
package com.dorrivik.jianzhi.bean;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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
 * 我的商家 json
 */
public class MyMerchantBean extends BaseBean {

    /**
     * Kept as the raw string from the response and never parsed to a number here.
     */
    private String totalPage;
    /**
     * Null until set; passing a null list to either adapter makes getCount throw.
     */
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
        return "MyMerchantBean{" +
                "totalPage='" + totalPage + '\'' +
                ", dataList=" + dataList +
                '}';
    }

    /**
     * One merchant entry with every value kept as a string exactly as received; nothing here
     * prevents any of them from being null.
     */
    public class DataListBean implements Serializable {

        private String id;
        private String name;
        private String logo;
        private String category;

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

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        @Override
        public String toString() {
            return "DataListBean{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", logo='" + logo + '\'' +
                    ", category='" + category + '\'' +
                    '}';
        }
    }

    /**
     * Renders each merchant as a row with a round-cropped logo, the name and the category, and
     * reports the tapped row's position.
     */
    public class DataListAdapter extends ArrayAdapter<DataListBean> {

        private Context context;
        private int layout_item;
        private DataListCallback callback;
        /**
         * Same list object that is handed to ArrayAdapter; getCount and getItem read it directly,
         * so the row count follows its current size.
         */
        private ArrayList<DataListBean> dataListBeanArrayList;

        /**
         * The int argument is inflated as the whole row layout, not looked up as a TextView id;
         * callback may be null, in which case row taps do nothing.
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
            return dataListBeanArrayList.size();
        }

        @Override
        public DataListBean getItem(int position) {
            return dataListBeanArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // ArrayAdapter returns the position itself as the id, so ids shift when entries are
            // inserted or removed.
            return super.getItemId(position);
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            DataListBean dataListBean = getItem(position);
            View view;
            ViewHolder holder;
            // Child views are looked up only when a row is first inflated; a recycled row reuses
            // the holder stored in its tag, so each field below must be set on every call to
            // overwrite the previous entry's values.
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(layout_item, parent, false);
                holder = new ViewHolder();
                holder.ll_merchant = view.findViewById(R.id.ll_merchant);
                holder.iv_icon = view.findViewById(R.id.iv_icon);
                holder.tv_title = view.findViewById(R.id.tv_title);
                holder.tv_content = view.findViewById(R.id.tv_content);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            String logo = dataListBean.getLogo();
            if (!TextUtils.isEmpty(logo)) {
                GlideUtils.getInstance().glideLoad(context, logo.startsWith("http") ? logo : "https://images.example/" + logo, holder.iv_icon, new RequestOptions().circleCrop().autoClone());
            } else {
                holder.iv_icon.setImageResource(R.mipmap.default_image);
            }

            holder.tv_title.setText(dataListBean.getName());
            holder.tv_content.setText(dataListBean.getCategory());

            // The listener is replaced on every bind so a recycled row reports the position it now
            // shows, not the one it was inflated for.
            holder.ll_merchant.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onMore(position);
                    }
                }
            });

            return view;
        }

        /**
         * Cached child views of one row, stored as the row's tag.
         */
        private class ViewHolder {
            LinearLayout ll_merchant;
            ImageView iv_icon;
            TextView tv_title;
            TextView tv_content;
        }
    }

    /**
     * Row taps from DataListAdapter, given the tapped position in the adapter's list.
     */
    public interface DataListCallback {
        void onMore(int position);
    }

    /**
     * Renders entries for selection: an entry whose id is null or empty becomes an add slot, and
     * any other entry shows its logo and name along with a delete control.
     */
    public class SelectMerchantAdapter extends ArrayAdapter<DataListBean> {

        private Context context;
        private int layout_item;
        private SelectMerchantCallback callback;
        private ArrayList<DataListBean> dataListBeanArrayList;

        public SelectMerchantAdapter(Context context, int textViewResourceId, ArrayList<DataListBean> dataListBeanArrayList, SelectMerchantCallback callback) {
            super(context, textViewResourceId, dataListBeanArrayList);
            this.context = context;
            layout_item = textViewResourceId;
            this.dataListBeanArrayList = dataListBeanArrayList;
            this.callback = callback;
        }

        @Override
        public int getCount() {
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
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(layout_item, parent, false);
                holder = new ViewHolder();
                holder.ll_add = view.findViewById(R.id.ll_add);
                holder.ll_merchant = view.findViewById(R.id.ll_merchant);
                holder.iv_icon = view.findViewById(R.id.iv_icon);
                holder.tv_title = view.findViewById(R.id.tv_title);
                holder.iv_delete = view.findViewById(R.id.iv_delete);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            // Both containers get an explicit visibility on each bind, because a recycled row may
            // previously have shown the other kind of entry.
            if (TextUtils.isEmpty(dataListBean.getId())) {
                holder.ll_add.setVisibility(View.VISIBLE);
                holder.ll_merchant.setVisibility(View.GONE);
            } else {
                holder.ll_add.setVisibility(View.GONE);
                holder.ll_merchant.setVisibility(View.VISIBLE);
                String logo = dataListBean.getLogo();
                if (!TextUtils.isEmpty(logo)) {
                    GlideUtils.getInstance().glideLoad(context, logo.startsWith("http") ? logo : "https://images.example/" + logo, holder.iv_icon, new RequestOptions().circleCrop().autoClone());
                } else {
                    holder.iv_icon.setImageResource(R.mipmap.default_image);
                }
                holder.tv_title.setText(dataListBean.getName());
            }

            // Add and delete listeners are set whatever container is visible; onDelete receives
            // the adapter position, so the callback must index the same list the adapter was
            // given.
            holder.ll_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onAdd();
                    }
                }
            });

            holder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onDelete(position);
                    }
                }
            });

            return view;
        }

        private class ViewHolder {
            LinearLayout ll_add;
            LinearLayout ll_merchant;
            ImageView iv_icon;
            TextView tv_title;
            ImageView iv_delete;
        }
    }

    /**
     * Taps from SelectMerchantAdapter: onAdd for the add slot, and onDelete with the tapped row's
     * position.
     */
    public interface SelectMerchantCallback {
        void onAdd();
        void onDelete(int position);
    }
}
