/*
 * Carries one page of group-chat entries plus the page count, and binds them into list rows. Each
 * DataListBean row holds about fifteen string fields as received. DataListAdapter reads only the
 * icon and title from a row. The inner adapter is built from a bean instance. It inflates or
 * reuses a row view, loads the icon and prefixes the image host to relative paths, sets the title,
 * and passes row taps to DataListCallback by position. The caller's list is the only source of
 * rows.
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
 * 群聊列表 json
 */
public class GroupBean extends BaseBean {

    /**
     * Page count as text; numeric use needs parsing, and it is null until set.
     */
    private String totalPage;
    /**
     * Rows of this page; null until set.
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
        return "GroupBean{" +
                "totalPage='" + totalPage + '\'' +
                ", dataList=" + dataList +
                '}';
    }

    /**
     * One group entry; non-static, so it is tied to an enclosing GroupBean. Every field stays a
     * raw string. Flag-like values such as disturb or close are not interpreted anywhere in this
     * class.
     */
    public class DataListBean implements Serializable {

        private String id;
        private String title;
        private String icon;
        private String disturb;
        private String flag;
        private String status;
        private String state;
        private String close;
        private String is_show;
        private String merchantId;
        private String group;
        private String isBid;
        private String sign;
        private String salary;
        private String time;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getDisturb() {
            return disturb;
        }

        public void setDisturb(String disturb) {
            this.disturb = disturb;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getClose() {
            return close;
        }

        public void setClose(String close) {
            this.close = close;
        }

        public String getIs_show() {
            return is_show;
        }

        public void setIs_show(String is_show) {
            this.is_show = is_show;
        }

        public String getMerchantId() {
            return merchantId;
        }

        public void setMerchantId(String merchantId) {
            this.merchantId = merchantId;
        }

        public String getGroup() {
            return group;
        }

        public void setGroup(String group) {
            this.group = group;
        }

        public String getIsBid() {
            return isBid;
        }

        public void setIsBid(String isBid) {
            this.isBid = isBid;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public String getSalary() {
            return salary;
        }

        public void setSalary(String salary) {
            this.salary = salary;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        @Override
        public String toString() {
            return "DataListBean{" +
                    "id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", icon='" + icon + '\'' +
                    ", disturb='" + disturb + '\'' +
                    ", flag='" + flag + '\'' +
                    ", status='" + status + '\'' +
                    ", state='" + state + '\'' +
                    ", close='" + close + '\'' +
                    ", is_show='" + is_show + '\'' +
                    ", merchantId='" + merchantId + '\'' +
                    ", group='" + group + '\'' +
                    ", isBid='" + isBid + '\'' +
                    ", sign='" + sign + '\'' +
                    ", salary='" + salary + '\'' +
                    ", time='" + time + '\'' +
                    '}';
        }
    }

    /**
     * Typed adapter, so getItem returns DataListBean without a cast; it is created as bean.new
     * DataListAdapter(...).
     */
    public class DataListAdapter extends ArrayAdapter<DataListBean> {

        private Context context;
        /**
         * Row layout inflated for new rows; it must contain ll_chat, iv_icon and tv_title.
         */
        private int layout_item;
        /**
         * Tap receiver; when null, taps are ignored.
         */
        private DataListCallback callback;
        private ArrayList<DataListBean> dataListBeanArrayList;

        /**
         * textViewResourceId is used as the whole row layout, which getView inflates itself.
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
            // Reads the caller's list directly; it must be non-null.
            return dataListBeanArrayList.size();
        }

        @Override
        public DataListBean getItem(int position) {
            // A position outside 0..size-1 throws IndexOutOfBoundsException.
            return dataListBeanArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id equals the position, so it is not stable across inserts or removals.
            return super.getItemId(position);
        }

        /**
         * Reuses convertView and its tagged holder when given, otherwise inflates the layout
         * without attaching it to parent.
         */
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            DataListBean dataListBean = getItem(position);
            View view;
            ViewHolder holder;
            // A new holder is made only for an inflated view; recycled views rely on the tag set
            // here earlier.
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(layout_item, parent, false);
                holder = new ViewHolder();
                holder.ll_chat = view.findViewById(R.id.ll_chat);
                holder.iv_icon = view.findViewById(R.id.iv_icon);
                holder.tv_title = view.findViewById(R.id.tv_title);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            String icon = dataListBean.getIcon();
            if (!TextUtils.isEmpty(icon)) {
                GlideUtils.getInstance().glideLoad(context, icon.startsWith("http") ? icon : "https://images.example/" + icon, holder.iv_icon, new RequestOptions().circleCrop().autoClone());
            } else {
                // The placeholder replaces any avatar left from the row's previous item when the
                // icon is null or empty.
                holder.iv_icon.setImageResource(R.mipmap.default_image);
            }

            holder.tv_title.setText(dataListBean.getTitle());

            // Replaced on every bind, so taps report the position currently shown.
            holder.ll_chat.setOnClickListener(new View.OnClickListener() {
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
         * Child views cached once per inflated row.
         */
        private class ViewHolder {
            LinearLayout ll_chat;
            ImageView iv_icon;
            TextView tv_title;
        }
    }

    /**
     * Called with the tapped row's adapter position.
     */
    public interface DataListCallback {
        void onMore(int position);
    }
}
