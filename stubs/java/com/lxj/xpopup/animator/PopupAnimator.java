// Stand-in for XPopup 1.x: the animator type a popup may return from getPopupAnimator().
package com.lxj.xpopup.animator;

public abstract class PopupAnimator {
}
