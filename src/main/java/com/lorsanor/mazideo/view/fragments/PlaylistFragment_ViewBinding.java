/*
 * Connects PlaylistFragment's view fields and its three floating-button click handlers to its
 * inflated layout. The constructor looks up each id and assigns the typed view; coachmark is kept
 * as a plain View. Each button gets a debouncing listener that calls one target method. unbind
 * nulls the target's view fields and fails if it is called twice.
 */
package com.lorsanor.mazideo.view.fragments;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsanor.mazideo.R;
import com.lorsanor.mazideo.view.customview.fab.FloatingActionButton;
import com.lorsanor.mazideo.view.customview.fab.FloatingActionMenu;

public class PlaylistFragment_ViewBinding implements Unbinder {
  private PlaylistFragment target;

  /**
   * The three button views are remembered by the binding itself, one for each click handler wired
   * in the constructor.
   */
  private View viewFabCreate;

  private View viewFabImportPlaylistId;

  private View viewFabImportYoutubeAccount;

  public PlaylistFragment_ViewBinding(final PlaylistFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view has another type. rvTracks is bound from
    // the rvPlaylistDetail id.
    target.fam = Utils.findRequiredViewAsType(source, R.id.fam, "field 'fam'", FloatingActionMenu.class);
    target.fabPlay = Utils.findRequiredViewAsType(source, R.id.fabPlay, "field 'fabPlay'", FloatingActionButton.class);
    target.rvPlaylist = Utils.findRequiredViewAsType(source, R.id.rvPlaylist, "field 'rvPlaylist'", RecyclerView.class);
    target.rvTracks = Utils.findRequiredViewAsType(source, R.id.rvPlaylistDetail, "field 'rvTracks'", RecyclerView.class);
    target.tvPlaylistName = Utils.findRequiredViewAsType(source, R.id.tvPlaylistName, "field 'tvPlaylistName'", TextView.class);
    target.tvCounter = Utils.findRequiredViewAsType(source, R.id.tvCounter, "field 'tvCounter'", TextView.class);
    target.layoutNotFound = Utils.findRequiredViewAsType(source, R.id.layoutNotFound, "field 'layoutNotFound'", LinearLayout.class);
    target.layoutDetail = Utils.findRequiredViewAsType(source, R.id.layoutDetail, "field 'layoutDetail'", RelativeLayout.class);
    target.ivAvatarNormal = Utils.findRequiredViewAsType(source, R.id.ivAvatarNormal, "field 'ivAvatarNormal'", AppCompatImageView.class);
    target.ivAvatarHistory = Utils.findRequiredViewAsType(source, R.id.ivAvatarHistory, "field 'ivAvatarHistory'", AppCompatImageView.class);
    target.ivAvatarFavourite = Utils.findRequiredViewAsType(source, R.id.ivAvatarFavourite, "field 'ivAvatarFavourite'", AppCompatImageView.class);
    target.coachmark = Utils.findRequiredView(source, R.id.coachmark, "field 'coachmark'");
    // Each description names the target method, so a missing id reports which handler could not be
    // wired. The butterknife listener type passes the clicked view to doClick(), and the handlers ignore
    // it.
    view = Utils.findRequiredView(source, R.id.fabCreate, "method 'onClickCreate'");
    viewFabCreate = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so a double tap calls onClickCreate once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickCreate();
      }
    });
    view = Utils.findRequiredView(source, R.id.fabImportPlaylistId, "method 'onClickImportFromId'");
    viewFabImportPlaylistId = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Same debounced wiring for importing a playlist by id.
        target.onClickImportFromId();
      }
    });
    view = Utils.findRequiredView(source, R.id.fabImportYoutubeAccount, "method 'onClickImportFromAccount'");
    viewFabImportYoutubeAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Same debounced wiring for importing from an account.
        target.onClickImportFromAccount();
      }
    });
  }

  @Override
  public void unbind() {
    PlaylistFragment target = this.target;
    // The target reference doubles as the bound state. After one unbind it is null, so a second
    // call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the view fields are cleared. The click listeners set in the constructor stay on their
    // views.
    target.fam = null;
    target.fabPlay = null;
    target.rvPlaylist = null;
    target.rvTracks = null;
    target.tvPlaylistName = null;
    target.tvCounter = null;
    target.layoutNotFound = null;
    target.layoutDetail = null;
    target.ivAvatarNormal = null;
    target.ivAvatarHistory = null;
    target.ivAvatarFavourite = null;
    target.coachmark = null;
  }
}
