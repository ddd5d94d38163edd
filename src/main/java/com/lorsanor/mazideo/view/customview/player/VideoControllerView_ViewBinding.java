/*
 * Binds the views of a video player controller layout to fields of a VideoControllerView, and
 * later clears those fields. The constructor looks up each view by resource id under the given
 * source view and casts it to the field's type. A missing view or a view of the wrong type makes
 * ButterKnife's Utils throw instead of leaving a field null. unbind() nulls every field again and
 * may run only once per binding, because the target reference doubles as the "still bound" marker.
 */
package com.lorsanor.mazideo.view.customview.player;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.lorsanor.mazideo.R;
import com.lorsanor.mazideo.view.customview.TimeTrackingBar;

public class VideoControllerView_ViewBinding implements Unbinder {
  /**
   * Holds the bound view until unbind(); null afterwards, which is how a repeated unbind is
   * detected.
   */
  private VideoControllerView target;

  /**
   * Fields are assigned directly, so the target's bound fields must be accessible from this
   * package, and source must already contain the inflated layout.
   */
  public VideoControllerView_ViewBinding(VideoControllerView target, View source) {
    this.target = target;

    // The description string only names the field in the exception message raised when the id is
    // absent or has another type.
    target.layoutRoot = Utils.findRequiredViewAsType(source, R.id.layoutRoot, "field 'layoutRoot'", FrameLayout.class);
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", AppCompatImageView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
    target.ivClose = Utils.findRequiredViewAsType(source, R.id.ivClose, "field 'ivClose'", AppCompatImageView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.ivMore, "field 'ivMore'", AppCompatImageView.class);
    target.tvMusicTube = Utils.findRequiredViewAsType(source, R.id.tvMusicTube, "field 'tvMusicTube'", AppCompatTextView.class);
    target.layoutControllerCenter = Utils.findRequiredViewAsType(source, R.id.layoutControllerCenter, "field 'layoutControllerCenter'", LinearLayout.class);
    target.ivShuffle = Utils.findRequiredViewAsType(source, R.id.ivShuffle, "field 'ivShuffle'", AppCompatImageView.class);
    target.ivPrevious = Utils.findRequiredViewAsType(source, R.id.ivPrevious, "field 'ivPrevious'", AppCompatImageView.class);
    // The field name and the resource id differ here (ivPauseOrPlay), so renaming either side must
    // keep this pairing.
    target.mIvPauseOrPlay = Utils.findRequiredViewAsType(source, R.id.ivPauseOrPlay, "field 'mIvPauseOrPlay'", AppCompatImageView.class);
    target.ivNext = Utils.findRequiredViewAsType(source, R.id.ivNext, "field 'ivNext'", AppCompatImageView.class);
    target.ivRepeat = Utils.findRequiredViewAsType(source, R.id.ivRepeat, "field 'ivRepeat'", AppCompatImageView.class);
    target.ivFavourite = Utils.findRequiredViewAsType(source, R.id.ivFavourite, "field 'ivFavourite'", AppCompatImageView.class);
    target.ivToggleZoom = Utils.findRequiredViewAsType(source, R.id.ivToggleZoom, "field 'ivToggleZoom'", AppCompatImageView.class);
    target.ivToggleWidth = Utils.findRequiredViewAsType(source, R.id.ivToggleWidth, "field 'ivToggleWidth'", AppCompatImageView.class);
    target.ivToggleVoice = Utils.findRequiredViewAsType(source, R.id.ivToggleVoice, "field 'ivToggleVoice'", AppCompatImageView.class);
    target.ivToggleVoiceHead = Utils.findRequiredViewAsType(source, R.id.ivToggleVoiceHead, "field 'ivToggleVoiceHead'", AppCompatImageView.class);
    target.tvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tvCurrentTime, "field 'tvCurrentTime'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tvDuration, "field 'tvDuration'", TextView.class);
    target.tvQuality = Utils.findRequiredViewAsType(source, R.id.tvQuality, "field 'tvQuality'", TextView.class);
    // The layout view with id singleProgressBar must actually be a TimeTrackingBar, or the cast
    // check throws during binding.
    target.mTimeTrackingBar = Utils.findRequiredViewAsType(source, R.id.singleProgressBar, "field 'mTimeTrackingBar'", TimeTrackingBar.class);
    // The id surfaceView backs mSurfaceView, another place where the id and the field name differ.
    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'mSurfaceView'", SurfaceView.class);
    target.layoutPlayerOverlay = Utils.findRequiredViewAsType(source, R.id.layoutPlayerOverlay, "field 'layoutPlayerOverlay'", RelativeLayout.class);
    target.layoutControllerTop = Utils.findRequiredViewAsType(source, R.id.layoutControllerTop, "field 'layoutControllerTop'", RelativeLayout.class);
    // The loading indicator comes from the CircularProgressView library, so the layout must
    // declare that view class for this id.
    target.loadingProgress = Utils.findRequiredViewAsType(source, R.id.loadingProgress, "field 'loadingProgress'", CircularProgressView.class);
    target.layoutControllerFull = Utils.findRequiredViewAsType(source, R.id.layoutControllerFull, "field 'layoutControllerFull'", RelativeLayout.class);
    target.layoutControllerSimple = Utils.findRequiredViewAsType(source, R.id.layoutControllerSimple, "field 'layoutControllerSimple'", RelativeLayout.class);
    target.ivOpenApp = Utils.findRequiredViewAsType(source, R.id.ivOpenApp, "field 'ivOpenApp'", AppCompatImageView.class);
  }

  /**
   * Releases the view references held by the target so it no longer pins the view hierarchy.
   */
  @Override
  public void unbind() {
    VideoControllerView target = this.target;
    // A second call finds target already null and fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so even a partly failed unbind still counts as
    // done.
    this.target = null;

    target.layoutRoot = null;
    target.ivAvatar = null;
    target.ivBack = null;
    target.ivClose = null;
    target.ivMore = null;
    target.tvMusicTube = null;
    target.layoutControllerCenter = null;
    target.ivShuffle = null;
    target.ivPrevious = null;
    target.mIvPauseOrPlay = null;
    target.ivNext = null;
    target.ivRepeat = null;
    target.ivFavourite = null;
    target.ivToggleZoom = null;
    target.ivToggleWidth = null;
    target.ivToggleVoice = null;
    target.ivToggleVoiceHead = null;
    target.tvCurrentTime = null;
    target.tvDuration = null;
    target.tvQuality = null;
    target.mTimeTrackingBar = null;
    target.mSurfaceView = null;
    target.layoutPlayerOverlay = null;
    target.layoutControllerTop = null;
    target.loadingProgress = null;
    target.layoutControllerFull = null;
    target.layoutControllerSimple = null;
    target.ivOpenApp = null;
  }
}
