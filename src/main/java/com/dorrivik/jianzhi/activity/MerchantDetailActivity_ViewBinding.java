/*
 * Binds a merchant detail screen's views into fields of a MerchantDetailActivity and routes clicks
 * on ten of them to that activity's onViewClicked. The constructor looks up each view by resource
 * id under a root view, casts it to the field's declared type, and assigns it straight into the
 * activity's fields. Clickable views are also kept in this class's own fields so their listeners
 * can be removed later. unbind undoes all of it and may be called only once after construction.
 */
package com.dorrivik.jianzhi.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.view.MyListView;

/**
 * Implements ButterKnife's Unbinder, so whoever holds the returned instance calls unbind when the
 * activity's views should be released.
 */
public class MerchantDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses a null here to detect a second call.
   */
  private MerchantDetailActivity target;

  /**
   * Each of these ten fields holds one clickable view so unbind can clear its listener; views
   * without a click handler get no field here.
   */
  private View view7f0901f7;

  private View view7f09020b;

  private View view7f090218;

  private View view7f0901d1;

  private View view7f0904c5;

  private View view7f090494;

  private View view7f090491;

  private View view7f0901ea;

  private View view7f090201;

  private View view7f0901c3;

  /**
   * Binds against the window's decor view, so the activity's content view must already be set, or
   * the required lookups below will fail.
   */
  @UiThread
  public MerchantDetailActivity_ViewBinding(MerchantDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is "required": if an id is missing under source, or the view has the wrong class,
   * ButterKnife throws with the quoted description, and binding stops at the first such view.
   */
  @UiThread
  public MerchantDetailActivity_ViewBinding(final MerchantDetailActivity target, View source) {
    this.target = target;

    // One local is reused for each clickable view: it is looked up untyped, cast for the field,
    // then kept for listener cleanup.
    View view;
    // The description names both the field and the method, so an error message shows that the view
    // backs a field and also carries a click binding.
    view = Utils.findRequiredView(source, R.id.ll_left, "field 'llLeft' and method 'onViewClicked'");
    // castView checks the view against LinearLayout and throws rather than letting a wrong layout
    // type reach the activity.
    target.llLeft = Utils.castView(view, R.id.ll_left, "field 'llLeft'", LinearLayout.class);
    // Kept here, not only on the activity, because unbind nulls the activity field before it
    // detaches the listener.
    view7f0901f7 = view;
    // ButterKnife's debouncing listener drops further clicks until it re-enables itself on the
    // main thread, so a fast double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All ten clickable views share this one handler, which gets the clicked view as its
        // argument.
        target.onViewClicked(p0);
      }
    });
    // Views bound only as fields have no listener, so they use the typed lookup in one step and
    // need no entry in the listener fields.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_phone, "field 'llPhone' and method 'onViewClicked'");
    target.llPhone = Utils.castView(view, R.id.ll_phone, "field 'llPhone'", LinearLayout.class);
    view7f09020b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_share, "field 'llShare' and method 'onViewClicked'");
    target.llShare = Utils.castView(view, R.id.ll_share, "field 'llShare'", LinearLayout.class);
    view7f090218 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The collect icon and the collect row are separate fields: only the row has a click handler.
    target.ivCollect = Utils.findRequiredViewAsType(source, R.id.iv_collect, "field 'ivCollect'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_collect, "field 'llCollect' and method 'onViewClicked'");
    target.llCollect = Utils.castView(view, R.id.ll_collect, "field 'llCollect'", LinearLayout.class);
    view7f0901d1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Header views with no click binding, bound in one step each.
    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'tvNickname'", TextView.class);
    target.tvClazz = Utils.findRequiredViewAsType(source, R.id.tv_clazz, "field 'tvClazz'", TextView.class);
    target.tvFollow = Utils.findRequiredViewAsType(source, R.id.tv_follow, "field 'tvFollow'", TextView.class);
    // Ten icon and row pairs, numbered 1 through 10; each number binds one ImageView and one
    // LinearLayout, 20 fields in all, none clickable.
    target.ivStar1 = Utils.findRequiredViewAsType(source, R.id.iv_star1, "field 'ivStar1'", ImageView.class);
    target.llStar1 = Utils.findRequiredViewAsType(source, R.id.ll_star1, "field 'llStar1'", LinearLayout.class);
    target.ivStar2 = Utils.findRequiredViewAsType(source, R.id.iv_star2, "field 'ivStar2'", ImageView.class);
    target.llStar2 = Utils.findRequiredViewAsType(source, R.id.ll_star2, "field 'llStar2'", LinearLayout.class);
    target.ivStar3 = Utils.findRequiredViewAsType(source, R.id.iv_star3, "field 'ivStar3'", ImageView.class);
    target.llStar3 = Utils.findRequiredViewAsType(source, R.id.ll_star3, "field 'llStar3'", LinearLayout.class);
    target.ivStar4 = Utils.findRequiredViewAsType(source, R.id.iv_star4, "field 'ivStar4'", ImageView.class);
    target.llStar4 = Utils.findRequiredViewAsType(source, R.id.ll_star4, "field 'llStar4'", LinearLayout.class);
    target.ivStar5 = Utils.findRequiredViewAsType(source, R.id.iv_star5, "field 'ivStar5'", ImageView.class);
    target.llStar5 = Utils.findRequiredViewAsType(source, R.id.ll_star5, "field 'llStar5'", LinearLayout.class);
    target.ivStar6 = Utils.findRequiredViewAsType(source, R.id.iv_star6, "field 'ivStar6'", ImageView.class);
    target.llStar6 = Utils.findRequiredViewAsType(source, R.id.ll_star6, "field 'llStar6'", LinearLayout.class);
    target.ivStar7 = Utils.findRequiredViewAsType(source, R.id.iv_star7, "field 'ivStar7'", ImageView.class);
    target.llStar7 = Utils.findRequiredViewAsType(source, R.id.ll_star7, "field 'llStar7'", LinearLayout.class);
    target.ivStar8 = Utils.findRequiredViewAsType(source, R.id.iv_star8, "field 'ivStar8'", ImageView.class);
    target.llStar8 = Utils.findRequiredViewAsType(source, R.id.ll_star8, "field 'llStar8'", LinearLayout.class);
    target.ivStar9 = Utils.findRequiredViewAsType(source, R.id.iv_star9, "field 'ivStar9'", ImageView.class);
    target.llStar9 = Utils.findRequiredViewAsType(source, R.id.ll_star9, "field 'llStar9'", LinearLayout.class);
    target.ivStar10 = Utils.findRequiredViewAsType(source, R.id.iv_star10, "field 'ivStar10'", ImageView.class);
    target.llStar10 = Utils.findRequiredViewAsType(source, R.id.ll_star10, "field 'llStar10'", LinearLayout.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    // The three text views for part time, info and history are clickable; each comes from the
    // untyped lookup plus a cast to TextView.
    view = Utils.findRequiredView(source, R.id.tv_partTime, "field 'tvPartTime' and method 'onViewClicked'");
    target.tvPartTime = Utils.castView(view, R.id.tv_partTime, "field 'tvPartTime'", TextView.class);
    view7f0904c5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_infor, "field 'tvInfor' and method 'onViewClicked'");
    target.tvInfor = Utils.castView(view, R.id.tv_infor, "field 'tvInfor'", TextView.class);
    view7f090494 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_history, "field 'tvHistory' and method 'onViewClicked'");
    target.tvHistory = Utils.castView(view, R.id.tv_history, "field 'tvHistory'", TextView.class);
    view7f090491 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The part-time section binds a list, a refresh wrapper, an empty-data label and the container
    // row; the info and history sections below bind the same four kinds of view.
    target.lvPartTime = Utils.findRequiredViewAsType(source, R.id.lv_partTime, "field 'lvPartTime'", MyListView.class);
    target.xRVRefreshPartTime = Utils.findRequiredViewAsType(source, R.id.xRV_refreshPartTime, "field 'xRVRefreshPartTime'", XRefreshView.class);
    target.tvNoDataPartTime = Utils.findRequiredViewAsType(source, R.id.tv_noDataPartTime, "field 'tvNoDataPartTime'", TextView.class);
    target.llPartTime = Utils.findRequiredViewAsType(source, R.id.ll_partTime, "field 'llPartTime'", LinearLayout.class);
    // The background image and content text have no click binding.
    target.ivMerchantBG = Utils.findRequiredViewAsType(source, R.id.iv_merchantBG, "field 'ivMerchantBG'", ImageView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    // The good, mid and bad counts each bind three TextViews (prefix, count, suffix) plus one
    // clickable row, so the three blocks follow the same pattern.
    target.tvGoodCountPre = Utils.findRequiredViewAsType(source, R.id.tv_goodCountPre, "field 'tvGoodCountPre'", TextView.class);
    target.tvGoodCount = Utils.findRequiredViewAsType(source, R.id.tv_goodCount, "field 'tvGoodCount'", TextView.class);
    target.tvGoodCountSuf = Utils.findRequiredViewAsType(source, R.id.tv_goodCountSuf, "field 'tvGoodCountSuf'", TextView.class);
    // Only the row for each count is clickable, not its three text views.
    view = Utils.findRequiredView(source, R.id.ll_good, "field 'llGood' and method 'onViewClicked'");
    target.llGood = Utils.castView(view, R.id.ll_good, "field 'llGood'", LinearLayout.class);
    view7f0901ea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvMidCountPre = Utils.findRequiredViewAsType(source, R.id.tv_midCountPre, "field 'tvMidCountPre'", TextView.class);
    target.tvMidCount = Utils.findRequiredViewAsType(source, R.id.tv_midCount, "field 'tvMidCount'", TextView.class);
    target.tvMidCountSuf = Utils.findRequiredViewAsType(source, R.id.tv_midCountSuf, "field 'tvMidCountSuf'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_mid, "field 'llMid' and method 'onViewClicked'");
    target.llMid = Utils.castView(view, R.id.ll_mid, "field 'llMid'", LinearLayout.class);
    view7f090201 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvBadCountPre = Utils.findRequiredViewAsType(source, R.id.tv_badCountPre, "field 'tvBadCountPre'", TextView.class);
    target.tvBadCount = Utils.findRequiredViewAsType(source, R.id.tv_badCount, "field 'tvBadCount'", TextView.class);
    target.tvBadCountSuf = Utils.findRequiredViewAsType(source, R.id.tv_badCountSuf, "field 'tvBadCountSuf'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_bad, "field 'llBad' and method 'onViewClicked'");
    target.llBad = Utils.castView(view, R.id.ll_bad, "field 'llBad'", LinearLayout.class);
    view7f0901c3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The info section binds its four views in a different order from the other two sections;
    // order does not matter here because no lookup depends on another.
    target.lvInfor = Utils.findRequiredViewAsType(source, R.id.lv_infor, "field 'lvInfor'", MyListView.class);
    target.tvNoDataInfor = Utils.findRequiredViewAsType(source, R.id.tv_noDataInfor, "field 'tvNoDataInfor'", TextView.class);
    target.xRVRefreshInfor = Utils.findRequiredViewAsType(source, R.id.xRV_refreshInfor, "field 'xRVRefreshInfor'", XRefreshView.class);
    target.llInfor = Utils.findRequiredViewAsType(source, R.id.ll_infor, "field 'llInfor'", LinearLayout.class);
    // The history section is last; after this line every field of the activity that this class
    // touches has been assigned.
    target.lvHistory = Utils.findRequiredViewAsType(source, R.id.lv_history, "field 'lvHistory'", MyListView.class);
    target.xRVRefreshHistory = Utils.findRequiredViewAsType(source, R.id.xRV_refreshHistory, "field 'xRVRefreshHistory'", XRefreshView.class);
    target.tvNoDataHistory = Utils.findRequiredViewAsType(source, R.id.tv_noDataHistory, "field 'tvNoDataHistory'", TextView.class);
    target.llHistory = Utils.findRequiredViewAsType(source, R.id.ll_history, "field 'llHistory'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the activity's fields be cleared after this.target is nulled.
    MerchantDetailActivity target = this.target;
    // A second call finds target null and throws, so unbind must run exactly once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a call that fails further down still counts as done and cannot run again.
    this.target = null;

    // Nulls every view field the constructor set on the activity, including the clickable ones, so
    // the activity no longer holds its views.
    target.llLeft = null;
    target.tvTitle = null;
    target.llPhone = null;
    target.llShare = null;
    target.ivCollect = null;
    target.llCollect = null;
    target.ivIcon = null;
    target.tvNickname = null;
    target.tvClazz = null;
    target.tvFollow = null;
    target.ivStar1 = null;
    target.llStar1 = null;
    target.ivStar2 = null;
    target.llStar2 = null;
    target.ivStar3 = null;
    target.llStar3 = null;
    target.ivStar4 = null;
    target.llStar4 = null;
    target.ivStar5 = null;
    target.llStar5 = null;
    target.ivStar6 = null;
    target.llStar6 = null;
    target.ivStar7 = null;
    target.llStar7 = null;
    target.ivStar8 = null;
    target.llStar8 = null;
    target.ivStar9 = null;
    target.llStar9 = null;
    target.ivStar10 = null;
    target.llStar10 = null;
    target.tvAddress = null;
    target.tvPartTime = null;
    target.tvInfor = null;
    target.tvHistory = null;
    target.lvPartTime = null;
    target.xRVRefreshPartTime = null;
    target.tvNoDataPartTime = null;
    target.llPartTime = null;
    target.ivMerchantBG = null;
    target.tvContent = null;
    target.tvGoodCountPre = null;
    target.tvGoodCount = null;
    target.tvGoodCountSuf = null;
    target.llGood = null;
    target.tvMidCountPre = null;
    target.tvMidCount = null;
    target.tvMidCountSuf = null;
    target.llMid = null;
    target.tvBadCountPre = null;
    target.tvBadCount = null;
    target.tvBadCountSuf = null;
    target.llBad = null;
    target.lvInfor = null;
    target.tvNoDataInfor = null;
    target.xRVRefreshInfor = null;
    target.llInfor = null;
    target.lvHistory = null;
    target.xRVRefreshHistory = null;
    target.tvNoDataHistory = null;
    target.llHistory = null;

    // Each listener captures the activity, so removing it lets a view that outlives the activity
    // stop holding it; the view field is then nulled too.
    view7f0901f7.setOnClickListener(null);
    view7f0901f7 = null;
    view7f09020b.setOnClickListener(null);
    view7f09020b = null;
    view7f090218.setOnClickListener(null);
    view7f090218 = null;
    view7f0901d1.setOnClickListener(null);
    view7f0901d1 = null;
    view7f0904c5.setOnClickListener(null);
    view7f0904c5 = null;
    view7f090494.setOnClickListener(null);
    view7f090494 = null;
    view7f090491.setOnClickListener(null);
    view7f090491 = null;
    view7f0901ea.setOnClickListener(null);
    view7f0901ea = null;
    view7f090201.setOnClickListener(null);
    view7f090201 = null;
    view7f0901c3.setOnClickListener(null);
    view7f0901c3 = null;
  }
}
