/*
 * Keeps a scrollable row of tab labels in step with a ViewPager and paints an underline, dividers
 * and a moving indicator. setViewPager builds one TextView per page. It also adds a page listener
 * that records the left page and its scroll fraction, scrolls the strip, repaints, and forwards
 * each event to the optional delegate. onDraw reads those two fields to place the indicator.
 * allCaps and shouldExpand apply only to tabs built by the next setViewPager call; the colour
 * setters repaint at once.
 */
package com.garleren.englishinterview.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.garleren.englishinterview.R;

/**
 * A row of text tabs, one per page title of a ViewPager, held in one LinearLayout (getChildAt(0)).
 * Tapping a tab selects its page; a line under the current tab follows the pager.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    LinearLayout tabsContainer;
    ViewPager pager;
    ViewPager.OnPageChangeListener delegatePageListener;
    /**
     * Index of the leftmost visible page as ViewPager reports it; together with
     * currentPositionOffset, from 0 to 1, it locates the indicator.
     */
    int currentPosition = 0;
    float currentPositionOffset = 0f;
    boolean shouldExpand = false;
    boolean allCaps = false;
    int indicatorColor, underlineColor, dividerColor;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    float dp;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill viewport stretches the tab row to at least the strip's width, which expanded tabs
        // need so they can share it.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        dp = getResources().getDisplayMetrics().density;
        indicatorColor = getResources().getColor(R.color.main_color);
        underlineColor = getResources().getColor(R.color.color99);
        dividerColor = getResources().getColor(R.color.color99);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentPositionOffset = positionOffset;
                scrollToTab(position);
                invalidate();
                if (delegatePageListener != null)
                    delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                if (delegatePageListener != null)
                    delegatePageListener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegatePageListener != null)
                    delegatePageListener.onPageScrollStateChanged(state);
            }
        });

        tabsContainer.removeAllViews();
        // The pager must already have an adapter; the tabs reflect it at this moment and are not
        // rebuilt when its data changes.
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = pager.getAdapter().getPageTitle(i);
            TextView tab = new TextView(getContext());
            // A page without a title gets an empty tab rather than null text.
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setAllCaps(allCaps);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTextColor(getResources().getColor(R.color.colorBlack));
            tab.setPadding((int) (16 * dp), 0, (int) (16 * dp), 0);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            // Expanded tabs get zero width and equal weight, so they split the row evenly;
            // otherwise each is as wide as its text plus 16 dp padding on each side.
            tabsContainer.addView(tab, shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // Starts the indicator on the pager's current page with no offset, before any scroll event
        // arrives.
        currentPosition = pager.getCurrentItem();
        currentPositionOffset = 0f;
        invalidate();
    }

    void scrollToTab(int position) {
        View tab = tabsContainer.getChildAt(position);
        // Puts the tab's left edge a third of the way across, never scrolling below 0: in a 900 px
        // strip, a tab at 1200 scrolls to 900 and one at 200 scrolls to 0.
        if (tab != null)
            scrollTo(Math.max(0, tab.getLeft() - getWidth() / 3), 0);
    }

    /**
     * Receives each page event after the strip has updated itself; a new call replaces the
     * previous delegate.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    /**
     * Read only while the tabs are built, so set it before setViewPager.
     */
    public void setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
    }

    public void setDividerColorResource(int resId) {
        dividerColor = getResources().getColor(resId);
        invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        indicatorColor = getResources().getColor(resId);
        invalidate();
    }

    public void setUnderlineColorResource(int resId) {
        underlineColor = getResources().getColor(resId);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        if (count == 0)
            return;
        int height = getHeight();

        paint.setColor(underlineColor);
        // Drawn in content coordinates, so the lines scroll with the tabs. The 2 dp underline
        // spans the whole row and is painted before the 3 dp indicator, which covers it.
        canvas.drawRect(0, height - 2 * dp, tabsContainer.getWidth(), height, paint);

        paint.setColor(dividerColor);
        // A 1 dp divider at the right edge of each tab except the last, inset 12 dp from top and
        // bottom.
        for (int i = 0; i < count - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawRect(tab.getRight(), 12 * dp, tab.getRight() + dp, height - 12 * dp, paint);
        }

        // The indicator slides between the current tab and the next one as the pager scrolls.
        View current = tabsContainer.getChildAt(Math.min(currentPosition, count - 1));
        // The clamp above keeps a position past the last tab on the last tab instead of a null
        // view.
        float left = current.getLeft();
        float right = current.getRight();
        // Moves part way toward the next tab: tab 0 at 0..100 and tab 1 at 100..260 with offset
        // 0.5 give an indicator from 50 to 180.
        if (currentPositionOffset > 0f && currentPosition < count - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left += (next.getLeft() - left) * currentPositionOffset;
            right += (next.getRight() - right) * currentPositionOffset;
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(left, height - 3 * dp, right, height, paint);
    }
}
