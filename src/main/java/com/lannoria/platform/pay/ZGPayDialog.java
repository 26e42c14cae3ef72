/*
 * Shows a pay-channel chooser and reports the pick through an IPluginV2Callback. A pick is
 * "google" or "razer" with SUCCEED; closing gives "cancel" with CANCEL.
 */
package com.lannoria.platform.pay;

import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.lannoria.plugin.sdk.IPluginV2Callback;
import com.lannoria.zgsdk.R;
import com.lannoria.zgsdk.ZGErrorCode;

public class ZGPayDialog {

    /**
     * Created lazily under the class lock. It holds no state, and each show() builds a new dialog.
     */
    private static ZGPayDialog sInstance;

    public static synchronized ZGPayDialog getInstance() {
        if (sInstance == null) {
            sInstance = new ZGPayDialog();
        }
        return sInstance;
    }

    public void show(Context context, IPluginV2Callback<String> callback) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setContentView(R.layout.lannoria_pay_choose);
        ImageView googleBtn=dialog.findViewById(R.id.googleplay);
        ImageView razerBtn=dialog.findViewById(R.id.razer);
        googleBtn.setOnClickListener(view -> {
            callback.onFinished(ZGErrorCode.SUCCEED, "google");
            dialog.dismiss();
        });
         razerBtn.setOnClickListener(view -> {
             callback.onFinished(ZGErrorCode.SUCCEED, "razer");
             dialog.dismiss();
        });
        // The close button dismisses before reporting. dismiss() does not fire the cancel
        // listener, so CANCEL is reported once.
        dialog.findViewById(R.id.finish_iv).setOnClickListener(view -> {
            dialog.dismiss();
            callback.onFinished(ZGErrorCode.CANCEL, "cancel");
        });
        dialog.setOnKeyListener((dialogInterface, keyCode, keyEvent) -> {
            // Back is consumed here, so the dialog's own cancel-on-back never runs and only this
            // path reports CANCEL.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                callback.onFinished(ZGErrorCode.CANCEL, "cancel");
                dialog.dismiss();
                return true;
            }
            return false;
        });
        // A tap outside cancels the dialog; that is reported as CANCEL too.
        dialog.setOnCancelListener(dialogInterface -> callback.onFinished(ZGErrorCode.CANCEL, "cancel"));
    }
}
