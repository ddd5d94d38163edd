package com.lorsanor.mazideo.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Locale;

public class LocaleHelper {

    /**
     * Applies the language to the given context's resources and the application's.
     */
    public static void setLocale(Context context, String language) {
        // The one-argument Locale takes a bare language code, so a country part is not split out.
        Locale locale = new Locale(language);
        // Also set as the JVM default, so default-locale formatting follows the choice.
        Locale.setDefault(locale);
        for (Resources resources : new Resources[]{context.getResources(), context.getApplicationContext().getResources()}) {
            // Works on a copy, so only the locale changes.
            Configuration config = new Configuration(resources.getConfiguration());
            config.setLocale(locale);
            // Both are updated because the activity's and the application's resources can be
            // separate objects.
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }

    /**
     * Sets the app's typeface, the system one, on every text of the tree, keeping each text's
     * style; a null view is left alone.
     */
    public static void applyTypeface(Context context, View view) {
        if (view instanceof TextView) {
            // A null typeface counts as normal style.
            Typeface typeface = ((TextView) view).getTypeface();
            ((TextView) view).setTypeface(Typeface.DEFAULT, typeface == null ? Typeface.NORMAL : typeface.getStyle());
        } else if (view instanceof ViewGroup) {
            // Recurses into nested groups. Views that are neither text nor group are left alone.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                applyTypeface(context, ((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
