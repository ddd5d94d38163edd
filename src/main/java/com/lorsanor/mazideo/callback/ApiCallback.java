/*
 * Retrofit callback base that shows progress or a network warning on an activity, then routes each
 * result to onSuccess or onError. onResponse and onFailure store the call and result, hide
 * progress, dispatch, clear the result and mark the call finished. deliverPending replays a stored
 * result only once finished, call and a result are all set.
 */
package com.lorsanor.mazideo.callback;

import com.lorsanor.mazideo.R;
import com.lorsanor.mazideo.utils.SystemUtils;
import com.lorsanor.mazideo.view.activities.BaseActivity;

import retrofit2.Call;
import retrofit2.Response;

public abstract class ApiCallback<T> implements retrofit2.Callback<T> {
    private Call<T> call;
    private Throwable error;
    private boolean finished;
    private BaseActivity activity;
    private boolean showProgress;
    private Response<T> response;

    /**
     * showAlert defaults to true.
     */
    public ApiCallback(BaseActivity activity, boolean showProgress) {
        this(activity, showProgress, true);
    }

    public ApiCallback(BaseActivity activity, boolean showProgress, boolean showAlert) {
        this.showProgress = showProgress;
        finished = false;
        this.activity = activity;
        // Online, progress appears only if showProgress is set, and showAlert goes only to
        // showWaiting; offline, a toast is shown in its place.
        if (SystemUtils.isNetworkAvailable(activity)) {
            if (activity != null && showProgress) {
                activity.showWaiting(showAlert);
            }
        } else {
            if (activity != null) {
                activity.showToast(activity.getResources().getString(R.string.message_network));
            }
        }
        deliverPending();
    }

    // Re-delivers a stored result once the call has finished.
    public void deliverPending() {
        // Returns quietly until a result has arrived; after any replay, reset clears the result so
        // it is delivered once.
        if (!finished || call == null) {
            return;
        }
        if (response != null) {
            onSuccess(call, response);
            reset();
        } else if (error != null) {
            onError(call, error);
            reset();
        }
    }

    public void reset() {
        response = null;
        error = null;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        this.response = response;
        this.call = call;
        if (activity != null) {
            activity.dismissProgress();
        }
        // Only status 200 counts as success; 201, 404 and every other code reach onError with a
        // Throwable that has no message.
        if (response.code() == 200) {
            onSuccess(call, response);
        } else {
            onError(call, new Throwable());
        }
        reset();
        finished = true;
    }

    @Override
    public void onFailure(Call<T> call, Throwable error) {
        this.error = error;
        this.call = call;
        if (activity != null) {
            activity.dismissProgress();
        }
        onError(call, error);
        reset();
        finished = true;
    }

    public abstract void onSuccess(Call<T> call, Response<T> response);

    public abstract void onError(Call<T> call, Throwable t);

}
