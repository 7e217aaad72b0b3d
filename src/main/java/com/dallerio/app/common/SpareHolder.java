/*
 * Package-private class with no fields, methods or constructors of its own.
 */
package com.dallerio.app.common;

class SpareHolder {
}
