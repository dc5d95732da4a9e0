/*
 * Stacks a full-width image over a CardAd, with one listener bound to the whole view and to the
 * card.
 */
package app.ad.task;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The end card of an app with a wide image: the image above the app's card. A click anywhere on
 * it calls the listener.
 */
public class BannerAd extends LinearLayout {
    public TextView actionButton;
    private final ImageView imageView;
    private final CardAd card;

    public BannerAd(Context context) {
        super(context);
        setOrientation(VERTICAL);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Height 0 with weight 1 gives the image all the height the card leaves.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        card = new CardAd(context);
        addView(card, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Exposes the card's own button so callers can style or relabel it.
        actionButton = card.actionButton;
    }

    public void bind(String imageUrl, AppInfo appInfo, View.OnClickListener listener) {
        ImageCache.with(getContext()).load(imageUrl).into(imageView);
        card.bind(appInfo, listener);
        // Taps on the card or its button reach the listener through their own handlers; this one
        // covers the image.
        setOnClickListener(listener);
    }
}
