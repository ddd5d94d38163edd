/*
 * Opens TranslationActivity with German stored as the language and checks its rows: each shows its
 * number and the English string, and its field has the German string as hint. It then types a
 * correction, switches the target to French through the language dialog and sends. The mail text
 * pairs each English string with what the user typed. The edit helper reaches a row's field as the
 * row's second child.
 */
package com.lorsanor.mazideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorsanor.mazideo.model.PreferenceManager;
import com.lorsanor.mazideo.view.activities.TranslationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The translation screen, as settings opens it in German: the English strings beside the German
 * ones, a correction, French instead, and send.
 */
@RunWith(RobolectricTestRunner.class)
public class TranslationTest {

    @Test
    public void compareCorrectAndSend() {
        Phone.boot();
        PreferenceManager.getInstance().updateLanguage("de");
        final TranslationActivity activity = Robolectric.buildActivity(TranslationActivity.class).setup().get();
        Phone.show(activity.getWindow().getDecorView());
        final RecyclerView rows = (RecyclerView) activity.findViewById(R.id.rvTranslation);
        // More than one row is needed, because the checks read rows 0 and 1.
        Phone.runUntil(() -> rows.getChildCount() > 1);
        TextView language = (TextView) activity.findViewById(R.id.tvLanguage);
        assertEquals(activity.getString(R.string.german), language.getText().toString());
        assertEquals("1\nAbout\n", Phone.texts(rows.getChildAt(0)));
        assertEquals("2\nAdd to favourites\n", Phone.texts(rows.getChildAt(1)));
        // The German text is only the hint; the field itself starts empty.
        assertEquals("Zu Favoriten hinzufügen", edit(rows, 1).getHint().toString());

        // A correction is kept when the user moves on, and stays beside the French hint.
        edit(rows, 1).requestFocus();
        edit(rows, 1).setText(" Zu den Favoriten ");
        edit(rows, 0).requestFocus();
        language.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.rbFrench).performClick();
        dialog.findViewById(R.id.tvGotIt).performClick();
        // The French hint appearing shows that the language switch reloaded the rows.
        Phone.runUntil(() -> "Ajouter aux favoris".equals(String.valueOf(edit(rows, 1).getHint())));
        assertEquals(activity.getString(R.string.french), language.getText().toString());
        // The spaces typed around the correction are trimmed in what is kept.
        assertEquals("Zu den Favoriten", edit(rows, 1).getText().toString());

        activity.findViewById(R.id.tvSend).performClick();
        Phone.run(300);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The mail text starts with "English -> French", then a separator line, then one "English
        // -> entry" line per row; row 0 was never edited, so its entry is empty.
        assertTrue(text, text.startsWith(activity.getString(R.string.english) + " -> " + activity.getString(R.string.french)
                + "\n\n===============================\nAbout -> \nAdd to favourites -> Zu den Favoriten\n"));
    }

    /** A row's field (the adapter gives it the row's position as its id). */
    private static EditText edit(RecyclerView rows, int position) {
        return (EditText) ((ViewGroup) rows.getChildAt(position)).getChildAt(1);
    }
}
