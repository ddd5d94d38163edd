/*
 * Binds a TrendingFragment to its views. The constructor fills nine view fields by id with type
 * checks, sends clicks on tvNoNetwork to refreshData and sends clicks on layoutCategory to
 * changeCategory. unbind nulls those fields and removes both listeners. It can succeed only once,
 * and a second call throws IllegalStateException.
 */
package com.lorsanor.mazideo.view.fragments;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsanor.mazideo.R;

public class TrendingFragment_ViewBinding implements Unbinder {
  private TrendingFragment target;

  /**
   * Kept so unbind can remove the listener on tvNoNetwork, which has no field in the fragment.
   */
  private View viewNoNetwork;

  private View viewCategory;

  /**
   * source must hold every id used here; a missing view, or one of the wrong class, throws at that
   * lookup.
   */
  public TrendingFragment_ViewBinding(final TrendingFragment target, View source) {
    this.target = target;

    View view;
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.rvTracks = Utils.findRequiredViewAsType(source, R.id.rvTracks, "field 'rvTracks'", RecyclerView.class);
    target.tvCategoryName = Utils.findRequiredViewAsType(source, R.id.tvCategoryName, "field 'tvCategoryName'", AppCompatTextView.class);
    target.ivTrack1 = Utils.findRequiredViewAsType(source, R.id.ivTrack1, "field 'ivTrack1'", AppCompatImageView.class);
    target.ivTrack2 = Utils.findRequiredViewAsType(source, R.id.ivTrack2, "field 'ivTrack2'", AppCompatImageView.class);
    target.ivTrack3 = Utils.findRequiredViewAsType(source, R.id.ivTrack3, "field 'ivTrack3'", AppCompatImageView.class);
    target.layoutLoading = Utils.findRequiredViewAsType(source, R.id.layoutLoading, "field 'layoutLoading'", LinearLayout.class);
    target.layoutNotFound = Utils.findRequiredViewAsType(source, R.id.layoutNotFound, "field 'layoutNotFound'", LinearLayout.class);
    target.layoutNoNetwork = Utils.findRequiredViewAsType(source, R.id.layoutNoNetwork, "field 'layoutNoNetwork'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tvNoNetwork, "method 'refreshData'");
    viewNoNetwork = view;
    // Debounced, so a quick double tap calls refreshData only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.refreshData();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutCategory, "method 'changeCategory'");
    viewCategory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.changeCategory();
      }
    });
  }

  @Override
  public void unbind() {
    TrendingFragment target = this.target;
    // A repeated unbind fails here because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the fragment's references to the old views; BaseFragment keeps
    // rootView in its own field.
    target.swipeRefresh = null;
    target.rvTracks = null;
    target.tvCategoryName = null;
    target.ivTrack1 = null;
    target.ivTrack2 = null;
    target.ivTrack3 = null;
    target.layoutLoading = null;
    target.layoutNotFound = null;
    target.layoutNoNetwork = null;

    viewNoNetwork.setOnClickListener(null);
    viewNoNetwork = null;
    // Removing the listener drops the anonymous class that holds the fragment.
    viewCategory.setOnClickListener(null);
    viewCategory = null;
  }
}
