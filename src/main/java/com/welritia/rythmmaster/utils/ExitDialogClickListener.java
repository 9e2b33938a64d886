/*
 * Click handler that closes the stored dialog through dismiss, letting that dialog's dismiss
 * listener run afterwards.
 */
package com.welritia.rythmmaster.utils;

import android.app.Dialog;
import android.view.View;

class ExitDialogClickListener implements View.OnClickListener {

    private final Dialog dialog;

    ExitDialogClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.dismiss();
    }
}
