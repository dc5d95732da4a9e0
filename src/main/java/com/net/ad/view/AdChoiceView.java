package com.net.ad.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.ad.task.ChoiceCreative;

// SKELETON: to be filled (issue 5)
public class AdChoiceView extends ImageView {
    public AdChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChoiceView(ChoiceCreative choiceCreative) {
    }
}
