/*
 * Supplies the shared lifecycle for the app's fragments. A subclass names its layout through
 * getLayoutId. onCreateView inflates that layout once, keeps it in rootView, and reuses it on
 * later calls after detaching it from any old parent. On the first inflation only, setup waits for
 * the platform's medium animation time, then runs initViews, onRestoreState and the typeface pass
 * in that order and sets viewCreated to true. The helpers reach the host activity only after a
 * getActivity check, so they do nothing while the fragment is detached.
 */
package com.lorsanor.mazideo.view.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.lorsanor.mazideo.controller.MediaController;
import com.lorsanor.mazideo.model.PreferenceManager;
import com.lorsanor.mazideo.utils.AppLogger;
import com.lorsanor.mazideo.utils.LocaleHelper;
import com.lorsanor.mazideo.view.activities.BaseActivity;
import com.lorsanor.mazideo.view.activities.MainActivity;

public abstract class BaseFragment extends Fragment {
    public static final String CANONICAL_NAME = BaseFragment.class.getCanonicalName();
    public static final String TAG = BaseFragment.class.getSimpleName();
    /**
     * Kept across view destruction: onCreateView reuses it instead of inflating again, and getView
     * returns it.
     */
    public View rootView;
    public BaseActivity activity;
    protected PreferenceManager preferences;
    protected MediaController mediaController;
    protected String lastYtId;
    /**
     * False on a fresh inflation until the delayed setup has run, true as soon as a kept rootView
     * is reused, and cleared again in onDestroyView.
     */
    protected boolean viewCreated = false;
    /**
     * Subclasses set this once their data has been shown; isDataLoaded reads it.
     */
    protected boolean dataLoaded = false;

    /**
     * Layout resource that onCreateView inflates the first time it runs.
     */
    protected abstract int getLayoutId();

    /**
     * Runs once, after the delay, when rootView is first inflated; it does not run again when a
     * kept view is reused.
     */
    protected void initViews() {

    }

    protected void goBack() {
        if (this.getActivity() != null) {
            getMainActivity().onBackPressed();
        }
    }

    protected boolean isBackAllowed() {
        return true;
    }

    /**
     * Gets the Bundle passed to the onCreateView that inflated the view, right after initViews.
     */
    protected void onRestoreState(Bundle savedState) {
        // Sub classes can implement the logic here
    }

    public synchronized void reset() {
    }

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedState) {
        // These are refreshed on every onCreateView, so they follow the current host even when
        // rootView is reused; the host must be a BaseActivity, and this cast sits outside the try
        // below.
        activity = (BaseActivity) getActivity();
        preferences = PreferenceManager.getInstance();
        mediaController = MediaController.getInstance(getContext());
        try {
            if (rootView == null) {
                rootView = inflater.inflate(this.getLayoutId(), container, false);
                viewCreated = false;
            } else {
                // A kept view may still hang under the previous container, and a View can have
                // only one parent, so it is detached before it is returned.
                viewCreated = true;
                if ((rootView.getParent() != null)) {
                    ((ViewGroup) rootView.getParent()).removeView(rootView);
                }
            }
            // Binding runs on every call, so the @BindView fields point into rootView whether it
            // is new or reused.
            ButterKnife.bind(this, rootView);
            if (!viewCreated) {
                // Set up the view once the medium animation time has passed
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The Runnable uses the savedState from the call that scheduled it.
                        initViews();
                        onRestoreState(savedState);
                        viewCreated = true;
                        LocaleHelper.applyTypeface(getActivity(), rootView);
                    }
                }, getResources().getInteger(android.R.integer.config_mediumAnimTime));
            }
        } catch (Exception e) {
            // A failure in inflation or binding is only printed; rootView is still returned and
            // may be null.
            e.printStackTrace();
        }
        return rootView;
    }

    public void onDataUpdated(boolean notify) {
    }

    @Override
    public View getView() {
        // Returns the kept rootView, not the framework's own view reference.
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared here; the next onCreateView sets it again.
        viewCreated = false;
        super.onDestroyView();
    }

    protected void showToast(String message) {
        if (this.getActivity() != null && message != null) {
            Toast.makeText(this.getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

    protected void showToast(int message) {
        // Only positive resource ids are shown, so 0 means no message.
        if (this.getActivity() != null && message > 0) {
            Toast.makeText(this.getActivity(), message, Toast.LENGTH_LONG).show();
        }
    }

    public void setActivityEnabled(boolean enabled) {
        if (getMainActivity() != null) getMainActivity().setControlsEnabled(enabled);
    }

    public boolean isMainActivityActive() {
        return getMainActivity() != null && getMainActivity().isActivityActive();
    }

    /**
     * Null when detached or when the host is another activity type, which is why the helpers above
     * check for null first.
     */
    public synchronized MainActivity getMainActivity() {
        return (this.getActivity() != null && MainActivity.class.isInstance(this.getActivity())) ? (MainActivity) this.getActivity() : null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.logDebug(TAG, "Fragment OnDestroy");
    }
}
