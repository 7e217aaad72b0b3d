/*
 * Sorts Discount tiers by ascending bill, ignoring rate.
 */
package com.dallerio.app.model;

import java.util.Comparator;

public class DiscountComparator implements Comparator<Discount> {

	@Override
	public int compare(Discount lhs, Discount rhs) {
		return compareBill(lhs, rhs);
	}
	
	public int compareBill(Discount lhs, Discount rhs) {
		// Bills 50 and 100 return -1, so 50 comes first; equal bills return 0.
		if (lhs.getBill() < rhs.getBill()) 
			return -1;
		
		if (lhs.getBill() == rhs.getBill())
			return 0;
		
		return 1;
	}

}
