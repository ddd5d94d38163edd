package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The SwitchCompat that layouts name by this class; it adds nothing to it.
 */
public class FriendlySwitchCompat extends SwitchCompat {

    /**
     * Layouts inflate this through the (Context, AttributeSet) constructor, the one used for XML.
     */
    public FriendlySwitchCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
