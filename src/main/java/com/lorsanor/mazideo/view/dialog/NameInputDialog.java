/*
 * Asks for a single name and returns it through an ObjectConsumer: the trimmed text on Import, or
 * null on Cancel. Import starts disabled and grey. A text watcher enables it and turns it black as
 * soon as the field holds any character. Back and outside touches do not close the dialog, so it
 * ends through one of the two buttons, and each click calls back before dismissing. show() opens
 * the soft keyboard on the field half a second after the dialog appears.
 */
package com.lorsanor.mazideo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.lorsanor.mazideo.R;
import com.lorsanor.mazideo.callback.ObjectConsumer;
import com.lorsanor.mazideo.model.ModelManager;
import com.lorsanor.mazideo.utils.LocaleHelper;
import com.lorsanor.mazideo.utils.SystemUtils;
import com.lorsanor.mazideo.view.activities.BaseActivity;

public class NameInputDialog extends Dialog implements View.OnClickListener {
    private AppCompatEditText nameInput;
    private TextView cancelButton;
    private TextView importButton;
    private ObjectConsumer callback;

    /**
     * requestWindowFeature has to run before content is set, which is why it sits here, ahead of
     * onCreate. The title bar is dropped and the window background is replaced, so the layout's
     * own background is what shows.
     */
    public NameInputDialog(BaseActivity activity, ObjectConsumer callback) {
        super(activity, 0);
        this.callback = callback;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        getWindow().setBackgroundDrawableResource(android.R.drawable.screen_background_light_transparent);
        getWindow().setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setupDefaults();
        bindListeners();
    }

    private void initViews() {
        setContentView(R.layout.dialog_import_playlist_id);
        LocaleHelper.applyTypeface(getContext(), getWindow().getDecorView());

        nameInput = (AppCompatEditText) findViewById(R.id.etName);
        cancelButton = (TextView) findViewById(R.id.tvCancel);
        importButton = (TextView) findViewById(R.id.tvImport);
        // Import stays disabled until a name is entered
        importButton.setEnabled(false);
        importButton.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
    }

    private void setupDefaults() {

    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        importButton.setOnClickListener(this);
        // Highlight uses the shared primary color held by ModelManager.
        nameInput.setHighlightColor(ModelManager.primaryColor);
        nameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Done action hides the keyboard and is consumed; any other action
                // returns false and keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });
        nameInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks the raw length, so input made only of spaces still enables Import; the
                // trimmed value passed on is then an empty string.
                if (s == null || s.length() == 0) {
                    importButton.setEnabled(false);
                    importButton.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
                } else {
                    importButton.setEnabled(true);
                    importButton.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }


    @Override
    public void onClick(View view) {
        // Import and Cancel are told apart by view id. Either way the callback runs before
        // dismiss, and null means the dialog was cancelled.
        if (view.getId() == R.id.tvImport) {
            if (callback != null) {
                callback.consume(nameInput.getText().toString().trim());
            }
        } else if (view.getId() == R.id.tvCancel) {
            if (callback != null) {
                callback.consume(null);
            }
        }
        dismiss();
    }

    @Override
    public void show() {
        // The first super.show() runs onCreate, which assigns nameInput before the delayed task
        // reads it.
        super.show();
        // Open the keyboard once the dialog is on screen
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (nameInput != null) {
                    SystemUtils.showKeyboard(getContext(), nameInput);
                }
            }
        }, 500);
    }
}
