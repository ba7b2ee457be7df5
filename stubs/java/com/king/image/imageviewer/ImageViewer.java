// Stand-in for jenly1314 ImageViewer: the images full screen in a Dialog (a ViewPager of ImageViews, "n/total" on top); a tap closes it.
package com.king.image.imageviewer;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.king.image.imageviewer.loader.ImageLoader;

import java.util.List;

public final class ImageViewer {

    private final List<?> images;
    private int selection;
    private boolean showIndicator;
    private ImageLoader imageLoader;
    private int theme;

    private ImageViewer(List<?> images) {
        this.images = images;
    }

    public static ImageViewer load(List<?> images) {
        return new ImageViewer(images);
    }

    public ImageViewer selection(int selection) {
        this.selection = selection;
        return this;
    }

    public ImageViewer indicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
        return this;
    }

    public ImageViewer imageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public ImageViewer theme(int theme) {
        this.theme = theme;
        return this;
    }

    public ImageViewer orientation(int orientation) {
        // Orientation is ignored, and the dialog follows the activity's orientation.
        return this;
    }

    /**
     * sharedElement is unused. A Dialog opens with no shared-element transition, where the library
     * starts its own activity animated from that view.
     */
    public void start(final Activity activity, View sharedElement) {
        if (images == null || images.isEmpty()) {
            return;
        }
        final Dialog dialog = new Dialog(activity, theme);
        FrameLayout flContent = new FrameLayout(activity);
        flContent.setBackgroundColor(Color.BLACK);

        ViewPager viewPager = new ViewPager(activity);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A plain ImageView, so the library's pinch zoom is absent.
                ImageView ivImage = new ImageView(activity);
                ivImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ivImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                if (imageLoader != null) {
                    imageLoader.loadImage(activity, ivImage, images.get(position));
                }
                container.addView(ivImage);
                return ivImage;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        flContent.addView(viewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (showIndicator) {
            final TextView tvIndicator = new TextView(activity);
            tvIndicator.setTextColor(Color.WHITE);
            int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
            tvIndicator.setPadding(padding, padding, padding, padding);
            flContent.addView(tvIndicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    tvIndicator.setText((position + 1) + "/" + images.size());
                }
            });
            tvIndicator.setText((Math.min(selection, images.size() - 1) + 1) + "/" + images.size());
        }
        viewPager.setCurrentItem(selection, false);

        dialog.setContentView(flContent);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        dialog.show();
    }
}
