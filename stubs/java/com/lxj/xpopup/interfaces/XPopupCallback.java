// Stand-in for XPopup 1.x: the popup life-cycle callback (1.x form, no arguments).
package com.lxj.xpopup.interfaces;

public interface XPopupCallback {

    void onCreated();

    void onShow();

    void onDismiss();

    boolean onBackPressed();
}
