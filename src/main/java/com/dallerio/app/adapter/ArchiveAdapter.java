/*
 * Supplies Article rows to an Android list view. getView inflates list_item_archives only when no
 * recycled view is passed in and keeps a NewsViewHolder in the view's tag. On every call it hands
 * that holder the Article found through getArchiveAt. The image options are built once in the
 * constructor, and the Context is captured from the parent view the first time a row is requested.
 */
package com.dallerio.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import com.dallerio.app.R;
import com.dallerio.app.model.Article;

import java.util.ArrayList;
import java.util.List;

public class ArchiveAdapter extends BaseAdapter {
	DisplayImageOptions options = null;
	private List<Article> archives;
	private Context context;

	public ArchiveAdapter(List<Article> archives) {
		// A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
		this.archives = archives == null ? new ArrayList<Article>() : archives;

		// 加载图片的配置
		options = new Builder()
				.showImageOnLoading(R.drawable.bg_image_on_loading)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return archives.size();
	}

	@Override
	public Object getItem(int position) {
		return getArchiveAt(position);
	}

	public Article getArchiveAt(int position) {
		// Positions outside the list, such as -1 or getCount(), return null rather than throwing.
		if(position < 0 || position >= getCount()) {
			return null;
		}
		return archives.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		NewsViewHolder holder;
		if (context == null) {
			context = viewGroup.getContext();
		}
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.list_item_archives, viewGroup, false);
			holder = new NewsViewHolder(this, view);
			view.setTag(holder);
		} else {
			holder = (NewsViewHolder)view.getTag();
		}
		// Binding runs for both new and recycled views, so a reused view shows the article at the
		// new position.
		holder.bind(getArchiveAt(position));

		return view;
	}

}
