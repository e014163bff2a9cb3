/*
 * Keeps one OAuth token for the Weibo SDK in preferences; the singleton constructor loads it once
 * and save replaces it. save turns a seconds-from-now expiry into an absolute millisecond time and
 * stores the token, the seconds and that time. getToken returns the token only while that time has
 * not passed and the SDK token also reports a valid session; otherwise it returns null.
 */
package com.alvoria.guessstar.common;

import com.alvoria.sdk.utils.PreferenceUtils;
import com.weibo.sdk.android.Oauth2AccessToken;

import java.sql.Timestamp;
import java.util.Calendar;

public class CGTokenInfo {
	private static CGTokenInfo mInstance;
	private static String S_TOKEN_KEY = "cgmusic_s_token";
	private static String S_EXPIRE_KEY = "cgmusic_s_expire";
	private static String S_EXPIRE_DATE_KEY = "cgmusic_s_expire_date";
	private String mToken;
	private long mExpireDate;
	private Oauth2AccessToken mAccessToken;
	
	private CGTokenInfo(){
		mToken = PreferenceUtils.getPreferences().getString(S_TOKEN_KEY, "");
		String expire_in = PreferenceUtils.getPreferences().getString(S_EXPIRE_KEY, "");
		// The saved expiry holds the seconds value originally given to save; the expiry time itself
		// is restored as saved, so a token does not live again after a restart.
		if(expire_in.equals("")){
			mExpireDate = 0;
		}else{
			mExpireDate = PreferenceUtils.getPreferences().getLong(S_EXPIRE_DATE_KEY, 0);
			mAccessToken = new Oauth2AccessToken(mToken, expire_in);
		}
	}
	
	public static synchronized CGTokenInfo getInstance(){
		if(mInstance == null){
			mInstance = new CGTokenInfo();
		}
		return mInstance;
	}
	
	/**
	 * 保存token信息
	 * @param token
	 * @param expire 有效期，格式是:Seconds
	 */
	public void save(String token, String expire){
		mToken = token;
		Calendar cal = Calendar.getInstance();
		// Example: an expire of "7200" puts the expiry 7,200,000 ms after now. A non-numeric value
		// throws NumberFormatException before anything is stored.
		mExpireDate = cal.getTimeInMillis() + ((Long.parseLong(expire) * 1000L));
		PreferenceUtils.getPreferences().edit()
				.putString(S_TOKEN_KEY, mToken).commit();
		PreferenceUtils.getPreferences().edit()
				.putString(S_EXPIRE_KEY, expire).commit();
		PreferenceUtils.getPreferences().edit()
				.putLong(S_EXPIRE_DATE_KEY, mExpireDate).commit();
		mAccessToken = new Oauth2AccessToken(mToken, expire);
	}
	
	public Oauth2AccessToken getToken(){
		Oauth2AccessToken token = null;
		// An expiry time of zero means nothing was saved, so null is returned.
		if(mExpireDate != 0){
			Timestamp expire_in = new Timestamp(mExpireDate);
			Calendar cal = Calendar.getInstance();
			Timestamp time = new Timestamp(cal.getTimeInMillis());
			if(time.after(expire_in)){
				// 已过期
			}else if(mAccessToken != null && mAccessToken.isSessionValid()){
				token = mAccessToken;
			}
		}
		return token;
	}
}
