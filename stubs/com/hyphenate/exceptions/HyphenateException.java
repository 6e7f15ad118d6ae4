// Stands in for the Hyphenate (Easemob) chat SDK: com.hyphenate.exceptions.HyphenateException, the checked
// exception its blocking calls throw.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

	public HyphenateException(String message) {
		super(message);
	}
}
