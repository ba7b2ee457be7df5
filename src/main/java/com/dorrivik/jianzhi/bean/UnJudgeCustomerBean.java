/*
 * Holds one page of customers (id, nickname, avatar path and a selection flag) and shows them in a
 * list through DataListAdapter. getView reuses rows through a ViewHolder kept in the view tag,
 * loads the avatar and nickname, and sends taps on the row and on its judge button to
 * DataListCallback with the row position. The callback may be null, and each click checks for that
 * first.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.http.BaseBean;
import com.dorrivik.jianzhi.util.GlideUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class UnJudgeCustomerBean extends BaseBean {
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
        return "UnJudgeCustomerBean{" +
                "totalPage='" + totalPage + '\'' +
                ", dataList=" + dataList +
                '}';
    }

    public class DataListBean implements Serializable {
        private String id;
        private String nickname;
        private String icon;
        /**
         * getView never reads this flag; toString prints it in quotes like the string fields.
         */
        private boolean isSelected;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        @Override
        public String toString() {
            return "DataListBean{" +
                    "id='" + id + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", icon='" + icon + '\'' +
                    ", isSelected='" + isSelected + '\'' +
                    '}';
        }
    }

    /**
     * Backs the list with the ArrayList passed in; getCount and getItem read that field directly,
     * so it must not be null.
     */
    public class DataListAdapter extends ArrayAdapter {
        private Context context;
        private int layout_item;
        private ArrayList<DataListBean> dataListBeanArrayList;
        private DataListCallback callback;

        /**
         * textViewResourceId is inflated as the whole row layout, which must contain ll_customer,
         * iv_icon, tv_nickname and bt_judge.
         */
        public DataListAdapter(Context context, int textViewResourceId, ArrayList<DataListBean> dataListBeanArrayList, DataListCallback callback) {
            super(context, textViewResourceId, dataListBeanArrayList);
            this.context = context;
            this.layout_item = textViewResourceId;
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
        public View getView(int position, View convertView, ViewGroup parent) {

            DataListBean dataListBean = getItem(position);
            ViewHolder viewHolder;
            // A new row is inflated without attaching to parent and its four child views are
            // cached in a ViewHolder tag; recycled rows reuse that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(layout_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.ll_customer = convertView.findViewById(R.id.ll_customer);
                viewHolder.iv_icon = convertView.findViewById(R.id.iv_icon);
                viewHolder.tv_nickname = convertView.findViewById(R.id.tv_nickname);
                viewHolder.bt_judge = convertView.findViewById(R.id.bt_judge);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // A relative avatar path gets the fixed base URL put in front, while a value starting
            // with "http" is used as it is.
            String icon = dataListBean.getIcon();
            if (!TextUtils.isEmpty(icon)) {
                if (!icon.startsWith("http")) {
                    icon = "https://oss.example/" + icon;
                }
                GlideUtils.getInstance().glideLoad(context, icon, viewHolder.iv_icon, new RequestOptions().circleCrop().autoClone());
            } else {
                // With no avatar, any pending Glide load for this view is cancelled and the
                // drawable cleared. Otherwise a recycled row could show the previous customer's
                // picture or have a late load land on it.
                Glide.with(context).clear(viewHolder.iv_icon);
                viewHolder.iv_icon.setImageDrawable(null);
            }

            String nickname = dataListBean.getNickname();
            // Both branches set the text, so a recycled row never keeps an old nickname.
            if (!TextUtils.isEmpty(nickname)) {
                viewHolder.tv_nickname.setText(nickname);
            } else {
                viewHolder.tv_nickname.setText("");
            }

            // A tap on the row goes to onMore and a tap on the judge button to onJudge. Both
            // listeners are set again on each bind, so they carry this row's current position.
            viewHolder.ll_customer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onMore(position);
                    }
                }
            });

            viewHolder.bt_judge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onJudge(position);
                    }
                }
            });

            return convertView;
        }

        private class ViewHolder {
            LinearLayout ll_customer;
            ImageView iv_icon;
            TextView tv_nickname;
            Button bt_judge;
        }
    }

    /**
     * Events from customer rows; each position indexes the adapter's list.
     */
    public interface DataListCallback {
        void onJudge(int pos);

        void onMore(int pos);
    }
}
