package com.lorsanor.mazideo.view.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.b;

import com.lorsanor.mazideo.R;
import com.lorsanor.mazideo.view.customview.ExtendedViewPager;
import com.lorsanor.mazideo.view.customview.PagerSlidingTabStrip;
import com.lorsanor.mazideo.view.customview.player.VideoControllerView;

/**
 * Binds the layout's views to PlaybackFragment fields by id. Every binding is required, and a
 * wrong view type fails here, not later at use.
 */
public class PlaybackFragment_ViewBinding implements Unbinder {
  private PlaybackFragment target;

  public PlaybackFragment_ViewBinding(PlaybackFragment target, View source) {
    this.target = target;

    target.background = b.a(source, R.id.background, "field 'background'", ImageView.class);
    target.videoController = b.a(source, R.id.videoController, "field 'videoController'", VideoControllerView.class);
    target.mSlidingTabStrip = b.a(source, R.id.tabs, "field 'mSlidingTabStrip'", PagerSlidingTabStrip.class);
    target.mViewPager = b.a(source, R.id.viewPager, "field 'mViewPager'", ExtendedViewPager.class);
    target.layoutRoot = b.a(source, R.id.layoutRoot, "field 'layoutRoot'", FrameLayout.class);
    target.layoutPlaybackTop = b.a(source, R.id.top_buttonpanel, "field 'layoutPlaybackTop'", FrameLayout.class);
    target.layoutController = b.a(source, R.id.layoutController, "field 'layoutController'", RelativeLayout.class);
  }
}
