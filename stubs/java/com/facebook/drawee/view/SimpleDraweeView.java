/*
 * Plain ImageView: no Fresco pipeline loads its images.
 */
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for Fresco's image view (Fresco's served AARs need native libraries): a plain
 * ImageView, which shows the image of a URI itself.
 */
public class SimpleDraweeView extends ImageView {

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
