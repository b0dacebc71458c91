/*
 * Keeps a stack of view.StickerView children, one per added bitmap, each filling this FrameLayout.
 * addSticker wires each child's listener back to this layer: a delete removes that child, and a
 * select moves the edit flag and raises the child. Raising puts it last in the child order, so it
 * draws on top and is offered touches first. current tracks which child has the edit flag, and
 * setCurrentEdit always clears the old flag before setting the new one.
 */
package com.torveno.pastephoto.StickerView;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The layer of stickers over the background: each sticker is a full-size view.StickerView child,
 * and one of them at a time is in edit.
 */
public class StickerView extends FrameLayout {
    /**
     * Child whose edit flag is on; null until the first addSticker.
     */
    private com.torveno.pastephoto.view.StickerView current;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addSticker(Bitmap bitmap) {
        final com.torveno.pastephoto.view.StickerView sticker = new com.torveno.pastephoto.view.StickerView(getContext());
        sticker.setImageBitmap(bitmap);
        sticker.setOperationListener(new com.torveno.pastephoto.view.StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                removeView(sticker);
            }

            @Override
            public void onEdit(com.torveno.pastephoto.view.StickerView stickerView) {
                setCurrentEdit(stickerView);
            }

            @Override
            public void onTop(com.torveno.pastephoto.view.StickerView stickerView) {
                stickerView.bringToFront();
            }
        });
        addView(sticker, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A new sticker starts in edit and takes the flag from whichever child had it.
        setCurrentEdit(sticker);
    }

    private void setCurrentEdit(com.torveno.pastephoto.view.StickerView stickerView) {
        if (current != null) {
            current.setInEdit(false);
        }
        current = stickerView;
        stickerView.setInEdit(true);
    }
}
