/*
 * Holds one page of job entries, all as text, and an adapter that shows each entry as a list row
 * with title, time, salary and an urgent marker. getView inflates a row or reuses one, keeps its
 * views in a ViewHolder stored as the row tag, and rewrites every field it shows, so a reused row
 * shows only the current item. Two kinds of tap go back to the caller by position through
 * DataListCallback: a tap on the row calls onMore, and a tap on the state view calls onDone.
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

public class ChatUserMissionBean extends BaseBean {
    /**
     * The page count is kept as text; callers parse it before any numeric comparison.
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
        return "ChatUserMissionBean{" +
                "totalPage='" + totalPage + '\'' +
                ", dataList=" + dataList +
                '}';
    }


    /**
     * pos is the index into the list given to the adapter. onMore and onDone come from two
     * different views in the same row.
     */
    public interface DataListCallback {
        void onMore(int pos);

        void onDone(int pos);
    }

    /**
     * This is a non-static inner class, created through an existing bean as bean.new
     * DataListAdapter(...). getCount and getItem read the stored list directly, so that list must
     * be non-null and must not change without a call to notifyDataSetChanged.
     */
    public class DataListAdapter extends ArrayAdapter<DataListBean> {
        private int layout_item;
        private ArrayList<DataListBean> dataListBeanArrayList;
        private Context context;
        private DataListCallback callback;

        /**
         * textViewResourceId is the row layout inflated in getView. The same list object is shared
         * with ArrayAdapter, and callback may be null.
         */
        public DataListAdapter(Context context, int textViewResourceId, ArrayList<DataListBean> objects, DataListCallback callback) {
            super(context, textViewResourceId, objects);
            this.context = context;
            this.layout_item = textViewResourceId;
            this.dataListBeanArrayList = objects;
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

        /**
         * The inherited id is the position itself, so ids shift when items are inserted or
         * removed.
         */
        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            DataListBean dataListBean = getItem(position);
            View view;
            ViewHolder viewHolder;
            // No row to reuse, so one is inflated with attachToRoot false and its children are
            // looked up once. The holder goes into the tag for later reuse.
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(layout_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.ll_mission = view.findViewById(R.id.ll_mission);
                viewHolder.tv_time = view.findViewById(R.id.tv_time);
                viewHolder.tv_title = view.findViewById(R.id.tv_title);
                viewHolder.tv_price = view.findViewById(R.id.tv_price);
                viewHolder.tv_ji = view.findViewById(R.id.tv_ji);
                viewHolder.tv_count = view.findViewById(R.id.tv_count);
                viewHolder.tv_state = view.findViewById(R.id.tv_state);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }

            // Empty or null values write "" rather than skipping, so a reused row never keeps text
            // from another item.
            String name = dataListBean.getName();
            if (!TextUtils.isEmpty(name)) {
                viewHolder.tv_title.setText(name);
            } else {
                viewHolder.tv_title.setText("");
            }
            String createDate = dataListBean.getCreateDate();
            if (!TextUtils.isEmpty(createDate)) {
                viewHolder.tv_time.setText(createDate);
            } else {
                viewHolder.tv_time.setText("");
            }
            String isUrgent = dataListBean.getIsUrgent();
            // Only the exact string "1" shows the urgent marker. null, empty, "0" or any other
            // value sets it to GONE, for example "2" or " 1".
            if (TextUtils.isEmpty(isUrgent) || !"1".equals(isUrgent)) {
                viewHolder.tv_ji.setVisibility(View.GONE);
            } else {
                viewHolder.tv_ji.setVisibility(View.VISIBLE);
            }
            String salary = dataListBean.getSalary();
            if (!TextUtils.isEmpty(salary)) {
                viewHolder.tv_price.setText(salary);
            } else {
                viewHolder.tv_price.setText("");
            }

            // Both listeners are set again on each bind because they capture this call's position;
            // a reused row would otherwise report its previous index.
            viewHolder.ll_mission.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) callback.onMore(position);
                }
            });

            // tv_state gets its own click listener, so it handles taps that land on it. Those taps
            // go to onDone and do not reach the row's onMore.
            viewHolder.tv_state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) callback.onDone(position);
                }
            });

            return view;
        }

        /**
         * Per-row view cache, filled when the row is inflated and stored as its tag.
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
     * One job entry with every value held as text. isUrgent is compared as the string "1". The
     * adapter in this file reads only name, createDate, isUrgent and salary.
     */
    public class DataListBean implements Serializable{
        private String id;//id
        private String name;//工作名称
        private String merchantname;//商户名称
        private String town;//乡镇
        private String salary;//工资
        private String createDate;//上传时间
        private String isUrgent;//是否加急，0 否，1是
        private String workDuration;//工作时长
        private String number;//需求人数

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
                    ", salary='" + salary + '\'' +
                    ", createDate='" + createDate + '\'' +
                    ", isUrgent='" + isUrgent + '\'' +
                    ", workDuration='" + workDuration + '\'' +
                    ", number='" + number + '\'' +
                    '}';
        }
    }

}
