/*
 * Base for the app's data categories: every request gets the current user's uid from the global
 * vars as a "uid" param, unless that uid is null, empty or "0".
 */
package com.alvoria.guessstar.datamodel;

import android.text.TextUtils;

import com.alvoria.guessstar.common.CGGlobalVars;
import com.alvoria.sdk.net.KXBaseData;
import com.alvoria.sdk.net.KXDataRequest;
import com.alvoria.sdk.net.KXDataTask;

public abstract class CGBaseData extends KXBaseData {
	
	@Override
	public KXDataRequest getDataRequestForTask(KXDataTask task){
		KXDataRequest request = super.getDataRequestForTask(task);
		
		String uid = getUserId();
		if(null != uid && !TextUtils.isEmpty(uid) && !uid.equals("0")){
			request.requestParams.put("uid", uid);
		}
		
		return request;
	}
	
	@Override
	public String getUserId() {
		return CGGlobalVars.getInstance().uid();
	}
}
