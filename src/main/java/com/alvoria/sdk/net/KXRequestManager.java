/*
 * Singleton whose initialize must run before use, since it supplies the URL prefix and the
 * context. addTask tells the category's observers right away, builds the request through the
 * category's KXBaseData, adds the public arguments, and sends it on a new thread. That thread
 * parses the reply as JSON, lets the data process it, saves the cache when the data is auto
 * cached, and then posts success or failure to the main thread. The observer map is only touched
 * inside synchronized methods.
 */
package com.alvoria.sdk.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.alvoria.sdk.utils.KXJson;

import org.json.simple.JSONValue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the tasks' requests off the main thread and tells the category's observers on it.
 */
public class KXRequestManager {
	public enum NetworkStatus {
		NotReachable,
		ReachableViaWiFi,
		ReachableViaWWAN
	}

	private static KXRequestManager mInstance;
	private String mUrlPrefix;
	private Context mContext;
	/**
	 * Observers keyed by data category; each list holds an observer at most once.
	 */
	private HashMap<String, ArrayList<KXRequestObserver>> mObservers = new HashMap<String, ArrayList<KXRequestObserver>>();

	public static synchronized KXRequestManager getInstance() {
		if (mInstance == null) {
			mInstance = new KXRequestManager();
		}
		return mInstance;
	}

	public void initialize(String urlPrefix, Context context) {
		mUrlPrefix = urlPrefix;
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public synchronized void registerRequestObserver(KXRequestObserver observer, String category) {
		ArrayList<KXRequestObserver> list = mObservers.get(category);
		if (list == null) {
			list = new ArrayList<KXRequestObserver>();
			mObservers.put(category, list);
		}
		if (!list.contains(observer)) {
			list.add(observer);
		}
	}

	public synchronized void unregisterRequestObserver(KXRequestObserver observer, String category) {
		ArrayList<KXRequestObserver> list = mObservers.get(category);
		if (list != null) {
			list.remove(observer);
		}
	}

	// a copy, so observers may unregister inside a callback
	private synchronized ArrayList<KXRequestObserver> observersOf(String category) {
		ArrayList<KXRequestObserver> list = mObservers.get(category);
		return list == null ? new ArrayList<KXRequestObserver>() : new ArrayList<KXRequestObserver>(list);
	}

	public void addTask(final KXDataTask task) {
		for (KXRequestObserver observer : observersOf(task.dataCategory)) {
			observer.taskAddedToRequestManager(task);
		}
		final KXBaseData data = KXDataManager.getInstance().getDataForCategory(task.dataCategory);
		final KXDataRequest request = data.getDataRequestForTask(task);
		appendPublicArgs(request.requestParams);
		// The request's url is relative, so it is appended to the prefix.
		final String url = mUrlPrefix + request.url;
		new Thread(new Runnable() {
			@Override
			public void run() {
				Throwable error = null;
				try {
					// A malformed reply throws here and is reported as a failure, just like
					// network and HTTP status errors.
					KXJson kJson = new KXJson(JSONValue.parseWithException(send(url, request)));
					data.processJson(kJson, task);
					if (data.isAutoCache()) {
						data.saveCacheForDataId(task.dataId);
					}
				} catch (Exception e) {
					error = e;
				}
				notifyObservers(task, error);
			}
		}).start();
	}

	private void notifyObservers(final KXDataTask task, final Throwable error) {
		// Callbacks run on the main thread. The observer list is copied when they run, so
		// observers registered after addTask still hear the result.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (KXRequestObserver observer : observersOf(task.dataCategory)) {
					if (error == null) {
						observer.requestSuccessForTask(task);
					} else {
						observer.requestFailedForTask(task, error);
					}
				}
			}
		});
	}

	private static String send(String url, KXDataRequest request) throws IOException {
		StringBuilder query = new StringBuilder();
		// HashMap order, so the parameter order is unspecified. For example, {"a":"1","b":null}
		// gives "a=1".
		for (Map.Entry<String, String> entry : request.requestParams.entrySet()) {
			// null values are left out
			if (entry.getValue() == null) {
				continue;
			}
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		boolean post = request.httpMethod == HttpMethod.Post;
		// GET puts the query in the URL; POST sends it as a form-encoded body.
		if (!post && query.length() > 0) {
			url = url + "?" + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (post) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			}
			int status = conn.getResponseCode();
			// Any status outside 200 to 299 becomes an IOException naming the status and the URL.
			if (status < 200 || status >= 300) {
				throw new IOException("HTTP " + status + " for " + url);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				body.write(buf, 0, n);
			}
			in.close();
			// The body is always decoded as UTF-8, whatever the response headers say.
			return body.toString("UTF-8");
		} finally {
			// The connection is released on every path, including errors.
			conn.disconnect();
		}
	}

	public NetworkStatus getNetworkReachableType() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one that is not connected, counts as unreachable; any connected
		// type other than WiFi counts as WWAN.
		if (info == null || !info.isConnected()) {
			return NetworkStatus.NotReachable;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkStatus.ReachableViaWiFi : NetworkStatus.ReachableViaWWAN;
	}

	/**
	 * Adds the arguments sent with every request; keys already set are kept.
	 */
	public void appendPublicArgs(HashMap<String, String> args) {
		if (!args.containsKey("os")) {
			args.put("os", "android");
		}
		if (!args.containsKey("osv")) {
			args.put("osv", Build.VERSION.RELEASE);
		}
		if (!args.containsKey("ver")) {
			try {
				// If the version name can't be read, the error is logged and "ver" is left out.
				args.put("ver", mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
