/*
 * Models one page of messages, each with a title, content, date and a state flag, and provides an
 * ArrayAdapter that renders them as list rows. getView inflates a row only when no recycled view
 * is offered and keeps its children in a ViewHolder tag. It restyles the icon and title from the
 * state and fills each text, blanking missing ones. Row taps and delete taps are reported by
 * position through DataListCallback. Opening or removing a message is left to the caller.
 */
package com.dorrivik.jianzhi.bean;

import android.content.Context;
import android.graphics.Typeface;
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

import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.http.BaseBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Response body for one page. totalPage is a string that callers parse themselves.
 */
public class MessageBean extends BaseBean {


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

    /**
     * One message. It is an inner class, so it is created through a MessageBean instance. state is
     * text, and only the exact value "0" marks the message as unread.
     */
    public class DataListBean implements Serializable {

        private String id;
        private String title;
        private String content;
        private String createDate;
        private String state;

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

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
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
                    "id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", content='" + content + '\'' +
                    ", createDate='" + createDate + '\'' +
                    ", state='" + state + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "MessageBean{" +
                "totalPage='" + totalPage + '\'' +
                ", dataList=" + dataList +
                '}';
    }

    /**
     * Built through a MessageBean instance. getCount and getItem read the list kept here, so the
     * caller's list and the rows stay in step after notifyDataSetChanged.
     */
    public class DataListAdapter extends ArrayAdapter {

        private Context context;
        private int layout_item;
        private ArrayList<DataListBean> dataListBeanArrayList;
        private DataListCallback callback;

        public DataListAdapter(Context context, int textViewResourceId, ArrayList<DataListBean> dataListBeanArrayList, DataListCallback callback) {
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
        public DataListBean getItem(int position) {
            return dataListBeanArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // ArrayAdapter returns the position itself as the id.
            return super.getItemId(position);
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            DataListBean dataListBean = getItem(position);

            ViewHolder viewHolder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(layout_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.ll_message = view.findViewById(R.id.ll_message);
                viewHolder.iv_icon = view.findViewById(R.id.iv_icon);
                viewHolder.tv_title = view.findViewById(R.id.tv_title);
                viewHolder.tv_time = view.findViewById(R.id.tv_time);
                viewHolder.tv_content = view.findViewById(R.id.tv_content);
                viewHolder.ll_delete = view.findViewById(R.id.ll_delete);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // State "0" marks an unread message, shown highlighted
            String state = dataListBean.getState();
            // Only the exact string "0" gives the selected icon, bold title and appColor. Null,
            // empty, "1" or anything else gives the normal weight and the dark_AA colour.
            if (!TextUtils.isEmpty(state) && "0".equals(state)) {
                viewHolder.iv_icon.setSelected(true);
                viewHolder.tv_title.setTypeface(Typeface.DEFAULT_BOLD);
                viewHolder.tv_title.setTextColor(context.getResources().getColor(R.color.appColor));
            } else {
                viewHolder.iv_icon.setSelected(false);
                viewHolder.tv_title.setTypeface(Typeface.DEFAULT);
                viewHolder.tv_title.setTextColor(context.getResources().getColor(R.color.dark_AA));
            }

            String title = dataListBean.getTitle();
            if (!TextUtils.isEmpty(title)) {
                viewHolder.tv_title.setText(title);
            } else {
                viewHolder.tv_title.setText("");
            }

            String createDate = dataListBean.getCreateDate();
            if (!TextUtils.isEmpty(createDate)) {
                viewHolder.tv_time.setText(createDate);
            } else {
                viewHolder.tv_time.setText("");
            }

            String content = dataListBean.getContent();
            if (!TextUtils.isEmpty(content))
                viewHolder.tv_content.setText(content);
            else
                viewHolder.tv_content.setText("");

            // Both listeners are replaced on every bind and capture this call's position, so a
            // reused row reports the message it now shows.
            viewHolder.ll_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null)
                        callback.onMore(position);
                }
            });

            // The adapter does not remove anything itself. The caller has to remove the entry from
            // the list and call notifyDataSetChanged, or the row stays on screen.
            viewHolder.ll_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null)
                        callback.onDelete(position);
                }
            });

            return view;
        }

        private class ViewHolder {
            LinearLayout ll_message;
            ImageView iv_icon;
            TextView tv_title;
            TextView tv_time;
            TextView tv_content;
            LinearLayout ll_delete;
        }
    }

    /**
     * onMore reports a tap on the row and onDelete a tap on its delete area. Both pass the adapter
     * position within the list given to the adapter.
     */
    public interface DataListCallback {
        void onMore(int position);

        void onDelete(int position);
    }
}
