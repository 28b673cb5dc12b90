/*
 * Non-cancellable progress dialog, so back and outside taps cannot close it; show(message) sets
 * the text, then displays it.
 */
package com.britevo.tracking.ui.dialogs;

import android.content.Context;

public class ProgressDialog extends android.app.ProgressDialog {
    public ProgressDialog(Context context) {
        super(context);
        setCancelable(false);
    }

    public void show(String message) {
        setMessage(message);
        show();
    }
}
