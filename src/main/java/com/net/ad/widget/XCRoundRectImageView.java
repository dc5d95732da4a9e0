package com.net.ad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

// SKELETON: to be filled (issue 5)
public class XCRoundRectImageView extends ImageView {
    public XCRoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
