package com.ixvotec.base.util.gif;

import android.content.Context;
import android.widget.ImageView;

/** The view a GifDrawable animates in (it schedules the drawable's frames) */
public class GifImageView extends ImageView {
    public GifImageView(Context context) {
        super(context);
    }
}
