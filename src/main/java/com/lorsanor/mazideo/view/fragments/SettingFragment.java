/*
 * Shows the settings screen and turns each row click into a preference change, a dialog or an
 * outside activity. initViews fills the theme swatch and the ad row, then bindListeners registers
 * with EventDispatcher and ties the mobile-network checkbox to its preference; onDestroy
 * unregisters. The ad row is refreshed on resume and on IAP events, each time through a posted
 * Handler runnable. Language changes and cleared search history are stored first and then
 * broadcast as EventDispatcher events so other screens can react.
 */
package com.lorsanor.mazideo.view.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.colorpicker.ColorPickerDialog;
import com.android.colorpicker.ColorPickerSwatch;
import com.lorsanor.mazideo.R;
import com.lorsanor.mazideo.controller.manager.EventDispatcher;
import com.lorsanor.mazideo.utils.AppStoreUtils;
import com.lorsanor.mazideo.utils.ColorBitmapUtils;
import com.lorsanor.mazideo.utils.LocaleHelper;
import com.lorsanor.mazideo.utils.SystemUtils;
import com.lorsanor.mazideo.view.activities.TranslationActivity;
import com.lorsanor.mazideo.view.dialog.ConfirmDialog;
import com.lorsanor.mazideo.view.dialog.LanguageDialog;
import com.lorsanor.mazideo.view.dialog.PopupSizeDialog;
import com.lorsanor.mazideo.view.dialog.SleepTimerDialog;
import com.squareup.otto.Subscribe;

/**
 * A {@link Fragment} that show some settings
 */

public class SettingFragment extends BaseFragment {
    @BindView(R.id.cbEnable3g)
    AppCompatCheckBox cbEnable3g;

    @BindView(R.id.layoutRemoveAds)
    LinearLayout layoutRemoveAds;

    @BindView(R.id.tvVersion)
    TextView tvVersion;

    @BindView(R.id.ivSelectedTheme)
    AppCompatImageView ivSelectedTheme;

    private CompoundButton.OnCheckedChangeListener enable3gListener;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setupViews();
        resetState();
        bindListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks the ad state on each return to the screen, for example after a purchase flow.
        refreshAdStatus();
    }

    @Override
    public void reset() {
        super.reset();
        resetState();
    }

    private void setupViews() {
        refreshAdState();
        int selectedColor = preferences.getThemeColor();
        // A stored 0 means no theme was chosen, so pink is shown as the default.
        if (selectedColor == 0) {
            selectedColor = ContextCompat.getColor(getMainActivity(), R.color.pink);
        }
        ivSelectedTheme.setImageBitmap(ColorBitmapUtils.createColorBitmap(selectedColor));
    }

    private void resetState() {

    }

    private void bindListeners() {
        EventDispatcher.MANAGER.register(this);

        // The checked state is set before the listener is attached, so loading the stored value
        // does not write it back.
        cbEnable3g.setChecked(preferences.isDownloadMobileNetwork());
        enable3gListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                preferences.updateDownloadMobileNetwork(checked);
            }
        };
        cbEnable3g.setOnCheckedChangeListener(enable3gListener);
    }

    public void refreshAdStatus() {
        // Posts to the calling thread's queue, so refreshAdState runs on a later pass, where it
        // checks isAdded again.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                refreshAdState();
            }
        });
    }

    private void refreshAdState() {
        if (!isAdded()) {
            return;
        }
        // The remove-ads row is shown only while ads have not been removed.
        if (preferences.isAdRemoved()) {
            layoutRemoveAds.setVisibility(View.GONE);
        } else {
            layoutRemoveAds.setVisibility(View.VISIBLE);
        }
        tvVersion.setText(String.format(getString(R.string.version_name),
                getString(R.string.real_version_name)));
    }

    @OnClick(R.id.layoutAbout)
    public void onAbout() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://developer-site.example/about/"));
        // Tries one browser package first; the existing fallback clears it so any app that handles
        // the link can open it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.android.chrome");
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ex) {

            // Chrome browser presumably not installed so allow user to choose instead
            intent.setPackage(null);
            activity.startActivity(intent);
        }
    }

    @OnClick(R.id.layoutRemoveAds)
    public void onRemoveAds() {
        // Billing is started by MainActivity.
        getMainActivity().initBilling();
    }

    @OnClick(R.id.layoutRating)
    public void onClickRate() {
        AppStoreUtils.rateApp(getMainActivity());
    }

    @OnClick(R.id.layoutMoreApp)
    public void onClickMore() {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/developer?id=SampleDeveloper")));
    }

    @OnClick(R.id.layoutFeedBack)
    public void onClickFeedback() {
        AppStoreUtils.sendFeedback(getContext(), "");
    }

    @OnClick(R.id.layoutEnable3g)
    public void onClickEnable3G() {
        // Flips the checkbox relative to the stored value; the checkbox listener then stores the
        // new value.
        cbEnable3g.setChecked(!preferences.isDownloadMobileNetwork());
    }

    @OnClick(R.id.layoutShare)
    public void onClickShare() {
        AppStoreUtils.shareApp(getMainActivity());
    }

    @OnClick(R.id.layoutPopupSize)
    public void onClickPopupSize() {
        new PopupSizeDialog(getContext(), new PopupSizeDialog.PopupSizeCallback() {
            @Override
            public void onPopupSizeSelected(int mode) {

            }
        }).show();
    }

    @OnClick(R.id.layoutSleepTimer)
    public void onClickSleepTimer() {
        new SleepTimerDialog(getContext()).show();
    }

    @OnClick(R.id.layoutLanguage)
    public void onClickLanguage() {
        new LanguageDialog(getContext(), new LanguageDialog.LanguageCallback() {
            @Override
            public void onLanguageSelected(String language) {
                // Acts only on a different language: stores it, applies the stored locale to the
                // context, then posts the update event.
                if (!preferences.getLanguage().equals(language)) {
                    preferences.updateLanguage(language);
                    LocaleHelper.setLocale(getContext(), preferences.getLanguage());
                    EventDispatcher.MANAGER.postOnLanguageUpdateEvent(true);
                }
            }
        }).show();
    }

    @OnClick(R.id.layoutClearSearch)
    public void onClickClearSearch() {
        new ConfirmDialog(getContext(), R.string.clear_search_confirm, new ConfirmDialog.OnConfirmListener() {
            @Override
            public void onConfirmed(int flag) {
                // Clears the stored keys, then posts the event that makes SearchFragment's
                // onSearchHistoryUpdated rebuild its tags.
                preferences.clearSearchedKeys();
                EventDispatcher.MANAGER.postOnSearchHistoryUpdateEvent(true);
            }
        }).show();
    }

    @OnClick(R.id.layoutTranslation)
    public void onClickTranslation() {
        startActivity(new Intent(getContext(), TranslationActivity.class));
    }


    @OnClick(R.id.layoutTheme)
    public void onTheme() {
        final int[] colors = getResources().getIntArray(R.array.colors);

        int selectedColor = preferences.getThemeColor();
        // Same default as setupViews: a stored 0 stands for pink.
        if (selectedColor == 0) {
            selectedColor = getResources().getColor(R.color.pink);
        }

        ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
        colorPickerDialog.initialize(R.string.theme, colors, selectedColor, 5, 2);
        colorPickerDialog.setOnColorSelectedListener(new ColorPickerSwatch.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int selectedColor) {
                // A 0 color is ignored, with no preference or swatch change.
                if (selectedColor == 0) {
                    return;
                }
                preferences.updateThemeColor(selectedColor);
                ivSelectedTheme.setImageBitmap(ColorBitmapUtils.createColorBitmap(selectedColor));

                // The index of the first matching entry in colors picks the theme; for example, a
                // match at colors[3] calls applyTheme with 3. A color not in the array updates the
                // preference and swatch but applies no theme.
                for (int i = 0; i < colors.length; i++) {
                    if (selectedColor == colors[i]) {
                        SystemUtils.applyTheme(getMainActivity(), i, false);
                        break;
                    }
                }
            }
        });
        colorPickerDialog.show(getFragmentManager(), SettingFragment.class.getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventDispatcher.MANAGER.unregister(this);
    }

    @Subscribe
    public void onIAP(EventDispatcher.IapEvent event) {
        // Refreshes the ad row only while attached, since refreshAdState touches views.
        if (isAdded()) {
            refreshAdStatus();
        }
    }
}
