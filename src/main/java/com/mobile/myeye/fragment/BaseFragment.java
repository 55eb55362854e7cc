package com.mobile.myeye.fragment;

import androidx.fragment.app.Fragment;

/**
 * A page of the main screen.
 */
public abstract class BaseFragment extends Fragment {
}
