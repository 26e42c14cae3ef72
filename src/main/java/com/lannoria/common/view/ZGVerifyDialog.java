/*
 * Collects a real name and an ID number in a dialog that back cannot close, and checks that
 * neither is empty. It then posts both to the server while a progress dialog is up. The request
 * parameters are userVerify's entries turned into a map, with realName and idCard put on top, so
 * these two keys replace entries of the same name. Both server outcomes dismiss the progress
 * dialog before the listener is called.
 */
package com.lannoria.common.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lannoria.plugin.sdk.IVerifyListener;
import com.lannoria.service.IRequestCallback;
import com.lannoria.service.RequestApi;
import com.lannoria.zgsdk.R;
import com.melrevo.utils.JSONUtils;

import org.json.JSONObject;

import java.util.Map;

/**
 * The SDK's own real-name form: name and ID number are sent to the server (doAuthentication)
 * together with the entries of userVerify. A server answer gives verifySuccess(idVerify, answer),
 * an error verifyFailure, the Later button verifyCancel.
 */
public class ZGVerifyDialog {

    public void showRealNameDialog(Activity activity, int idVerify, JSONObject userVerify, IVerifyListener listener) {
        View view = activity.getLayoutInflater().inflate(R.layout.zg_verify_dialog, null);
        EditText name = view.findViewById(R.id.zg_verify_name);
        EditText idNumber = view.findViewById(R.id.zg_verify_id_number);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.zg_verify_title)
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(R.string.zg_verify_submit, null)
                .setNegativeButton(R.string.zg_verify_later, (dialogInterface, which) -> listener.verifyCancel("cancel"))
                .show();
        // Set after show so that an incomplete form keeps the dialog open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            String realName = name.getText().toString().trim();
            String idCard = idNumber.getText().toString().trim();
            // Fields are trimmed first, so input made only of spaces counts as empty.
            if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idCard)) {
                (TextUtils.isEmpty(realName) ? name : idNumber).setError(activity.getString(R.string.zg_verify_empty));
                return;
            }
            // The form closes before the request starts, so it cannot be submitted a second time
            // while the answer is pending.
            dialog.dismiss();
            submit(activity, idVerify, userVerify, realName, idCard, listener);
        });
    }

    private void submit(Activity activity, int idVerify, JSONObject userVerify, String realName, String idCard,
                        IVerifyListener listener) {
        // userVerify supplies the base parameters; the two form values are added after it and win
        // over same-named keys.
        Map<String, Object> params = JSONUtils.JSON2Map(userVerify);
        params.put("realName", realName);
        params.put("idCard", idCard);
        // show returns null when the activity is finishing, which is why both callbacks check
        // progress for null.
        ZGProgressDialog progress = ZGProgressDialog.show(activity, ZGProgressDialog.TextStyle.IsLoading);
        new RequestApi().doAuthentication(params, new IRequestCallback() {
            @Override
            public <T> void onFinished(T data, JSONObject response) {
                if (progress != null) {
                    progress.dismiss();
                }
                // The listener gets the whole server response object, not the typed data, together
                // with the idVerify the caller passed in.
                listener.verifySuccess(idVerify, response);
            }

            @Override
            public void onError(String message) {
                if (progress != null) {
                    progress.dismiss();
                }
                listener.verifyFailure(message);
            }
        });
    }
}
