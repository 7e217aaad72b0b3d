/*
 * Shows a list of menu labels from list_item_menuwindow, caching each row's icon and text views in
 * a MenuViewHolder in the view's tag. The first row always gets the menuwindown_refresh_n icon and
 * every other row gets btn_public_topbar_share_n, whatever the label text says.
 */
package com.dallerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallerio.app.R;

import java.util.List;

public class MenuAdapter extends BaseAdapter {

	private Context context;
	private List<String> items;

	public MenuAdapter(Context context, List<String> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// The list is used as given, so a null list throws here.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);	
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		MenuViewHolder holder;
		if (view == null) {
			// Inflated with no parent, so the layout's root layout parameters are not applied from
			// a parent.
			view = LayoutInflater.from(context).inflate(R.layout.list_item_menuwindow, null);
			holder = new MenuViewHolder();
			view.setTag(holder);

			holder.iconView = (ImageView)view.findViewById(R.id.list_item_menuwindown_icon_iv);
			holder.textView = (TextView)view.findViewById(R.id.list_item_menuwindown_text_tv);
		} else {
			holder = (MenuViewHolder)view.getTag();
		}

		holder.textView.setText(items.get(position));
		// Icons are chosen by position only, so the label order must match this icon order.
		if(0 == position) {
			holder.iconView.setImageResource(R.drawable.menuwindown_refresh_n);
		} else {
			holder.iconView.setImageResource(R.drawable.btn_public_topbar_share_n);
		}
		return view;
	}
}
