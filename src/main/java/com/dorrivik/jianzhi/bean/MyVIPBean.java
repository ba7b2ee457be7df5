/*
 * Holds one page of a list response: a total page count plus entries that each carry an id, name,
 * merchant name, salary and creation date. It also provides a ListView adapter that fills four
 * text fields per row. A tap on the row container reports the row's position through
 * DataListCallback when a callback was supplied. The adapter is a non-static inner class, so an
 * enclosing MyVIPBean instance is needed to create it.
 */
package com.dorrivik.jianzhi.bean;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.http.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的任务 json
 */
public class MyVIPBean extends BaseBean {

    /**
     * Raw string from the response; it is not parsed here.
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
        return "MyVIPBean{" +
                "totalPage='" + totalPage + '\'' +
                ", dataList=" + dataList +
                '}';
    }

    /**
     * One list entry; all values stay strings, so salary and createDate are displayed exactly as
     * received.
     */
    public class DataListBean implements Serializable {

        private String id;
        private String name;
        private String merchantname;
        private String salary;
        private String createDate;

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

        public String getSalary() {
            return salary;
        }

        public void setSalary(String salary) {
            this.salary = salary;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        @Override
        public String toString() {
            return "DataListBean{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", merchantname='" + merchantname + '\'' +
                    ", salary='" + salary + '\'' +
                    ", createDate='" + createDate + '\'' +
                    '}';
        }
    }

    /**
     * Shows name, merchant name, salary and creation date of each entry as plain text, with no
     * images.
     */
    public class DataListAdapter extends ArrayAdapter<DataListBean> {

        private Context context;
        private int layout_item;
        private DataListCallback callback;
        /**
         * Shared with ArrayAdapter's storage and read directly by getCount and getItem, so it must
         * not be null.
         */
        private ArrayList<DataListBean> dataListBeanArrayList;

        /**
         * The int argument is inflated as the row layout; callback may be null.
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
            // ArrayAdapter's default, which uses the position as the id.
            return super.getItemId(position);
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            DataListBean dataListBean = getItem(position);
            View view;
            ViewHolder holder;
            // A fresh row is inflated and its views cached in the tag; a recycled row reuses that
            // holder.
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(layout_item, parent, false);
                holder = new ViewHolder();
                holder.ll_mission = view.findViewById(R.id.ll_mission);
                holder.tv_title = view.findViewById(R.id.tv_title);
                holder.tv_merchant = view.findViewById(R.id.tv_merchant);
                holder.tv_price = view.findViewById(R.id.tv_price);
                holder.tv_time = view.findViewById(R.id.tv_time);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            // Every text is rewritten on each bind so a recycled row shows only the current entry.
            holder.tv_title.setText(dataListBean.getName());
            holder.tv_merchant.setText(dataListBean.getMerchantname());
            holder.tv_price.setText(dataListBean.getSalary());
            holder.tv_time.setText(dataListBean.getCreateDate());

            // Replaced on each bind so the captured position matches the row's current entry; taps
            // do nothing when callback is null.
            holder.ll_mission.setOnClickListener(new View.OnClickListener() {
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
         * Cached child views of one row, kept in the row's tag.
         */
        private class ViewHolder {
            LinearLayout ll_mission;
            TextView tv_title;
            TextView tv_merchant;
            TextView tv_price;
            TextView tv_time;
        }
    }

    /**
     * Receives the position of the tapped row in the adapter's list.
     */
    public interface DataListCallback {
        void onMore(int position);
    }
}
