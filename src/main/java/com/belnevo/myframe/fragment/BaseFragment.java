package com.belnevo.myframe.fragment;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;

/**
 * 基础fragment
 */
@SuppressLint("ValidFragment")
public class BaseFragment extends Fragment {
	
}
