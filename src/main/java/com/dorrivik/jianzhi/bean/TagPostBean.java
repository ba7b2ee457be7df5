/*
 * Holds one page of posts from a response (a page count plus a list of DataListBean entries) and
 * renders them in a list through DataListAdapter. For each row, getView inflates a new view or
 * reuses a recycled one, and caches the child views in a ViewHolder stored as the row's tag. It
 * then fills the text fields from the entry and picks the one media area to show (image grid,
 * voice bar or video player) from the entry's type. Finally it wires each tappable part to a
 * DataListCallback method that receives the row position. The callback is optional, and every call
 * into it is guarded by a null check.
 */
package com.dorrivik.jianzhi.bean;

import android.content.Context;
import android.content.pm.ActivityInfo;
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

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.request.RequestOptions;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.adapter.ImageGridViewAdapter;
import com.dorrivik.jianzhi.http.BaseBean;
import com.dorrivik.jianzhi.util.GlideUtils;
import com.dorrivik.jianzhi.view.MyGridView;
import com.dorrivik.jianzhi.view.MyJzvdStd;

import java.io.Serializable;
import java.util.ArrayList;

public class TagPostBean extends BaseBean {
    /**
     * The page count is kept as text exactly as it arrives; turning it into a number is up to
     * whoever reads it.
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
        return "TagPostBean{" +
                "totalPage='" + totalPage + '\'' +
                ", dataList=" + dataList +
                '}';
    }

    /**
     * One post. Every scalar field is a string. As a non-static inner class, an instance can only
     * be created through an enclosing TagPostBean.
     */
    public class DataListBean implements Serializable {
        private String id;
        private String userId;
        private String nickname;
        private String icon;
        private String createDate;
        private String content;
        private String lableName;
        private String url;
        private String vioceLen;
        private String rewordNumber;
        private String likeNumber;
        /**
         * getView treats only the exact string "1" as liked; null, empty or any other value shows
         * as not liked.
         */
        private String like;
        private String commentNumber;
        /**
         * Image URLs shown in the grid when type is "1"; getView tolerates null or empty.
         */
        private ArrayList<String> images;
        /**
         * Selects the media area in getView: "1" images, "2" voice, "3" video, and "4", any other
         * value, null or empty show no media.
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
     * Backs the list with the very ArrayList passed in; getCount and getItem read that field
     * directly, so the list must not be null.
     */
    public class DataListAdapter extends ArrayAdapter {
        private Context context;
        private int layout_item;
        private ArrayList<DataListBean> dataListBeanArrayList;
        private DataListCallback callback;

        /**
         * textViewResourceId is used as the whole row layout to inflate, not as a TextView id, so
         * that layout must contain every view id looked up in getView.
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
        public View getView(int position, View convertView, ViewGroup parent) {

            DataListBean dataListBean = getItem(position);
            ViewHolder viewHolder;
            // New rows are inflated without attaching to parent (false), as AdapterView children
            // must be. Their child views are looked up once and kept in a ViewHolder set as the
            // tag, so recycled rows skip every findViewById call.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(layout_item, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.ll_post = convertView.findViewById(R.id.ll_post);
                viewHolder.iv_icon = convertView.findViewById(R.id.iv_icon);
                viewHolder.tv_nickname = convertView.findViewById(R.id.tv_nickname);
                viewHolder.tv_time = convertView.findViewById(R.id.tv_time);
                viewHolder.ll_more = convertView.findViewById(R.id.ll_more);
                viewHolder.tv_content = convertView.findViewById(R.id.tv_content);
                viewHolder.ll_voice = convertView.findViewById(R.id.ll_voice);
                viewHolder.iv_voice = convertView.findViewById(R.id.iv_voice);
                viewHolder.tv_voice = convertView.findViewById(R.id.tv_voice);
                viewHolder.jz_video = convertView.findViewById(R.id.jz_video);
                viewHolder.gv_image = convertView.findViewById(R.id.gv_image);
                viewHolder.tv_tag = convertView.findViewById(R.id.tv_tag);
                viewHolder.ll_gift = convertView.findViewById(R.id.ll_gift);
                viewHolder.iv_gift = convertView.findViewById(R.id.iv_gift);
                viewHolder.tv_gift = convertView.findViewById(R.id.tv_gift);
                viewHolder.ll_good = convertView.findViewById(R.id.ll_good);
                viewHolder.iv_good = convertView.findViewById(R.id.iv_good);
                viewHolder.tv_good = convertView.findViewById(R.id.tv_good);
                viewHolder.ll_comment = convertView.findViewById(R.id.ll_comment);
                viewHolder.iv_comment = convertView.findViewById(R.id.iv_comment);
                viewHolder.tv_comment = convertView.findViewById(R.id.tv_comment);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();

            }

            // A relative icon path gets a fixed base URL put in front, while values already
            // starting with "http" (which also covers "https") are used as they are. For example,
            // "u/12.png" becomes the base plus "u/12.png". circleCrop makes the avatar round.
            String icon = dataListBean.getIcon();
            if (!TextUtils.isEmpty(icon)) {
                if (!icon.startsWith("http")) {
                    icon = "https://oss.example/" + icon;
                }
                GlideUtils.getInstance().glideLoad(context, icon, viewHolder.iv_icon, new RequestOptions().circleCrop().autoClone());
            }

            String nickname = dataListBean.getNickname();
            // Each text field is cleared before the conditional set, so a recycled row never keeps
            // the previous post's text when this post's value is null or empty.
            viewHolder.tv_nickname.setText("");
            if (!TextUtils.isEmpty(nickname)) {
                viewHolder.tv_nickname.setText(nickname);
            }

            String createDate = dataListBean.getCreateDate();
            viewHolder.tv_time.setText("");
            if (!TextUtils.isEmpty(createDate)) {
                viewHolder.tv_time.setText(createDate);
            }

            String content = dataListBean.getContent();
            viewHolder.tv_content.setText("");
            if (!TextUtils.isEmpty(content)) {
                viewHolder.tv_content.setText(content);
            }

            String lableName = dataListBean.getLableName();
            viewHolder.tv_tag.setText("");
            if (!TextUtils.isEmpty(lableName)) {
                // The label is shown with a leading "#", so lableName "music" displays "#music".
                viewHolder.tv_tag.setText("#" + lableName);
            }

            String rewordNumber = dataListBean.getRewordNumber();
            viewHolder.tv_gift.setText("");
            if (!TextUtils.isEmpty(rewordNumber)) {
                viewHolder.tv_gift.setText(rewordNumber);
            }

            String likeNumber = dataListBean.getLikeNumber();
            viewHolder.tv_good.setText("");
            if (!TextUtils.isEmpty(likeNumber)) {
                viewHolder.tv_good.setText(likeNumber);
            }

            String like = dataListBean.getLike();
            // Both branches set the selected state explicitly, so a recycled row that showed a
            // liked post is reset. Only "1" selects the like icon.
            if (TextUtils.isEmpty(like) || !"1".equals(like)) {
                viewHolder.iv_good.setSelected(false);
            } else {
                viewHolder.iv_good.setSelected(true);
            }

            String commentNumber = dataListBean.getCommentNumber();
            viewHolder.tv_comment.setText("");
            if (!TextUtils.isEmpty(commentNumber)) {
                viewHolder.tv_comment.setText(commentNumber);
            }

            String url = dataListBean.getUrl();
            String type = dataListBean.getType();
            // Every branch sets the visibility of all three media views, so at most one shows no
            // matter what the recycled row displayed before.
            if (!TextUtils.isEmpty(type)) {
                switch (type) {
                    case "1"://图片
                        ArrayList<String> images = dataListBean.getImages();
                        if (images != null && !images.isEmpty()) {
                            // A new grid adapter is built on each bind. Its position-based onShow
                            // maps the grid index to that image's URL, then calls the URL overload
                            // of the same anonymous class, which forwards the URL and tapped
                            // ImageView to callback.onShowImage.
                            viewHolder.gv_image.setAdapter(new ImageGridViewAdapter(context, R.layout.item_image, images, new ImageGridViewAdapter.DataListCallback() {
                                @Override
                                public void onShow(int position1, ImageView imageView) {
                                    onShow(images.get(position1), imageView);
                                }

                                @Override
                                public void onShow(String url, ImageView imageView) {
                                    if (callback != null) {
                                        callback.onShowImage(url, imageView);
                                    }
                                }
                            }));
                        }
                        viewHolder.gv_image.setVisibility(View.VISIBLE);
                        viewHolder.ll_voice.setVisibility(View.GONE);
                        viewHolder.jz_video.setVisibility(View.GONE);
                        break;

                    case "2"://音频
                        String vioceLen = dataListBean.getVioceLen();
                        // The voice length text is shown exactly as received, with no formatting.
                        if (!TextUtils.isEmpty(vioceLen)) {
                            viewHolder.tv_voice.setText(vioceLen);
                        }
                        viewHolder.gv_image.setVisibility(View.GONE);
                        viewHolder.ll_voice.setVisibility(View.VISIBLE);
                        viewHolder.jz_video.setVisibility(View.GONE);
                        break;

                    case "3"://视频
                        if (!TextUtils.isEmpty(url)) {
                            // Binds the URL to the inline player in normal window mode.
                            viewHolder.jz_video.setUp(url, null, Jzvd.SCREEN_WINDOW_NORMAL);
                            // Tapping start opens a separate fullscreen player for the same URL
                            // instead of playing inline. It then sets Jzvd's static fullscreen
                            // orientation to landscape, which, being static, applies to every
                            // player in the app.
                            viewHolder.jz_video.startButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    JzvdStd.startFullscreen(context, JzvdStd.class, url, null);
                                    Jzvd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;//横屏
                                }
                            });
                            // The back button hands back-navigation to Jzvd.backPress.
                            viewHolder.jz_video.backButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Jzvd.backPress();
                                }
                            });
                        }
                        viewHolder.gv_image.setVisibility(View.GONE);
                        viewHolder.ll_voice.setVisibility(View.GONE);
                        viewHolder.jz_video.setVisibility(View.VISIBLE);
                        break;

                    // "4" and any unrecognised type fall through to the same branch and hide all
                    // media.
                    case "4"://无文件
                    default:
                        viewHolder.gv_image.setVisibility(View.GONE);
                        viewHolder.ll_voice.setVisibility(View.GONE);
                        viewHolder.jz_video.setVisibility(View.GONE);
                        break;
                }
            } else {
                // A null or empty type hides all media, the same as "4".
                viewHolder.gv_image.setVisibility(View.GONE);
                viewHolder.ll_voice.setVisibility(View.GONE);
                viewHolder.jz_video.setVisibility(View.GONE);
            }

            // Listeners are replaced on every bind, so each one captures the position this row
            // shows now and not the one from before recycling.
            viewHolder.ll_post.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onDetail(position);
                    }
                }
            });

            viewHolder.iv_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onIcon(position);
                    }
                }
            });

            viewHolder.ll_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        // Passes the tapped "more" view itself along with the position.
                        callback.onMore(position, viewHolder.ll_more);
                    }
                }
            });

            viewHolder.ll_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onShowVoice(position);
                    }
                }
            });

            viewHolder.tv_tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onTag(position);
                    }
                }
            });

            viewHolder.ll_gift.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onGift(position);
                    }
                }
            });

            viewHolder.ll_good.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onGood(position);
                    }
                }
            });

            viewHolder.ll_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onComment(position);
                    }
                }
            });

            return convertView;
        }

        /**
         * Child views of one row, filled once when the row is inflated and reused on every later
         * bind of that row.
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
    }

    /**
     * Row events sent to the list's owner. Each int position indexes the adapter's list, while
     * onShowImage gets the image URL and the tapped ImageView instead.
     */
    public interface DataListCallback {
        void onDetail(int pos);

        void onIcon(int pos);

        void onMore(int pos, LinearLayout view);

        void onTag(int pos);

        void onGift(int pos);

        void onGood(int pos);

        void onComment(int pos);

        void onShowVoice(int pos);

        void onShowImage(String url, ImageView iv);

        void onShowVideo(int pos);
    }
}
