/*
 * Holds one page of past tasks, with a total page count kept as a string and a list of task
 * entries whose fields all arrive as strings, and supplies an adapter that lists them. The adapter
 * binds the list it is given, reuses rows through a view holder stored in the row's tag, and fills
 * title, creation time and salary as text, blanking each when empty so recycled rows do not keep
 * old values. The urgency marker shows only for the exact value "1". Row taps report onMore and
 * taps on the state label report onDone, each with the row's position.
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

import java.io.Serializable;
import java.util.ArrayList;

public class HistoryMissionBean extends BaseBean {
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
        return "HistoryMissionBean{" +
                "totalPage='" + totalPage + '\'' +
                ", dataList=" + dataList +
                '}';
    }

    /**
     * Every field, distance, salary and number included, is a string, so numeric use needs parsing
     * by the reader; the adapter shows only name, createDate, salary and isUrgent.
     */
    public class DataListBean implements Serializable {

        private String id;
        private String name;// 任务名称
        private String merchantname;// 雇主名称
        private String town;// 镇
        private String distance;// 距离
        private String salary;// 薪资
        private String createDate;// 创建时间
        private String isUrgent;// 是否加急 0 否 1 是
        private String workDuration;// 工作时长
        private String number;// 数量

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

        public String getTown() {
            return town;
        }

        public void setTown(String town) {
            this.town = town;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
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

        public String getIsUrgent() {
            return isUrgent;
        }

        public void setIsUrgent(String isUrgent) {
            this.isUrgent = isUrgent;
        }

        public String getWorkDuration() {
            return workDuration;
        }

        public void setWorkDuration(String workDuration) {
            this.workDuration = workDuration;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        @Override
        public String toString() {
            return "DataListBean{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", merchantname='" + merchantname + '\'' +
                    ", town='" + town + '\'' +
                    ", distance='" + distance + '\'' +
                    ", salary='" + salary + '\'' +
                    ", createDate='" + createDate + '\'' +
                    ", isUrgent='" + isUrgent + '\'' +
                    ", workDuration='" + workDuration + '\'' +
                    ", number='" + number + '\'' +
                    '}';
        }
    }

    /**
     * Rows come from the layout id passed as textViewResourceId and must contain ll_mission,
     * tv_time, tv_title, tv_price, tv_ji, tv_count and tv_state.
     */
    public class DataListAdapter extends ArrayAdapter<DataListBean> {

        private int layout_item;
        private Context context;

        /**
         * Shared with ArrayAdapter and read directly by getCount and getItem, so it must not be
         * null.
         */
        private ArrayList<DataListBean> dataListBeanArrayList;
        private DataListCallback callback;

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
            // ArrayAdapter returns the position as the id, so ids move when the list changes.
            return super.getItemId(position);
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        public View getView(int position, View convertView, ViewGroup parent) {

            DataListBean dataListBean = getItem(position);
            View view = convertView;
            ViewHolder holder = null;

            // Inflate and cache the views only for a new row; a recycled row carries its holder in
            // its tag.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(layout_item, parent, false);
                holder = new ViewHolder();
                holder.ll_mission = view.findViewById(R.id.ll_mission);
                holder.tv_time = view.findViewById(R.id.tv_time);
                holder.tv_title = view.findViewById(R.id.tv_title);
                holder.tv_price = view.findViewById(R.id.tv_price);
                holder.tv_ji = view.findViewById(R.id.tv_ji);
                holder.tv_count = view.findViewById(R.id.tv_count);
                holder.tv_state = view.findViewById(R.id.tv_state);

                view.setTag(holder);
            }else {
                holder = (ViewHolder) view.getTag();
            }


            // title
            String name = dataListBean.getName();
            // Each text field below is written in both branches so a recycled row never shows the
            // previous task's text.
            if (!TextUtils.isEmpty(name)) {
                holder.tv_title.setText(name);
            } else {
                holder.tv_title.setText("");
            }

            // time
            String createDate = dataListBean.getCreateDate();
            if (!TextUtils.isEmpty(createDate)) {
                // Shown exactly as received, with no date parsing or formatting.
                holder.tv_time.setText(createDate);
            } else {
                holder.tv_time.setText("");
            }

            // 加急
            String isUrgent = dataListBean.getIsUrgent();
            // Only the exact string "1" shows the marker; "0", "", null or " 1" with a space all
            // hide it. Both branches set visibility because the row may be recycled from an urgent
            // task.
            if (TextUtils.isEmpty(isUrgent)||!"1".equals(isUrgent)) {
                holder.tv_ji.setVisibility(View.GONE);
            }else {
                holder.tv_ji.setVisibility(View.VISIBLE);
            }

            // price
            String salary = dataListBean.getSalary();
            if (!TextUtils.isEmpty(salary)) {
                // Shown as received, with no unit or currency added here.
                holder.tv_price.setText(salary);
            } else {
                holder.tv_price.setText("");
            }

            // Replaced on each bind so a tap reports the position currently shown; with a null
            // callback nothing happens.
            holder.ll_mission.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback!=null) {
                        callback.onMore(position);
                    }
                }
            });

            // A tap on the state label reports onDone instead of onMore, with the same position.
            holder.tv_state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback!=null) {
                        callback.onDone(position);
                    }
                }
            });


            return view;
        }

        /**
         * Caches the row's child views so each lookup runs once per inflated row.
         */
        private class ViewHolder {
            LinearLayout ll_mission;
            TextView tv_time;
            TextView tv_title;
            TextView tv_price;
            TextView tv_ji;
            TextView tv_count;
            TextView tv_state;
        }

    }

    /**
     * Both methods get the adapter position from the last bind; the receiver finds the task with
     * getItem(position).
     */
    public interface DataListCallback {
        public void onMore(int position);
        public void onDone(int position);
    }
}
