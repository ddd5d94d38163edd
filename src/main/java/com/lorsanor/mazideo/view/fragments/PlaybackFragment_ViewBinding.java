/*
 * Connects PlaybackFragment's view fields to views in its inflated layout. The constructor looks
 * up each id and assigns the typed view to the target's field, and unbind drops those references.
 */
package com.lorsanor.mazideo.view.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsanor.mazideo.R;
import com.lorsanor.mazideo.view.customview.ExtendedViewPager;
import com.lorsanor.mazideo.view.customview.PagerSlidingTabStrip;
import com.lorsanor.mazideo.view.customview.player.VideoControllerView;

public class PlaybackFragment_ViewBinding implements Unbinder {
  private PlaybackFragment target;

  public PlaybackFragment_ViewBinding(PlaybackFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type. The quoted
    // description names the field in that error.
    target.background = Utils.findRequiredViewAsType(source, R.id.background, "field 'background'", ImageView.class);
    target.videoController = Utils.findRequiredViewAsType(source, R.id.videoController, "field 'videoController'", VideoControllerView.class);
    target.mSlidingTabStrip = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mSlidingTabStrip'", PagerSlidingTabStrip.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'mViewPager'", ExtendedViewPager.class);
    target.layoutRoot = Utils.findRequiredViewAsType(source, R.id.layoutRoot, "field 'layoutRoot'", FrameLayout.class);
    target.layoutPlaybackTop = Utils.findRequiredViewAsType(source, R.id.top_buttonpanel, "field 'layoutPlaybackTop'", FrameLayout.class);
    target.layoutController = Utils.findRequiredViewAsType(source, R.id.layoutController, "field 'layoutController'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PlaybackFragment target = this.target;
    // A second unbind call throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.background = null;
    target.videoController = null;
    target.mSlidingTabStrip = null;
    target.mViewPager = null;
    target.layoutRoot = null;
    target.layoutPlaybackTop = null;
    target.layoutController = null;
  }
}
