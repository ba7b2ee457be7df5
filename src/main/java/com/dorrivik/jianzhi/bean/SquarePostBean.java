/*
 * Carries one page of square posts (a page count plus a list of post records) and supplies a list
 * adapter that binds each record to a row. getView reuses rows through a ViewHolder stored as the
 * view's tag and fills the header texts. It then uses the record's type code to choose which media
 * area to show, and finally wires click listeners that report the row position through
 * DataListCallback. DataListBean, ViewHolder and DataListAdapter are inner non-static classes, so
 * creating any of them needs an enclosing SquarePostBean instance.
 */
package com.dorrivik.jianzhi.bean;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.adapter.ImageGridViewAdapter;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.http.BaseBean;
import com.dorrivik.jianzhi.util.GlideUtils;
import com.dorrivik.jianzhi.view.MyGridView;
import com.dorrivik.jianzhi.view.MyJzvdStd;

import java.io.Serializable;
import java.util.ArrayList;

/**广场帖子
 */
public class SquarePostBean extends BaseBean {

    /**
     * Kept as text exactly as set, so a caller that compares page numbers has to parse it first.
     */
    private String totalPage;
    /**
     * Null until setDataList is called; the getter returns this same list object, not a copy.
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
        return "MyPostBean{" +
                "totalPage='" + totalPage + '\'' +
                ", dataList=" + dataList +
                '}';
    }

    /**
     * Every value here is a String except images, counts and flags included, so getView shows
     * numbers as the text it receives and compares flags as strings.
     */
    public class DataListBean implements Serializable {

        /**
         * id : 帖子ID
         * userId : 用户ID
         * nickname : 昵称
         * icon : 头像
         * createDate : 发帖日期
         * content : 内容
         * lableName : 标签
         * url : 语音视频url
         * thumbImage : 视频封面
         * vioceLen : 语音时长
         * rewordNumber : 打赏次数
         * likeNumber : 点赞次数
         * like : 是否点过赞 1已赞
         * commentNumber : 回复
         * images : 图片
         * type : 类型1.图片2.语音3.视频4.文字
         */

        private String id;
        private String userId;
        private String nickname;
        private String icon;
        private String createDate;
        private String content;
        private String lableName;
        private String url;
        private String thumbImage;
        private String vioceLen;
        private String rewordNumber;
        private String likeNumber;
        /**
         * getView treats the post as liked only when this equals the exact string "1".
         */
        private String like;
        private String commentNumber;
        /**
         * Each entry is either a full address starting with "http" or a relative path that getView
         * prefixes with the fixed media base address.
         */
        private ArrayList<String> images;
        /**
         * Holds the type code as text; getView's switch matches only "1" to "4".
         */
        private String type;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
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

        public String getLableName() {
            return lableName;
        }

        public void setLableName(String lableName) {
            this.lableName = lableName;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getThumbImage() {
            return thumbImage;
        }

        public void setThumbImage(String thumbImage) {
            this.thumbImage = thumbImage;
        }

        public String getVioceLen() {
            return vioceLen;
        }

        public void setVioceLen(String vioceLen) {
            this.vioceLen = vioceLen;
        }

        public String getRewordNumber() {
            return rewordNumber;
        }

        public void setRewordNumber(String rewordNumber) {
            this.rewordNumber = rewordNumber;
        }

        public String getLikeNumber() {
            return likeNumber;
        }

        public void setLikeNumber(String likeNumber) {
            this.likeNumber = likeNumber;
        }

        public String getLike() {
            return like;
        }

        public void setLike(String like) {
            this.like = like;
        }

        public String getCommentNumber() {
            return commentNumber;
        }

        public void setCommentNumber(String commentNumber) {
            this.commentNumber = commentNumber;
        }

        public ArrayList<String> getImages() {
            return images;
        }

        public void setImages(ArrayList<String> images) {
            this.images = images;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "DataListBean{" +
                    "id='" + id + '\'' +
                    ", userId='" + userId + '\'' +
                    ", nickname='" + nickname + '\'' +
                    ", icon='" + icon + '\'' +
                    ", createDate='" + createDate + '\'' +
                    ", content='" + content + '\'' +
                    ", lableName='" + lableName + '\'' +
                    ", url='" + url + '\'' +
                    ", thumbImage='" + thumbImage + '\'' +
                    ", vioceLen='" + vioceLen + '\'' +
                    ", rewordNumber='" + rewordNumber + '\'' +
                    ", likeNumber='" + likeNumber + '\'' +
                    ", like='" + like + '\'' +
                    ", commentNumber='" + commentNumber + '\'' +
                    ", images=" + images +
                    ", type='" + type + '\'' +
                    '}';
        }
    }


    /**
     * Holds the view lookups for one inflated row so that a recycled row skips findViewById; it is
     * created once per inflation and read back from the view's tag.
     */
    private class ViewHolder {
        LinearLayout ll_post;
        ImageView iv_icon;
        TextView tv_nickname;
        TextView tv_time;
        LinearLayout ll_more;
        TextView tv_content;

        LinearLayout ll_voice;
        ImageView iv_voice;
        TextView tv_voice;

        MyJzvdStd jz_video;

        ImageView iv_image;

        LinearLayout ll_image;
        ImageView iv_image1;
        ImageView iv_image2;

        MyGridView gv_image;

        TextView tv_tag;

        LinearLayout ll_gift;
        ImageView iv_gift;
        TextView tv_gift;

        LinearLayout ll_good;
        ImageView iv_good;
        TextView tv_good;

        LinearLayout ll_comment;
        ImageView iv_comment;
        TextView tv_comment;
    }

    /**
     * Binds DataListBean records to rows and reports taps to the callback with the row position;
     * the post data itself is never changed here.
     */
    public class DataListAdapter extends ArrayAdapter {

        private Context context;
        /**
         * Layout resource inflated for every new row.
         */
        private int layout_item;
        /**
         * May be null; every click handler checks for null before calling it.
         */
        private DataListCallback callback;
        private ArrayList<DataListBean> dataListBeanArrayList;

        /**
         * textViewResourceId is inflated as the whole row layout, not looked up as a TextView. The
         * same list is passed to ArrayAdapter and kept here, so after the caller changes it and
         * notifies, both see the change.
         */
        public DataListAdapter(Context context, int textViewResourceId, ArrayList<DataListBean> dataListBeanArrayList, DataListCallback callback) {
            super(context, textViewResourceId, dataListBeanArrayList);
            this.context = context;
            layout_item = textViewResourceId;
            this.dataListBeanArrayList = dataListBeanArrayList;
            this.callback = callback;
        }

        /**
         * Counts the kept list directly, so that list must not be null.
         */
        public int getCount() {
            return dataListBeanArrayList.size();
        }

        /**
         * Narrows ArrayAdapter's untyped getItem to the post type; an out-of-range position throws
         * from ArrayList.get.
         */
        public DataListBean getItem(int position) {
            return dataListBeanArrayList.get(position);
        }

        public long getItemId(int position) {
            return super.getItemId(position);
        }

        /**
         * Each call either inflates a new row or reuses convertView, then overwrites what the row
         * showed before. The order is: text fields, then media area by type, then tag and
         * counters, and click listeners last.
         */
        @RequiresApi(api = 17)
        @Override
        public View getView(final int index, View convertView, ViewGroup parent) {
            DataListBean dataListBean = getItem(index);
            View view;
            ViewHolder holder;
            // A null convertView means there is no recycled row, so a row is inflated and every
            // lookup runs once; the else branch reuses the holder stored in the tag.
            if (convertView == null) {
                view = LayoutInflater.from(context).inflate(layout_item, parent, false);
                holder = new ViewHolder();
                holder.ll_post = view.findViewById(R.id.ll_post);
                holder.iv_icon = view.findViewById(R.id.iv_icon);
                holder.tv_nickname = view.findViewById(R.id.tv_nickname);
                holder.tv_time = view.findViewById(R.id.tv_time);
                holder.ll_more = view.findViewById(R.id.ll_more);
                holder.tv_content = view.findViewById(R.id.tv_content);

                holder.ll_voice = view.findViewById(R.id.ll_voice);
                holder.iv_voice = view.findViewById(R.id.iv_voice);
                holder.tv_voice = view.findViewById(R.id.tv_voice);
                holder.jz_video = view.findViewById(R.id.jz_video);

                holder.iv_image = view.findViewById(R.id.iv_image);
                holder.ll_image = view.findViewById(R.id.ll_image);
                holder.iv_image1 = view.findViewById(R.id.iv_image1);
                holder.iv_image2 = view.findViewById(R.id.iv_image2);
                holder.gv_image = view.findViewById(R.id.gv_image);

                holder.tv_tag = view.findViewById(R.id.tv_tag);

                holder.ll_gift = view.findViewById(R.id.ll_gift);
                holder.iv_gift = view.findViewById(R.id.iv_gift);
                holder.tv_gift = view.findViewById(R.id.tv_gift);

                holder.ll_good = view.findViewById(R.id.ll_good);
                holder.iv_good = view.findViewById(R.id.iv_good);
                holder.tv_good = view.findViewById(R.id.tv_good);

                holder.ll_comment = view.findViewById(R.id.ll_comment);
                holder.iv_comment = view.findViewById(R.id.iv_comment);
                holder.tv_comment = view.findViewById(R.id.tv_comment);

                // The tag must be set here because the reuse branch casts getTag() back to
                // ViewHolder.
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            String icon = dataListBean.getIcon();
            if (!TextUtils.isEmpty(icon)) {
                GlideUtils.getInstance().glideLoad(context, icon.startsWith("http") ? icon :
                        "https://media-bucket.example/" + icon, holder.iv_icon,
                        new RequestOptions().circleCrop().autoClone());
            } else {
                // Clearing stops a recycled row from still showing the avatar of the post it
                // displayed before.
                Glide.with(context).clear(holder.iv_icon);
            }

            String nickname = dataListBean.getNickname();
            if (!TextUtils.isEmpty(nickname)) {
                // Empty names fall back to "" so that recycled rows lose their earlier text; the
                // date and content below follow the same rule.
                holder.tv_nickname.setText(nickname);
            } else {
                holder.tv_nickname.setText("");
            }

            String createDate = dataListBean.getCreateDate();
            if (!TextUtils.isEmpty(createDate)) {
                holder.tv_time.setText(createDate);
            } else {
                holder.tv_time.setText("");
            }

            String content = dataListBean.getContent();
            if (!TextUtils.isEmpty(content)) {
                holder.tv_content.setText(content);
            } else {
                holder.tv_content.setText("");
            }

            String url = dataListBean.getUrl();
            if (!TextUtils.isEmpty(url)) {

            }

            // Each case sets the visibility of every media view it owns, so a row that showed a
            // video and is reused for a text post hides the player.
            String type = dataListBean.getType();
            if (!TextUtils.isEmpty(type)) {
                switch (type) {
                    // Text-only post: all image, voice and video areas are hidden.
                    case "4":  //4文字
                        holder.iv_image.setVisibility(View.GONE);
                        holder.ll_image.setVisibility(View.GONE);
                        holder.gv_image.setVisibility(View.GONE);

                        holder.ll_voice.setVisibility(View.GONE);
                        holder.jz_video.setVisibility(View.GONE);

                        break;
                    // Voice post: the voice bar appears only when a url exists, and its label
                    // shows vioceLen as received.
                    case "2":  //2语音
                        if (!TextUtils.isEmpty(url)) {
                            String vioceLen = dataListBean.getVioceLen();
                            if (!TextUtils.isEmpty(vioceLen)) {
                                holder.tv_voice.setText(vioceLen);
                            }
                            holder.ll_voice.setVisibility(View.VISIBLE);
                        } else {
                            holder.ll_voice.setVisibility(View.GONE);
                        }

                        holder.iv_image.setVisibility(View.GONE);
                        holder.ll_image.setVisibility(View.GONE);
                        holder.gv_image.setVisibility(View.GONE);

                        holder.jz_video.setVisibility(View.GONE);
                        break;
                    case "3":  //3视频
                        // Video post: the player is set up with the url and no title and becomes
                        // visible only when a url exists.
                        if (!TextUtils.isEmpty(url)) {
                            // 1 = list screen mode
                            holder.jz_video.setUp(url, null, 1);
                            String thumbImage = dataListBean.getThumbImage();
                            if (!TextUtils.isEmpty(thumbImage)) {
                                // A relative cover path gets the same media base prefix as the
                                // avatar, and it loads into the player's own thumbnail view.
                                GlideUtils.getInstance().glideLoad(context, thumbImage.startsWith("http") ? thumbImage :
                                        "https://media-bucket.example/" + thumbImage, holder.jz_video.thumbImageView,
                                        new RequestOptions());
                            }

                            // Re-registered on each bind, so the lambda captures the holder of the
                            // row currently on screen.
                            holder.jz_video.startButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    holder.jz_video.startVideo();
                                }
                            });

                            // The back button hands control to the player library's global back
                            // handling.
                            holder.jz_video.backButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Jzvd.backPress();
                                }
                            });

                            holder.jz_video.setVisibility(View.VISIBLE);
                        } else {
                            holder.jz_video.setVisibility(View.GONE);
                        }

                        holder.ll_voice.setVisibility(View.GONE);

                        holder.iv_image.setVisibility(View.GONE);
                        holder.ll_image.setVisibility(View.GONE);
                        holder.gv_image.setVisibility(View.GONE);
                        break;
                    // The number of images picks the layout: 1 uses the single ImageView, 2 uses
                    // the side-by-side pair, and 3 or more use the grid. A null or empty list
                    // hides all three.
                    case "1":  //1图片
                        ArrayList<String> images = dataListBean.getImages();
                        if (null != images && !images.isEmpty()) {
                            if (images.size() == 1) {
                                String image = images.get(0);
                                if (!TextUtils.isEmpty(image)) {
                                    // The cast means this branch requires the adapter's context to
                                    // be a BaseActivity, otherwise it throws ClassCastException.
                                    GlideUtils.getInstance().glideLoad((BaseActivity) context, image.startsWith("http") ? image :
                                            "https://media-bucket.example/" + image, holder.iv_image, new RequestOptions());
                                    holder.iv_image.setVisibility(View.VISIBLE);
                                } else {
                                    holder.iv_image.setVisibility(View.GONE);
                                }

                                holder.ll_image.setVisibility(View.GONE);
                                holder.gv_image.setVisibility(View.GONE);
                            } else if (images.size() == 2) {
                                String image1 = images.get(0);
                                String image2 = images.get(1);
                                // The pair is shown only when both paths are non-empty; if one is
                                // empty, neither image is shown.
                                if (!TextUtils.isEmpty(image1) && !TextUtils.isEmpty(image2)) {
                                    GlideUtils.getInstance().glideLoad((BaseActivity) context, image1.startsWith("http") ? image1 :
                                            "https://media-bucket.example/" + image1, holder.iv_image1, new RequestOptions());
                                    GlideUtils.getInstance().glideLoad((BaseActivity) context, image2.startsWith("http") ? image2 :
                                            "https://media-bucket.example/" + image2, holder.iv_image2, new RequestOptions());
                                    holder.ll_image.setVisibility(View.VISIBLE);
                                } else {
                                    holder.ll_image.setVisibility(View.GONE);
                                }

                                holder.iv_image.setVisibility(View.GONE);
                                holder.gv_image.setVisibility(View.GONE);
                            } else {
                                // A new grid adapter is built on every bind. For example, 5 images
                                // produce a 5-cell grid, and both onShow overloads ignore which
                                // cell was tapped and report only the post's index.
                                holder.gv_image.setAdapter(new ImageGridViewAdapter(context, R.layout.item_image_s, images, new ImageGridViewAdapter.DataListCallback() {

                                    @Override
                                    public void onShow(int position1, ImageView imageView) {
                                        if (callback != null) {
                                            callback.onMore(index);
                                        }
                                    }

                                    @Override
                                    public void onShow(String image, ImageView imageView) {
                                        if (callback != null) {
                                            callback.onMore(index);
                                        }
                                    }
                                }));
                                holder.iv_image.setVisibility(View.GONE);
                                holder.ll_image.setVisibility(View.GONE);
                                holder.gv_image.setVisibility(View.VISIBLE);
                            }
                        } else {
                            holder.iv_image.setVisibility(View.GONE);
                            holder.ll_image.setVisibility(View.GONE);
                            holder.gv_image.setVisibility(View.GONE);
                        }

                        holder.ll_voice.setVisibility(View.GONE);
                        holder.jz_video.setVisibility(View.GONE);
                        break;
                }
            }

            // A label such as "food" is shown as "#food"; without a label the tag view is hidden.
            String lableName = dataListBean.getLableName();
            if (!TextUtils.isEmpty(lableName)) {
                holder.tv_tag.setText("#" + lableName);
                holder.tv_tag.setVisibility(View.VISIBLE);
            } else {
                holder.tv_tag.setVisibility(View.GONE);
            }

            // Gift, like and comment counts are written only when non-empty, in the same way.
            String rewordNumber = dataListBean.getRewordNumber();
            if (!TextUtils.isEmpty(rewordNumber)) {
                holder.tv_gift.setText(rewordNumber);
            }

            String likeNumber = dataListBean.getLikeNumber();
            if (!TextUtils.isEmpty(likeNumber)) {
                holder.tv_good.setText(likeNumber);
            }

            String like = dataListBean.getLike();
            // The selected state drives the icon's selector look: only "1" shows it as liked.
            holder.iv_good.setSelected(!TextUtils.isEmpty(like) && "1".equals(like));

            String commentNumber = dataListBean.getCommentNumber();
            if (!TextUtils.isEmpty(commentNumber)) {
                holder.tv_comment.setText(commentNumber);
            }

            // Listeners are set again on every bind so that the captured index matches the item
            // now shown, not the one the recycled row held before.
            holder.ll_post.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onMore(index);
                    }
                }
            });

            holder.ll_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onMore(index);
                    }
                }
            });

            holder.iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onMore(index);
                    }
                }
            });

            holder.iv_image1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onMore(index);
                    }
                }
            });

            holder.iv_image2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onMore(index);
                    }
                }
            });

            holder.ll_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onMore(index);
                    }
                }
            });

            // Tapping the avatar reports onUser instead of onMore.
            holder.iv_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onUser(index);
                    }
                }
            });

            // Passes the row's own more view along with the position, so the receiver gets the
            // exact view that was tapped.
            holder.ll_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onReport(index, holder.ll_more);
                    }
                }
            });

            // Gift, like and comment taps each call their own callback method with the row index;
            // the adapter changes no counts or like state itself.
            holder.ll_gift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onGift(index);
                    }
                }
            });

            holder.ll_good.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onGood(index);
                    }
                }
            });

            holder.ll_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onComment(index);
                    }
                }
            });
            return view;
        }
    }

    /**
     * Receives row events from DataListAdapter. Positions are indexes into the list the adapter
     * was built with.
     */
    public interface DataListCallback {

        void onMore(int position);

        void onVoice(int position);

        void onImage(String image, ImageView imageView);

        void onUser(int position);

        void onReport(int position, LinearLayout ll_more);

        void onGift(int position);

        void onGood(int position);

        void onComment(int position);
    }
}
