/*
 * Connects UnJudgeFragment's three view fields to views found by id under a given root, and clears
 * them again on unbind. The constructor fills lvContent, xRVRefresh and tvNoData, and fails with
 * the quoted field name if a view is missing or has the wrong type. unbind sets those fields and
 * the stored target to null, so a second call throws IllegalStateException.
 */
package com.dorrivik.jianzhi.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.dorrivik.jianzhi.R;
import com.dorrivik.jianzhi.view.MyListView;

public class UnJudgeFragment_ViewBinding implements Unbinder {
  private UnJudgeFragment target;

  @UiThread
  public UnJudgeFragment_ViewBinding(UnJudgeFragment target, View source) {
    this.target = target;

    target.lvContent = Utils.findRequiredViewAsType(source, R.id.lv_content, "field 'lvContent'", MyListView.class);
    target.xRVRefresh = Utils.findRequiredViewAsType(source, R.id.xRV_refresh, "field 'xRVRefresh'", XRefreshView.class);
    target.tvNoData = Utils.findRequiredViewAsType(source, R.id.tv_noData, "field 'tvNoData'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UnJudgeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvContent = null;
    target.xRVRefresh = null;
    target.tvNoData = null;
  }
}
