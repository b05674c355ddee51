/*
 * A ListView that measures to the full height of all its rows, for nesting inside another
 * scrolling container.
 */
package com.torlevia.gameplatformsdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ScrollInnerListView extends ListView {

    public ScrollInnerListView(Context context) {
        super(context);
    }

    public ScrollInnerListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to fit
     * the remaining bits.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with an effectively unbounded height so all items are laid out inside a scrolling parent
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
