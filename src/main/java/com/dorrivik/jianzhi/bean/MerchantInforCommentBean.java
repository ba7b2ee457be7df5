/*
 * Models one page of merchant reviews: a page count plus a list of review entries, each with an
 * avatar, nickname, date, text, a rating and pictures. It also provides an ArrayAdapter that turns
 * each entry into a list row. The adapter inflates a row only when no recycled view is offered and
 * caches its children in a ViewHolder stored as the view's tag. Each bind then fills the avatar,
 * texts, a ten-star rating and an image grid from the entry at that position. Row taps go back to
 * the caller by position through DataListCallback, so the caller looks the entry up in the same
 * list it handed to the adapter.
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
 * Response body for one page. totalPage arrives as a string, so a caller must parse it before
 * comparing it with a page number.
 */
public class MerchantInforCommentBean extends BaseBean {


    private String totalPage;
    /**
     * Stays null until set. The adapter calls size() on whatever list it is given, so callers
     * should pass a non-null list.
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

    /**
     * One review entry. It is a non-static inner class, so each instance holds a reference to an
     * enclosing MerchantInforCommentBean and can only be created through one.
     */
    public class DataListBean implements Serializable {

        private String id;
        private String nickname;
        /**
         * Either a full address starting with "http" or a relative path that getView prefixes with
         * a fixed base address.
         */
        private String icon;
        private String createDate;
        private String content;
        /**
         * Rating kept as text. getView matches it against the exact strings "0" to "10", so "4.5",
         * " 5" or "05" light no stars.
         */
        private String point;
        /**
         * Picture paths for the grid under the review. A null or empty list hides the grid.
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

        /**
         * Prints the images list through its own toString, so long picture lists make long log
         * lines.
         */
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

    @Override
    public String toString() {
        return "MerchantInforCommentBean{" +
                "totalPage='" + totalPage + '\'' +
                ", dataList=" + dataList +
                '}';
    }

    /**
     * Binds review entries to rows. Being an inner class, it is built through a bean instance, as
     * in bean.new DataListAdapter(...). getCount and getItem read the list kept here instead of
     * ArrayAdapter's storage, so the caller's changes to that list show after
     * notifyDataSetChanged.
     */
    public class DataListAdapter extends ArrayAdapter {

        private Context context;
        /**
         * Row layout resource. It must contain every id looked up in getView, from ll_comment to
         * gv_content, or the matching holder fields are null and binding fails.
         */
        private int layout_item;
        private ArrayList<DataListBean> dataListBeanArrayList;
        /**
         * May be null, in which case row taps are ignored.
         */
        private DataListCallback callback;

        /**
         * The second argument is used as the whole row layout, not as a TextView id.
         * ArrayAdapter's own view creation, which would need a TextView, is replaced by getView.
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
            // Throws NullPointerException if the adapter was built with a null list.
            return dataListBeanArrayList.size();
        }

        @Override
        public DataListBean getItem(int position) {
            // The return type is narrowed to DataListBean, so getView needs no cast. An
            // out-of-range position throws IndexOutOfBoundsException from the list.
            return dataListBeanArrayList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // ArrayAdapter returns the position itself, so ids are not stable when entries are
            // inserted or removed.
            return super.getItemId(position);
        }

        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
        @Override
        public View getView(final int position, View view, ViewGroup parent) {

            DataListBean dataListBean = getItem(position);

            ViewHolder viewHolder;
            // No recycled view is offered, so the layout is inflated. attachToRoot is false so the
            // ListView can add the row itself, while parent still supplies layout parameters. The
            // lookups run once per inflated row and are kept in the tag for later binds.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(layout_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.ll_comment = view.findViewById(R.id.ll_comment);
                viewHolder.iv_icon = view.findViewById(R.id.iv_icon);
                viewHolder.tv_nickname = view.findViewById(R.id.tv_nickname);
                viewHolder.tv_time = view.findViewById(R.id.tv_time);
                viewHolder.ll_star1 = view.findViewById(R.id.ll_star1);
                viewHolder.iv_star1 = view.findViewById(R.id.iv_star1);
                viewHolder.ll_star2 = view.findViewById(R.id.ll_star2);
                viewHolder.iv_star2 = view.findViewById(R.id.iv_star2);
                viewHolder.ll_star3 = view.findViewById(R.id.ll_star3);
                viewHolder.iv_star3 = view.findViewById(R.id.iv_star3);
                viewHolder.ll_star4 = view.findViewById(R.id.ll_star4);
                viewHolder.iv_star4 = view.findViewById(R.id.iv_star4);
                viewHolder.ll_star5 = view.findViewById(R.id.ll_star5);
                viewHolder.iv_star5 = view.findViewById(R.id.iv_star5);
                viewHolder.ll_star6 = view.findViewById(R.id.ll_star6);
                viewHolder.iv_star6 = view.findViewById(R.id.iv_star6);
                viewHolder.ll_star7 = view.findViewById(R.id.ll_star7);
                viewHolder.iv_star7 = view.findViewById(R.id.iv_star7);
                viewHolder.ll_star8 = view.findViewById(R.id.ll_star8);
                viewHolder.iv_star8 = view.findViewById(R.id.iv_star8);
                viewHolder.ll_star9 = view.findViewById(R.id.ll_star9);
                viewHolder.iv_star9 = view.findViewById(R.id.iv_star9);
                viewHolder.ll_star10 = view.findViewById(R.id.ll_star10);
                viewHolder.iv_star10 = view.findViewById(R.id.iv_star10);
                viewHolder.tv_content = view.findViewById(R.id.tv_content);
                viewHolder.gv_content = view.findViewById(R.id.gv_content);
                view.setTag(viewHolder);
            } else {
                // A recycled view always comes from this adapter, so its tag is the ViewHolder set
                // when it was inflated.
                viewHolder = (ViewHolder) view.getTag();
            }

            String icon = dataListBean.getIcon();
            // An icon starting with "http" (which covers "https") is loaded as given. Any other
            // value, for example "avatar/12.png", is appended to the base address. circleCrop
            // makes the avatar round.
            if (!TextUtils.isEmpty(icon)) {
                GlideUtils.getInstance().glideLoad(context, icon.startsWith("http") ? icon : "https://cdn.example/" + icon, viewHolder.iv_icon, new RequestOptions().circleCrop().autoClone());
            } else {
                // Clearing cancels any Glide load still pending for this ImageView from an earlier
                // row, so a late response cannot put another reviewer's avatar into a reused row.
                // The drawable is then blanked.
                Glide.with(context).clear(viewHolder.iv_icon);
                viewHolder.iv_icon.setImageDrawable(null);
            }

            String nickname = dataListBean.getNickname();
            if (!TextUtils.isEmpty(nickname))
                viewHolder.tv_nickname.setText(nickname);

            String createDate = dataListBean.getCreateDate();
            if (!TextUtils.isEmpty(createDate))
                viewHolder.tv_time.setText(createDate);

            String content = dataListBean.getContent();
            // Empty text uses GONE rather than INVISIBLE, so the row collapses instead of leaving
            // a blank gap.
            if (!TextUtils.isEmpty(content)) {
                viewHolder.tv_content.setText(content);
                viewHolder.tv_content.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tv_content.setVisibility(View.GONE);
            }

            // The rating "0".."10" lights up that many of the ten stars
            String point = dataListBean.getPoint();
            // The string switch compares with equals. Every case sets all ten stars, not only the
            // lit ones, so a reused row never keeps stars from an earlier rating. For example, "7"
            // selects stars 1 to 7 and deselects 8 to 10.
            if (!TextUtils.isEmpty(point)) {
                switch (point) {
                    case "0":
                        viewHolder.iv_star1.setSelected(false);
                        viewHolder.iv_star2.setSelected(false);
                        viewHolder.iv_star3.setSelected(false);
                        viewHolder.iv_star4.setSelected(false);
                        viewHolder.iv_star5.setSelected(false);
                        viewHolder.iv_star6.setSelected(false);
                        viewHolder.iv_star7.setSelected(false);
                        viewHolder.iv_star8.setSelected(false);
                        viewHolder.iv_star9.setSelected(false);
                        viewHolder.iv_star10.setSelected(false);
                        break;
                    case "1":
                        viewHolder.iv_star1.setSelected(true);
                        viewHolder.iv_star2.setSelected(false);
                        viewHolder.iv_star3.setSelected(false);
                        viewHolder.iv_star4.setSelected(false);
                        viewHolder.iv_star5.setSelected(false);
                        viewHolder.iv_star6.setSelected(false);
                        viewHolder.iv_star7.setSelected(false);
                        viewHolder.iv_star8.setSelected(false);
                        viewHolder.iv_star9.setSelected(false);
                        viewHolder.iv_star10.setSelected(false);
                        break;
                    case "2":
                        viewHolder.iv_star1.setSelected(true);
                        viewHolder.iv_star2.setSelected(true);
                        viewHolder.iv_star3.setSelected(false);
                        viewHolder.iv_star4.setSelected(false);
                        viewHolder.iv_star5.setSelected(false);
                        viewHolder.iv_star6.setSelected(false);
                        viewHolder.iv_star7.setSelected(false);
                        viewHolder.iv_star8.setSelected(false);
                        viewHolder.iv_star9.setSelected(false);
                        viewHolder.iv_star10.setSelected(false);
                        break;
                    case "3":
                        viewHolder.iv_star1.setSelected(true);
                        viewHolder.iv_star2.setSelected(true);
                        viewHolder.iv_star3.setSelected(true);
                        viewHolder.iv_star4.setSelected(false);
                        viewHolder.iv_star5.setSelected(false);
                        viewHolder.iv_star6.setSelected(false);
                        viewHolder.iv_star7.setSelected(false);
                        viewHolder.iv_star8.setSelected(false);
                        viewHolder.iv_star9.setSelected(false);
                        viewHolder.iv_star10.setSelected(false);
                        break;
                    case "4":
                        viewHolder.iv_star1.setSelected(true);
                        viewHolder.iv_star2.setSelected(true);
                        viewHolder.iv_star3.setSelected(true);
                        viewHolder.iv_star4.setSelected(true);
                        viewHolder.iv_star5.setSelected(false);
                        viewHolder.iv_star6.setSelected(false);
                        viewHolder.iv_star7.setSelected(false);
                        viewHolder.iv_star8.setSelected(false);
                        viewHolder.iv_star9.setSelected(false);
                        viewHolder.iv_star10.setSelected(false);
                        break;
                    case "5":
                        viewHolder.iv_star1.setSelected(true);
                        viewHolder.iv_star2.setSelected(true);
                        viewHolder.iv_star3.setSelected(true);
                        viewHolder.iv_star4.setSelected(true);
                        viewHolder.iv_star5.setSelected(true);
                        viewHolder.iv_star6.setSelected(false);
                        viewHolder.iv_star7.setSelected(false);
                        viewHolder.iv_star8.setSelected(false);
                        viewHolder.iv_star9.setSelected(false);
                        viewHolder.iv_star10.setSelected(false);
                        break;
                    case "6":
                        viewHolder.iv_star1.setSelected(true);
                        viewHolder.iv_star2.setSelected(true);
                        viewHolder.iv_star3.setSelected(true);
                        viewHolder.iv_star4.setSelected(true);
                        viewHolder.iv_star5.setSelected(true);
                        viewHolder.iv_star6.setSelected(true);
                        viewHolder.iv_star7.setSelected(false);
                        viewHolder.iv_star8.setSelected(false);
                        viewHolder.iv_star9.setSelected(false);
                        viewHolder.iv_star10.setSelected(false);
                        break;
                    case "7":
                        viewHolder.iv_star1.setSelected(true);
                        viewHolder.iv_star2.setSelected(true);
                        viewHolder.iv_star3.setSelected(true);
                        viewHolder.iv_star4.setSelected(true);
                        viewHolder.iv_star5.setSelected(true);
                        viewHolder.iv_star6.setSelected(true);
                        viewHolder.iv_star7.setSelected(true);
                        viewHolder.iv_star8.setSelected(false);
                        viewHolder.iv_star9.setSelected(false);
                        viewHolder.iv_star10.setSelected(false);
                        break;
                    case "8":
                        viewHolder.iv_star1.setSelected(true);
                        viewHolder.iv_star2.setSelected(true);
                        viewHolder.iv_star3.setSelected(true);
                        viewHolder.iv_star4.setSelected(true);
                        viewHolder.iv_star5.setSelected(true);
                        viewHolder.iv_star6.setSelected(true);
                        viewHolder.iv_star7.setSelected(true);
                        viewHolder.iv_star8.setSelected(true);
                        viewHolder.iv_star9.setSelected(false);
                        viewHolder.iv_star10.setSelected(false);
                        break;
                    case "9":
                        viewHolder.iv_star1.setSelected(true);
                        viewHolder.iv_star2.setSelected(true);
                        viewHolder.iv_star3.setSelected(true);
                        viewHolder.iv_star4.setSelected(true);
                        viewHolder.iv_star5.setSelected(true);
                        viewHolder.iv_star6.setSelected(true);
                        viewHolder.iv_star7.setSelected(true);
                        viewHolder.iv_star8.setSelected(true);
                        viewHolder.iv_star9.setSelected(true);
                        viewHolder.iv_star10.setSelected(false);
                        break;
                    case "10":
                        viewHolder.iv_star1.setSelected(true);
                        viewHolder.iv_star2.setSelected(true);
                        viewHolder.iv_star3.setSelected(true);
                        viewHolder.iv_star4.setSelected(true);
                        viewHolder.iv_star5.setSelected(true);
                        viewHolder.iv_star6.setSelected(true);
                        viewHolder.iv_star7.setSelected(true);
                        viewHolder.iv_star8.setSelected(true);
                        viewHolder.iv_star9.setSelected(true);
                        viewHolder.iv_star10.setSelected(true);
                        break;
                    // Any other value, such as "11", "-1" or "5.0", lights no stars, the same as
                    // "0".
                    default:
                        viewHolder.iv_star1.setSelected(false);
                        viewHolder.iv_star2.setSelected(false);
                        viewHolder.iv_star3.setSelected(false);
                        viewHolder.iv_star4.setSelected(false);
                        viewHolder.iv_star5.setSelected(false);
                        viewHolder.iv_star6.setSelected(false);
                        viewHolder.iv_star7.setSelected(false);
                        viewHolder.iv_star8.setSelected(false);
                        viewHolder.iv_star9.setSelected(false);
                        viewHolder.iv_star10.setSelected(false);
                        break;
                }
            } else {
                // A null or empty rating also clears all ten stars.
                viewHolder.iv_star1.setSelected(false);
                viewHolder.iv_star2.setSelected(false);
                viewHolder.iv_star3.setSelected(false);
                viewHolder.iv_star4.setSelected(false);
                viewHolder.iv_star5.setSelected(false);
                viewHolder.iv_star6.setSelected(false);
                viewHolder.iv_star7.setSelected(false);
                viewHolder.iv_star8.setSelected(false);
                viewHolder.iv_star9.setSelected(false);
                viewHolder.iv_star10.setSelected(false);
            }

            ArrayList<String> images = dataListBean.getImages();
            // A new ImageGridViewAdapter is made on every bind of a row that has pictures, so the
            // grid always shows this entry's list and not the one from a recycled row.
            if (images != null && !images.isEmpty()) {
                viewHolder.gv_content.setAdapter(new ImageGridViewAdapter(context, R.layout.item_image, images));
                viewHolder.gv_content.setVisibility(View.VISIBLE);
            } else {
                // With no pictures the grid is removed from the layout, so the row keeps no empty
                // grid space.
                viewHolder.gv_content.setVisibility(View.GONE);
            }

            // The listener is replaced on every bind and captures this call's position, which must
            // be final for the anonymous class. A reused row therefore reports its current
            // position, not the one it was first inflated for.
            viewHolder.ll_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null)
                        callback.onMore(position);
                }
            });

            return view;
        }

        /**
         * Holds the child views found once per inflated row, so later binds skip the findViewById
         * calls.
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
            GridView gv_content;
        }
    }

    /**
     * Lets the screen react to a tapped review. onMore receives the adapter position, which
     * indexes the list given to the adapter.
     */
    public interface DataListCallback {
        void onMore(int position);
    }
}
