/*
 * Touch handler that selects its RadioButton in the group, unchecks the rest and notifies
 * onCheckedListener with the button's id.
 */
package com.dallerio.app.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

class RadioButtonTouchListener implements View.OnTouchListener {

	final GridRadioGroup group;
	final RadioButton button;
	RadioButtonTouchListener(GridRadioGroup group,
			RadioButton button) {
		this.group = group;
		this.button = button;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Acts on every touch action, down and move included, and consumes the event.
		button.setChecked(true);
		group.uncheckOthers(button);
		if (group.onCheckedListener != null) {
			group.onCheckedListener.onItemChecked(group, button.getId());
		}
		return true;
	}
}
