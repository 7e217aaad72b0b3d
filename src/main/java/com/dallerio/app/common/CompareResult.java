/*
 * A three-way comparison outcome whose value holds the matching sign: 1, -1 or 0.
 */
package com.dallerio.app.common;

public enum CompareResult {
    MORE_THAN(1), LESS_THAN(-1), EQUAL(0);

    public final int value;

    private CompareResult(int i) {
        this.value = i;
    }
}
