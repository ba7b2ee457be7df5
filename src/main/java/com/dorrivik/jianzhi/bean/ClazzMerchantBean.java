/*
 * Holds one page of merchant results from a server response and provides two list adapters that
 * bind those results to rows. ClazzMerchantBean carries the page count and a list of merchants,
 * and each merchant carries its own list of tasks. DataListAdapter turns each merchant into a row
 * with a logo, a name, the task names joined into one text, ten rating stars and a distance. It
 * reports taps through DataListCallback. TaskListDataListAdapter binds each task to a title row
 * and reports taps through TaskListDataListCallback. All adapter and bean types here are inner
 * classes, so each instance is tied to an enclosing ClazzMerchantBean.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.http.BaseBean;
import com.dorrivik.jianzhi.util.GlideUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Response wrapper for one page of merchants; the status fields it shares with other responses
 * come from BaseBean, and this class adds only the page count and the rows.
 */
public class ClazzMerchantBean extends BaseBean {

    /**
     * Page count as the server sends it, kept as text; anyone comparing it with a page index must
     * parse it first, and it may be null if the field is absent.
     */
    private String totalPage;
    /**
     * Merchants on this page, in server order; null when the response has no list, so callers
     * should check before handing it to DataListAdapter, whose getCount dereferences it directly.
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
        return "ClazzMerchantBean{" +
                "totalPage='" + totalPage + '\'' +
                ", dataList=" + dataList +
                '}';
    }

    /**
     * Click sink for merchant rows; both methods receive the adapter position of the row that was
     * bound when the listener was set.
     */
    public interface DataListCallback {
        /**
         * Fired when the whole merchant row container is tapped, not the more label; see the
         * listener set near the end of getView.
         */
        void onMore(int positon);

        /**
         * Fired when the more label inside a merchant row is tapped.
         */
        void onIn(int position);


    }

    /**
     * Click sink for task rows, receiving the position of the tapped task within the list given to
     * TaskListDataListAdapter.
     */
    public interface TaskListDataListCallback {
        void onMore(int positon);
    }


    /**
     * Non-static inner adapter, so it can only be created through an existing bean, as in bean.new
     * DataListAdapter(...); it reads rows from the list it is given rather than from the bean's
     * own field unless the caller passes that same list.
     */
    public class DataListAdapter extends ArrayAdapter {

        /**
         * Used both to inflate rows and as the Glide context for logo loading.
         */
        private Context context;

        /**
         * Row layout resource; it must contain every view id looked up in getView, or findViewById
         * returns null and binding then fails on first use.
         */
        private int layout_item;

        /**
         * Same list instance that is handed to the super constructor, so this adapter and
         * ArrayAdapter see the same contents and changes to it show after notifyDataSetChanged.
         */
        private ArrayList<DataListBean> dataListBeanArrayList;

        /**
         * May be null; each click listener checks before calling it, so a null callback simply
         * makes the row taps do nothing.
         */
        private DataListCallback callback;

        public DataListAdapter(Context context, int textViewResourceId, ArrayList<DataListBean> dataListBeanArrayList,
                               DataListCallback callback) {
            // Passing the list to ArrayAdapter keeps the base class's own bookkeeping consistent
            // with the overrides below, which read the list field directly.
            super(context, textViewResourceId, dataListBeanArrayList);
            this.context = context;
            this.layout_item = textViewResourceId;
            this.dataListBeanArrayList = dataListBeanArrayList;
            this.callback = callback;
        }

        @Override
        public int getCount() {
            // Count comes straight from the list, so a null list throws here when the ListView
            // first asks for the size.
            return dataListBeanArrayList.size();
        }

        @Override
        public DataListBean getItem(int position) {
            // Narrows the return type to DataListBean so getView needs no cast; an out-of-range
            // position throws IndexOutOfBoundsException from the list.
            return dataListBeanArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // ArrayAdapter returns the position itself as the id, so ids are not stable across
            // list changes.
            return super.getItemId(position);
        }

        /**
         * Lint marker only: it asks callers to be on API 17 or newer, but nothing in the method
         * checks the version at run time.
         */
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            DataListBean dataListBean = getItem(position);
            ViewHolder viewHolder;
            // A fresh row is inflated and all its child views are looked up only once; recycled
            // rows reuse the cached holder, so every field below must be set on every call, or
            // stale values from an earlier merchant would remain.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(layout_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.ll_merchant = convertView.findViewById(R.id.ll_merchant);
                viewHolder.iv_icon = convertView.findViewById(R.id.iv_icon);
                viewHolder.tv_nickname = convertView.findViewById(R.id.tv_nickname);
                viewHolder.tv_more = convertView.findViewById(R.id.tv_more);
                viewHolder.ll_star1 = convertView.findViewById(R.id.ll_star1);
                viewHolder.iv_star1 = convertView.findViewById(R.id.iv_star1);
                viewHolder.ll_star2 = convertView.findViewById(R.id.ll_star2);
                viewHolder.iv_star2 = convertView.findViewById(R.id.iv_star2);
                viewHolder.ll_star3 = convertView.findViewById(R.id.ll_star3);
                viewHolder.iv_star3 = convertView.findViewById(R.id.iv_star3);
                viewHolder.ll_star4 = convertView.findViewById(R.id.ll_star4);
                viewHolder.iv_star4 = convertView.findViewById(R.id.iv_star4);
                viewHolder.ll_star5 = convertView.findViewById(R.id.ll_star5);
                viewHolder.iv_star5 = convertView.findViewById(R.id.iv_star5);
                viewHolder.ll_star6 = convertView.findViewById(R.id.ll_star6);
                viewHolder.iv_star6 = convertView.findViewById(R.id.iv_star6);
                viewHolder.ll_star7 = convertView.findViewById(R.id.ll_star7);
                viewHolder.iv_star7 = convertView.findViewById(R.id.iv_star7);
                viewHolder.ll_star8 = convertView.findViewById(R.id.ll_star8);
                viewHolder.iv_star8 = convertView.findViewById(R.id.iv_star8);
                viewHolder.ll_star9 = convertView.findViewById(R.id.ll_star9);
                viewHolder.iv_star9 = convertView.findViewById(R.id.iv_star9);
                viewHolder.ll_star10 = convertView.findViewById(R.id.ll_star10);
                viewHolder.iv_star10 = convertView.findViewById(R.id.iv_star10);
                viewHolder.tv_distance = convertView.findViewById(R.id.tv_distance);
                viewHolder.tv_content = convertView.findViewById(R.id.tv_content);
                convertView.setTag(viewHolder);//将ViewHolder存储在View中
            } else {
                viewHolder = (ViewHolder) convertView.getTag();//重新获取ViewHolde
            }

            // Logo is optional; a value that already starts with http is used as is, otherwise it
            // is treated as a relative path and appended to the fixed media host.
            String logo = dataListBean.getLogo();
            if (!TextUtils.isEmpty(logo)) {
                GlideUtils.getInstance().glideLoad(context, logo.startsWith("http") ? logo : "https://media.example/" + logo, viewHolder.iv_icon, new RequestOptions());
            } else {
                // Clearing matters on recycled rows: without it a merchant with no logo would keep
                // showing the previous merchant's image or an in-flight load could land in this
                // row.
                Glide.with(context).clear(viewHolder.iv_icon);
            }

            String name = dataListBean.getName();
            // An empty text is set explicitly rather than skipped so a recycled row never shows
            // another merchant's name.
            if (!TextUtils.isEmpty(name)) {
                viewHolder.tv_nickname.setText(name);
            } else {
                viewHolder.tv_nickname.setText("");
            }

            // Task names are joined with line breaks into a single text view instead of a nested
            // list; an empty or null task list shows a fixed placeholder text instead.
            ArrayList<TaskListDataListBean> taskListDataListBeanArrayList = dataListBean.getTaskList();
            if (taskListDataListBeanArrayList != null && !taskListDataListBeanArrayList.isEmpty()) {
                // Starts as null and is assigned rather than appended for the first element, so
                // the result has no leading line break.
                String str = null;
                for (int i = 0; i < taskListDataListBeanArrayList.size(); i++) {
                    if (i == 0) {
                        str = taskListDataListBeanArrayList.get(i).getName();
                    } else {
                        // Example: tasks named A, B and C give A, then A plus newline plus B, and
                        // finally the three names on three lines.
                        str += "\n" + taskListDataListBeanArrayList.get(i).getName();
                    }
                }
                viewHolder.tv_content.setText(str);
            } else {
                viewHolder.tv_content.setText("暂无进行中的任务");
            }


            // one selected star per whole rating point
            String point = dataListBean.getPoint();
            // Rating is matched as exact text, so only the eleven strings 0.00 through 10.00 light
            // stars; values such as 3.5, 3.50 or 7 fall to the default branch and show no stars.
            if (!TextUtils.isEmpty(point)) {
                // Each branch sets all ten stars, selected or not, because the holder may come
                // from a row that showed a higher rating; selection state drives the star image
                // through the layout's selector.
                switch (point) {
                    // Example: 0.00 clears every star, 4.00 selects stars one to four and clears
                    // five to ten, 10.00 selects all ten.
                    case "0.00":
                        viewHolder.iv_star1.setSelected(false);
                        viewHolder.iv_star2.setSelected(false);
                        viewHolder.iv_star3.setSelected(false);
                        viewHolder.iv_star4.setSelected(false);
                        viewHolder.iv_star5.setSelected(false);
                        viewHolder.iv_star6.setSelected(false);
                        viewHolder.iv_star7.setSelected(false);
                        viewHolder.iv_star8.setSelected(false);
                        viewHolder.iv_star9.setSelected(false);
                        viewHolder.iv_star10.setSelected(false);
                        break;
                    case "1.00":
                        viewHolder.iv_star1.setSelected(true);
                        viewHolder.iv_star2.setSelected(false);
                        viewHolder.iv_star3.setSelected(false);
                        viewHolder.iv_star4.setSelected(false);
                        viewHolder.iv_star5.setSelected(false);
                        viewHolder.iv_star6.setSelected(false);
                        viewHolder.iv_star7.setSelected(false);
                        viewHolder.iv_star8.setSelected(false);
                        viewHolder.iv_star9.setSelected(false);
                        viewHolder.iv_star10.setSelected(false);
                        break;
                    case "2.00":
                        viewHolder.iv_star1.setSelected(true);
                        viewHolder.iv_star2.setSelected(true);
                        viewHolder.iv_star3.setSelected(false);
                        viewHolder.iv_star4.setSelected(false);
                        viewHolder.iv_star5.setSelected(false);
                        viewHolder.iv_star6.setSelected(false);
                        viewHolder.iv_star7.setSelected(false);
                        viewHolder.iv_star8.setSelected(false);
                        viewHolder.iv_star9.setSelected(false);
                        viewHolder.iv_star10.setSelected(false);
                        break;
                    case "3.00":
                        viewHolder.iv_star1.setSelected(true);
                        viewHolder.iv_star2.setSelected(true);
                        viewHolder.iv_star3.setSelected(true);
                        viewHolder.iv_star4.setSelected(false);
                        viewHolder.iv_star5.setSelected(false);
                        viewHolder.iv_star6.setSelected(false);
                        viewHolder.iv_star7.setSelected(false);
                        viewHolder.iv_star8.setSelected(false);
                        viewHolder.iv_star9.setSelected(false);
                        viewHolder.iv_star10.setSelected(false);
                        break;
                    case "4.00":
                        viewHolder.iv_star1.setSelected(true);
                        viewHolder.iv_star2.setSelected(true);
                        viewHolder.iv_star3.setSelected(true);
                        viewHolder.iv_star4.setSelected(true);
                        viewHolder.iv_star5.setSelected(false);
                        viewHolder.iv_star6.setSelected(false);
                        viewHolder.iv_star7.setSelected(false);
                        viewHolder.iv_star8.setSelected(false);
                        viewHolder.iv_star9.setSelected(false);
                        viewHolder.iv_star10.setSelected(false);
                        break;
                    case "5.00":
                        viewHolder.iv_star1.setSelected(true);
                        viewHolder.iv_star2.setSelected(true);
                        viewHolder.iv_star3.setSelected(true);
                        viewHolder.iv_star4.setSelected(true);
                        viewHolder.iv_star5.setSelected(true);
                        viewHolder.iv_star6.setSelected(false);
                        viewHolder.iv_star7.setSelected(false);
                        viewHolder.iv_star8.setSelected(false);
                        viewHolder.iv_star9.setSelected(false);
                        viewHolder.iv_star10.setSelected(false);
                        break;
                    case "6.00":
                        viewHolder.iv_star1.setSelected(true);
                        viewHolder.iv_star2.setSelected(true);
                        viewHolder.iv_star3.setSelected(true);
                        viewHolder.iv_star4.setSelected(true);
                        viewHolder.iv_star5.setSelected(true);
                        viewHolder.iv_star6.setSelected(true);
                        viewHolder.iv_star7.setSelected(false);
                        viewHolder.iv_star8.setSelected(false);
                        viewHolder.iv_star9.setSelected(false);
                        viewHolder.iv_star10.setSelected(false);
                        break;
                    case "7.00":
                        viewHolder.iv_star1.setSelected(true);
                        viewHolder.iv_star2.setSelected(true);
                        viewHolder.iv_star3.setSelected(true);
                        viewHolder.iv_star4.setSelected(true);
                        viewHolder.iv_star5.setSelected(true);
                        viewHolder.iv_star6.setSelected(true);
                        viewHolder.iv_star7.setSelected(true);
                        viewHolder.iv_star8.setSelected(false);
                        viewHolder.iv_star9.setSelected(false);
                        viewHolder.iv_star10.setSelected(false);
                        break;
                    case "8.00":
                        viewHolder.iv_star1.setSelected(true);
                        viewHolder.iv_star2.setSelected(true);
                        viewHolder.iv_star3.setSelected(true);
                        viewHolder.iv_star4.setSelected(true);
                        viewHolder.iv_star5.setSelected(true);
                        viewHolder.iv_star6.setSelected(true);
                        viewHolder.iv_star7.setSelected(true);
                        viewHolder.iv_star8.setSelected(true);
                        viewHolder.iv_star9.setSelected(false);
                        viewHolder.iv_star10.setSelected(false);
                        break;
                    case "9.00":
                        viewHolder.iv_star1.setSelected(true);
                        viewHolder.iv_star2.setSelected(true);
                        viewHolder.iv_star3.setSelected(true);
                        viewHolder.iv_star4.setSelected(true);
                        viewHolder.iv_star5.setSelected(true);
                        viewHolder.iv_star6.setSelected(true);
                        viewHolder.iv_star7.setSelected(true);
                        viewHolder.iv_star8.setSelected(true);
                        viewHolder.iv_star9.setSelected(true);
                        viewHolder.iv_star10.setSelected(false);
                        break;
                    case "10.00":
                        viewHolder.iv_star1.setSelected(true);
                        viewHolder.iv_star2.setSelected(true);
                        viewHolder.iv_star3.setSelected(true);
                        viewHolder.iv_star4.setSelected(true);
                        viewHolder.iv_star5.setSelected(true);
                        viewHolder.iv_star6.setSelected(true);
                        viewHolder.iv_star7.setSelected(true);
                        viewHolder.iv_star8.setSelected(true);
                        viewHolder.iv_star9.setSelected(true);
                        viewHolder.iv_star10.setSelected(true);
                        break;
                    // Any rating string not listed above, including a non-whole value, clears all
                    // stars instead of leaving the previous row's state.
                    default:
                        viewHolder.iv_star1.setSelected(false);
                        viewHolder.iv_star2.setSelected(false);
                        viewHolder.iv_star3.setSelected(false);
                        viewHolder.iv_star4.setSelected(false);
                        viewHolder.iv_star5.setSelected(false);
                        viewHolder.iv_star6.setSelected(false);
                        viewHolder.iv_star7.setSelected(false);
                        viewHolder.iv_star8.setSelected(false);
                        viewHolder.iv_star9.setSelected(false);
                        viewHolder.iv_star10.setSelected(false);
                        break;
                }
            } else {
                // Null or empty rating clears all stars for the same recycling reason as the
                // default branch.
                viewHolder.iv_star1.setSelected(false);
                viewHolder.iv_star2.setSelected(false);
                viewHolder.iv_star3.setSelected(false);
                viewHolder.iv_star4.setSelected(false);
                viewHolder.iv_star5.setSelected(false);
                viewHolder.iv_star6.setSelected(false);
                viewHolder.iv_star7.setSelected(false);
                viewHolder.iv_star8.setSelected(false);
                viewHolder.iv_star9.setSelected(false);
                viewHolder.iv_star10.setSelected(false);
            }


            // Distance is shown exactly as the server sends it, with no unit or formatting added
            // here.
            String distance = dataListBean.getDistance();
            if (!TextUtils.isEmpty(distance)) {
                viewHolder.tv_distance.setText(distance);
            } else {
                viewHolder.tv_distance.setText("");
            }

            // Listeners are set again on every bind so that a recycled row reports its current
            // position rather than the one it had when it was first created; the final position
            // parameter is what the anonymous class captures.
            viewHolder.ll_merchant.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onMore(position);
                    }
                }
            });

            // The more label has its own listener and reports through onIn, separately from the
            // row container's onMore.
            viewHolder.tv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onIn(position);
                    }
                }
            });


            // Returns the inflated or recycled row with all fields rebound for this position.
            return convertView;
        }

        /**
         * Caches the row's child views so findViewById runs only when a row is first inflated; it
         * is kept on the row view through its tag.
         */
        private class ViewHolder {

            LinearLayout ll_merchant;
            ImageView iv_icon;
            TextView tv_nickname;
            TextView tv_more;
            LinearLayout ll_star1;
            ImageView iv_star1;
            LinearLayout ll_star2;
            ImageView iv_star2;
            LinearLayout ll_star3;
            ImageView iv_star3;
            LinearLayout ll_star4;
            ImageView iv_star4;
            LinearLayout ll_star5;
            ImageView iv_star5;
            LinearLayout ll_star6;
            ImageView iv_star6;
            LinearLayout ll_star7;
            ImageView iv_star7;
            LinearLayout ll_star8;
            ImageView iv_star8;
            LinearLayout ll_star9;
            ImageView iv_star9;
            LinearLayout ll_star10;
            ImageView iv_star10;
            TextView tv_distance;


            TextView tv_content;

        }
    }

    /**
     * One merchant row as sent by the server; non-static inner class, so instances belong to an
     * enclosing ClazzMerchantBean, which matters when a JSON library or serialization has to
     * create it.
     */
    public class DataListBean implements Serializable {

        private String id;
        private String logo;
        private String name;
        /**
         * Rating as text; DataListAdapter only recognises whole values written with two decimals,
         * such as 6.00.
         */
        private String point;
        private String distance;
        /**
         * Tasks of this merchant; may be null or empty, and DataListAdapter shows the placeholder
         * text in both cases.
         */
        private ArrayList<TaskListDataListBean> taskList;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPoint() {
            return point;
        }

        public void setPoint(String point) {
            this.point = point;
        }

        public String getDistance() {
            return distance;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public ArrayList<TaskListDataListBean> getTaskList() {
            return taskList;
        }

        public void setTaskList(ArrayList<TaskListDataListBean> taskList) {
            this.taskList = taskList;
        }

        @Override
        public String toString() {
            return "DataListBean{" +
                    "id='" + id + '\'' +
                    ", logo='" + logo + '\'' +
                    ", name='" + name + '\'' +
                    ", point='" + point + '\'' +
                    ", distance='" + distance + '\'' +
                    ", taskList=" + taskList +
                    '}';
        }


    }

    /**
     * Binds a flat list of tasks to title rows; like the merchant adapter it is a non-static inner
     * class created through a bean instance.
     */
    public class TaskListDataListAdapter extends ArrayAdapter {

        private Context context;

        private int layout_item;

        /**
         * Same list instance that is handed to ArrayAdapter, so changes to it show after
         * notifyDataSetChanged; it must not be null, since getCount reads its size directly.
         */
        private ArrayList<TaskListDataListBean> dataListBeanArrayList;

        /**
         * Optional; a null callback leaves task rows tappable but without effect.
         */
        private TaskListDataListCallback callback;

        /**
         * The layout passed in must contain ll_mission and tv_title, the only two views this
         * adapter looks up.
         */
        public TaskListDataListAdapter(Context context, int textViewResourceId, ArrayList<TaskListDataListBean> dataListBeanArrayList,
                                       TaskListDataListCallback callback) {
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
        public TaskListDataListBean getItem(int position) {
            return dataListBeanArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return super.getItemId(position);
        }

        /**
         * Lint marker only, with no run-time version check inside the method.
         */
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TaskListDataListBean taskListDataListBean = getItem(position);
            ViewHolder viewHolder;
            // Inflate and look up views only for a new row; a recycled row keeps its holder in the
            // tag set below.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(layout_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.ll_mission = convertView.findViewById(R.id.ll_mission);
                viewHolder.tv_title = convertView.findViewById(R.id.tv_title);
                convertView.setTag(viewHolder);//将ViewHolder存储在View中
            } else {
                viewHolder = (ViewHolder) convertView.getTag();//重新获取ViewHolde
            }

            // Only the task name is shown; the other task fields are carried in the bean but not
            // bound here.
            String name = taskListDataListBean.getName();
            if (!TextUtils.isEmpty(name)) {
                viewHolder.tv_title.setText(name);
            } else {
                viewHolder.tv_title.setText("");
            }

            // Reset on every bind so that a recycled row reports its current position.
            viewHolder.ll_mission.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onMore(position);
                    }
                }
            });

            return convertView;
        }

        /**
         * Cached views of one task row, reused whenever the row is recycled.
         */
        private class ViewHolder {

            LinearLayout ll_mission;
            TextView tv_title;

        }
    }

    /**
     * One task as sent by the server; every field is kept as text exactly as received, so numeric
     * values such as salary, margin or number must be parsed by whoever uses them.
     */
    public class TaskListDataListBean implements Serializable {

        private String id;
        private String name;
        private String merchantname;
        private String town;
        private String margin;
        /**
         * Urgency flag kept as text; nothing here defines which values mean urgent.
         */
        private String isUrgent;
        /**
         * Rating of the task, held in the same text form as the merchant rating but not bound to
         * stars by the task adapter.
         */
        private String point;
        private String distance;
        private String salary;
        private String workDuration;
        private String number;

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

        public String getMargin() {
            return margin;
        }

        public void setMargin(String margin) {
            this.margin = margin;
        }

        public String getIsUrgent() {
            return isUrgent;
        }

        public void setIsUrgent(String isUrgent) {
            this.isUrgent = isUrgent;
        }

        public String getPoint() {
            return point;
        }

        public void setPoint(String point) {
            this.point = point;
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

        /**
         * Lists every field, quoted, for logging; a null field prints as null inside the quotes.
         */
        @Override
        public String toString() {
            return "TaskListDataListBean{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", merchantname='" + merchantname + '\'' +
                    ", town='" + town + '\'' +
                    ", margin='" + margin + '\'' +
                    ", isUrgent='" + isUrgent + '\'' +
                    ", point='" + point + '\'' +
                    ", distance='" + distance + '\'' +
                    ", salary='" + salary + '\'' +
                    ", workDuration='" + workDuration + '\'' +
                    ", number='" + number + '\'' +
                    '}';
        }
    }
}
