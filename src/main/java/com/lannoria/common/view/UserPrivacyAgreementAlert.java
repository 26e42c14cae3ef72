package com.lannoria.common.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.lannoria.zgsdk.R;

/**
 * The privacy gate: the agreement dialog (agree / disagree, with links to both texts) and the
 * re-confirm dialog shown after a disagree (exit / read again). Neither can be cancelled by back.
 */
public class UserPrivacyAgreementAlert {

    public static void UserPrivacyAgreementDialog(Activity activity, Runnable onDisagree, Runnable onAgree,
                                                  Runnable onShowUserAgreement, Runnable onShowPrivacy) {
        View view = activity.getLayoutInflater().inflate(R.layout.lannoria_privacy_agreement_dialog, null);
        // The links open the texts over the dialog, which stays until a button is pressed.
        view.findViewById(R.id.lannoria_privacy_user_agreement).setOnClickListener(v -> onShowUserAgreement.run());
        view.findViewById(R.id.lannoria_privacy_policy).setOnClickListener(v -> onShowPrivacy.run());
        new AlertDialog.Builder(activity)
                .setTitle(R.string.lannoria_privacy_title)
                .setView(view)
                .setCancelable(false)
                .setPositiveButton(R.string.lannoria_privacy_agree, (dialog, which) -> onAgree.run())
                .setNegativeButton(R.string.lannoria_privacy_disagree, (dialog, which) -> onDisagree.run())
                .show();
    }

    public static void ReconfirmDialog(Activity activity, Runnable onExit, Runnable onShowAgain) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.lannoria_privacy_title)
                .setMessage(R.string.lannoria_privacy_reconfirm_message)
                .setCancelable(false)
                .setPositiveButton(R.string.lannoria_privacy_show_again, (dialog, which) -> onShowAgain.run())
                .setNegativeButton(R.string.lannoria_privacy_exit, (dialog, which) -> onExit.run())
                .show();
    }
}
