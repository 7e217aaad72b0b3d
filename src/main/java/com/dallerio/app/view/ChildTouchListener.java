/*
 * Touch handler for one child RadioButton of a GridRadioGroup. On finger release it checks that
 * button, clears the others and reports its id to the group's onCheckedListener.
 */
package com.dallerio.app.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

class ChildTouchListener implements View.OnTouchListener {

	final GridRadioGroup group;
	final View view;
	ChildTouchListener(GridRadioGroup group, View view) {
		this.group = group;
		this.view = view;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every other action is consumed too, so only ACTION_UP selects and the view's own click
		// handling does not run.
		if (event.getActionMasked() != MotionEvent.ACTION_UP) {
			return true;
		}
		((RadioButton) view).setChecked(true);
		group.uncheckOthers((RadioButton) view);
		if (group.onCheckedListener != null) {
			group.onCheckedListener.onItemChecked(group, view.getId());
		}
		return true;
	}
}
