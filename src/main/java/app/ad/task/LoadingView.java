/*
 * Stacks an icon above a text, centered, for LoadingDialog; both start empty until setIconRes and
 * setText fill them.
 */
package app.ad.task;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The loading dialog's content: an icon over a text. */
public final class LoadingView extends LinearLayout {
    private final ImageView iconView;
    private final TextView textView;

    public LoadingView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Scaled before truncating, so 16 dp at density 2.625 is exactly 42 px.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        iconView = new ImageView(context);
        textView = new TextView(context);
        addView(iconView);
        addView(textView);
    }

    /**
     * Takes a drawable resource id; each call replaces the previous icon.
     */
    public void setIconRes(int resId) {
        iconView.setImageResource(resId);
    }

    public void setText(String text) {
        textView.setText(text);
    }
}
