/*
 * Holds a totalPage string and a list of comment entries, and provides an inner list adapter that
 * renders each entry as a row: avatar, nickname, time, text, a ten-star score and an optional
 * image grid. The adapter fetches each entry by position and reuses row views through a ViewHolder
 * stored in the row's tag. It resets the avatar, content, stars and grid on every bind so that a
 * recycled row shows the current item. User actions leave only through DataListCallback: a row tap
 * sends its position, and image-grid taps are forwarded either with an image string or with the
 * comment position plus an image index.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.adapter.ImageGridViewAdapter;
import com.dorrivik.jianzhi.http.BaseBean;
import com.dorrivik.jianzhi.util.GlideUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商家评论 json
 */
public class MerchantCommentBean extends BaseBean {

    /**
     * Kept as text exactly as stored, so a caller needing a number must parse it and handle null
     * or non-numeric values itself.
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
        return "MerchantCommentBean{" +
                "totalPage='" + totalPage + '\'' +
                ", dataList=" + dataList +
                '}';
    }

    /**
     * One comment entry. As a non-static inner class, it can only be created through a
     * MerchantCommentBean instance.
     */
    public class DataListBean implements Serializable{

        private String id;
        private String nickname;
        private String icon;
        private String createDate;
        private String content;
        /**
         * The adapter recognises only the exact strings "0" to "10" here. Any other text, such as
         * "3.5" or " 5", shows no selected stars.
         */
        private String point;//评分
        /**
         * May be null or empty, and either one hides the image grid in the adapter.
         */
        private ArrayList<String> images;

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

        @Override
        public String toString() {
            return "DataListBean{" +
                    "id='" + id + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", icon='" + icon + '\'' +
                    ", createDate='" + createDate + '\'' +
                    ", content='" + content + '\'' +
                    ", point='" + point + '\'' +
                    ", images=" + images +
                    '}';
        }
    }

    /**
     * DataListAdapter
     */
    public class DataListAdapter extends ArrayAdapter{

        /**
         * Holds the inflater's context, the row layout id and the same list that was given to
         * super. layout_item must contain every id looked up in getView; otherwise findViewById
         * returns null and binding that view throws.
         */
        private Context context;
        private int layout_item;
        private ArrayList<DataListBean> dataListBeanArrayList;

        /**
         * Receives row taps and image-grid taps. It may be null, in which case those taps are
         * ignored.
         */
        private DataListCallback callback;
 
        public DataListAdapter(Context context, int textViewResourceId, ArrayList<DataListBean> dataListBeanArrayList, DataListCallback callback) {
            super(context, textViewResourceId,dataListBeanArrayList);
            this.context = context;
            this.layout_item = textViewResourceId;
            this.dataListBeanArrayList = dataListBeanArrayList;
            this.callback = callback;
        }

        @Override
        public int getCount() {
            // Uses the list passed in directly, so entries added to that list appear once the
            // adapter is told its data changed.
            return dataListBeanArrayList.size();
        }

        @Override
        public DataListBean getItem(int position) {
            // Position must lie in 0 to size-1, or ArrayList.get throws IndexOutOfBoundsException.
            return dataListBeanArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Delegates to ArrayAdapter, which uses the position itself as the id.
            return super.getItemId(position);
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            DataListBean dataListBean = getItem(position);
            ViewHolder holder = null;

            // Only a freshly inflated row needs its child views looked up. The ViewHolder is
            // stored as the row's tag so that a recycled row gets them back through getTag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(layout_item,parent,false);

                holder = new ViewHolder();
                holder.ll_comment = convertView.findViewById(R.id.ll_comment);
                holder.iv_icon = convertView.findViewById(R.id.iv_icon);
                holder.tv_nickname = convertView.findViewById(R.id.tv_nickname);
                holder.tv_time = convertView.findViewById(R.id.tv_time);
                holder.ll_star1 = convertView.findViewById(R.id.ll_star1);
                holder.iv_star1 = convertView.findViewById(R.id.iv_star1);
                holder.ll_star2 = convertView.findViewById(R.id.ll_star2);
                holder.iv_star2 = convertView.findViewById(R.id.iv_star2);
                holder.ll_star3 = convertView.findViewById(R.id.ll_star3);
                holder.iv_star3 = convertView.findViewById(R.id.iv_star3);
                holder.ll_star4 = convertView.findViewById(R.id.ll_star4);
                holder.iv_star4 = convertView.findViewById(R.id.iv_star4);
                holder.ll_star5 = convertView.findViewById(R.id.ll_star5);
                holder.iv_star5 = convertView.findViewById(R.id.iv_star5);
                holder.ll_star6 = convertView.findViewById(R.id.ll_star6);
                holder.iv_star6 = convertView.findViewById(R.id.iv_star6);
                holder.ll_star7 = convertView.findViewById(R.id.ll_star7);
                holder.iv_star7 = convertView.findViewById(R.id.iv_star7);
                holder.ll_star8 = convertView.findViewById(R.id.ll_star8);
                holder.iv_star8 = convertView.findViewById(R.id.iv_star8);
                holder.ll_star9 = convertView.findViewById(R.id.ll_star9);
                holder.iv_star9 = convertView.findViewById(R.id.iv_star9);
                holder.ll_star10 = convertView.findViewById(R.id.ll_star10);
                holder.iv_star10 = convertView.findViewById(R.id.iv_star10);
                holder.tv_content = convertView.findViewById(R.id.tv_content);
                holder.gv_content = convertView.findViewById(R.id.gv_content);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (!TextUtils.isEmpty(dataListBean.getIcon())){
                String url = dataListBean.getIcon();
                if (!dataListBean.getIcon().startsWith("http")){
                    url = "https://media-bucket.example/" + dataListBean.getIcon();
                }
                GlideUtils.getInstance().glideLoad(context,url, holder.iv_icon, new RequestOptions().circleCrop().autoClone());
            } else {
                // Clearing the Glide request before nulling the drawable stops an avatar load
                // still running for the row's earlier item from landing on this row.
                Glide.with(context).clear(holder.iv_icon);
                holder.iv_icon.setImageDrawable(null);
            }
            // Nickname and time are written only when present. When a value is empty, the TextView
            // keeps the text it already shows.
            if (!TextUtils.isEmpty(dataListBean.getNickname())){
                holder.tv_nickname.setText(dataListBean.getNickname());
            }
            if (!TextUtils.isEmpty(dataListBean.getCreateDate())){
                holder.tv_time.setText(dataListBean.getCreateDate());
            }
            // Content hides its view when empty, so it has to set VISIBLE again when present,
            // because a recycled row may arrive hidden.
            if (!TextUtils.isEmpty(dataListBean.getContent())){
                holder.tv_content.setText(dataListBean.getContent());
                holder.tv_content.setVisibility(View.VISIBLE);
            }else {
                holder.tv_content.setVisibility(View.GONE);
            }
            // Stars fill from left to right: a score of n selects iv_star1 through iv_star n and
            // clears the rest. For example, "3" selects stars 1 to 3 and clears 4 to 10. Every
            // branch writes all ten stars because a recycled row keeps the selection from its
            // previous item.
            if (!TextUtils.isEmpty(dataListBean.getPoint())){
                // A string switch matches exact text, so "03" or "3.0" falls through to default.
                switch (dataListBean.getPoint()) {
                    case "0":
                        holder.iv_star1.setSelected(false);
                        holder.iv_star2.setSelected(false);
                        holder.iv_star3.setSelected(false);
                        holder.iv_star4.setSelected(false);
                        holder.iv_star5.setSelected(false);

                        holder.iv_star6.setSelected(false);
                        holder.iv_star7.setSelected(false);
                        holder.iv_star8.setSelected(false);
                        holder.iv_star9.setSelected(false);
                        holder.iv_star10.setSelected(false);
                        break;
                    case "1":
                        holder.iv_star1.setSelected(true);
                        holder.iv_star2.setSelected(false);
                        holder.iv_star3.setSelected(false);
                        holder.iv_star4.setSelected(false);
                        holder.iv_star5.setSelected(false);

                        holder.iv_star6.setSelected(false);
                        holder.iv_star7.setSelected(false);
                        holder.iv_star8.setSelected(false);
                        holder.iv_star9.setSelected(false);
                        holder.iv_star10.setSelected(false);
                        break;
                    case "2":
                        holder.iv_star1.setSelected(true);
                        holder.iv_star2.setSelected(true);
                        holder.iv_star3.setSelected(false);
                        holder.iv_star4.setSelected(false);
                        holder.iv_star5.setSelected(false);

                        holder.iv_star6.setSelected(false);
                        holder.iv_star7.setSelected(false);
                        holder.iv_star8.setSelected(false);
                        holder.iv_star9.setSelected(false);
                        holder.iv_star10.setSelected(false);
                        break;
                    case "3":
                        holder.iv_star1.setSelected(true);
                        holder.iv_star2.setSelected(true);
                        holder.iv_star3.setSelected(true);
                        holder.iv_star4.setSelected(false);
                        holder.iv_star5.setSelected(false);

                        holder.iv_star6.setSelected(false);
                        holder.iv_star7.setSelected(false);
                        holder.iv_star8.setSelected(false);
                        holder.iv_star9.setSelected(false);
                        holder.iv_star10.setSelected(false);
                        break;
                    case "4":
                        holder.iv_star1.setSelected(true);
                        holder.iv_star2.setSelected(true);
                        holder.iv_star3.setSelected(true);
                        holder.iv_star4.setSelected(true);
                        holder.iv_star5.setSelected(false);

                        holder.iv_star6.setSelected(false);
                        holder.iv_star7.setSelected(false);
                        holder.iv_star8.setSelected(false);
                        holder.iv_star9.setSelected(false);
                        holder.iv_star10.setSelected(false);
                        break;
                    case "5":
                        holder.iv_star1.setSelected(true);
                        holder.iv_star2.setSelected(true);
                        holder.iv_star3.setSelected(true);
                        holder.iv_star4.setSelected(true);
                        holder.iv_star5.setSelected(true);

                        holder.iv_star6.setSelected(false);
                        holder.iv_star7.setSelected(false);
                        holder.iv_star8.setSelected(false);
                        holder.iv_star9.setSelected(false);
                        holder.iv_star10.setSelected(false);
                        break;
                    case "6":
                        holder.iv_star1.setSelected(true);
                        holder.iv_star2.setSelected(true);
                        holder.iv_star3.setSelected(true);
                        holder.iv_star4.setSelected(true);
                        holder.iv_star5.setSelected(true);

                        holder.iv_star6.setSelected(true);
                        holder.iv_star7.setSelected(false);
                        holder.iv_star8.setSelected(false);
                        holder.iv_star9.setSelected(false);
                        holder.iv_star10.setSelected(false);
                        break;
                    case "7":
                        holder.iv_star1.setSelected(true);
                        holder.iv_star2.setSelected(true);
                        holder.iv_star3.setSelected(true);
                        holder.iv_star4.setSelected(true);
                        holder.iv_star5.setSelected(true);

                        holder.iv_star6.setSelected(true);
                        holder.iv_star7.setSelected(true);
                        holder.iv_star8.setSelected(false);
                        holder.iv_star9.setSelected(false);
                        holder.iv_star10.setSelected(false);
                        break;
                    case "8":
                        holder.iv_star1.setSelected(true);
                        holder.iv_star2.setSelected(true);
                        holder.iv_star3.setSelected(true);
                        holder.iv_star4.setSelected(true);
                        holder.iv_star5.setSelected(true);

                        holder.iv_star6.setSelected(true);
                        holder.iv_star7.setSelected(true);
                        holder.iv_star8.setSelected(true);
                        holder.iv_star9.setSelected(false);
                        holder.iv_star10.setSelected(false);
                        break;
                    case "9":
                        holder.iv_star1.setSelected(true);
                        holder.iv_star2.setSelected(true);
                        holder.iv_star3.setSelected(true);
                        holder.iv_star4.setSelected(true);
                        holder.iv_star5.setSelected(true);

                        holder.iv_star6.setSelected(true);
                        holder.iv_star7.setSelected(true);
                        holder.iv_star8.setSelected(true);
                        holder.iv_star9.setSelected(true);
                        holder.iv_star10.setSelected(false);
                        break;
                    case "10":
                        holder.iv_star1.setSelected(true);
                        holder.iv_star2.setSelected(true);
                        holder.iv_star3.setSelected(true);
                        holder.iv_star4.setSelected(true);
                        holder.iv_star5.setSelected(true);

                        holder.iv_star6.setSelected(true);
                        holder.iv_star7.setSelected(true);
                        holder.iv_star8.setSelected(true);
                        holder.iv_star9.setSelected(true);
                        holder.iv_star10.setSelected(true);
                        break;
                    // Any score not listed clears all ten stars, the same as "0".
                    default:
                        holder.iv_star1.setSelected(false);
                        holder.iv_star2.setSelected(false);
                        holder.iv_star3.setSelected(false);
                        holder.iv_star4.setSelected(false);
                        holder.iv_star5.setSelected(false);

                        holder.iv_star6.setSelected(false);
                        holder.iv_star7.setSelected(false);
                        holder.iv_star8.setSelected(false);
                        holder.iv_star9.setSelected(false);
                        holder.iv_star10.setSelected(false);
                        break;
                }
            }else {
                // A null or empty score also clears all ten stars.
                holder.iv_star1.setSelected(false);
                holder.iv_star2.setSelected(false);
                holder.iv_star3.setSelected(false);
                holder.iv_star4.setSelected(false);
                holder.iv_star5.setSelected(false);

                holder.iv_star6.setSelected(false);
                holder.iv_star7.setSelected(false);
                holder.iv_star8.setSelected(false);
                holder.iv_star9.setSelected(false);
                holder.iv_star10.setSelected(false);
            }
            // A new ImageGridViewAdapter is built with this entry's images on each bind, so the
            // grid shows the current item even when the row is recycled.
            if (dataListBean.getImages() != null && !dataListBean.getImages().isEmpty()) {
                holder.gv_content.setAdapter(new ImageGridViewAdapter(context, R.layout.item_image, dataListBean.getImages(), new ImageGridViewAdapter.DataListCallback() {
                    @Override
                    public void onShow(String image, ImageView imageView) {
                        // A single-image tap passes the image string straight through to the outer
                        // callback.
                        if (callback != null){
                            callback.onShow(image,imageView);
                        }
                    }

                    @Override
                    public void onShow(int index, ImageView imageView) {
                        // A multi-image tap adds this row's position, so the receiver can tell
                        // which comment's images to open, alongside the image index reported by
                        // the grid adapter.
                        if (callback != null){
                            callback.onShow(position,index,imageView);
                        }
                    }
                }));
                // Set VISIBLE explicitly because the branch below may have hidden this recycled
                // row's grid for an earlier item.
                holder.gv_content.setVisibility(View.VISIBLE);
            } else {
                holder.gv_content.setVisibility(View.GONE);
            }

            // The listener is reassigned on every bind so that the captured final position belongs
            // to the item now shown, not to the row's earlier one.
            holder.ll_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null){
                        callback.onMore(position);
                    }
                }
            });

            return convertView;
        }

        /**
         * Caches the row's child views once per inflated row, with one field for each id looked up
         * in getView.
         */
        private class ViewHolder {

            LinearLayout ll_comment;
            ImageView iv_icon;
            TextView tv_nickname;
            TextView tv_time;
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

            TextView tv_content;

            /**
             * The image grid whose adapter is replaced on each bind that has images.
             */
            GridView gv_content;
        }
    }

    /**
     * 回调
     */
    public interface DataListCallback{

        /**
         * 查看更多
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
