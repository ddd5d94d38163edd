/*
 * Connects a QueueFragment to its inflated layout. The constructor looks up each required view by
 * id and stores it in the fragment's field. For the arrow, the favourite icon and the detail area,
 * it installs debounced click listeners that call showMoreDetail, toggleFavourite and
 * onLayoutDetailClick. The clickable views are also kept in this class's own fields, so unbind can
 * detach their listeners after it nulls the fragment's view fields. Each binding can be unbound
 * once.
 */
package com.lorsanor.mazideo.view.fragments;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsanor.mazideo.R;

public class QueueFragment_ViewBinding implements Unbinder {
  private QueueFragment target;

  /**
   * Kept only so unbind can remove the listeners; layoutDetail has no field in the fragment, so
   * layoutDetailView is its only reference here.
   */
  private View ivMoreView;

  private View ivFavouriteView;

  private View layoutDetailView;

  public QueueFragment_ViewBinding(final QueueFragment target, View source) {
    this.target = target;

    View view;
    target.rvTracks = Utils.findRequiredViewAsType(source, R.id.rvTracks, "field 'rvTracks'", RecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvUploader = Utils.findRequiredViewAsType(source, R.id.tvUploader, "field 'tvUploader'", TextView.class);
    target.tvViewCount = Utils.findRequiredViewAsType(source, R.id.tvViewCount, "field 'tvViewCount'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", TextView.class);
    // ivMore is both a bound field and a click target, so it is found once as a plain View and
    // then cast; a missing or wrongly typed view fails here, and the quoted description names what
    // needed it.
    view = Utils.findRequiredView(source, R.id.ivMore, "field 'ivMore' and method 'showMoreDetail'");
    target.ivMore = Utils.castView(view, R.id.ivMore, "field 'ivMore'", AppCompatImageView.class);
    ivMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showMoreDetail();
      }
    });
    view = Utils.findRequiredView(source, R.id.ivFavourite, "field 'ivFavourite' and method 'toggleFavourite'");
    target.ivFavourite = Utils.castView(view, R.id.ivFavourite, "field 'ivFavourite'", AppCompatImageView.class);
    ivFavouriteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.toggleFavourite();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutDetail, "method 'onLayoutDetailClick'");
    layoutDetailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLayoutDetailClick();
      }
    });
  }

  @Override
  public void unbind() {
    QueueFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvTracks = null;
    target.tvTitle = null;
    target.tvUploader = null;
    target.tvViewCount = null;
    target.tvDescription = null;
    target.ivMore = null;
    target.ivFavourite = null;

    // Detaching the listeners stops a late tap from calling into a fragment whose views are
    // already null.
    ivMoreView.setOnClickListener(null);
    ivMoreView = null;
    ivFavouriteView.setOnClickListener(null);
    ivFavouriteView = null;
    layoutDetailView.setOnClickListener(null);
    layoutDetailView = null;
  }
}
