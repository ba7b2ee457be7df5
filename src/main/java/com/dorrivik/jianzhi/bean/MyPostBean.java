/*
 * Adds a ListView adapter to the superclass's post list that renders one row per post. For each
 * entry, getView picks a single preview image according to the post type, shows a voice-length
 * label for voice posts and a tag label when one exists, and fills in reward, like and comment
 * counts. A row tap reports its position through DataListCallback, but only when the adapter was
 * built with a callback.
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

import com.bumptech.glide.request.RequestOptions;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.util.GlideUtils;

import java.util.ArrayList;

/**
 * 我的帖子 json
 */
public class MyPostBean extends SquarePostBean {

    /**
     * Reads totalPage and dataList through the inherited getters, so it prints whatever the
     * superclass holds.
     */
    @Override
    public String toString() {
        return "MyPostBean{" +
                "totalPage='" + getTotalPage() + '\'' +
                ", dataList=" + getDataList() +
                '}';
    }

    public class DataListAdapter extends ArrayAdapter<DataListBean> {

        private Context context;
        private int layout_item;
        private DataListCallback callback;
        private ArrayList<DataListBean> dataListBeanArrayList;

        public DataListAdapter(Context context, int textViewResourceId, ArrayList<DataListBean> dataListBeanArrayList, DataListCallback callback) {
            super(context, textViewResourceId, dataListBeanArrayList);
            this.context = context;
            layout_item = textViewResourceId;
            this.dataListBeanArrayList = dataListBeanArrayList;
            this.callback = callback;
        }

        /**
         * Leaves callback null, so getView attaches no row click listener.
         */
        public DataListAdapter(Context context, int textViewResourceId, ArrayList<DataListBean> dataListBeanArrayList) {
            super(context, textViewResourceId, dataListBeanArrayList);
            this.context = context;
            layout_item = textViewResourceId;
            this.dataListBeanArrayList = dataListBeanArrayList;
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
            // Views are looked up once per inflated row and reused from the tag afterwards, so
            // every child below is rewritten on each bind.
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(layout_item, parent, false);
                holder = new ViewHolder();
                holder.ll_post = view.findViewById(R.id.ll_post);
                holder.tv_time = view.findViewById(R.id.tv_time);
                holder.tv_content = view.findViewById(R.id.tv_content);
                holder.iv_image = view.findViewById(R.id.iv_image);
                holder.tv_voice = view.findViewById(R.id.tv_voice);
                holder.tv_tag = view.findViewById(R.id.tv_tag);
                holder.tv_gift = view.findViewById(R.id.tv_gift);
                holder.tv_good = view.findViewById(R.id.tv_good);
                holder.tv_comment = view.findViewById(R.id.tv_comment);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            holder.tv_time.setText(dataListBean.getCreateDate());
            holder.tv_content.setText(dataListBean.getContent());

            // The type selects the preview. "1" takes the first entry of images, or none if that
            // list is null or empty. "3" takes thumbImage, and any other type, including null,
            // gets no image. For example, type "1" with images ["x.jpg", "y.jpg"] loads x.jpg.
            String image = null;
            String type = dataListBean.getType();
            if ("1".equals(type)) {
                ArrayList<String> images = dataListBean.getImages();
                if (images != null && !images.isEmpty()) {
                    image = images.get(0);
                }
            } else if ("3".equals(type)) {
                image = dataListBean.getThumbImage();
            }
            // Only values starting with "http" are loaded unchanged; others get the image host
            // prefixed. Visibility is set in both branches so a recycled row does not keep a
            // previous post's image.
            if (!TextUtils.isEmpty(image)) {
                GlideUtils.getInstance().glideLoad(context, image.startsWith("http") ? image : "https://images.example/" + image, holder.iv_image, new RequestOptions());
                holder.iv_image.setVisibility(View.VISIBLE);
            } else {
                holder.iv_image.setVisibility(View.GONE);
            }

            // Only type "2" shows the voice label; a length of 15 is displayed as "语音 15″".
            if ("2".equals(type)) {
                holder.tv_voice.setText("语音 " + dataListBean.getVioceLen() + "″");
                holder.tv_voice.setVisibility(View.VISIBLE);
            } else {
                holder.tv_voice.setVisibility(View.GONE);
            }

            // The tag is shown prefixed with "#" and hidden when null or empty, again in both
            // branches because of row reuse.
            String lableName = dataListBean.getLableName();
            if (!TextUtils.isEmpty(lableName)) {
                holder.tv_tag.setText("#" + lableName);
                holder.tv_tag.setVisibility(View.VISIBLE);
            } else {
                holder.tv_tag.setVisibility(View.GONE);
            }

            holder.tv_gift.setText("打赏 " + dataListBean.getRewordNumber());
            holder.tv_good.setText("点赞 " + dataListBean.getLikeNumber());
            holder.tv_comment.setText("评论 " + dataListBean.getCommentNumber());

            // With no callback no listener is attached; the callback is fixed at construction, so
            // every row of one adapter is treated the same way.
            if (callback != null) {
                holder.ll_post.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callback.onMore(position);
                    }
                });
            }

            return view;
        }

        private class ViewHolder {
            LinearLayout ll_post;
            TextView tv_time;
            TextView tv_content;
            ImageView iv_image;
            TextView tv_voice;
            TextView tv_tag;
            TextView tv_gift;
            TextView tv_good;
            TextView tv_comment;
        }
    }

    /**
     * Row taps reported by this file's DataListAdapter, given the tapped position.
     */
    public interface DataListCallback {
        void onMore(int position);
    }
}
