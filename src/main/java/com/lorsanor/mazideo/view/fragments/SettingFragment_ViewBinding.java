/*
 * Connects a SettingFragment to its inflated views. The constructor looks up each required view by
 * id in source, stores four of them in the fragment's fields, and wires thirteen clickable layouts
 * to the fragment's handler methods through DebouncingOnClickListener. It also keeps each
 * clickable view in a private field so unbind can remove its listener later. unbind can succeed
 * only once: it nulls the fragment's fields and the listeners, and a second call throws
 * IllegalStateException.
 */
package com.lorsanor.mazideo.view.fragments;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsanor.mazideo.R;

public class SettingFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; null after unbind, which is how a repeated unbind is detected.
   */
  private SettingFragment target;

  /**
   * Kept only so unbind can detach this view's click listener; every view field below follows the
   * same pattern.
   */
  private View viewRemoveAds;

  private View viewAbout;

  private View viewRating;

  private View viewMoreApp;

  private View viewFeedBack;

  private View viewEnable3g;

  private View viewShare;

  private View viewPopupSize;

  private View viewSleepTimer;

  private View viewLanguage;

  private View viewClearSearch;

  private View viewTranslation;

  private View viewTheme;

  /**
   * source must contain every id used here. findRequiredView throws when one is missing, and the
   * string argument names the field or method for that error message.
   */
  public SettingFragment_ViewBinding(final SettingFragment target, View source) {
    this.target = target;

    View view;
    // This one view is both the layoutRemoveAds field and the onRemoveAds click target, so it is
    // looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.layoutRemoveAds, "field 'layoutRemoveAds' and method 'onRemoveAds'");
    target.layoutRemoveAds = Utils.castView(view, R.id.layoutRemoveAds, "field 'layoutRemoveAds'", LinearLayout.class);
    viewRemoveAds = view;
    // DebouncingOnClickListener ignores a click that arrives while an earlier one is still being
    // handled, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRemoveAds();
      }
    });
    // These three views get fields but no click handler; the typed lookup throws if the layout
    // holds a different widget class at that id.
    target.cbEnable3g = Utils.findRequiredViewAsType(source, R.id.cbEnable3g, "field 'cbEnable3g'", AppCompatCheckBox.class);
    target.ivSelectedTheme = Utils.findRequiredViewAsType(source, R.id.ivSelectedTheme, "field 'ivSelectedTheme'", AppCompatImageView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tvVersion, "field 'tvVersion'", TextView.class);
    // From here on the layouts are click targets only, and the fragment gets no field for them.
    view = Utils.findRequiredView(source, R.id.layoutAbout, "method 'onAbout'");
    viewAbout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAbout();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutRating, "method 'onClickRate'");
    viewRating = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickRate();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutMoreApp, "method 'onClickMore'");
    viewMoreApp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickMore();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutFeedBack, "method 'onClickFeedback'");
    viewFeedBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickFeedback();
      }
    });
    // The whole row takes the click; cbEnable3g, bound above, is a field only.
    view = Utils.findRequiredView(source, R.id.layoutEnable3g, "method 'onClickEnable3G'");
    viewEnable3g = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickEnable3G();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutShare, "method 'onClickShare'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutPopupSize, "method 'onClickPopupSize'");
    viewPopupSize = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickPopupSize();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutSleepTimer, "method 'onClickSleepTimer'");
    viewSleepTimer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickSleepTimer();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutLanguage, "method 'onClickLanguage'");
    viewLanguage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickLanguage();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutClearSearch, "method 'onClickClearSearch'");
    viewClearSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickClearSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutTranslation, "method 'onClickTranslation'");
    viewTranslation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickTranslation();
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutTheme, "method 'onTheme'");
    viewTheme = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onTheme();
      }
    });
  }

  @Override
  public void unbind() {
    // target is cleared before anything else, so a second unbind fails fast instead of touching
    // fields that are already null.
    SettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields drops its references to the old views even if the fragment
    // object lives on.
    target.layoutRemoveAds = null;
    target.cbEnable3g = null;
    target.ivSelectedTheme = null;
    target.tvVersion = null;

    // Removing each listener drops the anonymous class that holds the fragment, so the views no
    // longer reference it.
    viewRemoveAds.setOnClickListener(null);
    viewRemoveAds = null;
    viewAbout.setOnClickListener(null);
    viewAbout = null;
    viewRating.setOnClickListener(null);
    viewRating = null;
    viewMoreApp.setOnClickListener(null);
    viewMoreApp = null;
    viewFeedBack.setOnClickListener(null);
    viewFeedBack = null;
    viewEnable3g.setOnClickListener(null);
    viewEnable3g = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewPopupSize.setOnClickListener(null);
    viewPopupSize = null;
    viewSleepTimer.setOnClickListener(null);
    viewSleepTimer = null;
    viewLanguage.setOnClickListener(null);
    viewLanguage = null;
    viewClearSearch.setOnClickListener(null);
    viewClearSearch = null;
    viewTranslation.setOnClickListener(null);
    viewTranslation = null;
    viewTheme.setOnClickListener(null);
    viewTheme = null;
  }
}
