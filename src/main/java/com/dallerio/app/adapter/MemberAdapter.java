/*
 * Shows Member rows with a round avatar, a nickname and a points line. getView reuses a passed-in
 * view when there is one, but it looks up its three child views on every call. The avatar is
 * loaded from the member's icon URL through ImageLoader with circle-cropping options built once in
 * the constructor. When the member has no icon, the avatar is set to a fixed placeholder.
 */
package com.dallerio.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mibetia.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions.Builder;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import com.dallerio.app.R;
import com.dallerio.app.model.entity.Member;

import java.util.ArrayList;

/**
 * 成员列表适配器
 *
 */
public class MemberAdapter extends BaseAdapter {

	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 成员列表
	 */
	private ArrayList<Member> members;

	/**
	 * 用户头像配置
	 */
	private DisplayImageOptions options = null;

	/**
	 * The list is kept as given, with no copy; getCount treats null as empty.
	 */
	public MemberAdapter(Context context, ArrayList<Member> members) {
		this.members = members;
		this.context = context;

		// 加载用户头像的配置
		options = new Builder()
				.showImageOnLoading(R.drawable.ic_mine_head_gray).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new CircleBitmapDisplayer()).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return members == null ? 0 : members.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this indexes the list directly, so a null list or a bad position
		// throws.
		return members.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.list_item_member, viewGroup, false);
		}

		ImageView iconView = (ImageView)view.findViewById(R.id.user_icon);
		TextView nameView = (TextView)view.findViewById(R.id.user_name);
		TextView statusView = (TextView)view.findViewById(R.id.item_status);

		// The empty case sets the placeholder explicitly, so a recycled view does not keep the
		// previous member's avatar.
		if (!StringUtils.isEmpty(members.get(position).icon)) {
			ImageLoader.getInstance().displayImage(
					members.get(position).icon,
					iconView, options);
		} else {
			iconView
					.setImageResource(R.drawable.ic_mine_head_gray);
		}
		nameView.setText(members.get(position).nickname);
		// The members_devoted string is joined directly to the points value with no separator
		// added.
		statusView.setText(context.getString(R.string.members_devoted) + members.get(position).points);

		return view;
	}

}
