/*
 * Empty support Fragment subclass serving as the shared base that GoogleStyleFragment extends.
 */
package com.aspsine.d8app.mango.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

}
