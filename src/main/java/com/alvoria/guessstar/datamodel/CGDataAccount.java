/*
 * Account data category: each task posts to /user/account/ with the base uid plus the user's coin
 * and answer count, and the response's "account" object replaces the cached map for the task's
 * data id.
 */
package com.alvoria.guessstar.datamodel;

import com.alvoria.guessstar.common.CGGlobalVars;
import com.alvoria.sdk.net.HttpMethod;
import com.alvoria.sdk.net.KXDataRequest;
import com.alvoria.sdk.net.KXDataTask;
import com.alvoria.sdk.utils.KXJson;

import java.util.HashMap;

public class CGDataAccount extends CGBaseData {
	@Override
	public boolean isAutoCache() {
		return true;
	}
	
	
	
	@Override
	public Class<HashMap> getDataObjectClassForDataId(long dataId) {
		return HashMap.class;
	}
	
	@Override
	public boolean processJson(KXJson kJson, KXDataTask task) {
		super.processJson(kJson, task);
		
		HashMap hashMap = (HashMap)getKXJsonObjectForDataId(task.dataId).json;
		// The map is cleared and refilled in place, so the cached object stays the same and keys
		// missing from the response are dropped.
		hashMap.clear();
		HashMap data = (HashMap)kJson.getJsonForKey("account").json;
		hashMap.putAll(data);
		return true;
	}
	
	@Override
	public KXDataRequest getDataRequestForTask(KXDataTask task) {
		KXDataRequest request = super.getDataRequestForTask(task);
		
		request.httpMethod = HttpMethod.Post;
		request.url = "/user/account/";
		
		request.requestParams.put("coin", String.valueOf(CGGlobalVars.getInstance().userConfig().coin));
		request.requestParams.put("ac", String.valueOf(CGGlobalVars.getInstance().userConfig().ansCount()));
		// Task args go in last, so an arg named coin or ac overrides the computed value.
		request.requestParams.putAll(task.args);
		return request;
	}
}
