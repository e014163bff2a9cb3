/*
 * Constants shared by the game: coin costs and the starting balance, preference keys for settings
 * and progress, fixed sound slot IDs, custom notification keys and the names of statistics events.
 * CGUserConfig reads the coin and progress keys, falling back to COIN_INIT coins and zero indices,
 * and CGGlobalVars reads PREFERENCE_SOUND and KEY_VERIFY. SUBJECT_FILE_NAME is a String.format
 * pattern, so 3 gives subjects_3.json. The delete and hint costs each appear twice: COIN_DEL_WORD
 * and DELETE_NEED_COIN are both 200, and COIN_TIPS_WORD and HINT_NEED_COIN are both 300.
 */
package com.alvoria.guessstar.common;

/**
 * 常量.
 */
public final class CGConsts
{
	// 猜明星的数据内置压缩包
	public static final String SUBJECTS_ZIP_NAME = "asz.000";
	// 猜明星内置数据压缩包密码
	public static final String SUBJECTS_ZIP_PASSWORD = "ZIP_PASSWORD_PLACEHOLDER";
	// 猜明星的data文件夹名称
	public static final String KXSECRET_UPLOAD_DIR = "/guessstar";
	// 临时拍照文件名
	public static final String KXSECRET_TEMP_CAMERA_PICTURE_FILENAME = "kxguessstar_upload_tmp.jpg";
	/** 题目文件 */
	public static final String SUBJECT_FILE_NAME = "subjects_%d.json";
	// 消除单词所需要的金币数
	public static final int COIN_DEL_WORD = 200;
	// 获得消除单词提示所需要的金币
	public static final int COIN_TIPS_WORD = 300;
	// 用户初始所具有的金币数
	public static final int COIN_INIT = 200;
	// 消除单词所需要的金币数
	public static final int DELETE_NEED_COIN = 200;
	// 获取消除提示所需要的金币数
	public static final int HINT_NEED_COIN = 300;
	// 设置界面SharedPreferences "key"
	public static final String PREFERENCE_GUIDE_KEY = "p_guide";
	/**
	 * Sound switch key; CGGlobalVars reads it with a default of true, so sound is on until turned
	 * off, and setSoundOn commits each change under this key.
	 */
	public static final String PREFERENCE_SOUND = "p_sound";
	// 用户当前的金币数量
	public static final String PREFERENCE_COIN = "p_coin";
	// 当前题目的索引
	public static final String PREFERENCE_ANS_INDEX = "p_ansindex";
	// 题目总数
	public static final String PREFERENCE_ANS_COUNT = "p_anscount";
	// 每道题目的一些基本信息
	public static final String PREFERENCE_ANS_INFO = "p_ansinfo";
	// 用户是否已完成标志
	public static final String GAME_COMPLETED = "game_completed";
	// 音乐url
	public static final String MUSIC_URL_BASE = "http://video.app.example/i3/guessstar/";
	public static final String MUSIC_URL = "http://mobile.app.example/mobile/guesstar.html";
	// 作者邮箱
	public static final String AUTHOR_MAIL = "author@mail.example";
	// 音效ID
	public static final int SOUND_ANSWER_CLEAR = 0;
	/**
	 * Slots 0 to 3 are loaded by CGGlobalVars.loadGameSound when the sound manager is built or its
	 * pool is reset; slots handed out by loadSound start at 4, above these four.
	 */
	public static final int SOUND_ANSWER_SUCC = 1;
	public static final int SOUND_BUTTON_ANSWER_CLICK = 2;
	public static final int SOUND_BUTTON_KEY_CLICK = 3;
	// 用来做数据校验用的key
	public static final String KEY_VERIFY = "key_verify";
	// 环境配置
	public static final String ENV_HOST = "001";
	// 自定义的通知，表示当前题目没有答对，让大家帮忙
	public static final String KEY_NOTIFY_SUBJECT_SHARE ="key_notify_subject_share";
	// 自定义的通知，表示用户已经刷完当前题目的所有选项
	public static final String KEY_NOTIFY_SUBJECT_NEXT ="key_notify_subject_next";
	// 自定义的通知，表示用户已经刷完所有题目的常规选项
	public static final String KEY_NOTIFY_SUBJECT_REPLAY ="key_notify_subject_replay";
	
	// 统计事件开始
	// 点击猜猜猜按钮
	public static final String EVENT_GUESS_PLAY ="event_guess_play";
	// 点击广告按钮
	public static final String EVENT_GUESS_BTN_ADV ="event_guess_btn_adv";
	// 点击用音量开关背景音乐
	public static final String EVENT_GUESS_SOUND_ON ="event_guess_sound_on";
	// 点击删除单词
	public static final String EVENT_GUESS_DELETE_WORD ="event_guess_delete_word";
	// 点击提示单词
	public static final String EVENT_GUESS_TIPS_WORD ="event_guess_tips_word";
	// 点击＋号购买金币
	public static final String EVENT_GUESS_BY_COIN ="event_guess_buy_coin";
	// “去看看”用金币购买会员
	public static final String EVENT_GUESS_BY_COIN_CLICK ="event_guess_by_coin_click";
	// 金币购买会员支付成功
	public static final String EVENT_GUESS_BY_COIN_COMPLETED ="event_guess_by_coin_completed";
	// 金币购买会员支付失败
	public static final String EVENT_GUESS_BY_COIN_FAILED ="event_guess_by_coin_failed";
	// 点击跳下一题
	public static final String EVENT_GUESS_SUBJECT_NEXT ="event_guess_subject_next";
	// 点击分享，帮助答题
	public static final String EVENT_GUESS_SHARE_HELP ="event_guess_share_help";
	// 点击分享，帮助答题—微信好友
	public static final String EVENT_GUESS_SHARE_HELP_FRIEND ="event_guess_share_help_friend";
	// 点击分享，帮助答题—微信朋友圈
	public static final String EVENT_GUESS_SHARE_HELP_TIMELINE ="event_guess_share_help_timeline";
	// 点击邀请好友PK赢取金币
	public static final String EVENT_GUESS_SHARE_INVITE ="event_guess_share_invite";
	// 邀请好友PK用户授权
	public static final String EVENT_GUESS_SHARE_AUTHORIZE_SINA ="event_guess_share_authorize_sina";
	// 邀请好友PK用户成功
	public static final String EVENT_GUESS_SHARE_SINA_COMPLETE ="event_guess_share_sina_complete";
	// 点击分享媒体
	public static final String EVENT_GUESS_SHARE_SUBJECT ="event_guess_share_subject";
	// 分享完成
	public static final String EVENT_GUESS_SHARE_COMPLETE ="event_guess_share_completed";
	// 进入重刷界面
	public static final String EVENT_GUESS_REPLAY ="event_guess_replay";
	// 完成猜猜猜所有题目
	public static final String EVENT_GUESS_COMPLETE ="event_guess_complete";
	// 支付，调用支付
	public static final String EVENT_PAY_ANZHI_BEGIN ="event_pay_anzhi_begin";
	// 支付，支付失败
	public static final String EVENT_PAY_ANZHI_FAIL ="event_pay_anzhi_fail";
	// 支付，支付成功
	public static final String EVENT_PAY_ANZHI_SUCC ="event_pay_anzhi_succ";
}
