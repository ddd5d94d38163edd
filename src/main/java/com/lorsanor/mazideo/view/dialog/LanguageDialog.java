/*
 * Shows a radio list of languages and hands the chosen code to a callback when Got It is tapped.
 * The starting language is the one passed to the constructor or, if none was given, the saved
 * preference, and it decides which radio starts checked. Each later check rewrites the language
 * field with a two-letter code, and Got It returns that field, so an untouched dialog returns the
 * starting value. Cancel only dismisses, and the dialog itself writes no preference.
 */
package com.lorsanor.mazideo.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.lorsanor.mazideo.R;
import com.lorsanor.mazideo.model.PreferenceManager;
import com.lorsanor.mazideo.utils.LocaleHelper;
import com.lorsanor.mazideo.view.customview.MyRadioGroup;

public class LanguageDialog extends BaseDialog {
    RadioButton englishButton;
    MyRadioGroup languageGroup;

    private PreferenceManager preferences;
    private LanguageCallback callback;
    /**
     * Two-letter code, set by the second constructor or filled in by initViews from preferences.
     */
    private String language;

    public LanguageDialog(Context context, LanguageCallback callback) {
        super(context, 0);
        this.callback = callback;
        // Not cancelable, so back does not close it; only Got It or Cancel do.
        setCancelable(false);
    }

    public LanguageDialog(Context context, String language, LanguageCallback callback) {
        super(context, 0);
        this.callback = callback;
        this.language = language;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched before initViews, which reads the saved language through this field.
        preferences = PreferenceManager.getInstance();
        initViews();
        setupDefaults();
    }

    private void initViews() {
        setContentView(R.layout.dialog_language);

        languageGroup = (MyRadioGroup) findViewById(R.id.rgLanguages);
        englishButton = (RadioButton) findViewById(R.id.rbEnglish);

        findViewById(R.id.tvGotIt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the callback runs.
                LanguageDialog.this.dismiss();
                if (callback != null) {
                    callback.onLanguageSelected(language);
                }
            }
        });

        findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LanguageDialog.this.dismiss();
            }
        });

        LocaleHelper.applyTypeface(appContext, findViewById(R.id.layoutRoot));

        // Fall back to the saved language when none was passed in
        if (language == null) {
            language = preferences.getLanguage();
        }

        // Sets the initial check before the listener below is attached. A code outside these cases
        // leaves no radio checked but keeps that code, which Got It then returns unchanged.
        switch (language) {
            case "en":
                languageGroup.checkById(R.id.rbEnglish);
                break;
            case "id":
                languageGroup.checkById(R.id.rbIndonesian);
                break;
            case "ja":
                languageGroup.checkById(R.id.rbJapanese);
                break;
            case "fr":
                languageGroup.checkById(R.id.rbFrench);
                break;
            case "de":
                languageGroup.checkById(R.id.rbGerman);
                break;
            case "it":
                languageGroup.checkById(R.id.rbItalian);
                break;
            case "th":
                languageGroup.checkById(R.id.rbThai);
                break;
            case "vi":
                languageGroup.checkById(R.id.rbVietnamese);
                break;
            case "es":
                languageGroup.checkById(R.id.rbSpanish);
                break;
            case "zh":
                languageGroup.checkById(R.id.rbChinese);
                break;
            case "hi":
                languageGroup.checkById(R.id.rbHindu);
                break;
            default:
                break;
        }

        languageGroup.setChangeListener(new MyRadioGroup.OnItemCheckListener() {
            @Override
            public void onItemChecked(View view, int idRes) {
                // Maps each radio id back to the code used in the switch above; an unlisted id
                // leaves language as it was.
                switch (idRes) {
                    case R.id.rbEnglish:
                        language = "en";
                        break;
                    case R.id.rbIndonesian:
                        language = "id";
                        break;
                    case R.id.rbJapanese:
                        language = "ja";
                        break;
                    case R.id.rbFrench:
                        language = "fr";
                        break;
                    case R.id.rbGerman:
                        language = "de";
                        break;
                    case R.id.rbItalian:
                        language = "it";
                        break;
                    case R.id.rbThai:
                        language = "th";
                        break;
                    case R.id.rbVietnamese:
                        language = "vi";
                        break;
                    case R.id.rbSpanish:
                        language = "es";
                        break;
                    case R.id.rbChinese:
                        language = "zh";
                        break;
                    case R.id.rbHindu:
                        language = "hi";
                        break;
                }
            }
        });
    }

    private void setupDefaults() {

    }

    /**
     * Receives the code held when Got It is tapped, for example "fr" after the French radio was
     * checked.
     */
    public interface LanguageCallback {
        void onLanguageSelected(String language);
    }
}
