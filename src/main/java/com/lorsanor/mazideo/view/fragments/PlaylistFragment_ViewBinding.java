package com.lorsanor.mazideo.view.fragments;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.a;
import butterknife.internal.b;

import com.lorsanor.mazideo.R;
import com.lorsanor.mazideo.view.customview.fab.FloatingActionButton;
import com.lorsanor.mazideo.view.customview.fab.FloatingActionMenu;

/**
 * Binds PlaylistFragment's views and wires the three floating action buttons to its click methods.
 * The button views are kept in fields after their listeners are set; they are not otherwise used
 * within this class.
 */
public class PlaylistFragment_ViewBinding implements Unbinder {
  private PlaylistFragment target;

  private View viewFabCreate;

  private View viewFabImportPlaylistId;

  private View viewFabImportYoutubeAccount;

  public PlaylistFragment_ViewBinding(final PlaylistFragment target, View source) {
    this.target = target;

    View view;
    target.fam = b.a(source, R.id.fam, "field 'fam'", FloatingActionMenu.class);
    target.fabPlay = b.a(source, R.id.fabPlay, "field 'fabPlay'", FloatingActionButton.class);
    target.rvPlaylist = b.a(source, R.id.rvPlaylist, "field 'rvPlaylist'", RecyclerView.class);
    target.rvTracks = b.a(source, R.id.rvPlaylistDetail, "field 'rvTracks'", RecyclerView.class);
    target.tvPlaylistName = b.a(source, R.id.tvPlaylistName, "field 'tvPlaylistName'", TextView.class);
    target.tvCounter = b.a(source, R.id.tvCounter, "field 'tvCounter'", TextView.class);
    target.layoutNotFound = b.a(source, R.id.layoutNotFound, "field 'layoutNotFound'", LinearLayout.class);
    target.layoutDetail = b.a(source, R.id.layoutDetail, "field 'layoutDetail'", RelativeLayout.class);
    target.ivAvatarNormal = b.a(source, R.id.ivAvatarNormal, "field 'ivAvatarNormal'", AppCompatImageView.class);
    target.ivAvatarHistory = b.a(source, R.id.ivAvatarHistory, "field 'ivAvatarHistory'", AppCompatImageView.class);
    target.ivAvatarFavourite = b.a(source, R.id.ivAvatarFavourite, "field 'ivAvatarFavourite'", AppCompatImageView.class);
    // coachmark is looked up without a type check, so its field type is what the fragment
    // declares.
    target.coachmark = b.a(source, R.id.coachmark, "field 'coachmark'");
    // Each description names the target method, so a missing id reports which handler could not be
    // wired. The butterknife listener type passes the clicked view to a(), and the handlers ignore
    // it.
    view = b.a(source, R.id.fabCreate, "method 'onClickCreate'");
    viewFabCreate = view;
    view.setOnClickListener(new a() {
      @Override
      public void a(View clicked) {
        target.onClickCreate();
      }
    });
    view = b.a(source, R.id.fabImportPlaylistId, "method 'onClickImportFromId'");
    viewFabImportPlaylistId = view;
    view.setOnClickListener(new a() {
      @Override
      public void a(View clicked) {
        target.onClickImportFromId();
      }
    });
    view = b.a(source, R.id.fabImportYoutubeAccount, "method 'onClickImportFromAccount'");
    viewFabImportYoutubeAccount = view;
    view.setOnClickListener(new a() {
      @Override
      public void a(View clicked) {
        target.onClickImportFromAccount();
      }
    });
  }
}
