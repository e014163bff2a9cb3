/*
 * Holds the API host prefix; init replaces {ENV} with the environment, so only the first call
 * changes it.
 */
package com.alvoria.guessstar.common;

public class CGEnvironment {
	public static String API_PREFIX = "http://api.service{ENV}.example";
	
	/**
	 * 根据环境来初始化加载
	 * @param env 环境
	 */
	public static void init(String env){
		API_PREFIX = API_PREFIX.replace("{ENV}", env);
	}
}
