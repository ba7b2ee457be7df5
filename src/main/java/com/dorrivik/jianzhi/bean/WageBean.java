/*
 * Holds one page of member wage entries, each with a member id, name, icon, amount and state, plus
 * the total page count, and an adapter that renders them as rows. For each row the adapter shows
 * the icon, name and amount, then uses the state to choose between a status label and two action
 * buttons that report taps to a DataListCallback by position.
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
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.bumptech.glide.request.RequestOptions;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.http.BaseBean;
import com.dorrivik.jianzhi.util.GlideUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 任务成员工资 json
 */
public class WageBean extends BaseBean {

    /**
     * A string; parse it before comparing with a page number, and expect null when absent.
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
        return "WageBean{" +
                "totalPage='" + totalPage + '\'' +
                ", dataList=" + dataList +
                '}';
    }

    /**
     * Non-static inner class, so creating one requires an enclosing WageBean instance.
     */
    public class DataListBean implements Serializable {

        private String memberID;
        private String memberName;
        private String icon;
        private String amount;
        private String state;

        public String getMemberID() {
            return memberID;
        }

        public void setMemberID(String memberID) {
            this.memberID = memberID;
        }

        public String getMemberName() {
            return memberName;
        }

        public void setMemberName(String memberName) {
            this.memberName = memberName;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        @Override
        public String toString() {
            return "DataListBean{" +
                    "memberID='" + memberID + '\'' +
                    ", memberName='" + memberName + '\'' +
                    ", icon='" + icon + '\'' +
                    ", amount='" + amount + '\'' +
                    ", state='" + state + '\'' +
                    '}';
        }
    }

    public class WageDataListAdapter extends ArrayAdapter<DataListBean> {

        private Context context;
        private int layout_item;
        private DataListCallback callback;
        private ArrayList<DataListBean> dataListBeanArrayList;

        /**
         * The layout must contain iv_icon, tv_nickname, tv_money, tv_state, tv_wage and tv_deduct;
         * the list must be non-null because getCount calls size on it, and a null callback makes
         * the two buttons do nothing.
         */
        public WageDataListAdapter(Context context, int textViewResourceId, ArrayList<DataListBean> dataListBeanArrayList, DataListCallback callback) {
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
            return super.getItemId(position);
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            DataListBean dataListBean = getItem(position);
            View view;
            ViewHolder holder;
            // Only a row with no view to reuse is inflated and has its six views cached in a
            // holder; a recycled row takes the holder from its tag.
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(layout_item, parent, false);
                holder = new ViewHolder();
                holder.iv_icon = view.findViewById(R.id.iv_icon);
                holder.tv_nickname = view.findViewById(R.id.tv_nickname);
                holder.tv_money = view.findViewById(R.id.tv_money);
                holder.tv_state = view.findViewById(R.id.tv_state);
                holder.tv_wage = view.findViewById(R.id.tv_wage);
                holder.tv_deduct = view.findViewById(R.id.tv_deduct);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            String icon = dataListBean.getIcon();
            // Null and empty icons both fall to the default image, which also clears the icon a
            // recycled row showed before.
            if (!TextUtils.isEmpty(icon)) {
                // An icon starting with http is loaded as is; anything else is appended to the
                // fixed image host as a path, then loaded circle-cropped.
                GlideUtils.getInstance().glideLoad(context, icon.startsWith("http") ? icon : "https://images.example/" + icon, holder.iv_icon, new RequestOptions().circleCrop().autoClone());
            } else {
                holder.iv_icon.setImageResource(R.mipmap.default_image);
            }

            holder.tv_nickname.setText(dataListBean.getMemberName());
            // The amount string is shown exactly as received, with no formatting or currency sign
            // added.
            holder.tv_money.setText(dataListBean.getAmount());

            // State 1 or 2 counts as settled and any other value, including null, as open; equals
            // is called on the literal so a null state doesn't throw.
            boolean isPaid = "1".equals(dataListBean.getState()) || "2".equals(dataListBean.getState());
            // State 2 gets the deducted label and every other state the paid-out label, but the
            // label is visible only for settled rows, so in practice state 1 reads as paid out.
            holder.tv_state.setText("2".equals(dataListBean.getState()) ? "已扣款" : "已发放");
            // The label and the two buttons are toggled as opposites: state 1 shows the label and
            // hides both buttons, state 0 hides the label and shows both. Setting every visibility
            // on each bind keeps recycled rows from carrying over the previous row's layout.
            holder.tv_state.setVisibility(isPaid ? View.VISIBLE : View.GONE);
            holder.tv_wage.setVisibility(isPaid ? View.GONE : View.VISIBLE);
            holder.tv_deduct.setVisibility(isPaid ? View.GONE : View.VISIBLE);

            // A new listener is attached on every bind so a recycled row reports its current
            // position; buttons set to GONE keep their listener but cannot be tapped.
            holder.tv_wage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onWage(position);
                    }
                }
            });

            holder.tv_deduct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onDeduct(position);
                    }
                }
            });

            return view;
        }

        private class ViewHolder {
            ImageView iv_icon;
            TextView tv_nickname;
            TextView tv_money;
            TextView tv_state;
            TextView tv_wage;
            TextView tv_deduct;
        }
    }

    /**
     * Both methods get the adapter position of the tapped row, so a handler looks up the entry
     * with getItem or in the same list.
     */
    public interface DataListCallback {
        void onWage(int position);
        void onDeduct(int position);
    }
}
