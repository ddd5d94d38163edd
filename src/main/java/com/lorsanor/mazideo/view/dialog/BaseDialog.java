/*
 * Base for the app's dialogs. It sets up a full-width, content-height window with no title, a
 * transparent background, the soft keyboard hidden and back-key cancel allowed. It also keeps the
 * given context for subclasses.
 */
package com.lorsanor.mazideo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.lorsanor.mazideo.R;

public class BaseDialog extends Dialog {
    protected Context appContext;

    public BaseDialog(final Context context, int themeResId) {
        super(context, themeResId);
        this.appContext = context;
        // Done in the constructor because the window feature must be requested before any content
        // view is set in onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.transparent)));
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.setCancelable(true);
    }
}
