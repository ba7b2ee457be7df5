/*
 * Shows a splash screen that moves on automatically after a countdown, or sooner if the user taps.
 * A background Timer ticks once a second and posts each tick to the UI thread. When the countdown
 * runs out, it opens MainActivity if the user is logged in and LoginActivity if not, then
 * finishes. Alongside this, a two-page ViewPager uses a depth-style transition, and the current
 * page decides which tap target is visible. The push target follows the same login check as the
 * timer. The splash text target marks the user as not new and always opens MainActivity.
 */
package com.dorrivik.jianzhi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.request.RequestOptions;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.base.BaseActivity;
import com.dorrivik.jianzhi.util.GlideUtils;
import com.dorrivik.jianzhi.util.SPUtils;
import com.dorrivik.jianzhi.util.UserStateUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

//启动页
public class SplashActivity extends BaseActivity {
    @BindView(R.id.iv_splash)
    ImageView ivSplash;
    @BindView(R.id.vp_splash)
    ViewPager vpSplash;
    @BindView(R.id.iv_push)
    ImageView ivPush;
    @BindView(R.id.tv_splash)
    TextView tvSplash;
    /**
     * onPause cancels and nulls this Timer and its task, and startSplash builds new ones, because
     * a cancelled java.util.Timer cannot schedule again.
     */
    private Timer splashTimer;
    private TimerTask splashTimerTask;
    private static final int SPLASH_TIMER_COUNT = 2;
    /**
     * Counts the remaining ticks, and startSplash resets it to SPLASH_TIMER_COUNT on every resume.
     */
    private int splashTimerCount;
    PagerAdapter pagerAdapter;
    DepthPageTransformer depthPageTransformer;


    @Override
    protected void onResume() {
        super.onResume();
        // Starting here instead of in onCreate means coming back from the background begins a
        // fresh countdown, since onPause tore the old one down.
        startSplash();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void addView() {

    }

    @Override
    protected void getData() {
        initTopBar();
        initSplash();
    }

    private void initTopBar() {
    }

    private void initSplash() {
        initSplashFromLocal();
        initSplashFromServer();
    }

    private void initSplashFromServer() {

    }

    private void initSplashFromLocal() {
        GlideUtils.getInstance().glideLoad(this, R.drawable.guild, ivSplash, new RequestOptions());
        initPagerView();
    }

    private void startSplash() {
        splashTimerCount = SPLASH_TIMER_COUNT;
        if (splashTimer == null)
            splashTimer = new Timer();
        if (splashTimerTask == null) {
            splashTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask.run executes on the Timer's own thread, so the counter check and
                    // the navigation are posted to the UI thread, where startActivity and finish
                    // must run.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The counter is tested before it is decremented, so with a start
                            // value of 2 the ticks at 0, 1 and 2 seconds fail the test (values 2,
                            // 1, 0). The tick at about 3 seconds sees -1 and navigates.
                            if (splashTimerCount-- < 0) {
                                splashTimerTask.cancel();
                                splashTimerTask = null;
                                // This branch matches push(): a logged-in user gets loginTimestamp
                                // stored as the current time before MainActivity opens.
                                if (UserStateUtils.isLogin(SplashActivity.this)) {
                                    SPUtils.put(SplashActivity.this, "loginTimestamp", System.currentTimeMillis());
                                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                }
                                finish();
                            }
                        }
                    });
                }
            };
        }
        // A delay of 0 makes the first tick fire at once, and later ticks follow every 1000 ms.
        splashTimer.schedule(splashTimerTask, 0, 1000);
    }

    private void initPagerView() {
        ArrayList<View> viewArrayList = new ArrayList<>();
        // Each id becomes one page in this order, so page 0 and page 1 here are the positions that
        // onPageSelected tests.
        int[] imageIds = new int[]{R.mipmap.add, R.mipmap.default_image};
        for (int imageId:imageIds) {
            View view = View.inflate(this, R.layout.fragment_splash, null);
            ImageView imageView = view.findViewById(R.id.iv_image);
            GlideUtils.getInstance().glideLoad(this, imageId, imageView, new RequestOptions());
            viewArrayList.add(view);
        }
        // Pages are inflated once and kept in viewArrayList. instantiateItem adds that same View
        // back and returns it as the page key, which is why isViewFromObject can compare by
        // identity.
        pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount(){
                return viewArrayList.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object){
                return view==object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position){
                container.addView(viewArrayList.get(position));
                return viewArrayList.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object){
                container.removeView(viewArrayList.get(position));
            }
        };
        depthPageTransformer=new DepthPageTransformer();
    }

    @Override
    protected void setAdapter() {
        // Needs pagerAdapter and depthPageTransformer to be built already by initPagerView, which
        // getData reaches through initSplash.
        vpSplash.setAdapter(pagerAdapter);
        vpSplash.setPageTransformer(false,depthPageTransformer);
    }

    @Override
    protected void setListener() {
        vpSplash.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The push icon shows only on page 0 and the splash text only on page 1, so the
                // user sees exactly one tap target for each page.
                ivPush.setVisibility(position==0?View.VISIBLE:View.GONE);
                tvSplash.setVisibility(position==1?View.VISIBLE:View.GONE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void registerReceiver() {
    }

    @Override
    protected void startService() {
    }

    @Override
    protected void reGetData() {

    }

    @Override
    public void onClick(View view) {

    }

    @OnClick({R.id.iv_push, R.id.tv_splash})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_push:
                push();
                break;
            case R.id.tv_splash:
                splash();
                break;
            default:
                break;
        }
    }

    /**
     * Skips the rest of the countdown, using the same login routing as the timer. finish keeps the
     * splash out of the back stack.
     */
    private void push() {
        if (UserStateUtils.isLogin(this)) {
            SPUtils.put(this, "loginTimestamp", System.currentTimeMillis());
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
            startActivity(intent);
        }
        finish();
    }
    /**
     * Stores isNew as false and opens MainActivity without any login check.
     */
    private void splash(){
        SPUtils.put(this,"isNew",false);
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * Leaves pages at or left of centre unchanged. It fades and shrinks the page coming in from
     * the right while holding it in place, so it looks as if it lies beneath the current page.
     */
    public class DepthPageTransformer implements ViewPager.PageTransformer{
        private static final float MIN_SCALE=0.75f;

        @Override
        public void transformPage(View view, float position) {
            int pageWidth=view.getWidth();
            // Positions below -1 or above 1 are fully off screen and become transparent. The range
            // -1 to 0 is the current or outgoing page, and 0 to 1 is the incoming page.
            if (position<-1){
                view.setAlpha(0);
            }else if (position<=0){
                view.setAlpha(1);
                view.setTranslationX(0);
                view.setScaleX(1);
                view.setScaleY(1);
            }else if (position<=1){
                view.setAlpha(1-position);
                // The negative translation cancels the pager's own slide. At position 0.5 the
                // alpha is 0.5, the page shifts left by half its width, and the scale is 0.75 +
                // 0.25 × 0.5 = 0.875.
                view.setTranslationX(pageWidth*-position);
                float scaleFactor=MIN_SCALE+(1-MIN_SCALE)*(1-Math.abs(position));
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
            }else{
                view.setAlpha(0);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the countdown while the screen is hidden, so navigation cannot fire from the
        // background. Nulling both fields lets onResume rebuild them.
        if (splashTimerTask != null) {
            splashTimerTask.cancel();
            splashTimerTask = null;
        }
        if (splashTimer != null) {
            splashTimer.cancel();
            splashTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The null checks make this a no-op when onPause has already cleared both fields.
        if (splashTimerTask != null) {
            splashTimerTask.cancel();
            splashTimerTask = null;
        }
        if (splashTimer != null) {
            splashTimer.cancel();
            splashTimer = null;
        }
        super.onDestroy();
    }
}
