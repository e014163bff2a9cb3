/*
 * getValue gives the ordinal plus 100: UserAccount 100, PayCheck 101, PayLog 102.
 */
package com.alvoria.guessstar.common;

/**
 * 数据类型标识.
 *
 */
public enum DataIdType {
	/**
	 * 账户数据
	 */
	UserAccount,
	/**
	 * 支付结果数据
	 */
	PayCheck,
	PayLog,
	;
	public int getValue() {
		return ordinal() + 100;
	}
}
