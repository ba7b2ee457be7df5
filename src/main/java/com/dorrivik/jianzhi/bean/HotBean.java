/*
 * Holds a list of keyword strings and provides an inner list adapter that shows each keyword in
 * its own row and reports row taps by position. The adapter is a non-static inner class, so
 * creating one needs a HotBean instance. It reads the list object it is given directly. A tap goes
 * to a DataListCallback with the row index, and when the callback is null a tap does nothing.
 */
package com.dorrivik.jianzhi.bean;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.http.BaseBean;

import java.util.ArrayList;

/**
 * 热门搜索 json
 */
public class HotBean extends BaseBean {

    private ArrayList<String> dataList;

    public ArrayList<String> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<String> dataList) {
        this.dataList = dataList;
    }

    @Override
    public String toString() {
        return "HotBean{" +
                "dataList=" + dataList +
                '}';
    }

    /**
     * Binds each string of the supplied list to layout_item, which must contain views with ids
     * ll_keyword and tv_keyword, because getView looks both up there.
     */
    public class DataListAdapter extends ArrayAdapter{

        private Context context;
        private int layout_item;
        private ArrayList<String> dataListBeanArrayList;

        private DataListCallback callback;

        public DataListAdapter(Context context, int textViewResourceId, ArrayList<String> dataListBeanArrayList, DataListCallback callback) {
            super(context, textViewResourceId,dataListBeanArrayList);
            this.context = context;
            this.layout_item = textViewResourceId;
            this.dataListBeanArrayList = dataListBeanArrayList;
            this.callback = callback;
        }

        @Override
        public int getCount() {
            // Reads the same list object that was handed to super, so a null list throws
            // NullPointerException here.
            return dataListBeanArrayList.size();
        }

        @Override
        public String getItem(int position) {
            return dataListBeanArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Delegates to ArrayAdapter, which uses the position itself as the id.
            return super.getItemId(position);
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            String dataListBean = getItem(position);
            ViewHolder holder = null;

            // A null convertView means there is no row to recycle, so a row is inflated and its
            // child views are cached in a ViewHolder tag, letting recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(layout_item,parent,false);

                holder = new ViewHolder();
                holder.ll_keyword = convertView.findViewById(R.id.ll_keyword);
                holder.tv_keyword = convertView.findViewById(R.id.tv_keyword);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A recycled row keeps its old text, so a null or empty keyword has to write ""
            // explicitly.
            if (!TextUtils.isEmpty(dataListBean)){
                holder.tv_keyword.setText(dataListBean);
            } else {
                holder.tv_keyword.setText("");
            }

            // The listener is replaced on every bind so that the captured position matches the
            // row's current item, not the one it showed before recycling.
            holder.ll_keyword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null){
                        callback.onMore(position);
                    }
                }
            });

            return convertView;
        }
        private class ViewHolder {

            LinearLayout ll_keyword;
            TextView tv_keyword;
        }
    }

    /**
     * 回调
     */
    public interface DataListCallback{

        /**
         * 点击查看更多
         * @param position
         */
        void onMore(int position);
    }
}
