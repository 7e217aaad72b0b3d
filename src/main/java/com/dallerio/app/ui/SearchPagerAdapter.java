/*
 * Pages the search modules in a ViewPager. Each page is the module's content view: it is added to
 * the container when created, removed when destroyed and matched by identity.
 */
package com.dallerio.app.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.dallerio.app.ui.view.BaseModule;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面ViewPager适配器
 *
 */
class SearchPagerAdapter extends PagerAdapter {
	SearchActivity activity;
		private List<BaseModule> views;
	
		public SearchPagerAdapter(SearchActivity activity, List<BaseModule> views) {
			this.activity=activity;
			// A null list becomes an empty one, so getCount returns 0 instead of failing.
			this.views = views != null ? views : new ArrayList<BaseModule>();
		}
	
		public BaseModule getItemView(int index) {
			return this.views.get(index);
		}
	
		@Override
		public int getCount() {
			return this.views.size();
		}
	
		public View createItemView(ViewGroup container, int index) {
			BaseModule module = getItemView(index);
			// The returned view is the pager's key for the page; getContentView must return the
			// same object on every call, or the identity check and the removal both miss.
			container.addView(module.getContentView());
			return module.getContentView();
		}
	
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return createItemView(container, position);
		}
	
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view by position, looking it up again rather than using the key object
			// passed in.
			container.removeView(getItemView(position).getContentView());
		}
	
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
	}
