/*
 * onCreate sets the language before subclasses inflate anything. Subclasses must call
 * super.onCreate first, so that their strings come out in the chosen language.
 */
package com.lorsanor.mazideo.view.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.Toast;

import com.lorsanor.mazideo.R;
import com.lorsanor.mazideo.model.PreferenceManager;
import com.lorsanor.mazideo.utils.LocaleHelper;
import com.lorsanor.mazideo.view.dialog.ProgressDialog;

/**
 * Base for the app's screens: preferences, the chosen language, one waiting dialog and toasts.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected PreferenceManager preferenceManager;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same shared preferences object across every screen.
        preferenceManager = PreferenceManager.getInstance();
        LocaleHelper.setLocale(this, preferenceManager.getLanguage());
    }

    public void showWaiting(boolean cancelable) {
        // Any earlier dialog is closed first, so the activity never holds more than one.
        dismissProgress();
        progressDialog = new ProgressDialog(this, getString(R.string.message_waiting), cancelable);
        progressDialog.show();
    }

    /**
     * Can be called when no dialog exists; the reference is always cleared afterwards.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public boolean isActivityActive() {
        // Counts the activity as active until finish has been called, whether or not it is in the
        // foreground.
        return !isFinishing();
    }

    /**
     * While disabled the window takes no touches, so nothing can be tapped during a long task.
     */
    public void setControlsEnabled(boolean enabled) {
        // The flag is not counted: one enable call clears any number of earlier disables.
        if (enabled) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }
}
