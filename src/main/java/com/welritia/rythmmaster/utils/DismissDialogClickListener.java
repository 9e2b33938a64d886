/*
 * Click handler that dismisses the stored dialog, so its dismiss listener runs exactly as for any
 * other close.
 */
package com.welritia.rythmmaster.utils;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {

    private final Dialog dialog;

    DismissDialogClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
    }
}
