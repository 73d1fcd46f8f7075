/*
 * Wraps a title-less dialog whose only content is a centered indeterminate spinner. Callers build
 * it with a context, call show while work runs and call hide when the work ends. Both methods
 * check whether the dialog is already showing, so calling show twice or hide when nothing is shown
 * does nothing.
 */
package com.evsalio.apps.ultraiptv;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class LoadingDialog {
    Dialog dialog;
    private ProgressBar spinner;

    public LoadingDialog(Context context) {
        dialog = new Dialog(context);
        // A window feature must be requested before content is set.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Starts non-cancelable, so the back key does not close the spinner mid-task unless a
        // caller changes it through setCancelable.
        dialog.setCancelable(false);
        RelativeLayout layout = new RelativeLayout(context);
        // The full-size params are reused when the layout is set as the window content, so the
        // layout fills the window and the spinner centers in it.
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(rllp);
        this.spinner=new ProgressBar(context);
        RelativeLayout.LayoutParams spinlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // CENTER_IN_PARENT places the wrap-content spinner in the middle of the full-screen
        // layout.
        spinlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        spinner.setLayoutParams(spinlp);
        layout.addView(spinner);
        dialog.getWindow().setContentView(layout, rllp);
        // The background is fully transparent, so only the spinner is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    }

    public void show() {
        if(!dialog.isShowing() && dialog != null) {
            dialog.show();
        }
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    /**
     * The dialog is dismissed rather than hidden, so its window is removed and a later show
     * displays it again.
     */
    public void hide() {
        if(dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }
}
