/*
 * Holds one page of user entries (id, nickname, avatar) that the list lets the user agree to or
 * refuse, with a total page count kept as a string, and supplies an adapter that lists them. The
 * adapter binds the list it is given, reuses rows through a view holder stored in the row's tag,
 * loads each avatar through GlideUtils and hands taps back as row positions. A tap on the avatar
 * reports onMore, while the agree and refuse labels report onAgree and onRefuse, so the receiver
 * decides what each action does with getItem(position).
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

public class GroupCheckBean extends BaseBean {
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
        return "GroupCheckBean{" +
                "totalPage='" + totalPage + '\'' +
                ", dataList=" + dataList +
                '}';
    }

    /**
     * The adapter shows only nickname and icon; id is left for whoever handles the callbacks.
     */
    public class DataListBean implements Serializable {
        private String id;
        private String nickname;
        private String icon;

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
                    '}';
        }
    }

    /**
     * Rows come from the layout id passed as textViewResourceId and must contain ll_check,
     * iv_icon, tv_title, tv_content, tv_agree and tv_refuse.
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
            // ArrayAdapter returns the position as the id, so ids are not tied to entries.
            return super.getItemId(position);
        }

        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        public View getView(int position, View convertView, ViewGroup parent) {

            DataListBean dataListBean = getItem(position);
            ViewHolder holder = null;
            View view = convertView;

            // Inflate and look up views only for a new row; a recycled row brings its holder in
            // its tag.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(layout_item, parent, false);
                holder = new ViewHolder();
                holder.ll_check = view.findViewById(R.id.ll_check);
                holder.iv_icon = view.findViewById(R.id.iv_icon);
                holder.tv_title = view.findViewById(R.id.tv_title);
                holder.tv_content = view.findViewById(R.id.tv_content);
                holder.tv_agree = view.findViewById(R.id.tv_agree);
                holder.tv_refuse = view.findViewById(R.id.tv_refuse);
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
                // Clears any earlier avatar and pending load from a recycled row.
                Glide.with(context).clear(holder.iv_icon);
            }

            // title
            String nickname = dataListBean.getNickname();
            if (!TextUtils.isEmpty(nickname)) {
                holder.tv_title.setText(nickname);
            } else {
                // Blanked so a recycled row does not show the previous nickname.
                holder.tv_title.setText("");
            }

            // Only the avatar, not the whole row, reports onMore in this adapter.
            holder.iv_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onMore(position);
                    }
                }
            });

            // Set on each bind so the position belongs to the entry now shown; with a null
            // callback the tap does nothing.
            holder.tv_agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onAgree(position);
                    }
                }
            });

            holder.tv_refuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onRefuse(position);
                    }
                }
            });


            return view;
        }

        private class ViewHolder {
            LinearLayout ll_check;
            ImageView iv_icon;
            TextView tv_title;
            TextView tv_content;
            TextView tv_agree;
            TextView tv_refuse;
        }

    }

    /**
     * Positions are adapter positions from the last bind; if the list changes without a redraw, a
     * position can point at a different entry or past the end.
     */
    public interface DataListCallback {

        public void onMore(int position);
        public void onAgree(int position);
        public void onRefuse(int position);
    }
}
