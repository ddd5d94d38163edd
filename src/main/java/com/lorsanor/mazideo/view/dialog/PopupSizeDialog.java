/*
 * Picks the popup player size from three steps, 0, 1 and 2 for small, medium and big, and previews
 * each choice live. Each check change stores the step in selectedSize and broadcasts it so the
 * player can resize at once. Got It saves selectedSize as the default and notifies the callback,
 * while Cancel reloads the saved size and broadcasts it again. The radio group is checked from
 * preferences before its listener is attached, so opening the dialog sends no broadcast.
 */
package com.lorsanor.mazideo.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.lorsanor.mazideo.R;
import com.lorsanor.mazideo.model.PreferenceManager;
import com.lorsanor.mazideo.utils.LocaleHelper;

public class PopupSizeDialog extends BaseDialog {
    RadioGroup popupSizeGroup;

    private PreferenceManager preferences;
    private PopupSizeCallback callback;
    /**
     * Starts at the saved size, so Got It without touching the group keeps it.
     */
    private int selectedSize;

    public PopupSizeDialog(Context context, PopupSizeCallback callback) {
        super(context, 0);
        this.callback = callback;
        // Back and outside touches are ignored, so a previewed size is kept or reverted only
        // through the two buttons.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = PreferenceManager.getInstance();
        initViews();
        setupDefaults();
    }

    private void initViews() {
        setContentView(R.layout.dialog_options_popup_size);

        popupSizeGroup = (RadioGroup) findViewById(R.id.rgPopupSize);

        findViewById(R.id.tvGotIt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupSizeDialog.this.dismiss();
                preferences.setDefaultPopupSize(selectedSize);
                if (callback != null) {
                    callback.onPopupSizeSelected(0);
                }
            }
        });

        findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupSizeDialog.this.dismiss();
                // Restore the saved size on the player
                if (callback != null) {
                    // Resets the field before broadcasting so the player returns to the stored
                    // size; this happens only when a callback was given.
                    selectedSize = preferences.getDefaultPopupSize();
                    sendSizeBroadcast();
                }
            }
        });

        LocaleHelper.applyTypeface(appContext, findViewById(R.id.layoutRoot));

        selectedSize = preferences.getDefaultPopupSize();
        // A stored value outside 0 to 2 leaves every radio unchecked, while selectedSize keeps
        // that stored value.
        switch (preferences.getDefaultPopupSize()) {
            case 0:
                popupSizeGroup.check(R.id.rbSmall);
                break;
            case 1:
                popupSizeGroup.check(R.id.rbMedium);
                break;
            case 2:
                popupSizeGroup.check(R.id.rbBig);
                break;
            default:
                break;
        }

        // Attached after the initial check above, so that check triggers no preview broadcast.
        popupSizeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
                    case R.id.rbSmall:
                        selectedSize = 0;
                        break;
                    case R.id.rbMedium:
                        selectedSize = 1;
                        break;
                    case R.id.rbBig:
                        selectedSize = 2;
                        break;
                }
                // Preview the chosen size right away
                sendSizeBroadcast();
            }
        });
    }

    /**
     * Sends the step as an int extra; for example, after rbMedium is picked the extra holds 1.
     */
    private void sendSizeBroadcast() {
        Intent i = new Intent("com.lorsanor.mazideo.media.ui.size");
        i.putExtra("MEDIA_PLAYER_POPUP_SIZE", selectedSize);
        appContext.sendBroadcast(i);
    }

    private void setupDefaults() {

    }

    public interface PopupSizeCallback {
        void onPopupSizeSelected(int mode);
    }
}
