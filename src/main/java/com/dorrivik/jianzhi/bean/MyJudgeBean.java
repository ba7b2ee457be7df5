/*
 * Models a page of comment rows and binds it to a list view. The outer bean holds a page count and
 * DataListBean rows. DataListAdapter fills each row with a circle-cropped logo, name, date, score,
 * text and an optional image grid, and reports row taps and image taps to a DataListCallback.
 * Image taps come from a per-row ImageGridViewAdapter and are forwarded either as a single URL or
 * as the row position plus image index. Each row's isSelected flag only controls the iv_state
 * marker, and the adapter never changes it.
 */
package com.dorrivik.jianzhi.bean;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.bumptech.glide.request.RequestOptions;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.adapter.ImageGridViewAdapter;
import com.dorrivik.jianzhi.http.BaseBean;
import com.dorrivik.jianzhi.util.GlideUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的评价 json
 */
public class MyJudgeBean extends BaseBean {

    /**
     * totalPage is text, so paging code must parse it and handle null.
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
        return "MyJudgeBean{" +
                "totalPage='" + totalPage + '\'' +
                ", dataList=" + dataList +
                '}';
    }

    /**
     * Inner (non-static) row class; images may be null or empty, and getView hides the grid in
     * both cases.
     */
    public class DataListBean implements Serializable {

        private String id;
        private String merchantname;
        private String logo;
        private String createDate;
        private String content;
        private String point;
        private ArrayList<String> images;
        /**
         * Defaults to false; getView reads it only to show or hide the iv_state marker.
         */
        private boolean isSelected;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMerchantname() {
            return merchantname;
        }

        public void setMerchantname(String merchantname) {
            this.merchantname = merchantname;
        }

        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPoint() {
            return point;
        }

        public void setPoint(String point) {
            this.point = point;
        }

        public ArrayList<String> getImages() {
            return images;
        }

        public void setImages(ArrayList<String> images) {
            this.images = images;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        @Override
        public String toString() {
            return "DataListBean{" +
                    "id='" + id + '\'' +
                    ", merchantname='" + merchantname + '\'' +
                    ", logo='" + logo + '\'' +
                    ", createDate='" + createDate + '\'' +
                    ", content='" + content + '\'' +
                    ", point='" + point + '\'' +
                    ", images=" + images +
                    ", isSelected=" + isSelected +
                    '}';
        }
    }

    public class DataListAdapter extends ArrayAdapter<DataListBean> {

        private Context context;
        private int layout_item;
        private DataListCallback callback;
        /**
         * This is the same list the ArrayAdapter was given, and getCount and getItem read it
         * directly, so it must not be null.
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
            // Inflate once and cache child views in a holder stored as the view's tag; recycled
            // views reuse the holder.
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(layout_item, parent, false);
                holder = new ViewHolder();
                holder.ll_comment = view.findViewById(R.id.ll_comment);
                holder.iv_state = view.findViewById(R.id.iv_state);
                holder.iv_icon = view.findViewById(R.id.iv_icon);
                holder.tv_nickname = view.findViewById(R.id.tv_nickname);
                holder.tv_time = view.findViewById(R.id.tv_time);
                holder.tv_score = view.findViewById(R.id.tv_score);
                holder.tv_content = view.findViewById(R.id.tv_content);
                holder.gv_content = view.findViewById(R.id.gv_content);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            // A null or empty logo falls back to the default image resource, which also clears a
            // recycled row's old picture.
            String icon = dataListBean.getLogo();
            if (!TextUtils.isEmpty(icon)) {
                // A logo starting with http (which also covers https) is used as-is. Any other
                // value is treated as a relative path and prefixed with a fixed base URL, so
                // "a/b.png" loads from that base plus "a/b.png". The request options crop the
                // image to a circle.
                GlideUtils.getInstance().glideLoad(context, icon.startsWith("http") ? icon : "https://images.example/" + icon, holder.iv_icon, new RequestOptions().circleCrop().autoClone());
            } else {
                holder.iv_icon.setImageResource(R.mipmap.default_image);
            }

            holder.tv_nickname.setText(dataListBean.getMerchantname());
            holder.tv_time.setText(dataListBean.getCreateDate());
            // A null or empty point clears the score; otherwise the point is shown after a fixed
            // label, so point "4.5" becomes the label followed by 4.5.
            holder.tv_score.setText(TextUtils.isEmpty(dataListBean.getPoint()) ? "" : "评分：" + dataListBean.getPoint());
            holder.tv_content.setText(dataListBean.getContent());
            // iv_state follows isSelected on every bind so recycled rows do not keep another row's
            // marker.
            holder.iv_state.setVisibility(dataListBean.isSelected() ? View.VISIBLE : View.GONE);

            ArrayList<String> images = dataListBean.getImages();
            if (images != null && !images.isEmpty()) {
                // A new grid adapter is built on each bind with this row's images. Its
                // single-image tap is passed on unchanged, while its indexed tap is passed on with
                // this row's position added, so the callback knows both which row and which image.
                holder.gv_content.setAdapter(new ImageGridViewAdapter(context, R.layout.item_image, images, new ImageGridViewAdapter.DataListCallback() {
                    @Override
                    public void onShow(String image, ImageView imageView) {
                        if (callback != null) {
                            callback.onShow(image, imageView);
                        }
                    }

                    @Override
                    public void onShow(int index, ImageView imageView) {
                        if (callback != null) {
                            callback.onShow(position, index, imageView);
                        }
                    }
                }));
                holder.gv_content.setVisibility(View.VISIBLE);
            } else {
                // Hiding the grid when there are no images stops a recycled row from showing the
                // previous row's images.
                holder.gv_content.setVisibility(View.GONE);
            }

            // The listener is replaced on each bind so its captured position is the current row; a
            // null callback makes taps do nothing.
            holder.ll_comment.setOnClickListener(new View.OnClickListener() {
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
         * Child views found once at inflation and reused on each bind.
         */
        private class ViewHolder {
            LinearLayout ll_comment;
            ImageView iv_state;
            ImageView iv_icon;
            TextView tv_nickname;
            TextView tv_time;
            TextView tv_score;
            TextView tv_content;
            GridView gv_content;
        }
    }

    /**
     * Receives taps from the adapter: onMore gets row taps on ll_comment, and the two onShow
     * overloads get image taps from the row's grid.
     */
    public interface DataListCallback {

        /**
         * 选中
         * @param position
         */
        void onMore(int position);

        /**
         * 查看大图
         * @param url 图片路径
         * @param view 共享视图
         */
        void onShow(String url, ImageView view);

        /**
         * 查看大图（多张）
         * @param position 评论索引
         * @param index 图片索引
         * @param view 共享视图
         */
        void onShow(int position, int index, ImageView view);
    }
}
