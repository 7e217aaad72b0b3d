/*
 * Wraps an optional hierarchy listener for GridRadioGroup. RadioButtons added directly to the
 * group get an id and the group's shared checked-change listener; removed ones lose that listener.
 * Every event is then passed on to the wrapped listener.
 */
package com.dallerio.app.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

class HierarchyChangeDelegate implements ViewGroup.OnHierarchyChangeListener {

	ViewGroup.OnHierarchyChangeListener listener;
	
	final GridRadioGroup group;
	HierarchyChangeDelegate(GridRadioGroup group) {
		this.group = group;
	}
	
	@Override
	public void onChildViewAdded(View parent, View child) {
		if (parent == group && child instanceof RadioButton) {
			int id = child.getId();
			// generates an id if it's missing
			if (id == View.NO_ID) {
				// The group tracks buttons by id, so each needs one; the hash code is used as it
				// is.
				id = child.hashCode();
				child.setId(id);
			}
			((RadioButton) child)
					.setOnCheckedChangeListener(group.checkedChangeListener);
		}

		if (listener != null) {
			listener.onChildViewAdded(parent, child);
		}
	}

	@Override
	public void onChildViewRemoved(View parent, View child) {
		if (parent == group && child instanceof RadioButton) {
			((RadioButton) child)
					.setOnCheckedChangeListener(null);
		}

		if (listener != null) {
			listener.onChildViewRemoved(parent, child);
		}
	}
}
