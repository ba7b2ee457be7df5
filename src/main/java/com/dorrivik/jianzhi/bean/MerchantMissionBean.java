/*
 * Models a page of merchant missions and binds it to a list view. The outer bean holds a page
 * count and DataListBean rows. DataListAdapter renders each row's name, salary and date, plus a
 * label chosen from its status code. It also shows or hides the action views by that code and
 * forwards taps to a DataListCallback with the row position. Both nested classes are inner
 * (non-static), so they are created through an enclosing instance, as in bean.new
 * DataListAdapter(...).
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

/**
 * 商家任务 json
 */
public class MerchantMissionBean extends BaseBean {

    /**
     * Kept as text; paging code must parse it and handle null.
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
        return "MerchantMissionBean{" +
                "totalPage='" + totalPage + '\'' +
                ", dataList=" + dataList +
                '}';
    }

    /**
     * One mission row; status holds the code that getView maps to a label and to action-view
     * visibility.
     */
    public class DataListBean implements Serializable {

        private String id;
        private String name;
        private String salary;
        private String number;
        private String createDate;
        private String status;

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

        public String getSalary() {
            return salary;
        }

        public void setSalary(String salary) {
            this.salary = salary;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        @Override
        public String toString() {
            return "DataListBean{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", salary='" + salary + '\'' +
                    ", number='" + number + '\'' +
                    ", createDate='" + createDate + '\'' +
                    ", status='" + status + '\'' +
                    '}';
        }
    }

    /**
     * Reuses row views through a ViewHolder kept in the view tag and reports taps through the
     * callback.
     */
    public class DataListAdapter extends ArrayAdapter<DataListBean> {

        private Context context;
        private int layout_item;
        private DataListCallback callback;
        /**
         * This is the same list handed to ArrayAdapter, and getCount and getItem read it directly.
         * It must not be null, and edits to it show after notifyDataSetChanged.
         */
        private ArrayList<DataListBean> dataListBeanArrayList;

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
            // ArrayAdapter's default id is the position itself.
            return super.getItemId(position);
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            DataListBean dataListBean = getItem(position);
            View view;
            ViewHolder holder;
            // No recycled view: inflate the row once and cache its children in a holder set as the
            // tag, so later binds skip the lookups.
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(layout_item, parent, false);
                holder = new ViewHolder();
                holder.ll_mission = view.findViewById(R.id.ll_mission);
                holder.tv_title = view.findViewById(R.id.tv_title);
                holder.tv_price = view.findViewById(R.id.tv_price);
                holder.tv_time = view.findViewById(R.id.tv_time);
                holder.tv_state = view.findViewById(R.id.tv_state);
                holder.tv_open = view.findViewById(R.id.tv_open);
                holder.tv_edit = view.findViewById(R.id.tv_edit);
                holder.tv_finish = view.findViewById(R.id.tv_finish);
                holder.tv_delete = view.findViewById(R.id.tv_delete);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            // Every view is set on every bind because a recycled row still shows the previous
            // row's values.
            holder.tv_title.setText(dataListBean.getName());
            holder.tv_price.setText(dataListBean.getSalary());
            holder.tv_time.setText(dataListBean.getCreateDate());

            String status = dataListBean.getStatus();
            // Starts empty so an unknown code, null or "" clears the old label; codes "1" to "8"
            // each map to a fixed label.
            String state = "";
            // isEmpty guards against null as well, since a switch on a null string throws
            // NullPointerException.
            if (!TextUtils.isEmpty(status)) {
                switch (status) {
                    case "1":
                        state = "待支付";
                        break;
                    case "2":
                        state = "待审核";
                        break;
                    case "3":
                        state = "待开启";
                        break;
                    case "4":
                        state = "报名中";
                        break;
                    case "5":
                        state = "待完成";
                        break;
                    case "6":
                        state = "待评价";
                        break;
                    case "7":
                        state = "已评价";
                        break;
                    case "8":
                        state = "审核拒绝";
                        break;
                    default:
                        break;
                }
            }
            holder.tv_state.setText(state);
            // All visibilities are set on each bind so recycled rows never keep another row's
            // action views. Open shows only for "3", finish only for "5", and delete for every
            // code except "4" and "5". Example: "5" hides open, shows finish and hides delete,
            // while null hides open and finish and shows delete. tv_edit's visibility is never
            // changed here.
            holder.tv_open.setVisibility("3".equals(status) ? View.VISIBLE : View.GONE);
            holder.tv_finish.setVisibility("5".equals(status) ? View.VISIBLE : View.GONE);
            holder.tv_delete.setVisibility("4".equals(status) || "5".equals(status) ? View.GONE : View.VISIBLE);

            // Listeners are replaced on each bind, so the captured position is the row now shown,
            // not the one the view was first built for. A null callback makes every tap do
            // nothing.
            holder.ll_mission.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onMore(position);
                    }
                }
            });

            // Set even when the view is hidden; a GONE view gets no taps, so onOpen fires only
            // from status "3" rows.
            holder.tv_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onOpen(position);
                    }
                }
            });

            holder.tv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onEdit(position);
                    }
                }
            });

            holder.tv_finish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onFinish(position);
                    }
                }
            });

            // Delete is tappable for every status except "4" and "5", since only then is the view
            // visible.
            holder.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onDelete(position);
                    }
                }
            });

            return view;
        }

        /**
         * Child views found once at inflation and reused on each bind.
         */
        private class ViewHolder {
            LinearLayout ll_mission;
            TextView tv_title;
            TextView tv_price;
            TextView tv_time;
            TextView tv_state;
            TextView tv_open;
            TextView tv_edit;
            TextView tv_finish;
            TextView tv_delete;
        }
    }

    /**
     * Each method gets the tapped row's adapter position: ll_mission taps call onMore, and each
     * action view calls the method matching its own name.
     */
    public interface DataListCallback {
        void onMore(int position);
        void onOpen(int position);
        void onEdit(int position);
        void onFinish(int position);
        void onDelete(int position);
    }
}
