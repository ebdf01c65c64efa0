/*
 * Read-only holder of a reply's action, error code and nested Params carrying an account id; there
 * are no setters.
 */
package com.xh.config;

public class Land_JavaBean {

	String action;
	int error;
	Params params;

	public Params getParams() {
		return params;
	}

	public String getAction() {
		return action;
	}

	public int getError() {
		return error;
	}

	public class Params {
		int accountid;

		public int getAccountid() {
			return accountid;
		}

	}

}
