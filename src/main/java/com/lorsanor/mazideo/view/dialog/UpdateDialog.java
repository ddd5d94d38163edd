/*
 * Presents an update prompt built from an FcmVo that cannot be cancelled. onCreate inflates the
 * layout, fills in the version name, update time and HTML release notes, then routes both buttons
 * to this dialog's onClick. Each button dismisses the dialog and reports the choice to the
 * ObjectConsumer: 0 for cancel and 1 for install. The install path first opens the app's update
 * page.
 */
package com.lorsanor.mazideo.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsanor.mazideo.R;
import com.lorsanor.mazideo.callback.ObjectConsumer;
import com.lorsanor.mazideo.model.vo.FcmVo;
import com.lorsanor.mazideo.utils.AppStoreUtils;
import com.lorsanor.mazideo.utils.LocaleHelper;

public class UpdateDialog extends BaseDialog implements View.OnClickListener {

    private LinearLayout contentLayout;
    private ObjectConsumer updateListener;
    private TextView appNameText;
    private TextView updateTimeText;
    private TextView releaseNoteText;

    private TextView cancelButton;
    private TextView installButton;
    private FcmVo updateInfo;

    public UpdateDialog(Context context,
                        FcmVo updateInfo,
                        ObjectConsumer updateListener) {
        super(context, 0);
        // Kept as passed in, not converted to the application context. It is used for the typeface
        // and for opening the update page.
        this.appContext = context;
        this.updateInfo = updateInfo;
        this.updateListener = updateListener;
        // Back presses and outside touches do not close the dialog, so the two buttons are the
        // user's only way out.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init views
        initViews();
        // bind data
        bindData();
        // bind listeners
        bindListeners();
    }

    private void initViews() {
        setContentView(R.layout.dialog_update);
        contentLayout = (LinearLayout) findViewById(R.id.layoutRoot);
        appNameText = (TextView) findViewById(R.id.tvAppName);
        updateTimeText = (TextView) findViewById(R.id.tvUpdateTime);
        releaseNoteText = (TextView) findViewById(R.id.tvReleaseNote);
        cancelButton = (TextView) findViewById(R.id.tvCancel);
        installButton = (TextView) findViewById(R.id.tvInstall);
        // set typeface
        LocaleHelper.applyTypeface(appContext, findViewById(R.id.layoutRoot));
    }

    private void bindData() {
        // The version name is substituted into a format string resource. The update time is
        // formatted the same way and then parsed as HTML, as is the release note.
        appNameText.setText(
            String.format(getContext().getString(R.string.app_new_ver), updateInfo.getVersionName())
        );
        updateTimeText.setText(Html.fromHtml(
            String.format(getContext().getString(R.string.update_time_), updateInfo.getUpdateTime()))
        );
        releaseNoteText.setText(Html.fromHtml(updateInfo.getReleaseNote()));
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        installButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids other than the two buttons do nothing.
        switch (v.getId()) {
            case R.id.tvCancel:
                dismiss();
                updateListener.consume(0);
                break;
            case R.id.tvInstall:
                // 下載app
                AppStoreUtils.openUpdatePage(appContext);
                dismiss();
                updateListener.consume(1);
                break;
        }
    }
}
