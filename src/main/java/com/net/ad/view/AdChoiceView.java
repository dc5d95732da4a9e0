/*
 * Shows the ad-choice icon through ImageCache. When tapped, it sends an ACTION_VIEW intent for the
 * choice's fileUrl to whatever app handles it.
 */
package com.net.ad.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.ad.task.ChoiceCreative;
import app.ad.task.ImageCache;
import app.ad.task.Logger;

/** The ad-choice mark: shows the choice's icon; a click opens its fileUrl. */
public class AdChoiceView extends ImageView {
    public AdChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChoiceView(ChoiceCreative choiceCreative) {
        ImageCache.with(getContext()).load(choiceCreative.icon).into(this);
        setOnClickListener(v -> {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(choiceCreative.fileUrl));
                // NEW_TASK lets the start succeed when getContext() is not an Activity. A failure
                // such as no app to handle the URL is only logged.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } catch (Exception e) {
                Logger.getInstance().printStackInfo(e);
            }
        });
    }
}
