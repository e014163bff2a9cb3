/*
 * ID generator kinds; getValue gives the ordinal plus 100, so SOUND is 100.
 */
package com.alvoria.guessstar.common;

/**
 * ID生成标识
 *
 */
public enum IDGenType {
	/**
	 * 音乐ID
	 */
	SOUND,
	;
	public int getValue() {
		return ordinal() + 100;
	}
}
