/*
 * Holds a group's members as a list of entries (uid, avatar, nickname and a hoster string) and
 * supplies an adapter that shows each member as an avatar. Unlike the paged beans in this package
 * it has no page count. The adapter binds the list it is given, reuses rows through a view holder
 * stored in the row's tag, loads avatars through GlideUtils and reports a row tap to the callback
 * as its position.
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

import androidx.annotation.RequiresApi;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.http.BaseBean;
import com.dorrivik.jianzhi.util.GlideUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupSettingBean extends BaseBean {
    private ArrayList<DataListBean> dataList;

    public ArrayList<DataListBean> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<DataListBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public String toString() {
        return "GroupSettingBean{" +
                "dataList=" + dataList +
                '}';
    }

    public class DataListBean implements Serializable {
        private String uid;
        private String icon;
        private String nickname;
        /**
         * Kept as the string received; the adapter does not read it.
         */
        private String hoster;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHoster() {
            return hoster;
        }

        public void setHoster(String hoster) {
            this.hoster = hoster;
        }

        @Override
        public String toString() {
            return "DataListBean{" +
                    "uid='" + uid + '\'' +
                    ", icon='" + icon + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", hoster='" + hoster + '\'' +
                    '}';
        }
    }

    /**
     * Rows need only ll_user and iv_image, since this adapter shows just the avatar, not the
     * nickname.
     */
    public class DataListAdapter extends ArrayAdapter<DataListBean> {

        private int layout_item;
        private Context context;

        /**
         * Shared with ArrayAdapter and read directly by getCount and getItem, so it must not be
         * null; changes show once the adapter is notified.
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
            // ArrayAdapter returns the position itself as the id.
            return super.getItemId(position);
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        public View getView(int position, View convertView, ViewGroup parent) {

            DataListBean dataListBean = getItem(position);
            ViewHolder holder = null;
            View view = convertView;

            // A null convertView means a fresh row: inflate it without attaching and cache its
            // views; otherwise reuse the holder from the tag.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(layout_item, parent, false);
                holder = new ViewHolder();
                holder.ll_user = view.findViewById(R.id.ll_user);
                holder.iv_image = view.findViewById(R.id.iv_image);
                view.setTag(holder);
            }else {
                holder = (ViewHolder) view.getTag();
            }


            // icon
            String icon = dataListBean.getIcon();
            if (!TextUtils.isEmpty(icon)) {
                if (icon.startsWith("http")) {
                    GlideUtils.getInstance().glideLoad(context, icon, holder.iv_image, new RequestOptions().circleCrop().autoClone());
                } else {
                    icon = "https://images.example/" + icon;
                    GlideUtils.getInstance().glideLoad(context, icon, holder.iv_image, new RequestOptions().circleCrop().autoClone());
                }
            } else {
                // Clearing removes the last member's avatar from a recycled row and cancels its
                // pending load.
                Glide.with(context).clear(holder.iv_image);
            }


            // Replaced on each bind so the tap reports this row's current position; a null
            // callback makes the tap do nothing.
            holder.ll_user.setOnClickListener(new View.OnClickListener() {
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
            LinearLayout ll_user;
            ImageView iv_image;
        }

    }

    /**
     * Receives the adapter position of the tapped member; the entry is found with
     * getItem(position).
     */
    public interface DataListCallback {

        public void onMore(int position);
    }
}
