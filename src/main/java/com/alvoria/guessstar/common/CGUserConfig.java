/*
 * Holds the player's progress in preferences: coin balance, current question index, furthest index
 * reached, per-question extras and the completed flag. Every instance loads all of these on
 * construction, so config and restore give the same result. Changes stay in memory until save
 * writes the coins, both indices and the per-question map. The completed flag is written at once
 * by setGameCompleted and is not part of save.
 */
package com.alvoria.guessstar.common;

import com.alvoria.guessstar.activity.CGPlayActivity;
import com.alvoria.sdk.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.simple.JSONValue;

/**
 * 用户一些配置信息
 *
 */
public class CGUserConfig {
	
	private int mAnsIndex;
	private Boolean mGameCompleted;
	private HashMap mAnsInfo;
	private int mAnsCount;
	public int coin;
	
	public CGUserConfig(){
		init();
	}
	
	@SuppressWarnings("unchecked")
	private void init(){
		coin = PreferenceUtils.getPreferences().getInt(CGConsts.PREFERENCE_COIN, CGConsts.COIN_INIT);
		mAnsIndex = PreferenceUtils.getPreferences().getInt(CGConsts.PREFERENCE_ANS_INDEX, 0);
		mAnsCount = PreferenceUtils.getPreferences().getInt(CGConsts.PREFERENCE_ANS_COUNT, 0);
		String jsonInfo = PreferenceUtils.getPreferences().getString(CGConsts.PREFERENCE_ANS_INFO, "");
		if(jsonInfo.equals("") || jsonInfo == null){
			mAnsInfo = new HashMap();
		}
		mAnsInfo = (HashMap) JSONValue.parse(jsonInfo);
		if(mAnsInfo == null){
			mAnsInfo = new HashMap();
		}
		mGameCompleted = PreferenceUtils.getPreferences().getBoolean(CGConsts.GAME_COMPLETED, false);
	}
	
	public static CGUserConfig config(){
		return new CGUserConfig();
	}
	
	public static CGUserConfig restore(){
		return new CGUserConfig();
	}
	
	public int ansIndex(){
		return mAnsIndex;
	}
	
	public void setAnsIndex(int index){
		mAnsIndex = index;
	}
	
	public int ansCount(){
		return mAnsCount;
	}

	public Boolean operateCoin(int c){
		// Positive grants are refused once the game is completed, and a spend larger than the
		// balance is refused.
		if((c < 0 && coin < Math.abs(c)) || (mGameCompleted && c > 0)){
			return false;
		}else{
			coin += c;
			// When the play screen is open, it refreshes its coin display before the new balance
			// is saved.
			if(CGPlayActivity.INSTANCE != null){
				CGPlayActivity.INSTANCE.setCoin();
			}
			save();
			return true;
		}
	}
	
	/**
	 * 获取答案相关的参数信息 元素有：deletes tips
	 * @param ansIndex 答案索引
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public HashMap fetchAnswerInfo(int ansIndex){
		HashMap info;
		// Example: ansIndex 3 uses the key "subject_3". A missing entry is created and put into
		// mAnsInfo, so changes the caller makes to the returned map are written by the next save.
		String key = "subject_" + String.valueOf(ansIndex);
		if(!mAnsInfo.containsKey(key)){
			info = new HashMap();
			mAnsInfo.put(key, info);
		}else{
			info = (HashMap) mAnsInfo.get(key);
		}
		return info;
	}

	public void setAnswerIndex(int ansIndex) {
		if(mAnsIndex != ansIndex){
			mAnsIndex = ansIndex;
			// mAnsCount only grows here, so it records the furthest index reached; setAnsIndex
			// leaves it unchanged.
			if(mAnsIndex > mAnsCount){
				mAnsCount = mAnsIndex;
			}
		}
	}

	public Boolean ansComplete(){
		if(mAnsIndex >= mAnsCount){
			return true;
		}else{
			return false;
		}
	}
	
	@SuppressWarnings("rawtypes")
	public void reset(){
		HashMap obj;
		// Only the deletes and tips entries are cleared from each question; other entries, the
		// coins and both indices stay, and the result is saved.
		Iterator it = mAnsInfo.keySet().iterator();  
	    while (it.hasNext()) {   
	        String key = (String) it.next();   
	        obj = (HashMap) mAnsInfo.get(key);
	        if(obj.containsKey("deletes")){
	        	obj.remove("deletes");
	        }
	        if(obj.containsKey("tips")){
	        	obj.remove("tips");
	        }
	    }  
		save();
	}
	
	public void setGameCompleted(){
		mGameCompleted = true;
		PreferenceUtils.getEditor().putBoolean(CGConsts.GAME_COMPLETED, true).commit();
	}
	
	public Boolean GameComplete(){
		return mGameCompleted;
	}
	
	@SuppressWarnings("unchecked")
	public void save(){
		PreferenceUtils.getEditor().putInt(CGConsts.PREFERENCE_COIN, coin).commit();
		PreferenceUtils.getEditor().putInt(CGConsts.PREFERENCE_ANS_INDEX, mAnsIndex).commit();
		PreferenceUtils.getEditor().putInt(CGConsts.PREFERENCE_ANS_COUNT, mAnsCount).commit();
		PreferenceUtils.getEditor().putString(CGConsts.PREFERENCE_ANS_INFO, JSONValue.toJSONString(mAnsInfo)).commit();
	}
}
