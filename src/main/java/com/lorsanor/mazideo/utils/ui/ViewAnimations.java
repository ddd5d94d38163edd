package com.lorsanor.mazideo.utils.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class ViewAnimations {

    /**
     * Fades the view in or out; a view faded out ends GONE when gone is true, INVISIBLE otherwise.
     * A new call cancels the running fade of the same view.
     */
    public static void animateVisibility(final View view, int duration, boolean visible, final boolean gone) {
        // Cancelling can still run the end listener of a running fade-out, so it comes before
        // VISIBLE is set below. Otherwise the old fade could hide a view that is being shown.
        view.animate().cancel();
        if (visible) {
            view.setVisibility(View.VISIBLE);
            // The animator keeps its listener between calls, so the hiding listener of an earlier
            // fade-out is removed here.
            view.animate().alpha(1f).setDuration(duration).setListener(null);
        } else {
            view.animate().alpha(0f).setDuration(duration).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view.setVisibility(gone ? View.GONE : View.INVISIBLE);
                }
            });
        }
    }
}
