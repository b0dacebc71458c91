/*
 * A TextView whose edit state is stored as the view's selected state, so that state-based
 * drawables can reflect it.
 */
package com.torveno.pastephoto.view;

import android.content.Context;
import android.widget.TextView;

/** A text sticker; only its edit state is used: it shows as selected while in edit. */
public class BubbleTextView extends TextView {

    public BubbleTextView(Context context) {
        super(context);
    }

    public void setInEdit(boolean isInEdit) {
        setSelected(isInEdit);
    }
}
