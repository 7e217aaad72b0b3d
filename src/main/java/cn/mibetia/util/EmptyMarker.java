/*
 * Package-private class with no fields or behaviour of its own.
 */
package cn.mibetia.util;

class EmptyMarker {
	EmptyMarker() {
	}
}
