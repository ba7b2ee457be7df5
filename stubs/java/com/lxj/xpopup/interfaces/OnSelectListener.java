// Stand-in for XPopup 1.x: the item listener of an attach list.
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {

    void onSelect(int position, String text);
}
