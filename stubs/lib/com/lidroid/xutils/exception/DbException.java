package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2's checked database exception, thrown by DbUtils when SQLite or the bean
 * mapping fails.
 */
public class DbException extends Exception {
	private static final long serialVersionUID = 1L;

	public DbException(Throwable cause) {
		super(cause);
	}
}
