/*
 * Orders discount steps by ascending bill, from the smallest threshold up; a bill of 100 against
 * 500 gives -1.
 */
package com.dallerio.app.ui;

import com.dallerio.app.model.entity.ReciveListData.DiscountStep;

import java.util.Comparator;

public class  DiscountStepComparator implements Comparator<DiscountStep> {
	   
	@Override
	public int compare(DiscountStep lhs, DiscountStep rhs) {
		return compareSteps(lhs, rhs);
	}

	public int compareSteps(DiscountStep lhs, DiscountStep rhs) {
		return lhs.bill < rhs.bill ? -1 : (lhs.bill == rhs.bill ? 0 : 1);
	}
}
