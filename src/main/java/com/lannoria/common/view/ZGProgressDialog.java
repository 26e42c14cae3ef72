package com.lannoria.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannoria.zgsdk.R;

/**
 * A modal spinner with a text that says what is being waited for. Create and show it on the main
 * thread; dismiss may be called from any thread.
 */
public class ZGProgressDialog extends Dialog {

    public enum TextStyle {
        IsLoading(R.string.zg_progress_loading),
        PicLoading(R.string.zg_progress_pic_loading);

        final int textRes;

        TextStyle(int textRes) {
            this.textRes = textRes;
        }
    }

    public ZGProgressDialog(Context context, TextStyle style) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        root.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setPadding(pad, 0, 0, 0);
        text.setText(style.textRes);
        root.addView(text);
        setContentView(root);
    }

    /**
     * Shows a dialog on the activity; null when the context is no live activity (nothing shown).
     */
    public static ZGProgressDialog show(Context context, TextStyle style) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        ZGProgressDialog dialog = new ZGProgressDialog(context, style);
        dialog.show();
        return dialog;
    }
}
