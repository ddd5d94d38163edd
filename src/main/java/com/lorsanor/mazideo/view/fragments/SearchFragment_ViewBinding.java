/*
 * Binds SearchFragment's views and click handlers from an inflated layout, and undoes this on
 * unbind. The constructor looks up each id as required, casts it into the matching fragment field,
 * and keeps the four clickable views so unbind can remove their listeners. unbind clears every
 * field and may run only once.
 */
package com.lorsanor.mazideo.view.fragments;

import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.flexbox.JoeFlexboxLayout;
import com.lorsanor.mazideo.R;
import com.lorsanor.mazideo.view.customview.ResponsiveScrollView;

public class SearchFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; set to null by unbind.
   */
  private SearchFragment target;

  private View viewIvClear;

  private View viewLayoutShowMore;

  private View viewTvNoNetwork;

  private View viewLayoutRoot;

  public SearchFragment_ViewBinding(final SearchFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method for ButterKnife's error if the id is
    // missing or has the wrong type.
    view = Utils.findRequiredView(source, R.id.ivClear, "field 'ivClear' and method 'onClearSearch'");
    target.ivClear = Utils.castView(view, R.id.ivClear, "field 'ivClear'", ImageView.class);
    viewIvClear = view;
    // ButterKnife's debouncing listener drops rapid repeated clicks before forwarding to the
    // fragment method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClearSearch();
      }
    });
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.ivSearch, "field 'ivSearch'", ImageView.class);
    target.edSearch = Utils.findRequiredViewAsType(source, R.id.edSearch, "field 'edSearch'", AppCompatAutoCompleteTextView.class);
    target.dumpView = Utils.findRequiredView(source, R.id.dumpView, "field 'dumpView'");
    target.layoutNotFound = Utils.findRequiredViewAsType(source, R.id.layoutNotFound, "field 'layoutNotFound'", LinearLayout.class);
    target.rvTracks = Utils.findRequiredViewAsType(source, R.id.rvTracks, "field 'rvTracks'", RecyclerView.class);
    target.layoutHistory = Utils.findRequiredViewAsType(source, R.id.layoutHistory, "field 'layoutHistory'", JoeFlexboxLayout.class);
    view = Utils.findRequiredView(source, R.id.layoutShowMore, "field 'layoutShowMore' and method 'onShowMoreClick'");
    target.layoutShowMore = Utils.castView(view, R.id.layoutShowMore, "field 'layoutShowMore'", RelativeLayout.class);
    viewLayoutShowMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onShowMoreClick();
      }
    });
    target.tvShowMore = Utils.findRequiredViewAsType(source, R.id.tvShowMore, "field 'tvShowMore'", TextView.class);
    target.layoutLoading = Utils.findRequiredViewAsType(source, R.id.layoutLoading, "field 'layoutLoading'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ResponsiveScrollView.class);
    target.layoutNoNetwork = Utils.findRequiredViewAsType(source, R.id.layoutNoNetwork, "field 'layoutNoNetwork'", LinearLayout.class);
    // tvNoNetwork and layoutRoot are bound only for clicks, so they get no fragment field.
    view = Utils.findRequiredView(source, R.id.tvNoNetwork, "method 'refreshData'");
    viewTvNoNetwork = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.refreshData();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutRoot, "method 'onRootClick'");
    viewLayoutRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRootClick();
      }
    });
  }

  @Override
  public void unbind() {
    SearchFragment target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClear = null;
    target.ivSearch = null;
    target.edSearch = null;
    target.dumpView = null;
    target.layoutNotFound = null;
    target.rvTracks = null;
    target.layoutHistory = null;
    target.layoutShowMore = null;
    target.tvShowMore = null;
    target.layoutLoading = null;
    target.scrollView = null;
    target.layoutNoNetwork = null;

    // Removing the listeners stops the views from keeping the fragment reachable through these
    // anonymous classes.
    viewIvClear.setOnClickListener(null);
    viewIvClear = null;
    viewLayoutShowMore.setOnClickListener(null);
    viewLayoutShowMore = null;
    viewTvNoNetwork.setOnClickListener(null);
    viewTvNoNetwork = null;
    viewLayoutRoot.setOnClickListener(null);
    viewLayoutRoot = null;
  }
}
