/*
 * Binds LocalFragment's list, refresh layout and empty-state view, and routes taps on fabPlay to
 * playOfflineList through a debouncing listener. unbind() may run only once; it nulls the fields
 * and detaches the click listener.
 */
package com.lorsanor.mazideo.view.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsanor.mazideo.R;
import com.lorsanor.mazideo.view.customview.MySwipeRefreshLayout;

public class LocalFragment_ViewBinding implements Unbinder {
  private LocalFragment target;

  /**
   * Kept so unbind() can remove the listener it installs.
   */
  private View playButton;

  public LocalFragment_ViewBinding(final LocalFragment target, View source) {
    this.target = target;

    target.rvTracks = Utils.findRequiredViewAsType(source, R.id.rvTracks, "field 'rvTracks'", RecyclerView.class);
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", MySwipeRefreshLayout.class);
    target.layoutNotFound = Utils.findRequiredViewAsType(source, R.id.layoutNotFound, "field 'layoutNotFound'", LinearLayout.class);
    playButton = Utils.findRequiredView(source, R.id.fabPlay, "method 'playOfflineList'");
    // ButterKnife's debouncing listener ignores rapid repeat taps, so one burst of taps queues the
    // playlist once.
    playButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.playOfflineList();
      }
    });
  }

  @Override
  public void unbind() {
    LocalFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvTracks = null;
    target.swipeRefresh = null;
    target.layoutNotFound = null;

    // Detaching the listener stops the button calling into a fragment whose views are gone.
    playButton.setOnClickListener(null);
    playButton = null;
  }
}
