/*
 * Bottom sheet listing the current track's video stream resolutions, with the one matching the
 * saved media quality marked. Picking another entry saves it through PreferenceManager, passes the
 * row index to the listener and closes the sheet. Every dismiss posts a bottom-sheet-dismissed
 * event. The rows come from MediaController's current track, so the index handed out is a position
 * in that track's stream list.
 */
package com.lorsanor.mazideo.view.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.lorsanor.mazideo.R;
import com.lorsanor.mazideo.callback.ObjectConsumer;
import com.lorsanor.mazideo.controller.MediaController;
import com.lorsanor.mazideo.controller.manager.EventDispatcher;
import com.lorsanor.mazideo.model.PreferenceManager;
import com.lorsanor.mazideo.model.vo.MediaStreamObject;
import com.lorsanor.mazideo.utils.LocaleHelper;
import com.lorsanor.mazideo.view.adapter.OptionAdapter;
import com.lorsanor.mazideo.view.customview.WrapContentLinearLayoutManager;

import io.realm.RealmList;

public class QualityDialog extends BottomSheetDialog {
    private RecyclerView qualityList;

    OptionAdapter qualityAdapter;
    private MediaController mediaController;
    private ObjectConsumer listener;

    public QualityDialog(Context context, ObjectConsumer listener) {
        super(context, R.style.styleDialog);
        setCanceledOnTouchOutside(true);
        this.listener = listener;
        // Full-size window with a transparent background, so only the layout draws.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.transparent)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setupQualities();
        setupDefaults();
    }

    private void initViews() {
        setContentView(R.layout.dialog_bottom_list);

        qualityList = (RecyclerView) findViewById(R.id.rvQualities);
        qualityList.setHasFixedSize(false);
        qualityList.setNestedScrollingEnabled(false);
        qualityList.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        LocaleHelper.applyTypeface(getContext(), getWindow().getDecorView());
    }

    private void setupQualities() {
        mediaController = MediaController.getInstance(getContext());

        int currentMediaQuality = PreferenceManager.getInstance().getMediaQuality();
        RealmList<MediaStreamObject> videoStreams = mediaController.getCurrentTrack().getVideoStreams();
        // With no streams the method returns before an adapter is made, leaving the list empty.
        if (videoStreams == null) return;
        final String[] qualities = new String[videoStreams.size()];
        Integer selectedIndex = null;
        for (int i = 0; i < videoStreams.size(); i++) {
            qualities[i] = videoStreams.get(i).getResolution();
            // Keeps the last stream whose quality equals the saved value. If none matches,
            // selectedIndex stays null and no row is marked.
            selectedIndex = (currentMediaQuality == videoStreams.get(i).getQuality() ? Integer.valueOf(i) : selectedIndex);
        }

        qualityAdapter = new OptionAdapter(getContext(), qualities, new ObjectConsumer() {
            @Override
            public void consume(Object index) {
                // Picking the quality already in use does nothing
                if (qualities[(int) index].replaceAll("[\\D]", "").equals(PreferenceManager.getInstance().getMediaQuality() + "")) return;
                PreferenceManager.getInstance().updateMediaQuality(qualities[(int) index]);
                listener.consume(index);
                dismiss();
            }
        });
        qualityAdapter.setSelectedIndex(selectedIndex);
        qualityList.setAdapter(qualityAdapter);
    }

    private void setupDefaults() {

    }

    @Override
    public void dismiss() {
        // Posted on every dismiss, whether it comes from a pick, an outside touch or back.
        super.dismiss();
        EventDispatcher.MANAGER.postOnDismissBottomSheetEvent(true);
    }
}
