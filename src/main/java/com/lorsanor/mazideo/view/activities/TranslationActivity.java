/*
 * Shows every English UI string beside its counterpart in the chosen language, and lets the user
 * switch language or send the list as text. Loading runs in two chained background tasks. The
 * English raw file fills the shared translations list, then the selected language's raw file
 * writes into those same entries by position. The adapter is then refreshed through a Handler on
 * the main thread. Changing language reruns only the second task, which overwrites translatedText
 * in the existing entries. The language code, its display name and its flag are always reassigned
 * together.
 */
package com.lorsanor.mazideo.view.activities;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorsanor.mazideo.R;
import com.lorsanor.mazideo.model.vo.TranslationVo;
import com.lorsanor.mazideo.utils.AppStoreUtils;
import com.lorsanor.mazideo.utils.StringUtils;
import com.lorsanor.mazideo.utils.SystemUtils;
import com.lorsanor.mazideo.view.adapter.TranslationAdapter;
import com.lorsanor.mazideo.view.customview.WrapContentLinearLayoutManager;
import com.lorsanor.mazideo.view.dialog.LanguageDialog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class TranslationActivity extends BaseActivity {

    @BindView(R.id.rvTranslation)
    RecyclerView rvTranslation;

    @BindView(R.id.tvLanguage)
    TextView tvLanguage;

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    /**
     * Shared by both tasks. readEnglishStream fills it off the main thread, with one entry per
     * non-blank English string. readTranslationStream and the adapter then read and update it.
     */
    private ArrayList<TranslationVo> translations;
    private TranslationAdapter adapter;
    private int flagResId;
    private String languageCode;
    private String languageName;
    /**
     * Created in loadData on the main thread, so runnables posted to it run there.
     */
    private Handler handler;

    @SuppressWarnings("unchecked")
    public class LoadEnglishTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return loadEnglishFile((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the main thread after doInBackground returns.
            onEnglishLoaded((String) result);
        }

        @Override
        protected void onPreExecute() {
        }

        protected String loadEnglishFile(String... params) {
            readEnglishStream(getResources().openRawResource(R.raw.en));
            return "Executed";
        }

        protected void onEnglishLoaded(String result) {
            // An empty list means nothing usable was read from the English file, so the screen
            // closes instead of loading a translation.
            if (translations.size() > 0) {
                new LoadTranslationTask().execute(new String[0]);
            } else {
                showToast(getString(R.string.thanks_support));
                finish();
            }
        }
    }

    @SuppressWarnings("unchecked")
    public class LoadTranslationTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return loadTranslationFile((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onTranslationLoaded((String) result);
        }

        @Override
        protected void onPreExecute() {
        }

        protected String loadTranslationFile(String... params) {
            // An unmapped code falls back to the English raw file in getRawResource.
            readTranslationStream(getResources().openRawResource(getRawResource(languageCode)));
            return "Executed";
        }

        protected void onTranslationLoaded(String result) {
            refreshAdapter();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first. It sets languageCode, which the chained translation task
        // reads, and it binds rvTranslation before refreshAdapter can use it.
        this.initViews();
        this.loadData();
        this.onSetupComplete();
    }

    private void initViews() {
        SystemUtils.applyTheme(this, Color.WHITE, true);
        setContentView(R.layout.activity_translation);
        // Binding needs the layout set just above, or the views are not found.
        ButterKnife.bind(this);

        rvTranslation.setLayoutManager(new WrapContentLinearLayoutManager(this));
        rvTranslation.setHasFixedSize(false);
        tvTitle.setSelected(true);

        languageCode = preferenceManager.getLanguage();
        languageName = getLanguageName(languageCode);
        flagResId = getFlagResource(languageCode);
        this.updateLanguageView();
    }

    private void loadData() {
        // The handler and the list must exist before the task starts, because the task's callbacks
        // use both.
        handler = new Handler();
        translations = new ArrayList<>();
        new LoadEnglishTask().execute(new String[0]);
    }

    private void updateLanguageView() {
        // Leaves the views untouched once the activity is finishing.
        if (!this.isFinishing()) {
            this.tvLanguage.setText(languageName);
            this.tvLanguage.setCompoundDrawablesWithIntrinsicBounds(flagResId, 0, 0, 0);
        }
    }

    /**
     * Runs on the background thread. It keeps only the text between the first ">" and the next
     * "<", drops "%d" and "%s" placeholders, and skips lines that end up blank. Example: <string
     * name="ok">Hello %s</string> becomes ">Hello %s</string>", then "Hello %s" via substring(1,
     * 9), then "Hello" after removing "%s" and trimming. An exception is printed and ends reading,
     * keeping whatever was added so far.
     */
    public void readEnglishStream(InputStream in) {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0) {
                    continue;
                }
                if (line.indexOf(">") >= 0) {
                    // The ">" is kept here and removed by substring(1, n) below.
                    line = line.substring(line.indexOf(">"));
                }
                int n = line.indexOf("<");
                // The line is cut only when a "<" follows the first character; otherwise it stays
                // as it is.
                if (n > 0) {
                    line = line.substring(1, n);
                }
                line = line.replaceAll("%d", "");
                line = line.replaceAll("%s", "");
                if (StringUtils.isBlank(line)) {
                    continue;
                }

                TranslationVo translationVo = new TranslationVo();
                translationVo.enText = line.trim();

                translations.add(translationVo);
            }
            reader.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same extraction as readEnglishStream, but writes into the existing entries instead
     * of adding new ones. i advances only on non-blank lines, so the k-th non-blank line of the
     * language file lands on the k-th English entry. Lines beyond the list size are ignored.
     * Entries past the end of a shorter file keep whatever translatedText they already had.
     */
    public void readTranslationStream(InputStream in) {
        try {
            int i = 0;

            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0) {
                    continue;
                }
                if (line.indexOf(">") >= 0) {
                    line = line.substring(line.indexOf(">"));
                }
                int n = line.indexOf("<");
                if (n > 0) {
                    line = line.substring(1, n);
                }
                line = line.replaceAll("%d", "");
                line = line.replaceAll("%s", "");

                // lines are matched to the English entries by position
                if (!StringUtils.isBlank(line) && i >= 0 && i < translations.size()) {
                    translations.get(i).translatedText = line;
                    i = i + 1;
                }
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void onSetupComplete() {
    }

    //region /**** ADAPTER ****/
    private void refreshAdapter() {
        // Posted so the adapter is created or notified on the main thread, where the handler was
        // made.
        handler.post(new Runnable() {
            @Override
            public void run() {

                if (translations != null) {
                    // The first load creates and attaches the adapter. Later loads, after a
                    // language change, only notify it, since it was given this same list instance.
                    if (adapter == null) {
                        adapter = new TranslationAdapter(TranslationActivity.this, translations);
                        rvTranslation.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    //endregion

    @OnClick(R.id.tvSend)
    public void onClickSend() {
        // Builds a plain-text report: a header naming the language pair, then one line per entry
        // in the form "enText -> fixedText". The right side is empty when fixedText is blank.
        // Example: an entry "Play" with fixedText "Jouer" yields "Play -> Jouer".
        String msg = this.getString(R.string.english) + " -> " + languageName + "\n\n";
        msg += "===============================" + "\n";
        for (TranslationVo vo : translations) {
            msg += vo.enText + " -> " + (StringUtils.isBlank(vo.fixedText) ? "" : vo.fixedText) + "\n";
        }
        msg += "\n===============================";

        AppStoreUtils.sendText(this, msg);
    }

    @OnClick(R.id.tvLanguage)
    public void onClickLanguage() {
        LanguageDialog ldialog = new LanguageDialog(this, languageCode, new LanguageDialog.LanguageCallback() {
                    @Override
                    public void onLanguageSelected(String languageCode) {
                        // Compares display names, not codes, so choosing a code whose name matches
                        // the current one does nothing. An unmapped code gets the English name, so
                        // it matches whenever English is current.
                        if (languageName.equals(getLanguageName(languageCode))) {
                            return;
                        }
                        TranslationActivity.this.languageCode = languageCode;
                        languageName = getLanguageName(TranslationActivity.this.languageCode);
                        flagResId = getFlagResource(TranslationActivity.this.languageCode);

                        updateLanguageView();

                        // Only the translation file is reread; the English entries stay as they
                        // are.
                        new LoadTranslationTask().execute(new String[0]);
                    }
                }
        );
        ldialog.show();
    }

    /**
     * Unmapped codes fall back to the English name. A null code throws NullPointerException from
     * the string switch.
     */
    private String getLanguageName(String languageCode) {
        String lang = getString(R.string.english);
        switch (languageCode) {
            case "en":
                lang = getString(R.string.english);
                break;
            case "de":
                lang = getString(R.string.german);
                break;

            case "fr":
                lang = getString(R.string.french);
                break;

            case "es":
                lang = getString(R.string.spanish);
                break;

            case "th":
                lang = getString(R.string.thai);
                break;

            case "zh":
                lang = getString(R.string.chinese);
                break;

            case "hi":
                lang = getString(R.string.hindu);
                break;

            case "vi":
                lang = getString(R.string.vietnamese);
                break;

            case "it":
                lang = getString(R.string.italian);
                break;

            case "ja":
                lang = getString(R.string.japanese);
                break;
        }
        return lang;
    }

    /**
     * Covers the same code set as getLanguageName; unmapped codes get the US flag.
     */
    private int getFlagResource(String languageCode) {
        int resId = R.mipmap.flag_us;
        switch (languageCode) {
            case "en":
                resId = R.mipmap.flag_us;
                break;
            case "de":
                resId = R.mipmap.flag_de;
                break;

            case "fr":
                resId = R.mipmap.flag_fr;
                break;

            case "es":
                resId = R.mipmap.flag_es;
                break;

            case "th":
                resId = R.mipmap.flag_th;
                break;

            case "zh":
                resId = R.mipmap.flag_cn;
                break;

            case "hi":
                resId = R.mipmap.flag_in;
                break;

            case "vi":
                resId = R.mipmap.flag_vn;
                break;

            case "it":
                resId = R.mipmap.flag_it;
                break;

            case "ja":
                resId = R.mipmap.flag_jp;
                break;
        }
        return resId;
    }

    /**
     * Unmapped codes get the English raw file, so the translation column then repeats the English
     * strings.
     */
    private int getRawResource(String languageCode) {
        int resId = R.raw.en;
        switch (languageCode) {
            case "en":
                resId = R.raw.en;
                break;
            case "de":
                resId = R.raw.de;
                break;

            case "fr":
                resId = R.raw.fr;
                break;

            case "es":
                resId = R.raw.es;
                break;

            case "th":
                resId = R.raw.th;
                break;

            case "zh":
                resId = R.raw.zh;
                break;

            case "hi":
                resId = R.raw.hi;
                break;

            case "vi":
                resId = R.raw.vi;
                break;

            case "it":
                resId = R.raw.it;
                break;

            case "ja":
                resId = R.raw.ja;
                break;
        }
        return resId;
    }

    /**
     * The back icon and the system back button both just close the screen.
     */
    @OnClick(R.id.ivBack)
    public void onBackPress() {
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
