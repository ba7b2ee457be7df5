// Stand-in for XTabLayout 1.1: a row of equal tabs; a tap selects one, and setupWithViewPager() takes the page titles and keeps tab and page in step.
package com.androidkun.xtablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class XTabLayout extends LinearLayout {

    public interface OnTabSelectedListener {

        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    private final ArrayList<Tab> tabs = new ArrayList<>();
    private Tab selectedTab;
    private OnTabSelectedListener onTabSelectedListener;
    private ViewPager viewPager;
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            Tab tab = getTabAt(position);
            if (tab != null && tab != selectedTab) {
                selectTab(tab);
            }
        }
    };

    public XTabLayout(Context context) {
        this(context, null);
    }

    /**
     * Attributes are not read, so XML styling such as indicator and text colours has no effect,
     * unlike XTabLayout.
     */
    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public Tab newTab() {
        return new Tab();
    }

    public void addTab(Tab tab) {
        addTab(tab, tabs.isEmpty());
    }

    public void addTab(Tab tab, boolean setSelected) {
        tab.position = tabs.size();
        tabs.add(tab);
        // Equal-width slots with no indicator line and no horizontal scrolling, both of which
        // XTabLayout provides.
        addView(tab.tabView, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        if (setSelected) {
            selectTab(tab);
        }
    }

    public void removeAllTabs() {
        tabs.clear();
        removeAllViews();
        selectedTab = null;
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }


    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        this.onTabSelectedListener = onTabSelectedListener;
    }

    public void setupWithViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;
        removeAllTabs();
        if (viewPager == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                addTab(newTab().setText(adapter.getPageTitle(i)), false);
            }
        }
        Tab current = getTabAt(viewPager.getCurrentItem());
        if (current != null) {
            selectTab(current);
        }
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    void selectTab(Tab tab) {
        if (tab == selectedTab) {
            if (onTabSelectedListener != null) {
                onTabSelectedListener.onTabReselected(tab);
            }
            return;
        }
        Tab oldTab = selectedTab;
        selectedTab = tab;
        if (oldTab != null) {
            oldTab.tabView.setSelected(false);
            if (onTabSelectedListener != null) {
                onTabSelectedListener.onTabUnselected(oldTab);
            }
        }
        tab.tabView.setSelected(true);
        if (onTabSelectedListener != null) {
            onTabSelectedListener.onTabSelected(tab);
        }
        if (viewPager != null && viewPager.getCurrentItem() != tab.position) {
            // Jumps without the smooth page scroll that XTabLayout uses when a tab is tapped.
            viewPager.setCurrentItem(tab.position, false);
        }
    }

    public class Tab {
        private final LinearLayout tabView;
        private final TextView tvText;
        private CharSequence text;
        private View customView;
        private int position = -1;

        private Tab() {
            tabView = new LinearLayout(getContext());
            tabView.setOrientation(VERTICAL);
            tabView.setGravity(Gravity.CENTER);
            tvText = new TextView(getContext());
            tvText.setGravity(Gravity.CENTER);
            tabView.addView(tvText);
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select();
                }
            });
        }

        public Tab setText(CharSequence text) {
            this.text = text;
            tvText.setText(text);
            return this;
        }

        public CharSequence getText() {
            return text;
        }

        public Tab setCustomView(View view) {
            if (customView != null) {
                tabView.removeView(customView);
            }
            customView = view;
            tvText.setVisibility(view != null ? GONE : VISIBLE);
            if (view != null) {
                tabView.addView(view);
                view.setSelected(isSelected());
            }
            return this;
        }

        public View getCustomView() {
            return customView;
        }

        public int getPosition() {
            return position;
        }

        public boolean isSelected() {
            return selectedTab == this;
        }

        public void select() {
            selectTab(this);
        }
    }
}
