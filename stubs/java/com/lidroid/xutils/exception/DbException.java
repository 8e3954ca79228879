// Stand-in for xUtils 2 DbException: checked exception thrown by DbUtils (stubs/, not the real library).
package com.lidroid.xutils.exception;

public class DbException extends Exception {
	private static final long serialVersionUID = 1L;

	public DbException(String message) {
		super(message);
	}

	public DbException(Throwable cause) {
		super(cause);
	}
}
