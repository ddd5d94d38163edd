/*
 * Binds RecommendationFragment's list, loading and not-found views from the inflated layout by id,
 * failing if any of them is absent or of the wrong type. unbind nulls those fields and the target,
 * and throws if it is called a second time.
 */
package com.lorsanor.mazideo.view.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsanor.mazideo.R;

public class RecommendationFragment_ViewBinding implements Unbinder {
  private RecommendationFragment target;

  public RecommendationFragment_ViewBinding(RecommendationFragment target, View source) {
    this.target = target;

    target.rvTracks = Utils.findRequiredViewAsType(source, R.id.rvTracks, "field 'rvTracks'", RecyclerView.class);
    target.layoutLoading = Utils.findRequiredViewAsType(source, R.id.layoutLoading, "field 'layoutLoading'", LinearLayout.class);
    target.layoutNotFound = Utils.findRequiredViewAsType(source, R.id.layoutNotFound, "field 'layoutNotFound'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RecommendationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any repeated unbind hit the check above.
    this.target = null;

    target.rvTracks = null;
    target.layoutLoading = null;
    target.layoutNotFound = null;
  }
}
