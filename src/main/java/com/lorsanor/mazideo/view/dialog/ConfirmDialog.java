/*
 * Dialog showing a message, given by string resource id, with a confirm button and a cancel
 * button, built on BaseDialog's window setup. The layout is inflated in onCreate, so the message
 * text and the button listeners exist only once the dialog has been created.
 */
package com.lorsanor.mazideo.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorsanor.mazideo.R;
import com.lorsanor.mazideo.utils.LocaleHelper;

public class ConfirmDialog extends BaseDialog {
    private OnConfirmListener listener;
    private int messageResId;

    public ConfirmDialog(Context context, int messageResId, OnConfirmListener listener) {
        // Theme 0 selects the context's default dialog theme.
        super(context, 0);
        this.listener = listener;
        this.messageResId = messageResId;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_confirm);

        TextView content = (TextView) this.findViewById(R.id.tvContent);
        content.setText(this.messageResId);

        this.findViewById(R.id.tvGotIt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, and passes id 0 to onConfirmed.
                ConfirmDialog.this.dismiss();
                if (ConfirmDialog.this.listener != null) {
                    ConfirmDialog.this.listener.onConfirmed(0);
                }
            }
        });

        this.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses; the listener is not called.
                ConfirmDialog.this.dismiss();
                if (ConfirmDialog.this.listener != null) {

                }
            }
        });

        // Applies the app's typeface to the whole layout tree, using the context kept by
        // BaseDialog.
        LocaleHelper.applyTypeface(appContext, this.findViewById(R.id.layoutRoot));
    }

    public interface OnConfirmListener {
        void onConfirmed(int id);
    }
}
