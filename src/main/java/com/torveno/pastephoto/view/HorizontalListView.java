/*
 * Adds nothing to Gallery except the attribute constructor, which lets a layout inflate it under
 * this class name.
 */
package com.torveno.pastephoto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/** A sideways row of adapter items with item clicks; the platform Gallery does the work. */
public class HorizontalListView extends Gallery {

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
