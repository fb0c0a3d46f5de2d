/*
 * Supplies the pages of a navigation pager: GoogleStyleFragment pages for positions 0 and 1, each
 * created with its own position, and a TopFragment web page at position 2.
 */
package com.aspsine.d8app.mango.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.aspsine.d8app.mango.googlefragments.TopFragment;

public class NavGoogleFragment extends BaseNavPagerFragment {

    public NavGoogleFragment() {
    }

    public static BaseNavigationFragment newInstance() {
        return new NavGoogleFragment();
    }

    @Override
    protected String[] getTitles() {
        // Three empty titles, one for each case that getFragment can create.
        return new String[]{"", "", ""};
    }

    @Override
    protected Fragment getFragment(int position) {
        Fragment fragment = null;
        // Positions outside 0 to 2 match no case and return null.
        switch (position) {
            case 0:
                fragment = GoogleStyleFragment.newInstance(position);
                break;
            case 1:
                fragment = GoogleStyleFragment.newInstance(position);
                break;
            case 2:
                fragment = TopFragment.newInstance();
                break;
        }
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clears the title after the base class has set up the view.
        setTitle("");
    }

}
