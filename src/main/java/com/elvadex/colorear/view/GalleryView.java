/*
 * Wires the gallery panel's children when it is attached to a window. The D3Gallery reports item
 * events to a LabelUpdater bound to the selected-file label and the drag handle, and touches on
 * the drag handle go to a GalleryTouchListener that gets this view, the gallery and the label.
 */
package com.elvadex.colorear.view;

import tasks.LabelUpdater;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvadex.colorear.R;

import picker.GalleryTouchListener;

public class GalleryView extends RelativeLayout {
    public float touchX;
    public float touchY;

    public GalleryView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The three children are looked up by id on each attach; if the layout lacks the handle or
        // the gallery, the null result makes the listener calls fail.
        ImageView imageView = (ImageView) findViewById(R.id.dragHandle);
        final TextView textView = (TextView) findViewById(R.id.selectedFile);
        final D3Gallery d3Gallery = (D3Gallery) findViewById(R.id.d3Gallery);
        d3Gallery.setOnItemListener(new LabelUpdater(textView, 19, imageView));
        imageView.setOnTouchListener(new GalleryTouchListener(this, d3Gallery, textView));
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
