/*
 * Adds a list adapter and a callback interface to the paged mission data inherited from
 * HistoryMissionBean. DataListAdapter inflates one row per item and caches the row's views in a
 * ViewHolder kept in the row's tag. It fills title, time, salary, head count and an urgent marker
 * for each row. Taps on the row and on the sign control go to DataListCallback with the row
 * position. toString is overridden to print the inherited totalPage and dataList.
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

import java.util.ArrayList;

/**
 * 商家当前任务 json
 */
public class CurrentMissionBean extends HistoryMissionBean {

    @Override
    public String toString() {
        return "CurrentMissionBean{" +
                "totalPage='" + getTotalPage() + '\'' +
                ", dataList=" + getDataList() +
                '}';
    }

    /**
     * This is an inner, non-static class, so it must be created from a bean instance, as bean.new
     * DataListAdapter(...).
     */
    public class DataListAdapter extends ArrayAdapter<DataListBean> {

        private Context context;
        private int layout_item;
        private DataListCallback callback;
        /**
         * The same list handed to ArrayAdapter; count and items are read from here, so edits to it
         * appear after notifyDataSetChanged.
         */
        private ArrayList<DataListBean> dataListBeanArrayList;

        public DataListAdapter(Context context, int textViewResourceId, ArrayList<DataListBean> dataListBeanArrayList, DataListCallback callback) {
            super(context, textViewResourceId, dataListBeanArrayList);
            this.context = context;
            // The id passed as textViewResourceId is used as the whole row layout, not a single
            // text view.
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
            // ArrayAdapter's default, which returns the position itself as the id.
            return super.getItemId(position);
        }

        /**
         * Lint marks getView as needing API level 17 or higher.
         */
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            DataListBean dataListBean = getItem(position);
            View view;
            ViewHolder holder;
            // A null convertView means there is no row to reuse, so one is inflated and its views
            // looked up once; otherwise the holder stored in the tag is reused.
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(layout_item, parent, false);
                holder = new ViewHolder();
                holder.ll_mission = view.findViewById(R.id.ll_mission);
                holder.tv_title = view.findViewById(R.id.tv_title);
                holder.tv_time = view.findViewById(R.id.tv_time);
                holder.tv_price = view.findViewById(R.id.tv_price);
                holder.tv_ji = view.findViewById(R.id.tv_ji);
                holder.tv_count = view.findViewById(R.id.tv_count);
                holder.tv_sign = view.findViewById(R.id.tv_sign);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            holder.tv_title.setText(dataListBean.getName());
            holder.tv_time.setText(dataListBean.getCreateDate());
            holder.tv_price.setText(dataListBean.getSalary());
            // Example: number "5" shows "招5人", while a null or empty number clears the text so a
            // recycled row keeps no old count.
            holder.tv_count.setText(TextUtils.isEmpty(dataListBean.getNumber()) ? "" : "招" + dataListBean.getNumber() + "人");
            // "1".equals is null-safe, so a missing isUrgent hides the marker, as does any value
            // other than exactly "1".
            holder.tv_ji.setVisibility("1".equals(dataListBean.getIsUrgent()) ? View.VISIBLE : View.GONE);

            // Listeners are replaced on every bind so a recycled row reports the position it now
            // shows, not the one it was created for; with a null callback, taps do nothing.
            holder.ll_mission.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onMore(position);
                    }
                }
            });

            holder.tv_sign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onSign(position);
                    }
                }
            });

            return view;
        }

        private class ViewHolder {
            LinearLayout ll_mission;
            TextView tv_title;
            TextView tv_time;
            TextView tv_price;
            TextView tv_ji;
            TextView tv_count;
            TextView tv_sign;
        }
    }

    /**
     * Row actions: onMore for a tap on the whole row and onSign for the sign control, each
     * receiving the adapter position.
     */
    public interface DataListCallback {
        void onMore(int position);
        void onSign(int position);
    }
}
