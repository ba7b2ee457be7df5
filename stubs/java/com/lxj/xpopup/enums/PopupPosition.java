// Stand-in for XPopup 1.x: where an attached popup sits next to its view.
package com.lxj.xpopup.enums;

public enum PopupPosition {
    Bottom
}
