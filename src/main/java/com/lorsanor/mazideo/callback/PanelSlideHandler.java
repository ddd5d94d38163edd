/*
 * Reacts to a sliding-up panel's movement and state changes for the playback screen. While
 * sliding, it maps the offset onto a 0 to 10000 scale for the playback panel, shows the top button
 * panel only when fully collapsed, and fades the content as the panel rises. When the panel
 * settles, it stops the head-player service on reaching EXPANDED from COLLAPSED, HIDDEN or no
 * earlier state, and starts it on collapse.
 */
package com.lorsanor.mazideo.callback;

import android.view.View;
import android.widget.FrameLayout;

import com.lorsanor.mazideo.R;
import com.lorsanor.mazideo.application.MainApplication;
import com.lorsanor.mazideo.controller.manager.EventDispatcher;
import com.lorsanor.mazideo.services.HeadPlayerService;
import com.lorsanor.mazideo.utils.AppLogger;
import com.lorsanor.mazideo.view.customview.player.PlaybackPanel;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class PanelSlideHandler implements SlidingUpPanelLayout.PanelSlideListener {
    private SlidingUpPanelLayout panelLayout;
    private PlaybackPanel playbackPanel;
    private View contentView;
    /**
     * Settled state read in updateOnStateChange; null until the first state change.
     */
    private SlidingUpPanelLayout.PanelState lastState;
    /**
     * Last offset from onPanelSlide; -1 before the first slide event.
     */
    private float slideOffset = -1;
    private FrameLayout topButtonPanel;

    public PanelSlideHandler(SlidingUpPanelLayout panelLayout, PlaybackPanel playbackPanel, View contentView) {
        this.panelLayout = panelLayout;
        this.playbackPanel = playbackPanel;
        this.contentView = contentView;
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        this.slideOffset = slideOffset;
        // Only the upper half of the slide maps, clamped: 0.5 or less gives 0, 0.75 gives (0.25 /
        // 0.5) * 10000 = 5000, 1.0 gives 10000.
        int panelOffset = Math.min(10000, Math.max(0, (int) (10000f * (slideOffset - 0.5f) / 0.5f)));
        playbackPanel.notifyPanelOffset(panelOffset);

        // Looked up on the first slide and cached; if the layout has no such view it stays null
        // and is looked up again each slide.
        if(topButtonPanel == null)
            topButtonPanel = (FrameLayout) panelLayout.findViewById(R.id.top_buttonpanel);

        if (topButtonPanel != null) {
            // Exact float comparison: the button panel shows only at exactly 0.0, and every other
            // offset hides it.
            if( slideOffset  ==  1.0 ) {
                topButtonPanel.setVisibility(View.GONE);
            }
            else if( slideOffset == 0.0) {
                topButtonPanel.setVisibility(View.VISIBLE);
            }
            else
                topButtonPanel.setVisibility(View.GONE);

        }

        applyContentAlpha(slideOffset);
    }

    private void applyContentAlpha(float slideOffset) {
        // Alpha falls linearly with the offset: 0.25 gives 0.75 on both the panel container and
        // the content view.
        playbackPanel.getPanelContainer().setAlpha(1 - slideOffset);
        contentView.setAlpha(1 - slideOffset);
        // The content view is hidden at full expansion and shown again as soon as it slides down.
        if (slideOffset == 1) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
        }
    }

    // Handle transition when state changes
    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
        // Each listed state runs the same update, which reads the layout's current state rather
        // than newState; any other state does nothing.
        switch (newState) {
            case EXPANDED:
                updateOnStateChange();
                break;
            case COLLAPSED:
                updateOnStateChange();
                break;

            case ANCHORED:
                updateOnStateChange();
                break;
            case HIDDEN:
                updateOnStateChange();
                break;
        }

    }

    private void updateOnStateChange() {
        if (panelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
            applyContentAlpha(1);
            // Entering EXPANDED from ANCHORED does not stop the head player; when it is stopped, a
            // head-player update event with false is posted.
            if (lastState == null || lastState == SlidingUpPanelLayout.PanelState.COLLAPSED || lastState == SlidingUpPanelLayout.PanelState.HIDDEN) {
                if (MainApplication.getInstance().isServiceRunning(HeadPlayerService.class)) {
                    MainApplication.getInstance().stopHeadPlayer();
                    EventDispatcher.MANAGER.postOnHeadPlayerUpdateEvent(false);
                }
            }
        } else if (panelLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
            AppLogger.logError("show popup 3");
            // startHeadPlayer itself skips when the service is running or no track is current.
            MainApplication.getInstance().startHeadPlayer();
        }
        // Recorded after handling, so the next call can tell which state the panel came from.
        lastState = panelLayout.getPanelState();
        AppLogger.logError("mLastSlidingState = " + lastState);
    }
}
