/*
 * Fragment base that keeps its inflated root view between view creations and reads a region code
 * from the host activity's intent.
 */
package com.dallerio.app.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseFragment extends Fragment {
	protected View rootView;
	protected String regionCode = "0";
	protected int layoutId = 0;
	
	public void setLayoutId(int id) {
		layoutId = id;
	}
	
	public View createView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState,int layoutId) {
		// Reuses the kept view only when its tag equals the layoutId argument, which is used
		// instead of the layoutId field; a different id inflates a new view.
		if(rootView == null || !rootView.getTag().equals(layoutId)) {
			rootView = inflater.inflate(layoutId, container, false);
			rootView.setTag(layoutId);
		}
		// 已有父布局时先移除，避免重复添加。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle bundle = this.getActivity().getIntent().getExtras();
		if(bundle != null && bundle.containsKey("regioncode")
				&& bundle.getString("regioncode") != null) {
			// regionCode stays "0" when the extra is missing or null.
			regionCode = bundle.getString("regioncode");
		}
	}
	
	public void refresh() {
		
	}
	
}
