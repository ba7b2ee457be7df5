/*
 * Carries one page of post comments plus the page count, and turns those rows into list views.
 * Each DataListBean row holds the commenter's nickname and avatar, the comment text, its creation
 * time and the text of the post it was left on. DataListAdapter is an inner class, so it is
 * created from an existing bean instance. It inflates or reuses one row view per item, fills it
 * from the matching DataListBean, and passes taps on a row to DataListCallback with that row's
 * position. The adapter reads its rows only from the list handed to its constructor.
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
 * 帖子评论 json（getForumCommentList / getMyForumCommentList）
 */
public class ForumCommentBean extends BaseBean {
    /**
     * Page count, kept as the text received, so any numeric use needs parsing first; it stays null
     * until set.
     */
    private String totalPage;
    /**
     * Rows of this page; null until set, so check it before iterating or passing it to the
     * adapter.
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
        return "ForumCommentBean{" +
                "totalPage='" + totalPage + '\'' +
                ", dataList=" + dataList +
                '}';
    }

    /**
     * One comment row. It is non-static, so every instance belongs to an enclosing
     * ForumCommentBean.
     */
    public class DataListBean implements Serializable {
        private String forumId;
        private String nickname;
        private String icon;
        private String content;
        private String createDate;
        /**
         * Text of the post the comment belongs to; when it is empty the adapter hides the
         * original-post line for this row.
         */
        private String forumContent;

        public String getForumId() {
            return forumId;
        }

        public void setForumId(String forumId) {
            this.forumId = forumId;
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

        public String getForumContent() {
            return forumContent;
        }

        public void setForumContent(String forumContent) {
            this.forumContent = forumContent;
        }

        @Override
        public String toString() {
            return "DataListBean{" +
                    "forumId='" + forumId + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", icon='" + icon + '\'' +
                    ", content='" + content + '\'' +
                    ", createDate='" + createDate + '\'' +
                    ", forumContent='" + forumContent + '\'' +
                    '}';
        }
    }

    /**
     * Extends the raw ArrayAdapter type, so getItem below narrows its return to DataListBean.
     * Being inner, it is built as bean.new DataListAdapter(...).
     */
    public class DataListAdapter extends ArrayAdapter {

        private Context context;
        /**
         * Whole row layout inflated for each new row; it must contain ll_comment, iv_icon,
         * tv_nickname, tv_time, tv_content and tv_title, or the holder fields come back null.
         */
        private int layout_item;
        private ArrayList<DataListBean> dataListBeanArrayList;
        /**
         * Receives row taps; when null, taps do nothing.
         */
        private DataListCallback callback;

        /**
         * textViewResourceId serves as the full row layout, not a TextView id, because getView
         * inflates it itself and never uses ArrayAdapter's default binding.
         */
        public DataListAdapter(Context context, int textViewResourceId, ArrayList<DataListBean> dataListBeanArrayList, DataListCallback callback) {
            super(context, textViewResourceId, dataListBeanArrayList);
            this.context = context;
            this.layout_item = textViewResourceId;
            this.dataListBeanArrayList = dataListBeanArrayList;
            this.callback = callback;
        }

        @Override
        public int getCount() {
            // Count comes straight from the caller's list, so that list must be non-null; an empty
            // list shows no rows.
            return dataListBeanArrayList.size();
        }

        @Override
        public DataListBean getItem(int position) {
            // Indexes the same list; a position outside 0..size-1 throws
            // IndexOutOfBoundsException.
            return dataListBeanArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // ArrayAdapter uses the position as the id, so ids shift when rows are inserted or
            // removed.
            return super.getItemId(position);
        }

        /**
         * The holder kept in the view tag avoids repeating findViewById when the list hands back a
         * recycled view.
         */
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            DataListBean dataListBean = getItem(position);

            ViewHolder viewHolder;
            // Only a freshly inflated view gets a new holder; a recycled view is expected to carry
            // one from an earlier call.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(layout_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.ll_comment = view.findViewById(R.id.ll_comment);
                viewHolder.iv_icon = view.findViewById(R.id.iv_icon);
                viewHolder.tv_nickname = view.findViewById(R.id.tv_nickname);
                viewHolder.tv_time = view.findViewById(R.id.tv_time);
                viewHolder.tv_content = view.findViewById(R.id.tv_content);
                viewHolder.tv_title = view.findViewById(R.id.tv_title);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            String icon = dataListBean.getIcon();
            // A recycled row may still show or be loading an earlier avatar. The empty branch
            // therefore cancels Glide's request on the view and blanks it. The icon string goes to
            // Glide unchanged, with no host prefix.
            if (!TextUtils.isEmpty(icon)) {
                GlideUtils.getInstance().glideLoad(context, icon, viewHolder.iv_icon, new RequestOptions().circleCrop().autoClone());
            } else {
                Glide.with(context).clear(viewHolder.iv_icon);
                viewHolder.iv_icon.setImageDrawable(null);
            }

            viewHolder.tv_nickname.setText(dataListBean.getNickname());
            viewHolder.tv_time.setText(dataListBean.getCreateDate());
            viewHolder.tv_content.setText(dataListBean.getContent());

            String forumContent = dataListBean.getForumContent();
            // Both branches set visibility because a recycled row keeps the state of its previous
            // item. For example, forumContent "Hi" shows "原帖：Hi", while null or "" hides the line
            // without leaving space.
            if (!TextUtils.isEmpty(forumContent)) {
                viewHolder.tv_title.setText("原帖：" + forumContent);
                viewHolder.tv_title.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_title.setVisibility(View.GONE);
            }

            // Each bind replaces the listener, so a recycled row reports the position it shows
            // now, not the one it was first inflated for.
            viewHolder.ll_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onMore(position);
                    }
                }
            });

            return view;
        }

        private class ViewHolder {
            LinearLayout ll_comment;
            ImageView iv_icon;
            TextView tv_nickname;
            TextView tv_time;
            TextView tv_content;
            TextView tv_title;
        }
    }

    /**
     * The one hook for row taps; it receives the adapter position, so the caller looks the row up
     * in its own list.
     */
    public interface DataListCallback {
        void onMore(int position);
    }
}
