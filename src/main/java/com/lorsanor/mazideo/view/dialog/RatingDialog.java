/*
 * Shows a dialog asking the user to rate the app. Each of its three buttons dismisses it and
 * records a different value through PreferenceManager's setRatedApp: cancel stores 1, later stores
 * 0 and resets the player counter, and rate stores 2 and then opens the store rating page. Tapping
 * outside dismisses the dialog without recording anything.
 */
package com.lorsanor.mazideo.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorsanor.mazideo.R;
import com.lorsanor.mazideo.model.PreferenceManager;
import com.lorsanor.mazideo.utils.AppStoreUtils;
import com.lorsanor.mazideo.utils.LocaleHelper;

/**
 * 評分視窗
 *
 */
public class RatingDialog extends BaseDialog {

    private TextView cancelButton;
    private TextView rateButton;
    private TextView laterButton;
    private PreferenceManager preferenceManager;

    public RatingDialog(final Context context) {
        super(context, 0);
        // 確保context
        appContext = context.getApplicationContext();

        preferenceManager = PreferenceManager.getInstance();

        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content must be set before initViews, whose findViewById calls would otherwise find
        // nothing. The views must exist before bindListeners attaches handlers to them.
        setContentView(R.layout.dialog_rating);
        initViews();
        bindListeners();
        initExtra();
    }

    private void initViews() {
        cancelButton = (TextView) findViewById(R.id.tvCancel);
        rateButton = (TextView) findViewById(R.id.tvRate);
        laterButton = (TextView) findViewById(R.id.tvLater);
        // set typeface
        LocaleHelper.applyTypeface(appContext, findViewById(R.id.layoutRoot));
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    preferenceManager.setRatedApp(1);
                }
            }
        );

        laterButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    preferenceManager.setRatedApp(0);
                    // reset player counter
                    preferenceManager.resetPlayerCounter();
                }
            }
        );

        rateButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // The rated state is saved before leaving for the store page, so it is
                    // recorded even if the user then abandons the store.
                    preferenceManager.setRatedApp(2);
                    // 到應用商店評分
                    AppStoreUtils.openRatingPage(appContext);
                }
            }
        );
    }



    /**
     * Empty; onCreate calls it last, after the listeners are bound.
     */
    private void initExtra() {
    }

    /**
     * Only delegates to Dialog.dismiss. Every button handler and an outside touch end here.
     */
    @Override
    public void dismiss() {
        super.dismiss();
    }
}
