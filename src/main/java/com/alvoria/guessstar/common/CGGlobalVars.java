/*
 * Process-wide game state behind the lazily created getInstance singleton: the current user and
 * uid, the persisted user config, the sound switch, the verify string and cached device and
 * channel identifiers. The constructor needs CGApplication.INSTANCE to be set, since it builds the
 * SoundManager from it and preloads the four fixed game sounds. Playback goes through playSound,
 * which checks the stored switch first, and extra effects from loadSound get slot IDs from
 * IDGenerator above the fixed ones. initUserWithCache either fills in the user from cached account
 * data through setUser or asks Initializer to fetch it from the server.
 */
package com.alvoria.guessstar.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.provider.Settings;
import android.text.TextUtils;

import com.alvoria.guessstar.R;
import com.alvoria.guessstar.activity.CGApplication;
import com.alvoria.sdk.net.KXBaseData;
import com.alvoria.sdk.net.KXDataManager;
import com.alvoria.sdk.utils.KXJson;
import com.alvoria.sdk.utils.PreferenceUtils;
import com.alvoria.sdk.utils.SoundManager;

/**
 * 全局变量. 包含一些SDK常用的全局变量.
 *
 */
public class CGGlobalVars
{
	private static CGGlobalVars mInstance = null;
	/** 当前登录用户的UID */
	private String mUid;
	private String mUdid;
	private KXJson mCurUser;
	private CGUserConfig mUserConfig;
	private SoundManager mSoundManager;
	private Boolean mSoundOn;
	private String mVerify;// 用来确保服务端数据的校验用
	private String mChannel;
	/**
	 * Width of the rotating slot range used by loadSound, so slots run from 4 to 13.
	 */
	private static int mMusicMax = 10;

	public static synchronized CGGlobalVars getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new CGGlobalVars();
		}
		return mInstance;
	}
	
	public CGGlobalVars(){
		mUserConfig = CGUserConfig.restore();
		if(mUserConfig == null){
			mUserConfig = CGUserConfig.config();
		}
		// Saving right after loading writes the defaults to preferences on the first run.
		mUserConfig.save();
		mSoundManager = new SoundManager(CGApplication.INSTANCE);
		loadGameSound();
		mSoundOn = PreferenceUtils.getPreferences().getBoolean(CGConsts.PREFERENCE_SOUND, true);
		mVerify = PreferenceUtils.getPreferences().getString(CGConsts.KEY_VERIFY, "");
	}
	
	public String verify(){
		return mVerify;
	}
	/**
	 * 获取渠道信息
	 * @return
	 */
	public String channel(){
		// Read lazily from the manifest meta-data entry UMENG_CHANNEL. On any failure the stack
		// trace is printed, mChannel stays empty, and the next call tries again.
		if(TextUtils.isEmpty(mChannel)){
			final Context appCtx = CGApplication.INSTANCE;
			PackageManager packageManager = appCtx.getPackageManager();
			ApplicationInfo applicationInfo;
			try{
				applicationInfo = packageManager.getApplicationInfo(
						appCtx.getPackageName(), PackageManager.GET_META_DATA);
				mChannel = applicationInfo.metaData.getString("UMENG_CHANNEL");
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		return mChannel;
	}
	
	/**
	 * 获取udid
	 * @return
	 */
	public String UDID(){
		if(TextUtils.isEmpty(mUdid)){
			mUdid = Settings.Secure.getString(CGApplication.INSTANCE.getContentResolver(), Settings.Secure.ANDROID_ID); 
		}
		return mUdid;
	}
	
	public void resetSoundPool(){
		mSoundManager.resetPool();
		loadGameSound();
	}
	

	/**
	 * 设置当前已登录的用户
	 * @param user
	 */
	public void setUser(KXJson user)
	{
		mCurUser = user;
		// With a null user the uid becomes "0".
		mUid = "0";
		if (mCurUser != null)
		{
			mUid = mCurUser.getStringForKey("uid");
		}
		// The verify value is taken only once; after it is stored in preferences, later users do
		// not replace it.
		if(TextUtils.isEmpty(mVerify) && user != null && user.containsKey("verify")){
			mVerify = user.getStringForKey("verify");
			PreferenceUtils.getEditor().putString(CGConsts.KEY_VERIFY, mVerify).commit();
		}
	}

	public KXJson getUser()
	{
		return mCurUser;
	}
	
	public String uid()
	{
		return mUid;
	}
	
	public CGUserConfig userConfig(){
		return mUserConfig;
	}
	
	public Boolean soundOn(){
		return mSoundOn;
	}
	
	public void setSoundOn(Boolean on){
		mSoundOn = on;
		PreferenceUtils.getEditor().putBoolean(CGConsts.PREFERENCE_SOUND, on).commit();
	}
	
	/**
	 * 创建音乐
	 * @param context
	 * @param resid
	 * @param plistener 预处理完毕监听
	 * @param mcListener 音乐播放完毕接听
	 */
	public void createMusic(Context context, int resid, MediaPlayer.OnPreparedListener plistener,
			MediaPlayer.OnCompletionListener mcListener) {
		mSoundManager.createMusic(context, resid, plistener, mcListener);
	}
	
	/**
	 * 异步方式创建音乐
	 * @param context
	 * @param path
	 * @param plistener 预处理完毕监听
	 * @param mcListener 音乐播放完毕接听
	 */
	public void createMusicAsync(Context context, String path, MediaPlayer.OnPreparedListener plistener,
			MediaPlayer.OnCompletionListener mcListener) {
		mSoundManager.createMusicAsync(context, path, plistener, mcListener);
	}
	
	/**
	 * 播放指定ID的音效
	 * @param ID 由loadSound返回(注意播放前，确保已加载好)
	 * @param loop 0：播放一次,loop < 0 ：无限循环,loop > 0 : 循环loop次
	 */
	public void playSound(int ID, int loop){
		if(mSoundOn){
			mSoundManager.play(ID, loop);
		}
	}
	
	/**
	 * 加载音效
	 * @param raw 音效源，如：R.raw.xxx
	 * @return ID 音效id.
	 */
	public int loadSound(int raw){
		// Example: the first call gets id 0 from IDGenerator, so the slot is 0 % 10 + 4 = 4. The
		// eleventh call gets id 10, which wraps back to slot 4. Slots 0 to 3 stay reserved for
		// loadGameSound.
		return mSoundManager.loadSfx(raw, IDGenerator.getInstance().newId(IDGenType.SOUND) % mMusicMax + 4);
	}
	
	/**
	 * 根据id卸载音效
	 * @param ID loadSound返回的id值
	 */
	public void unLoadSound(int ID){
		mSoundManager.unLoadSfx(ID);
	}
	
	public void setSoundLoadListsner(SoundPool.OnLoadCompleteListener listener){
		mSoundManager.setLoadCompleteListener(listener);
	}
	
	/**
	 * 初始化一些用户数据 使用缓存的方式
	 */
	public KXJson initUserWithCache(){
		KXBaseData accountData = KXDataManager.getInstance().getDataForCategory("CGDataAccount");
		KXJson retData = null;
		if (accountData != null) {
			retData = 
					accountData.getKXJsonObjectForDataId(DataIdType.UserAccount.getValue());
			// 是用户数据
			if (retData == null || !retData.containsKey("uid")) {
				retData = null;
			}
		}
		if (retData != null) {
			setUser(retData);
		} else {
			// When the category is absent, there is no entry for data id 100, or the entry has no
			// uid, the user is left unset, a server fetch is started and null is returned.
			Initializer.getInstance().getAccountFromServer();
		}
		return retData;
	}
	
	public void stopMusic(){
		mSoundManager.stopMediaPlayer();
	}
	
	public void release(){
		mSoundManager.release();
	}
	
	private void loadGameSound(){
		mSoundManager.loadSfx(R.raw.answer_clear, CGConsts.SOUND_ANSWER_CLEAR);
		mSoundManager.loadSfx(R.raw.answer_succ, CGConsts.SOUND_ANSWER_SUCC);
		mSoundManager.loadSfx(R.raw.button_answer_click, CGConsts.SOUND_BUTTON_ANSWER_CLICK);
		mSoundManager.loadSfx(R.raw.button_key_click, CGConsts.SOUND_BUTTON_KEY_CLICK);
	}
}
