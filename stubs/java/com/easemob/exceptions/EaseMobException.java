// Stand-in for the EaseMob chat SDK's EaseMobException: a failed chat call such as sendMessage.
package com.easemob.exceptions;

public class EaseMobException extends Exception {
	private static final long serialVersionUID = 1L;

	public EaseMobException() {
		super();
	}

	public EaseMobException(String message) {
		super(message);
	}
}
