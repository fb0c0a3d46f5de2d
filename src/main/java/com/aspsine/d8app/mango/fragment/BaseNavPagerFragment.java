/*
 * Subclasses supply the titles and the page for each position. onViewCreated builds a
 * FragmentPagerAdapter over them and links the TabLayout to the ViewPager. The page count stays
 * fixed at the number of titles read when the view is created.
 */
package com.aspsine.d8app.mango.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aspsine.d8app.mango.R;

/**
 * Shows one page per title in a ViewPager, with tabs above it. The pages are child fragments.
 */
public abstract class BaseNavPagerFragment extends BaseNavigationFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    protected abstract String[] getTitles();

    protected abstract Fragment getFragment(int position);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_nav_pager, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final String[] titles = getTitles();
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // Every page stays alive, so MainActivity can reach the top-up page from any page.
        viewPager.setOffscreenPageLimit(titles.length);
        // The child fragment manager ties the pages to this fragment, which is where
        // MainActivity.findTopFragment looks for them. FragmentPagerAdapter calls getFragment only
        // for a position that has no existing page.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return getFragment(position);
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // Tabs are created from getPageTitle and follow page changes.
        tabLayout.setupWithViewPager(viewPager);
    }
}
