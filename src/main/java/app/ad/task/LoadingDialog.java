/*
 * Wraps a title-less Dialog around a LoadingView; callers set the two flags, then call show and
 * dismiss freely, and call release once done.
 */
package app.ad.task;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * A dialog showing contentView. cancelable and canceledOnTouchOutside apply at show(); after
 * release() it shows no more.
 */
public final class LoadingDialog {
    public final LoadingView contentView;
    public boolean cancelable = true;
    public boolean canceledOnTouchOutside = true;
    public Dialog dialog;

    public LoadingDialog(Context context) {
        contentView = new LoadingView(context);
        dialog = new Dialog(context);
        // Window features must be requested before content is set, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
    }

    public void show() {
        // A call while showing changes nothing, so flags set meanwhile wait for the next show.
        if (dialog != null && !dialog.isShowing()) {
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void release() {
        dismiss();
        dialog = null;
    }
}
