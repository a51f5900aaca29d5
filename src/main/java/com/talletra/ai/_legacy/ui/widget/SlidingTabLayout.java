/*
 * Builds one inflated view per provider tab inside a horizontal LinearLayout in a scroll view,
 * sends each tap either to the provider's custom action or to the pager, and paints a bar under
 * the selected tab. setCustomTabView and setDistributeEvenly take effect only if called before
 * setup, because setup reads the layout ids and the even-spread flag while inflating. The
 * selection lives in selectedTab, which setup sets once for the tab showing the pager's current
 * page and selectTab changes afterwards; onDraw reads it to place the bar. Page callbacks from the
 * pager are only passed on to the listener given to setOnPageChangeListener.
 */
package com.talletra.ai._legacy.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talletra.ai.R;

/**
 * Tab strip over a ViewPager. Tabs come from a TabItemProvider and are indexed by tab, not by page:
 * a custom tab has no page and runs its own action when tapped. Each tab is inflated from the
 * custom tab view layout, which may hold an R.id.tab_layout_icon image and an R.id.tab_badge text.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    public interface TabItemProvider {
        CharSequence getTabTitle(int position);

        /** 0 means the tab has no icon. */
        int getTabDrawableId(int position);

        int getTabCount();

        int getViewPagerPosition(int tabPosition);

        boolean isCustomItem(int position);

        void invokeCustomItemClick(int position);
    }

    /**
     * Holds the tab views in tab order, so a child index equals the provider's tab position.
     */
    private final LinearLayout tabStrip;
    private final Paint selectorPaint = new Paint();
    private boolean distributeEvenly;
    private boolean evenlyEffect;
    private boolean showSelector = true;
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    /**
     * Index in tabStrip of the tab under the selector bar; it is -1 until a tab is selected, and
     * getChildAt(-1) returns null, so no bar is drawn then.
     */
    private int selectedTab = -1;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the scroll view's width when the tabs are narrower, which the
        // weight-1 layout of distributeEvenly needs in order to share out real width.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default, and the selector bar is painted there.
        setWillNotDraw(false);
        selectorPaint.setColor(getResources().getColor(R.color.main_accent_color));
        tabStrip = new LinearLayout(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /** Dims every tab but the selected one. */
    public void enableEvenlyEffect() {
        evenlyEffect = true;
    }

    public void hideSelector() {
        showSelector = false;
        invalidate();
    }

    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    /** Gets the page callbacks of the ViewPager given to setup. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /** Needs the pager's adapter set; a tap on a fragment tab shows its page. */
    public void setup(final ViewPager viewPager, final TabItemProvider provider) {
        // Clears the tabs of any earlier setup so a second call rebuilds the strip rather than
        // appending to it; selectedTab is not reset here.
        tabStrip.removeAllViews();
        for (int i = 0; i < provider.getTabCount(); i++) {
            // Final copy of the loop index for the click lambda.
            final int position = i;
            // Inflated with the strip as parent for its layout params but not attached, since
            // addView below attaches it; the text view id from setCustomTabView must exist in this
            // layout, because the next line uses it without a null check.
            View tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
            ((TextView) tabView.findViewById(tabViewTextViewId)).setText(provider.getTabTitle(i));
            ImageView icon = tabView.findViewById(R.id.tab_layout_icon);
            if (icon != null) {
                int drawableId = provider.getTabDrawableId(i);
                icon.setVisibility(drawableId == 0 ? GONE : VISIBLE);
                if (drawableId != 0) icon.setImageResource(drawableId);
            }
            if (distributeEvenly) {
                // Width 0 with weight 1 gives every tab an equal share, e.g. four tabs on a 400px
                // strip get 100px each.
                tabView.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            }
            // The provider maps a tab to its page, so the tab index is not used as the page index;
            // custom tabs never touch the pager.
            tabView.setOnClickListener(v -> {
                if (provider.isCustomItem(position)) {
                    provider.invokeCustomItemClick(position);
                } else {
                    viewPager.setCurrentItem(provider.getViewPagerPosition(position));
                }
            });
            tabStrip.addView(tabView);
            // Each tab starts with its badge hidden (count 0).
            updateTabBadge(i, 0);
            // Selects only the first non-custom tab whose page is the pager's current item, and
            // only if no tab was selected before, so a later setup keeps the earlier selection.
            if (!provider.isCustomItem(i) && selectedTab < 0
                    && provider.getViewPagerPosition(i) == viewPager.getCurrentItem()) {
                selectTab(i);
            }
        }
        // Each setup call adds one more relay; it reads pageChangeListener when a callback
        // arrives, so the listener may be set before or after setup.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (pageChangeListener != null) pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                if (pageChangeListener != null) pageChangeListener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) pageChangeListener.onPageScrollStateChanged(state);
            }
        });
    }

    public void selectTab(int position) {
        selectedTab = position;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View tabView = tabStrip.getChildAt(i);
            // setSelected lets the tab's state-list drawables and colours show the selected look.
            tabView.setSelected(i == position);
            // With the evenly effect on, unselected tabs drop to half opacity; otherwise every tab
            // stays fully opaque.
            tabView.setAlpha(evenlyEffect && i != position ? 0.5f : 1f);
        }
        View selected = tabStrip.getChildAt(position);
        // Scrolls so the selected tab's left edge sits at the start of the visible strip, as far
        // as scrolling allows; a position outside the strip only clears the selected flags and
        // hides the bar.
        if (selected != null) smoothScrollTo(selected.getLeft(), 0);
        invalidate();
    }

    /** A count above 0 is shown on the tab's badge; 0 hides it. */
    public void updateTabBadge(int position, int count) {
        View tabView = tabStrip.getChildAt(position);
        // A missing tab, or a tab layout without a badge view, makes this a no-op.
        TextView badge = tabView == null ? null : tabView.findViewById(R.id.tab_badge);
        if (badge != null) {
            badge.setText(String.valueOf(count));
            badge.setVisibility(count > 0 ? VISIBLE : GONE);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View selected = tabStrip.getChildAt(selectedTab);
        if (showSelector && selected != null) {
            // The bar is 3dp tall at the bottom edge: at density 2.0 it is 6px, from getHeight()-6
            // to getHeight(), spanning the selected tab's left to right edge.
            float thickness = 3 * getResources().getDisplayMetrics().density;
            canvas.drawRect(selected.getLeft(), getHeight() - thickness, selected.getRight(), getHeight(), selectorPaint);
        }
    }
}
