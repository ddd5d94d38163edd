/*
 * Asks for a playlist name, either for a new playlist or to rename one when a name is passed in.
 * The create/update button stays disabled and gray until the trimmed text is non-blank and not
 * taken by another playlist; the text watcher checks this on every change. Either button hands a
 * result to the callback, the trimmed name or null on cancel, and then closes the dialog. The back
 * key and outside taps do not close it. The keyboard is raised shortly after show.
 */
package com.lorsanor.mazideo.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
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
import com.lorsanor.mazideo.utils.StringUtils;
import com.lorsanor.mazideo.utils.SystemUtils;
import com.lorsanor.mazideo.view.activities.BaseActivity;

public class NewPlaylistDialog extends Dialog implements View.OnClickListener {
    private AppCompatEditText nameInput;
    private TextView createButton;
    private TextView cancelButton;
    private TextView titleView;
    private TextView descriptionView;
    /**
     * Null or blank means create mode. Otherwise it is the name being renamed, which also lets
     * that same name pass the duplicate check.
     */
    private String originalName;
    private ObjectConsumer callback;

    public NewPlaylistDialog(BaseActivity context, String playlistName, ObjectConsumer callback) {
        super(context, 0);
        this.originalName = playlistName;
        this.callback = callback;
        // Requested before onCreate sets the content view, which that call requires.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCancelable(false);
        this.getWindow().setBackgroundDrawableResource(android.R.drawable.screen_background_light_transparent);
        // An empty BitmapDrawable draws nothing, so the window background is see-through. It
        // replaces the drawable set just above.
        this.getWindow().setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.initViews();
        // populateFields runs before setupListeners, so the prefilled name never reaches the
        // watcher. In rename mode, Update therefore stays disabled until the text is edited.
        this.populateFields();
        this.setupListeners();
    }

    private void initViews() {
        setContentView(R.layout.dialog_new_playlist);
        LocaleHelper.applyTypeface(getContext(), this.getWindow().getDecorView());
        this.titleView = (TextView) this.findViewById(R.id.tvTitle);
        this.nameInput = (AppCompatEditText) this.findViewById(R.id.etName);
        this.createButton = (TextView) this.findViewById(R.id.tvCreate);
        this.cancelButton = (TextView) this.findViewById(R.id.tvCancel);
        this.descriptionView = (TextView) this.findViewById(R.id.tvDes);
        // Start state for an empty field; the watcher updates it from here on.
        this.createButton.setEnabled(false);
        this.createButton.setTextColor(getContext().getResources().getColor(R.color.gray));
    }

    private void populateFields() {
        if (!StringUtils.isBlank(originalName)) {
            this.nameInput.setText(this.originalName);
            // Puts the cursor after the prefilled name.
            nameInput.setSelection(this.originalName.length());
            this.titleView.setText(R.string.rename_playlist);
            this.createButton.setText(this.getContext().getResources().getString(R.string.update));
        } else {
            this.createButton.setText(this.getContext().getResources().getString(R.string.create));
        }
    }

    private void setupListeners() {
        this.createButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);

        // Text selection uses the app's current primary colour.
        nameInput.setHighlightColor(ModelManager.primaryColor);
        nameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionID, KeyEvent keyEvent) {
                boolean handled = false;
                // Done only hides the keyboard and reports the action as handled. Other actions
                // return false, so default handling continues.
                if (actionID == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) textView.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Blank or whitespace-only text disables the button and hides the duplicate
                // notice.
                if (charSequence == null || charSequence.toString().trim().length() == 0) {
                    createButton.setEnabled(false);
                    createButton.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.gray));
                    descriptionView.setVisibility(View.INVISIBLE);
                } else {
                    // A name that another playlist already has is refused, spaces around it aside;
                    // a rename may keep its own name.
                    if (!charSequence.toString().trim().equals(originalName) && ModelManager.isPlaylistExisted(charSequence.toString().trim())) {
                        // Example: renaming "Rock" to "Jazz" when "Jazz" exists lands here and
                        // shows the notice. Typing " Rock " trims to the original name and is
                        // allowed.
                        createButton.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.gray));
                        createButton.setEnabled(false);
                        descriptionView.setVisibility(View.VISIBLE);
                    } else {
                        createButton.setEnabled(true);
                        createButton.setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.black));
                        descriptionView.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every click ends in the dismiss below. The callback gets the name for create and null
        // for cancel.
        if (v.getId() == R.id.tvCreate) {
            if (callback != null) {
                // Sends the trimmed name; the button is enabled only when that is not blank.
                callback.consume(nameInput.getText().toString().trim());
            }

        } else if (v.getId() == R.id.tvCancel) {
            if (callback != null) {
                callback.consume(null);
            }
        }

        this.dismiss();
    }

    @Override
    public void show() {
        super.show();
        // Delayed 500 ms so the keyboard is requested after the dialog window has appeared.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (nameInput != null)
                    SystemUtils.showKeyboard(NewPlaylistDialog.this.getContext(), nameInput);
            }
        }, 500);
    }
}
