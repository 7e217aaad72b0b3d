package com.dallerio.app.model;

import java.util.Comparator;

public class DiscountComparator implements Comparator<Discount> {

	@Override
	public int compare(Discount discount1, Discount discount2) {
		return compareBill(discount1, discount2);
	}
	
	/**
	 * This orders by bill in ascending order. Equal bills compare as 0, so a stable sort keeps
	 * their original order.
	 */
	public int compareBill(Discount discount1, Discount discount2) {
		if (discount1.getBill() < discount2.getBill()) 
			return -1;
		
		if (discount1.getBill() == discount2.getBill())
			return 0;
		
		return 1;
	}

}
