/*
 * A click listener that does nothing, shared through one static instance, so a dialog button only
 * closes the dialog.
 */
package com.evsalio.apps.ultraiptv;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    public static final DismissListener instance;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

    static {
        instance = new DismissListener();
    }

    DismissListener() {
    }

}
