/*
 * Builds an app card in code as a horizontal row: a 56 dp round-cornered icon, a title and
 * two-line description that take the spare width, and a blue action button. bind fills it from an
 * AppInfo and wires one listener to both the card and the button.
 */
package app.ad.task;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.net.R;
import com.net.ad.widget.XCRoundRectImageView;

/**
 * The end card of an app: its icon, title and description beside the action button. A click on
 * the card or the button calls the listener.
 */
public class CardAd extends LinearLayout {
    public TextView actionButton;
    private final ImageView iconView;
    private final TextView titleText;
    private final TextView descText;

    public CardAd(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.WHITE);
        // Density is truncated to a whole number first, so on a 2.75 density screen 12 * dp is 24
        // px, not 33.
        int dp = (int) getResources().getDisplayMetrics().density;
        setPadding(12 * dp, 12 * dp, 12 * dp, 12 * dp);
        iconView = new XCRoundRectImageView(context, null);
        addView(iconView, new LayoutParams(56 * dp, 56 * dp));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(12 * dp, 0, 12 * dp, 0);
        titleText = new TextView(context);
        titleText.setTextColor(Color.BLACK);
        descText = new TextView(context);
        descText.setMaxLines(2);
        texts.addView(titleText);
        texts.addView(descText);
        // Zero width with weight 1 lets the texts fill what the icon and button leave.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        actionButton = new TextView(context);
        actionButton.setBackgroundColor(0xFF1E88E5);
        actionButton.setTextColor(Color.WHITE);
        actionButton.setPadding(10 * dp, 10 * dp, 10 * dp, 10 * dp);
        addView(actionButton);
    }

    public void bind(AppInfo appInfo, View.OnClickListener listener) {
        titleText.setText(appInfo.title);
        descText.setText(appInfo.description);
        actionButton.setText(getContext().getString(R.string.net_video_click_btn));
        ImageCache.with(getContext()).load(appInfo.iconUrl).into(iconView);
        setOnClickListener(listener);
        // The button gets the listener too, because a clickable child keeps its taps from reaching
        // the card.
        actionButton.setOnClickListener(listener);
    }
}
