// Stand-in for weigan LoopView's OnItemSelectedListener: the picker came to rest on an item.
package com.weigan.loopview;

public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
