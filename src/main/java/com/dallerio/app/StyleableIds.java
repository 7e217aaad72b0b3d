/*
 * Groups custom view attributes into three int arrays of attribute ids, each followed by constants
 * that give a single attribute's position in its array. Each array lists its attributes in
 * alphabetical order, and each constant equals that attribute's position. For example,
 * TagCloudView_tcvTextSize is 14 and TagCloudView[14] is R.attr.tcvTextSize, its last entry. The
 * arrays and their constants must change together: reordering or inserting an attribute without
 * renumbering makes a constant point at a different attribute.
 */
package com.dallerio.app;

public final class StyleableIds {

    /**
     * Two entries, so its constants are 0 and 1.
     */
    public static final int[] AutoScaleTextView = {
            R.attr.maxTextWidth, R.attr.minTextSize
    };
    /**
     * maxTextWidth is first in the array above.
     */
    public static final int AutoScaleTextView_maxTextWidth = 0;
    public static final int AutoScaleTextView_minTextSize = 1;
    /**
     * Fifteen entries, indexed 0 to 14 by the constants below.
     */
    public static final int[] TagCloudView = {
            R.attr.tcvBackground, R.attr.tcvBorder, R.attr.tcvBorderItem, R.attr.tcvCanTagClick,
            R.attr.tcvEndText, R.attr.tcvItemBorderHorizontal, R.attr.tcvItemBorderVertical,
            R.attr.tcvRightResId, R.attr.tcvShowEndText, R.attr.tcvShowRightImg,
            R.attr.tcvSingleHorizontalCenter, R.attr.tcvSingleLine, R.attr.tcvTagResId,
            R.attr.tcvTextColor, R.attr.tcvTextSize
    };
    /**
     * tcvBackground sits first in the array, so its index is 0.
     */
    public static final int TagCloudView_tcvBackground = 0;
    public static final int TagCloudView_tcvBorder = 1;
    public static final int TagCloudView_tcvBorderItem = 2;
    public static final int TagCloudView_tcvCanTagClick = 3;
    public static final int TagCloudView_tcvEndText = 4;
    public static final int TagCloudView_tcvItemBorderHorizontal = 5;
    public static final int TagCloudView_tcvItemBorderVertical = 6;
    public static final int TagCloudView_tcvRightResId = 7;
    public static final int TagCloudView_tcvShowEndText = 8;
    public static final int TagCloudView_tcvShowRightImg = 9;
    public static final int TagCloudView_tcvSingleHorizontalCenter = 10;
    public static final int TagCloudView_tcvSingleLine = 11;
    public static final int TagCloudView_tcvTagResId = 12;
    public static final int TagCloudView_tcvTextColor = 13;
    /**
     * The last index is 14, one less than the fifteen entries.
     */
    public static final int TagCloudView_tcvTextSize = 14;
    /**
     * Uses the tx prefix, with txMainColor where TagCloudView has tcvTextColor, and ends with
     * txvShowRightImg.
     */
    public static final int[] DallerioView = {
            R.attr.txBgTheme, R.attr.txBorder, R.attr.txBorderItem, R.attr.txCanTagClick,
            R.attr.txEndText, R.attr.txItemBorderHorizontal, R.attr.txItemBorderVertical,
            R.attr.txMainColor, R.attr.txRightResId, R.attr.txShowEndText,
            R.attr.txSingleHorizontalCenter, R.attr.txSingleLine, R.attr.txTagResId,
            R.attr.txTextSize, R.attr.txvShowRightImg
    };
    /**
     * Indices 0 to 14 follow the 15 entries of DallerioView. txMainColor at 7 shifts every later
     * index by one compared with TagCloudView.
     */
    public static final int DallerioView_txBgTheme = 0;
    public static final int DallerioView_txBorder = 1;
    public static final int DallerioView_txBorderItem = 2;
    public static final int DallerioView_txCanTagClick = 3;
    public static final int DallerioView_txEndText = 4;
    public static final int DallerioView_txItemBorderHorizontal = 5;
    public static final int DallerioView_txItemBorderVertical = 6;
    public static final int DallerioView_txMainColor = 7;
    public static final int DallerioView_txRightResId = 8;
    public static final int DallerioView_txShowEndText = 9;
    public static final int DallerioView_txSingleHorizontalCenter = 10;
    public static final int DallerioView_txSingleLine = 11;
    public static final int DallerioView_txTagResId = 12;
    public static final int DallerioView_txTextSize = 13;
    public static final int DallerioView_txvShowRightImg = 14;
    /**
     * Ten entries, indexed 0 to 9 by the constants below.
     */
    public static final int[] page_indicator = {
            R.attr.cursorColor, R.attr.cursorHeight, R.attr.cursorStrokeColor,
            R.attr.cursorWidth, R.attr.defaultColor, R.attr.defaultStrokeColor,
            R.attr.indicatorShape, R.attr.pagePadding, R.attr.pageTotal, R.attr.raduis
    };
    /**
     * cursorColor is first alphabetically, so its index is 0.
     */
    public static final int page_indicator_cursorColor = 0;
    public static final int page_indicator_cursorHeight = 1;
    public static final int page_indicator_cursorStrokeColor = 2;
    public static final int page_indicator_cursorWidth = 3;
    public static final int page_indicator_defaultColor = 4;
    public static final int page_indicator_defaultStrokeColor = 5;
    public static final int page_indicator_indicatorShape = 6;
    public static final int page_indicator_pagePadding = 7;
    public static final int page_indicator_pageTotal = 8;
    /**
     * The last index, 9, equals the array length minus one.
     */
    public static final int page_indicator_raduis = 9;
}
