/*
 * Models the home-screen reply: a page count, two values named number1 and number2, and three
 * lists of ads, banners and job entries, each typed by a nested class. The nested entry classes
 * are inner (non-static) and Serializable. DataListAdapter renders dataList rows: it inflates the
 * layout passed in and caches views in a ViewHolder kept in the row's tag. It fills name,
 * merchant, town, distance, salary, date, head count and the urgent marker, and reports a row tap
 * to DataListCallback.onMore with the position. toString prints every field, and each list prints
 * its elements through their own toString.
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
 * 首页 json
 */
public class HomeBean extends BaseBean {

    /**
     * Total page count kept as text and not parsed here.
     */
    private String totalPage;
    /**
     * number1 and number2 are two strings carried as received; nothing in this class reads or
     * converts them.
     */
    private String number1;
    private String number2;
    /**
     * The three lists stay null if never set, and each getter returns the stored list itself
     * rather than a copy, so edits through it change this bean.
     */
    private ArrayList<ADListBean> adList;
    private ArrayList<BannerListBean> bannerList;
    private ArrayList<DataListBean> dataList;

    public String getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    public String getNumber1() {
        return number1;
    }

    public void setNumber1(String number1) {
        this.number1 = number1;
    }

    public String getNumber2() {
        return number2;
    }

    public void setNumber2(String number2) {
        this.number2 = number2;
    }

    public ArrayList<ADListBean> getAdList() {
        return adList;
    }

    public void setAdList(ArrayList<ADListBean> adList) {
        this.adList = adList;
    }

    public ArrayList<BannerListBean> getBannerList() {
        return bannerList;
    }

    public void setBannerList(ArrayList<BannerListBean> bannerList) {
        this.bannerList = bannerList;
    }

    public ArrayList<DataListBean> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<DataListBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public String toString() {
        return "HomeBean{" +
                "totalPage='" + totalPage + '\'' +
                ", number1='" + number1 + '\'' +
                ", number2='" + number2 + '\'' +
                ", adList=" + adList +
                ", bannerList=" + bannerList +
                ", dataList=" + dataList +
                '}';
    }

    /**
     * One job entry; as an inner class it is created through a HomeBean instance. All fields,
     * including distance, salary and number, are strings exactly as received.
     */
    public class DataListBean implements Serializable {

        private String id;
        private String name;
        private String merchantname;
        private String town;
        private String distance;
        private String salary;
        private String createDate;
        /**
         * The adapter shows the urgent marker only when this equals "1".
         */
        private String isUrgent;
        private String workDuration;
        /**
         * Head count; the adapter turns "3" into "招3人" and shows nothing when it is null or empty.
         */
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
     * Advert entry made of a type string and an image string, both kept unparsed.
     */
    public class ADListBean implements Serializable {

        private String type;
        private String image;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        @Override
        public String toString() {
            return "ADListBean{" +
                    "type='" + type + '\'' +
                    ", image='" + image + '\'' +
                    '}';
        }
    }

    /**
     * Banner entry with the same type and image strings as ADListBean plus a content string, all
     * kept as received.
     */
    public class BannerListBean implements Serializable {

        private String type;
        private String image;
        private String content;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        @Override
        public String toString() {
            return "BannerListBean{" +
                    "type='" + type + '\'' +
                    ", image='" + image + '\'' +
                    ", content='" + content + '\'' +
                    '}';
        }
    }

    /**
     * Inner adapter over dataList entries, so it is created from a HomeBean instance; only the
     * whole row is clickable.
     */
    public class DataListAdapter extends ArrayAdapter<DataListBean> {

        private Context context;
        private int layout_item;
        private DataListCallback callback;
        /**
         * Same list given to ArrayAdapter; getCount and getItem read from it, so edits appear
         * after notifyDataSetChanged.
         */
        private ArrayList<DataListBean> dataListBeanArrayList;

        public DataListAdapter(Context context, int textViewResourceId, ArrayList<DataListBean> dataListBeanArrayList, DataListCallback callback) {
            super(context, textViewResourceId, dataListBeanArrayList);
            this.context = context;
            // The given layout id is inflated as the whole row.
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
            // ArrayAdapter's default, where the id equals the position.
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
            // A new row inflates the layout and looks up its nine views once; a recycled row
            // reuses the holder kept in its tag.
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(layout_item, parent, false);
                holder = new ViewHolder();
                holder.ll_mission = view.findViewById(R.id.ll_mission);
                holder.tv_title = view.findViewById(R.id.tv_title);
                holder.tv_ji = view.findViewById(R.id.tv_ji);
                holder.tv_merchant = view.findViewById(R.id.tv_merchant);
                holder.tv_address = view.findViewById(R.id.tv_address);
                holder.tv_distance = view.findViewById(R.id.tv_distance);
                holder.tv_price = view.findViewById(R.id.tv_price);
                holder.tv_count = view.findViewById(R.id.tv_count);
                holder.tv_time = view.findViewById(R.id.tv_time);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            holder.tv_title.setText(dataListBean.getName());
            holder.tv_merchant.setText(dataListBean.getMerchantname());
            holder.tv_address.setText(dataListBean.getTown());
            // Distance, salary and date are shown verbatim, with no unit or formatting added here.
            holder.tv_distance.setText(dataListBean.getDistance());
            holder.tv_price.setText(dataListBean.getSalary());
            holder.tv_time.setText(dataListBean.getCreateDate());
            // Example: number "12" gives "招12人", while null or "" clears the text so a recycled
            // row does not keep an old count.
            holder.tv_count.setText(TextUtils.isEmpty(dataListBean.getNumber()) ? "" : "招" + dataListBean.getNumber() + "人");
            // Null-safe check: only exactly "1" shows the marker, and null, "0" or "true" hide it.
            holder.tv_ji.setVisibility("1".equals(dataListBean.getIsUrgent()) ? View.VISIBLE : View.GONE);

            // Set on every bind so a recycled row reports the position it now shows; with a null
            // callback the tap does nothing.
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
         * Holds the row's views so findViewById runs only when a row is first inflated.
         */
        private class ViewHolder {
            LinearLayout ll_mission;
            TextView tv_title;
            TextView tv_ji;
            TextView tv_merchant;
            TextView tv_address;
            TextView tv_distance;
            TextView tv_price;
            TextView tv_count;
            TextView tv_time;
        }
    }

    /**
     * Receives the adapter position of a tapped row, which matches the item's index in the list
     * given to the adapter.
     */
    public interface DataListCallback {
        void onMore(int position);
    }
}
