/*
 * Bottom sheet offering each value in Constants.PLAYBACK_SPEEDS as a label with an x suffix, with
 * the one equal to the saved media speed marked. Picking a different speed saves it, passes the
 * row index to the listener and closes the sheet. Every dismiss posts the bottom-sheet-dismissed
 * event. It reuses the list layout of the quality sheet and replaces that layout's title with the
 * speed string.
 */
package com.lorsanor.mazideo.view.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorsanor.mazideo.R;
import com.lorsanor.mazideo.callback.ObjectConsumer;
import com.lorsanor.mazideo.common.Constants;
import com.lorsanor.mazideo.controller.manager.EventDispatcher;
import com.lorsanor.mazideo.model.PreferenceManager;
import com.lorsanor.mazideo.utils.LocaleHelper;
import com.lorsanor.mazideo.view.adapter.OptionAdapter;
import com.lorsanor.mazideo.view.customview.WrapContentLinearLayoutManager;

public class SpeedDialog extends BottomSheetDialog {
    private RecyclerView speedList;
    private TextView titleView;

    OptionAdapter speedAdapter;
    private ObjectConsumer listener;

    public SpeedDialog(Context context, ObjectConsumer listener) {
        super(context, R.style.styleDialog);
        setCanceledOnTouchOutside(true);
        this.listener = listener;
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.transparent)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setupSpeeds();
        setupDefaults();
    }

    private void initViews() {
        setContentView(R.layout.dialog_bottom_list);

        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText(getContext().getString(R.string.speed));
        // The list keeps the rvQualities id from the shared layout.
        speedList = (RecyclerView) findViewById(R.id.rvQualities);
        speedList.setHasFixedSize(false);
        speedList.setNestedScrollingEnabled(false);
        speedList.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        LocaleHelper.applyTypeface(getContext(), getWindow().getDecorView());
    }

    private void setupSpeeds() {
        float currentSpeed = PreferenceManager.getInstance().getMediaSpeed();
        final String[] speeds = new String[Constants.PLAYBACK_SPEEDS.length];
        Integer selectedIndex = null;
        for (int i = 0; i < Constants.PLAYBACK_SPEEDS.length; i++) {
            // A speed of 1.5 yields the label "1.5x". The labels keep the same order, so a row
            // index is also an index into PLAYBACK_SPEEDS.
            speeds[i] = Constants.PLAYBACK_SPEEDS[i] + "x";
            // Uses an exact == match, so a saved speed equal to no entry leaves selectedIndex null
            // and no row marked.
            selectedIndex = (currentSpeed == Constants.PLAYBACK_SPEEDS[i] ? Integer.valueOf(i) : selectedIndex);
        }

        speedAdapter = new OptionAdapter(getContext(), speeds, new ObjectConsumer() {
            @Override
            public void consume(Object index) {
                // Picking the speed already in use does nothing.
                if (Constants.PLAYBACK_SPEEDS[(int) index] == PreferenceManager.getInstance().getMediaSpeed()) return;
                // Stores the numeric speed, not the label, before the listener gets the row index.
                PreferenceManager.getInstance().updateMediaSpeed(Constants.PLAYBACK_SPEEDS[(int) index]);
                listener.consume(index);
                dismiss();
            }
        });
        speedAdapter.setSelectedIndex(selectedIndex);
        speedList.setAdapter(speedAdapter);
    }

    private void setupDefaults() {

    }

    @Override
    public void dismiss() {
        // Runs on every dismiss, including the one that follows a pick.
        super.dismiss();
        EventDispatcher.MANAGER.postOnDismissBottomSheetEvent(true);
    }
}
