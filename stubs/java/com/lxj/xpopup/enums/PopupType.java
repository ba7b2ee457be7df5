// Stand-in for XPopup 1.x: the popup types the app names.
package com.lxj.xpopup.enums;

public enum PopupType {
    Center
}
