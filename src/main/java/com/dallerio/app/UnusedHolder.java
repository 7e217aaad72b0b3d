/*
 * Declares an empty public final class with no members.
 */
package com.dallerio.app;

public final class UnusedHolder {
}
