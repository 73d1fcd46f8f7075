package com.evsalio.apps.ultraiptv;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

/**
 * Non-cancellable, full-screen, transparent dialog that holds one centred spinner.
 */
public class LoadingDialog {
    Dialog dialog;
    private ProgressBar spinner;

    public LoadingDialog(Context context) {
        dialog = new Dialog(context);
        // 1 is Window.FEATURE_NO_TITLE; a window feature must be requested before content is set.
        dialog.getWindow().requestFeature(1);
        dialog.setCancelable(false);
        RelativeLayout linearLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(-1, -1);
        linearLayout.setLayoutParams(rllp);
        this.spinner=new ProgressBar(context);
        RelativeLayout.LayoutParams spinlp = new RelativeLayout.LayoutParams(-2, -2);
        // 13 is RelativeLayout.CENTER_IN_PARENT.
        spinlp.addRule(13);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(-1, -1);
        llp.gravity = 17;
        spinner.setLayoutParams(spinlp);
        linearLayout.addView(spinner);
        dialog.getWindow().setContentView(linearLayout, rllp);
        // A colour of 0 is fully transparent, so only the spinner is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

    }

    public void show() {
        // Calls on a dialog that is already showing are ignored, so repeated show calls do not
        // stack.
        if(!dialog.isShowing() && dialog != null) {
            dialog.show();
        }
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void hide() {
        if(dialog.isShowing() && dialog != null) {
            dialog.dismiss();
        }
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }
}
