/*
 * Shows a titleless, transparent-backed progress window with a fixed message. It routes every
 * dismiss, whatever its cause, to a single stored cancel listener.
 */
package com.lorsanor.mazideo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.lorsanor.mazideo.R;
import com.lorsanor.mazideo.utils.LocaleHelper;

public class ProgressDialog extends Dialog {
    private TextView messageView;
    private DialogInterface.OnCancelListener cancelListener;
    private String message;

    /**
     * The message is held until onCreate sets it on the view. Outside touches never cancel, while
     * back cancels only when cancelable is true.
     */
    public ProgressDialog(Context context, String message, boolean cancelable) {
        super(context);
        this.message = message;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Stores the listener instead of passing it to super. Because Dialog.cancel ends in dismiss, a
     * back-press cancel still reaches the listener once, through the override below.
     */
    @Override
    public void setOnCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progressing);
        messageView = (TextView) findViewById(R.id.tvMessage);
        messageView.setText(message);
        LocaleHelper.applyTypeface(getContext(), messageView);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The cancel listener is notified on every dismiss
        if (cancelListener != null) {
            cancelListener.onCancel(ProgressDialog.this);
        }
    }
}
