/*
 * Sets up app-wide services once at startup and then loads the user's account. init stores the
 * application, reads display metrics, sets up the environment and the data and request managers,
 * takes the account data category and registers itself as its request observer, and then gives the
 * context to the image modules. start queues the account request, and a successful response is
 * stored as the current user in the global vars. init must run before start, because accountData
 * is assigned only in initConfig.
 */
package com.alvoria.guessstar.common;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.alvoria.guessstar.activity.CGApplication;
import com.alvoria.sdk.base.KXLocalDisplay;
import com.alvoria.sdk.image.ImageCache;
import com.alvoria.sdk.image.ImageDownLoaderManager;
import com.alvoria.sdk.image.ImageDownloader;
import com.alvoria.sdk.net.KXBaseData;
import com.alvoria.sdk.net.KXDataManager;
import com.alvoria.sdk.net.KXDataTask;
import com.alvoria.sdk.net.KXRequestManager;
import com.alvoria.sdk.utils.KXJson;

public class Initializer extends DataRequester {
	public static interface IInitializer{
		void onActivateSucc();
		void onActivateFail();
	}
	/**
	 * Created lazily on the first getInstance call and shared after that.
	 */
	private static Initializer INSTANCE = null;
	/**
	 * Set only at the end of initConfig, so it turns true before initModule has run.
	 */
	public Boolean mEnvInited = false;
	private KXBaseData accountData;
	private CGApplication mContext;
	
	public static Initializer getInstance(){
		if ( null == INSTANCE ){
			INSTANCE = new Initializer();
		}
		return INSTANCE;
	}
	
	
	public void init( CGApplication context ){
		mContext = context;
		
		initDisplay();
		// initEnv has to come before initConfig, because initConfig reads its category from the
		// data manager that initEnv initializes.
		initEnv();
		initConfig();
		initModule();
	}
	
	public void start(){
		activate();
	}
	
	private void initConfig(){
		accountData = KXDataManager.getInstance().getDataForCategory( "CGDataAccount" );
		KXRequestManager.getInstance().registerRequestObserver(this, accountData.getDataCategory());
		mEnvInited = true;
	}
	
	private void initDisplay(){
	    DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
	    wm.getDefaultDisplay().getMetrics(dm);
	    KXLocalDisplay.init(dm);
	}
	
	private void initEnv(){
		CGEnvironment.init(CGConsts.ENV_HOST);
		
		KXDataManager.getInstance().initialize("com.alvoria.guessstar.datamodel");
		// Runs after CGEnvironment.init, so API_PREFIX is read once the environment is set up.
		KXRequestManager.getInstance().initialize(CGEnvironment.API_PREFIX, mContext);
	}
	
	public Boolean isEnvCompleted(){
		return mEnvInited;
	}
	
	
	private void initModule(){
		ImageCache.getInstance().setContext( mContext );
		ImageDownLoaderManager.getInstance().setContext( mContext );
		ImageDownloader.getInstance().setContext( mContext );
	}
	
	private void activate(){
		getAccountFromServer();
	}
	
	public void getAccountFromServer(){
		// The task goes to the account category; CGDataAccount turns it into the POST request.
		KXDataTask task = KXDataTask.createTask(accountData.getDataCategory(), 0, DataIdType.UserAccount.getValue());
		KXRequestManager.getInstance().addTask(task);
	}
	
	@Override
	public void requestSuccessForTask(KXDataTask task) {
		if( task.dataCategory.equals("CGDataAccount") ){
			// Reads the cached entry for the UserAccount id, which CGDataAccount.processJson fills
			// from the response's account key.
			KXJson json = accountData.getKXJsonObjectForDataId(DataIdType.UserAccount.getValue());
			CGGlobalVars.getInstance().setUser( json );
		}
	}

	@Override
	public void requestFailedForTask(KXDataTask task, Throwable error) {
		if( task.dataCategory.equals("CGDataAccount") ){
			
		}
	}
}
