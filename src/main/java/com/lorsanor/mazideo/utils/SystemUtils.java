/*
 * Network checks through the active network's NetworkInfo, keyboard control through
 * InputMethodManager, status bar theming, a version comparison for updates and building ad
 * requests.
 */
package com.lorsanor.mazideo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.ads.AdRequest;
import com.lorsanor.mazideo.R;
import com.lorsanor.mazideo.model.ModelManager;
import com.lorsanor.mazideo.model.PreferenceManager;

public class SystemUtils {

    public static boolean isNetworkAvailable(Context context) {
        // getActiveNetworkInfo returns null when there is no active network, which reads as
        // unavailable.
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * True on a mobile-data connection, the one that the mobile-data setting guards.
     */
    public static boolean isMobileNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Shared by both network checks, so they look at the same active network.
     */
    private static NetworkInfo getActiveNetwork(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    /**
     * Uses the decor view's window token, so the keyboard closes whichever view in the window has
     * focus.
     */
    public static void hideKeyboard(Activity activity) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static void showKeyboard(Context context, View view) {
        // Focus comes first because the input method shows only for the focused view.
        view.requestFocus();
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Tints the activity's status bar. With isColor false the value is an index into the colors
     * array: that colour becomes the app's theme colour and the index is stored as the theme style,
     * which MainActivity applies again at start.
     */
    public static void applyTheme(Activity activity, int value, boolean isColor) {
        int color = value;
        if (!isColor) {
            // value must be a valid index into R.array.colors, or the lookup throws before
            // anything is stored.
            color = activity.getResources().getIntArray(R.array.colors)[value];
            // Stored even below Lollipop, where only the status bar tint is skipped.
            ModelManager.primaryColor = color;
            PreferenceManager.getInstance().updateThemeColorStyle(value);
        }
        // setStatusBarColor exists only from API 21, so older devices keep their default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    public static boolean isUpdateAvailable(Context context, int versionCode) {
        try {
            // Only a strictly higher code counts: installed 12 with 13 gives true, and with 12
            // gives false. If the package lookup fails, the answer is false.
            return versionCode > context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static AdRequest createAdRequest() {
        // A default request with nothing added to it.
        return new AdRequest.Builder().build();
    }
}
