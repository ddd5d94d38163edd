/*
 * Opens the store on a package's page, shares the app's store link and starts feedback e-mails.
 * isAppInstalled asks the package manager whether a package exists.
 */
package com.lorsanor.mazideo.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.lorsanor.mazideo.R;

/**
 * Every intent starts as a new task, since some callers pass the application context.
 */
public class AppStoreUtils {

    private static final String STORE_URL = "https://play.google.com/store/apps/details?id=";

    /**
     * Flags 0 are enough because only the package's existence matters; NameNotFoundException is
     * the "not installed" answer.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the store app on the package's page, or the store's web page without a store app.
     */
    public static void openStorePage(Context context, String packageName) {
        try {
            // The market: scheme is handled only by a store app; when no app takes it,
            // startActivity throws ActivityNotFoundException and the web address is tried instead.
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL + packageName)));
        }
    }

    /**
     * rateApp, openRatingPage and openUpdatePage all do the same thing: open the running app's own
     * store page.
     */
    public static void rateApp(Context context) {
        openStorePage(context, context.getPackageName());
    }

    public static void openRatingPage(Context context) {
        openStorePage(context, context.getPackageName());
    }

    public static void openUpdatePage(Context context) {
        openStorePage(context, context.getPackageName());
    }

    /**
     * Shares plain text: the app's name as subject and its store web link as body. The chooser has
     * no title, so the system default is shown.
     */
    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, STORE_URL + context.getPackageName());
        start(context, Intent.createChooser(intent, null));
    }

    public static void sendFeedback(Context context, String text) {
        sendText(context, text);
    }

    /**
     * An e-mail with the app and its version as subject; the user picks the recipient.
     */
    public static void sendText(Context context, String text) {
        // ACTION_SENDTO with a bare mailto: address limits the choice to e-mail apps and leaves
        // the recipient empty.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT,
                context.getString(R.string.app_name) + " " + context.getString(R.string.real_version_name));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        start(context, Intent.createChooser(intent, null));
    }

    private static void start(Context context, Intent intent) {
        // addFlags returns the same intent, so the flag is added and the intent started in one
        // step.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
