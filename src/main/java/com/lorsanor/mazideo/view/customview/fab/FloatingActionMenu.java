package com.lorsanor.mazideo.view.customview.fab;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Menu of floating buttons: the buttons of its layout stand in a column above a menu button with a
 * plus sign, shown only while the menu is open. A button's content description is shown as its
 * label. Tapping the menu button opens or closes the menu.
 */
public class FloatingActionMenu extends LinearLayout {

    private FloatingActionButton menuButton;
    private LayoutTransition transition;
    private Paint plusPaint;
    private int gap;
    private boolean opened;
    private MenuToggleListener menuToggleListener;

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END | Gravity.BOTTOM);
        // Kept aside and attached only while an animated change is wanted.
        transition = new LayoutTransition();

        float density = getResources().getDisplayMetrics().density;
        gap = (int) (12 * density);
        plusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        plusPaint.setColor(Color.WHITE);
        plusPaint.setStrokeWidth(2 * density);

        menuButton = new FloatingActionButton(context, null);
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on the menu button always animate.
                setLayoutTransition(transition);
                toggle(!opened);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Each button of the layout moves into a hidden row, behind its label.
        for (int i = 0; i < getChildCount(); i++) {
            View button = getChildAt(i);
            removeViewAt(i);
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER_VERTICAL);
            // A button without a content description gets no label.
            if (button.getContentDescription() != null) {
                TextView label = new TextView(getContext());
                label.setText(button.getContentDescription());
                label.setTextColor(Color.WHITE);
                label.setBackgroundColor(0xCC333333);
                label.setPadding(gap / 2, gap / 4, gap / 2, gap / 4);
                LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                labelParams.rightMargin = gap;
                row.addView(label, labelParams);
            }
            row.addView(button);
            row.setVisibility(GONE);
            LayoutParams rowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rowParams.bottomMargin = gap;
            addView(row, i, rowParams);
        }
        // Must stay the last child. toggle and the tests find the menu button by that position.
        addView(menuButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnMenuToggleListener(MenuToggleListener menuToggleListener) {
        this.menuToggleListener = menuToggleListener;
    }

    /**
     * Hides the menu's buttons, fading them out when animate is true. Does nothing while closed.
     */
    public void close(boolean animate) {
        // A null transition makes the change instant.
        setLayoutTransition(animate ? transition : null);
        toggle(false);
    }

    private void toggle(boolean open) {
        // The listener hears only real changes.
        if (opened == open) {
            return;
        }
        opened = open;
        // Every child except the last one, which is the menu button.
        for (int i = 0; i < getChildCount() - 1; i++) {
            getChildAt(i).setVisibility(open ? VISIBLE : GONE);
        }
        invalidate();
        if (menuToggleListener != null) {
            menuToggleListener.onMenuToggle(open);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the sign lies on top of the menu button.
        super.dispatchDraw(canvas);
        // The plus sign on the menu button turns into a cross while the menu is open.
        float centerX = (menuButton.getLeft() + menuButton.getRight()) / 2f;
        float centerY = (menuButton.getTop() + menuButton.getBottom()) / 2f;
        // Example: a 112 px button gives arms of about 18.7 px, a sign about 37 px across.
        float arm = menuButton.getWidth() / 6f;
        canvas.save();
        // Turning the plus by 45 degrees makes a cross.
        canvas.rotate(opened ? 45 : 0, centerX, centerY);
        canvas.drawLine(centerX - arm, centerY, centerX + arm, centerY, plusPaint);
        canvas.drawLine(centerX, centerY - arm, centerX, centerY + arm, plusPaint);
        canvas.restore();
    }

    public interface MenuToggleListener {
        void onMenuToggle(boolean opened);
    }
}
