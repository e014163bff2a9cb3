/*
 * Application entry point that registers with WeChat, loads Umeng online parameters, runs the SDK
 * initializer, creates the global-vars and subject-manager singletons early, and builds a shared
 * Apache HTTP client, exposing itself through the static INSTANCE. The client is built in onCreate
 * and handed out by getHttpClient with a proxy chosen from the current network. shutdownHttpClient
 * tears it down, and the next getHttpClient call builds a new one. payCheck sends a one-shot
 * request; this object, as a request observer, credits coins from the reply and unregisters itself
 * whether the request succeeds or fails. start is separate from onCreate and is called by
 * CGStartActivity to begin SDK initialization.
 */
package com.alvoria.guessstar.activity;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import com.alvoria.guessstar.R;
import com.alvoria.guessstar.common.CGGlobalVars;
import com.alvoria.guessstar.common.DataIdType;
import com.alvoria.guessstar.common.Initializer;
import com.alvoria.guessstar.datamodel.CGBaseData;
import com.alvoria.guessstar.subject.CGSubjectManager;
import com.alvoria.sdk.net.KXDataManager;
import com.alvoria.sdk.net.KXDataTask;
import com.alvoria.sdk.net.KXRequestManager;
import com.alvoria.sdk.net.KXRequestObserver;
import com.alvoria.sdk.utils.KXJson;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class CGApplication extends Application implements KXRequestObserver{
	
	/**
	 * Caps the connections held by the pooled connection manager across all hosts at 5.
	 */
	private static final int MAX_TOTAL_CONNECTION = 5;
	/** Set the timeout in milliseconds until a connection is established. */
	private static final int CONNECTION_TIMEOUT = 30 * 1000;
	/** Set the default socket timeout (SO_TIMEOUT) in milliseconds which
	  * is the timeout for waiting for data. */
	private static final int SO_TIMEOUT = 60 * 1000;

	/**
	 * Assigned in onCreate before any other setup step runs, so other classes such as
	 * CGStartActivity reach the application through it; it is null until then.
	 */
	public static CGApplication INSTANCE; 
	
	/**
	 * WeChat API handle, created and registered by regToWx during onCreate.
	 */
	public IWXAPI api; 
	
	@Override
	public void onCreate() {
		
		super.onCreate();
		
		INSTANCE = this;
		
		regToWx();
		umengInit();
		Initializer.getInstance().init(this);
		
		//预存储global vars
		CGGlobalVars.getInstance();
		
		//预存储提前登录的题库
		CGSubjectManager.getInstance();
		
		//初始化http client
		httpClient = createHttpClient();
	}
	/**
	 * 开始初始化SDK,可在闪屏后或startActivity中调用
	 */
	public void start(){
		// Kept out of onCreate; CGStartActivity calls it from its own onCreate.
		Initializer.getInstance().start();
	}

	private void regToWx() {
		// The same app id string is passed to createWXAPI and registerApp, and the true flag asks
		// the SDK to check the app signature.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");
	}
	/**
	 * 友盟在线参数
	 */
	private void umengInit(){
		MobclickAgent.updateOnlineConfig(this);
	}
	/**
	 * 检查是否有充值类型为未使用的话，会自动加币！
	 */
	public void payCheck(){
		// Registered before the task is queued so the success or failure callback for
		// "CGDataPayCheck" reaches this object; both callbacks unregister, so each call registers
		// again.
		KXRequestManager.getInstance().registerRequestObserver(this, "CGDataPayCheck");
        KXDataTask task = KXDataTask.createTask("CGDataPayCheck", 0, DataIdType.PayCheck.getValue());
        // The request carries the current uid as its only argument.
        task.args.put("uid", CGGlobalVars.getInstance().uid());
        KXRequestManager.getInstance().addTask(task);
	}
	
	@Override
	public void requestSuccessForTask(KXDataTask task) {
		// Only the pay-check task is handled; other tasks reported to this observer are ignored.
		if(task.dataCategory.equals("CGDataPayCheck")
				&& task.dataId == DataIdType.PayCheck.getValue()){
			CGBaseData data = (CGBaseData) KXDataManager.getInstance().getDataForCategory("CGDataPayCheck");
            KXJson jsArr = data.getKXJsonObjectForDataId(DataIdType.PayCheck.getValue());
            Boolean buySucc = false;
            // Each entry's sid indexes the pay_got_array resource to get the coins to add. For
            // example, with a three-element array, sid 1 adds the second value while sid 3 or -1
            // is skipped. buySucc becomes true once any entry is credited.
            if(jsArr.count()>0){
            	final int[] gots = this.getResources().getIntArray(R.array.pay_got_array);
            	for(int i=0;i<jsArr.count();i++){
            		KXJson json = jsArr.getJsonForIndex(i);
            		if(null!=json&&json.count()>0){
            			int sid = json.getIntForKey("sid");
            			//防止数组越界
            			if(sid>=0&&sid<gots.length){
            				buySucc = true;
            				int got = gots[sid];
            				CGGlobalVars.getInstance().userConfig().operateCoin(got);
            				MobclickAgent.onEvent(this, "event_guess_by_coin_completed", String.format("%d", got));
            			}
            		}
            	}
            }
            //如果不成功
            if(!buySucc){
            	// Logged when the reply is empty or every entry was empty or had an out-of-range
            	// sid.
            	MobclickAgent.onEvent(this, "event_guess_by_coin_failed");
            }
            //清空并保存缓存
            data.clearCacheForDataId(DataIdType.PayCheck.getValue());
            // The cached reply for this data id is cleared and the cleared state is saved, so the
            // entries credited here are not left stored for a later read.
            data.saveCacheForDataId(DataIdType.PayCheck.getValue());
            //自已监听退掉
            KXRequestManager.getInstance().unregisterRequestObserver(this, "CGDataPayCheck");
		}
	}

	@Override
	public void requestFailedForTask(KXDataTask task, Throwable error) {
		// On failure nothing is credited and no event is logged; the observer is only removed, so
		// a later payCheck starts from a fresh registration.
		if(task.dataCategory.equals("CGDataPayCheck")
				&& task.dataId == DataIdType.PayCheck.getValue()){
			 //自已监听退掉
            KXRequestManager.getInstance().unregisterRequestObserver(this, "CGDataPayCheck");
		}
	}

	@Override
	public void requestDataModifyForTask(KXDataTask task) {
	}

	@Override
	public void taskAddedToRequestManager(KXDataTask task) {
	}

	@Override
	public void onTerminate() {
		// The HTTP client is shut down before global vars are released, and the framework callback
		// runs last.
		shutdownHttpClient();
		//异常退出时也释放
		CGGlobalVars.getInstance().release();
		super.onTerminate();
	}

	private HttpClient httpClient;
	
	/**
	 * Builds an HTTP/1.1 client with a 30 s connect timeout, a 60 s read timeout, at most 5 pooled
	 * connections, and schemes for http on port 80 and https on port 443.
	 */
	private HttpClient createHttpClient() {
		HttpParams params = new BasicHttpParams();
		ConnManagerParams.setMaxTotalConnections(params, MAX_TOTAL_CONNECTION);
		
		HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);
	
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.DEFAULT_CONTENT_CHARSET);
		// Expect: 100-continue lets the server reject a request before its body is sent.
		HttpProtocolParams.setUseExpectContinue(params, true);
	
		// Create and initialize scheme registry 
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(
		        new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(
		        new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
	
		// Create an HttpClient with the ThreadSafeClientConnManager.
		// This connection manager must be used if more than one thread will
		// be using the HttpClient.
		ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
	
		return new DefaultHttpClient(cm, params);
	}
	
	public HttpClient getHttpClient() {
		// Rebuilds the client lazily after shutdownHttpClient has set the field to null.
		if(httpClient == null) {
			httpClient = createHttpClient();
		}
		
   	    /*** 联网代理处理 */
		android.net.ConnectivityManager con = (android.net.ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo workinfo = con.getActiveNetworkInfo();
		// The proxy parameter is set only on a mobile connection: to the system default host and
		// port when both are known, otherwise cleared. On other network types, or with no active
		// network, it keeps whatever an earlier call left.
		if (workinfo != null && workinfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			String proxyHost = Proxy.getDefaultHost();
			int port = Proxy.getDefaultPort();
			if (proxyHost != null && port != -1) {
				HttpHost proxy = new HttpHost(proxyHost, port);
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			} else {
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, null);
			}
		}
		
		return httpClient;
	}
	
	public void shutdownHttpClient() {
		
        // Shutting down the connection manager closes its pooled connections; an exception here is
        // printed, and the field is still set to null afterwards.
        if(httpClient!=null && httpClient.getConnectionManager()!=null) {
        	try {
            	httpClient.getConnectionManager().shutdown();
        	} catch(Exception e) {
        		e.printStackTrace();
        	}
        }
        
        httpClient = null;
	}
}
