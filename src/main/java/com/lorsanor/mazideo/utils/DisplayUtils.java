package com.lorsanor.mazideo.utils;

import android.content.res.Resources;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.PopupMenu;

import java.lang.reflect.Field;

/**
 * dpToPx reads the system density, so it needs no context; at density 2, 8 dp gives 16 px.
 */
public class DisplayUtils {

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /**
     * Shows the popup with the icons of its items, which PopupMenu hides by default.
     */
    public static void forceShowIcons(PopupMenu popupMenu) {
        try {
            // Reads PopupMenu's private mPopup field by reflection. If the lookup or cast fails,
            // the stack trace is printed and the popup still shows, but without icons.
            Field field = PopupMenu.class.getDeclaredField("mPopup");
            field.setAccessible(true);
            ((MenuPopupHelper) field.get(popupMenu)).setForceShowIcon(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        popupMenu.show();
    }
}
