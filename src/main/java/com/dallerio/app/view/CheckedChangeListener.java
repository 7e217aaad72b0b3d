/*
 * Keeps a GridRadioGroup single-choice when one of its buttons changes state. It unchecks the
 * previously recorded button, then records the changed button's id. The group's checkingFromLayout
 * flag makes the nested callback that unchecking fires return at once.
 */
package com.dallerio.app.view;

import android.widget.CompoundButton;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

	final GridRadioGroup group;
	
	CheckedChangeListener(GridRadioGroup group) {
		this.group = group;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (group.checkingFromLayout) {
			return;
		}
		
		group.checkingFromLayout = true;

		if (group.checkedId != -1) {
			group.setButtonChecked(group.checkedId, false);
		}

		group.checkingFromLayout = false;
		
		final int id = buttonView.getId();
		group.setCheckedId(id);
	}
}
