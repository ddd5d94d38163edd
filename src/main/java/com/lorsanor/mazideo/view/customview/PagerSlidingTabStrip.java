package com.lorsanor.mazideo.view.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorsanor.mazideo.model.ModelManager;

/**
 * Row of tabs, one per page title of a ViewPager's adapter, with an indicator under the selected
 * tab that follows the pager's scrolling. Tapping a tab selects its page; the tabs of other pages
 * are dimmed.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private LinearLayout tabsContainer;
    private Paint indicatorPaint;
    private int indicatorHeight;
    private int tabPadding;
    private boolean shouldExpand;
    private int currentPosition;
    private float currentPositionOffset;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill the viewport so the container is at least as wide as the strip. Without this,
        // weighted tabs would have no spare width to share.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // HorizontalScrollView is a ViewGroup and skips onDraw unless told otherwise, and the
        // indicator is drawn there.
        setWillNotDraw(false);

        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (3 * density);
        tabPadding = (int) (6 * density);
        indicatorPaint = new Paint();
        indicatorPaint.setColor(ModelManager.accentColor);
    }

    /**
     * True shares the width equally among the tabs; false keeps each tab as wide as its title.
     * Applies to the tabs that setViewPager makes afterwards.
     */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
    }

    /**
     * Makes the tabs from the pager's adapter, which must be set first.
     */
    public void setViewPager(final ViewPager pager) {
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the left one of the two pages on screen; positionOffset runs from 0
                // to 1 toward position + 1.
                currentPosition = position;
                currentPositionOffset = positionOffset;
                View tab = tabsContainer.getChildAt(position);
                // Keeps the tab being left near the start of a strip that scrolls.
                scrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - tabPadding, 0);
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });

        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setMaxLines(1);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Set before any scroll event so that the first draw puts the indicator under the current
        // tab.
        currentPosition = pager.getCurrentItem();
        selectTab(currentPosition);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setSelected(i == position);
            // Only the selected tab is fully opaque; the others are drawn at 60%.
            tabsContainer.getChildAt(i).setAlpha(i == position ? 1f : 0.6f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentPosition);
        // There is no tab here before setViewPager or when the adapter has no pages.
        if (tab == null) {
            return;
        }
        // Between two pages the indicator slides from one tab's bounds to the next one's.
        float left = tab.getLeft();
        float right = tab.getRight();
        View nextTab = tabsContainer.getChildAt(currentPosition + 1);
        if (currentPositionOffset > 0 && nextTab != null) {
            // Example: the tab spans 0..100, the next spans 100..250, and the offset is 0.4. The
            // indicator then spans 40..160.
            left += currentPositionOffset * (nextTab.getLeft() - left);
            right += currentPositionOffset * (nextTab.getRight() - right);
        }
        // A bar indicatorHeight tall along the bottom edge of the strip.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
