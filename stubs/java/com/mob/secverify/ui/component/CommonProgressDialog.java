// Stand-in for MobTech SecVerify's CommonProgressDialog (the Mob SDK is not served here): the
// "please wait" dialog the app shows before the one-tap login and closes from its callbacks.
package com.mob.secverify.ui.component;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

public final class CommonProgressDialog {
    private static ProgressDialog dialog;

    private CommonProgressDialog() {
    }

    public static void showProgressDialog(Context context) {
        dismissProgressDialog();
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    public static void dismissProgressDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
