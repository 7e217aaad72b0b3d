/*
 * Wraps a single string value that can be serialized and compared; two instances are equal exactly
 * when their values are equal, with null matching null.
 */
package com.dallerio.app.model;

import java.io.Serializable;

public class TextValue implements Serializable {

	private String value;

	public TextValue(String value) {
		this.value = value;
	}

	public TextValue() {

	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null value hashes to 31 (31 * 1 + 0); otherwise the result is 31 plus the string's
		// hash, which keeps it consistent with equals.
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The instanceof test lets a subclass instance with the same value compare equal.
		if (!(obj instanceof TextValue))
			return false;
		TextValue other = (TextValue) obj;
		if (value == null) {
			if (other.value != null)
				return false;
		} else if (!value.equals(other.value))
			return false;
		return true;
	}

}
