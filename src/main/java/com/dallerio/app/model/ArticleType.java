/*
 * Article categories, each with the numeric id that Article stores in atype.
 */
package com.dallerio.app.model;

public enum ArticleType {

	/**
	 * 新闻
	 */
	NEWS(1),
	/**
	 * 活动
	 */
	ACTIVITY(2),
	/**
	 * 攻略
	 */
	RAIDERS(3),
	/**
	 * 评测
	 */
	REVIEWS(4),
	/**
	 * 热点
	 */
	HOT(7);

	public final int typeId;

	ArticleType(int typeId) {
		this.typeId = typeId;
	}

	public static ArticleType fromId(int typeId) {
		for (ArticleType type : ArticleType.values()) {
			if (type.typeId == typeId)
				return type;
		}
		// Unknown ids such as 0, 5 or 6 fall back to NEWS rather than null.
		return NEWS;
	}
}
