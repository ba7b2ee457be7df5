// Stand-in for XPopup 1.x: the popup animations the app names.
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    ScaleAlphaFromCenter,
    ScrollAlphaFromRightTop
}
