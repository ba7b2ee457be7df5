/*
 * Holds one page of followed users from a response, with a total page count kept as a string and a
 * list of user entries, and supplies two list adapters that render those entries. Both adapters
 * bind the same list they are given, reuse rows through a view holder stored in each row's tag,
 * load the avatar through GlideUtils and pass row clicks back to a caller-supplied callback as
 * positions. The entries, adapters and holders are non-static inner classes, so creating any of
 * them needs an enclosing FollowUserBean instance. The second adapter also reflects each entry's
 * isSelected flag on a state icon.
 */
package com.dorrivik.jianzhi.bean;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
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

public class FollowUserBean  extends BaseBean {
    /**
     * Kept as the string received, so a caller must parse it before comparing it with a page
     * number.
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
        return "ChatItemBean{" +
                "totalPage='" + totalPage + '\'' +
                ", dataList=" + dataList +
                '}';
    }

    public class DataListBean implements Serializable {
        private String id;
        private String nickname;
        private String icon;
        /**
         * Not user data but list state held on the entry; DataListAdapter_v2 copies it onto the
         * state icon on every bind, and a new entry starts out false.
         */
        private boolean isSelected;

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        @Override
        public String toString() {
            return "DataListBean{" +
                    "id='" + id + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", icon='" + icon + '\'' +
                    ", isSelected='" + isSelected + '\'' +
                    '}';
        }
    }

    /**
     * Binds entries to rows inflated from the layout id passed as textViewResourceId; that layout
     * must contain ll_follow, iv_icon, tv_title, tv_count and bt_follow, otherwise findViewById
     * returns null and binding throws.
     */
    public class DataListAdapter extends ArrayAdapter<DataListBean> {

        private int layout_item;
        private Context context;

        /**
         * The same list handed to ArrayAdapter; getCount and getItem read it directly, so it must
         * not be null, and changes to it show once the adapter is notified.
         */
        private ArrayList<DataListBean> dataListBeanArrayList;
        /**
         * May be null, in which case row and button taps do nothing.
         */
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
            // ArrayAdapter's own getItemId returns the position, so ids shift whenever entries are
            // added or removed.
            return super.getItemId(position);
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        public View getView(int position, View convertView, ViewGroup parent) {

            DataListBean dataListBean = getItem(position);
            ViewHolder holder = null;
            // A non-null convertView is a row being recycled; its holder is already in its tag, so
            // the view lookups below are skipped.
            View view = convertView;

            if (view == null) {
                view = LayoutInflater.from(context).inflate(layout_item, parent, false);
                holder = new ViewHolder();
                holder.ll_follow = view.findViewById(R.id.ll_follow);
                holder.iv_icon = view.findViewById(R.id.iv_icon);
                holder.tv_title = view.findViewById(R.id.tv_title);
                holder.tv_count = view.findViewById(R.id.tv_count);
                holder.bt_follow = view.findViewById(R.id.bt_follow);
                // Storing the holder in the tag is what lets the else branch recover it; without
                // it getTag would return null and binding would throw.
                view.setTag(holder);
            }else {
                holder = (ViewHolder) view.getTag();
            }

            // icon
            String icon = dataListBean.getIcon();
            if (!TextUtils.isEmpty(icon)) {
                if (icon.startsWith("http")) {
                    GlideUtils.getInstance().glideLoad(context, icon, holder.iv_icon, new RequestOptions().circleCrop().autoClone());
                } else {
                    icon = "https://images.example/" + icon;
                    GlideUtils.getInstance().glideLoad(context, icon, holder.iv_icon, new RequestOptions().circleCrop().autoClone());
                }
            } else {
                // Needed because the row may be recycled: clearing cancels any pending load and
                // removes the previous entry's avatar.
                Glide.with(context).clear(holder.iv_icon);
            }

            // title
            String nickname = dataListBean.getNickname();
            if (!TextUtils.isEmpty(nickname)) {
                holder.tv_title.setText(nickname);
            }

            // Hidden on every bind, so the count view never shows in rows from this adapter.
            holder.tv_count.setVisibility(View.GONE);

            // Listeners are replaced on each bind, so a tap reports the position this row
            // currently shows rather than one it showed before recycling.
            holder.ll_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onMore(position);
                    }
                }
            });

            // The follow button reports through onFollow, apart from the whole-row onMore, and the
            // receiver finds the entry with getItem(position).
            holder.bt_follow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onFollow(position);
                    }
                }
            });


            return view;
        }

        /**
         * Caches the row's child views so findViewById runs only when a row is first inflated.
         */
        private class ViewHolder {
            LinearLayout ll_follow;
            ImageView iv_icon;
            TextView tv_title;
            TextView tv_count;
            Button bt_follow;
        }

    }

    /**
     * Both methods get the adapter position of the tapped row, not the entry id; the receiver
     * looks the entry up in the same list.
     */
    public interface DataListCallback {

        public void onMore(int position);
        public void onFollow(int position);
    }


    /**
     * Same row reuse and avatar loading as DataListAdapter, for a layout with ll_friend, iv_state,
     * iv_icon and tv_title; it has no follow button and reports only whole-row taps.
     */
    public class DataListAdapter_v2 extends ArrayAdapter<DataListBean> {

        private int layout_item;
        private Context context;

        private ArrayList<DataListBean> dataListBeanArrayList;
        private DataListCallback_v2 callback;

        public DataListAdapter_v2(Context context, int textViewResourceId, ArrayList<DataListBean> dataListBeanArrayList, DataListCallback_v2 callback) {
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

        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        public View getView(int position, View convertView, ViewGroup parent) {

            DataListBean dataListBean = getItem(position);
            ViewHolder holder = null;
            View view = convertView;

            if (view == null) {
                view = LayoutInflater.from(context).inflate(layout_item, parent, false);
                holder = new ViewHolder();
                holder.ll_friend = view.findViewById(R.id.ll_friend);
                holder.iv_state = view.findViewById(R.id.iv_state);
                holder.iv_icon = view.findViewById(R.id.iv_icon);
                holder.tv_title = view.findViewById(R.id.tv_title);
                view.setTag(holder);
            }else {
                holder = (ViewHolder) view.getTag();
            }

            // Set on every bind so a recycled row never keeps the previous entry's selected state.
            holder.iv_state.setSelected(dataListBean.isSelected());

            // icon
            String icon = dataListBean.getIcon();
            if (!TextUtils.isEmpty(icon)) {
                if (icon.startsWith("http")) {
                    GlideUtils.getInstance().glideLoad(context, icon, holder.iv_icon, new RequestOptions().circleCrop().autoClone());
                } else {
                    icon = "https://images.example/" + icon;
                    GlideUtils.getInstance().glideLoad(context, icon, holder.iv_icon, new RequestOptions().circleCrop().autoClone());
                }
            } else {
                Glide.with(context).clear(holder.iv_icon);
            }

            // title
            String nickname = dataListBean.getNickname();
            if (!TextUtils.isEmpty(nickname)) {
                holder.tv_title.setText(nickname);
            } else {
                // Cleared instead of left alone so a recycled row does not keep the previous
                // nickname.
                holder.tv_title.setText("");
            }


            holder.ll_friend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onMore(position);
                    }
                }
            });


            return view;
        }

        private class ViewHolder {
            LinearLayout ll_friend;
            ImageView iv_state;
            ImageView iv_icon;
            TextView tv_title;
        }

    }

    /**
     * Has only onMore, which is the one method DataListAdapter_v2 calls.
     */
    public interface DataListCallback_v2 {

        public void onMore(int position);
    }
}
