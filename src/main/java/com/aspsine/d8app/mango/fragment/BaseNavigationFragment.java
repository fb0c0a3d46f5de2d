package com.aspsine.d8app.mango.fragment;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

/**
 * A fragment shown in MainActivity's container. It can set the title of the activity's toolbar.
 */
public class BaseNavigationFragment extends BaseFragment {

    public void setTitle(String title) {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }
}
