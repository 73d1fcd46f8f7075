/*
 * Dialog button handler, shared as one instance, that closes the dialog and then ends the whole
 * process with exit status zero.
 */
package com.evsalio.apps.ultraiptv;

import android.content.DialogInterface;

final class ExitOnClickListener implements DialogInterface.OnClickListener {
    public static final ExitOnClickListener INSTANCE = new ExitOnClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        System.exit(0);
    }
}
