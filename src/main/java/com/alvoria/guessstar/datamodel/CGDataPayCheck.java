/*
 * Payment category that serves two data ids: PayCheck does a GET of /iap/paycheck/, and its
 * top-level array response replaces the cached list, while PayLog does a POST to /iap/paylog/ and
 * is left to the base parsing only.
 */
package com.alvoria.guessstar.datamodel;

import com.alvoria.guessstar.common.DataIdType;
import com.alvoria.sdk.net.HttpMethod;
import com.alvoria.sdk.net.KXDataRequest;
import com.alvoria.sdk.net.KXDataTask;
import com.alvoria.sdk.utils.KXJson;

import java.util.ArrayList;

public class CGDataPayCheck extends CGBaseData {

	@Override
	public boolean isAutoCache() {
		return true;
	}
	
	@Override
	public Class<ArrayList> getDataObjectClassForDataId(long dataId) {
		return ArrayList.class;
	}
	
	@Override
	public boolean processJson(KXJson kJson, KXDataTask task) {
		super.processJson(kJson, task);
		if( task.dataId == DataIdType.PayCheck.getValue() )
		{
			ArrayList list = (ArrayList) getKXJsonObjectForDataId(task.dataId).json;
	        list.clear();
	        ArrayList data = (ArrayList) kJson.json;
	        list.addAll(data);
		}
		return true;
	}

	@Override
	public KXDataRequest getDataRequestForTask(KXDataTask task) {
		KXDataRequest request = super.getDataRequestForTask(task);
		if( task.dataId == DataIdType.PayCheck.getValue() )
		{
			request.httpMethod = HttpMethod.Get;
			request.url = "/iap/paycheck/";
		}
		else if ( task.dataId == DataIdType.PayLog.getValue() )
		{
			request.httpMethod = HttpMethod.Post;
			request.url = "/iap/paylog/";
		}
		// Applied for every data id, including ids that match neither branch; those keep the base
		// method and url.
		request.requestParams.putAll(task.args);
		return request;
	}
}
