package com.easemob.exceptions;

/**
 * Stand-in for the EaseMob chat SDK's checked exception, thrown by the group calls when they
 * cannot be done (nobody signed in, unknown group).
 */
public class EaseMobException extends Exception {
	private static final long serialVersionUID = 1L;

	public EaseMobException(String message) {
		super(message);
	}
}
