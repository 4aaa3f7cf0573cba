/*
 * Shows the home layout with a search box whose right-side icon clears the typed text when tapped.
 */
package com.belnevo.myframe.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belnevo.myframe.R;

/**
 * 首页fragment
 */
public class HomeFragment extends BaseFragment {

	private Drawable mIconSearchDefault;
	private EditText mSearchView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_fragment, container, false);
		mIconSearchDefault = getResources().getDrawable(R.drawable.txt_search_default);
		mSearchView = (EditText) view.findViewById(R.id.txtSearch);
		mSearchView.setCompoundDrawablesWithIntrinsicBounds(null, null, mIconSearchDefault, null);
		mSearchView.setOnTouchListener(txtSearch_OnTouch);
		return view;
	}
	
	
	// 搜索框触摸事件.
		private View.OnTouchListener txtSearch_OnTouch = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						int curX = (int) event.getX();
						// 点击右侧图标区域时清空输入
						if (curX > v.getWidth() - 38 && !TextUtils.isEmpty(mSearchView.getText())) {
							mSearchView.setText("");
							int cacheInputType = mSearchView.getInputType();// 备份标准输入类型.
							mSearchView.setInputType(InputType.TYPE_NULL);// 不弹出软键盘.
							// Forwarding the release while input is disabled lets the box finish
							// the touch, and restoring the saved type afterwards keeps normal
							// typing.
							mSearchView.onTouchEvent(event);
							mSearchView.setInputType(cacheInputType);

							return true;
						}
						break;
				}
				// Returning false lets the EditText handle every other touch itself.
				return false;
			}
		};
}
