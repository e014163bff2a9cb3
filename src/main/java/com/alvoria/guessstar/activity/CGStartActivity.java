/*
 * Start screen that wires the play, invite and sound buttons, begins SDK initialization through
 * CGApplication.start, and initializes a payment SDK chosen by the channel index. The title tip
 * shows the current question number from CGSubjectManager and is refreshed in onStart and onPause.
 * The sound button reads the global sound flag, flips it and updates its own label.
 */
package com.alvoria.guessstar.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.dlnetwork.Dianle;
import com.alvoria.guessstar.R;
import com.alvoria.guessstar.common.CGConsts;
import com.alvoria.guessstar.common.CGGlobalVars;
import com.alvoria.guessstar.common.Channel;
import com.alvoria.guessstar.fragment.ShareFragment;
import com.alvoria.guessstar.subject.CGSubjectManager;
import com.alvoria.sdk.ui.SimpleButton;
import com.alvoria.sdk.utils.AnimationUtil;
import com.mappn.sdk.pay.GfanPay;
import com.qihoopay.insdk.matrix.Matrix;
import com.qihoopay.sdk.protocols.IDispatcherCallback;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

public class CGStartActivity extends CGBaseActivity {
	/**
	 * Holds this activity; it is set in onCreate before inipay, which uses it in iniGfanPay to
	 * reach the telephony service.
	 */
	private CGStartActivity me;
	private SimpleButton startButton;
	private SimpleButton inviteButton;
	private SimpleButton soundButton;
	private SimpleButton dianleButton;
	private TextView titleTip;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		// The Umeng update check runs on every creation of the start screen.
		UmengUpdateAgent.update(this);
		initialize();
        CGApplication.INSTANCE.start();
        me = this;
        //支付页的初始化
        inipay();
	}
	
	private void initialize() {
		
		titleTip = (TextView)findViewById(R.id.cur_question_tip_text);
		
		startButton = (SimpleButton)findViewById(R.id.btn_start_start);
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//统计
				MobclickAgent.onEvent(getBaseContext(), "event_guess_play");
				CGGlobalVars.getInstance().playSound(CGConsts.SOUND_BUTTON_KEY_CLICK, 0);
				Intent it = new Intent(CGStartActivity.this, CGPlayActivity.class);
				AnimationUtil.startActivity(CGStartActivity.this, it, 3);
			}
		});
		
		inviteButton = (SimpleButton)findViewById(R.id.btn_start_invite);
		inviteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CGGlobalVars.getInstance().playSound(CGConsts.SOUND_BUTTON_KEY_CLICK, 0);
			    pushFragment(ShareFragment.class, R.id.start_push_stack, null, true, ShareFragment.SHARE_CODE_INVITE);
			    MobclickAgent.onEvent(getBaseContext(), "event_guess_share_invite");
			}
		});
		
		soundButton = (SimpleButton)findViewById(R.id.btn_start_sound);
		setSoundBtnText();
		soundButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CGGlobalVars.getInstance().playSound(CGConsts.SOUND_BUTTON_KEY_CLICK, 0);
				// The label shows the state after the toggle. With sound on, the text becomes the
				// off label, "0" is logged and the flag is set to false; with sound off, the
				// reverse happens and "1" is logged.
				Boolean on = CGGlobalVars.getInstance().soundOn();
				if (on) {
					((TextView)v).setText(R.string.start_sound_off);
					MobclickAgent.onEvent(getBaseContext(), "event_guess_sound_on", "0");
				} else {
					((TextView)v).setText(R.string.start_sound_on);
					MobclickAgent.onEvent(getBaseContext(), "event_guess_sound_on", "1");
				}
				CGGlobalVars.getInstance().setSoundOn(on?false:true);
			}
		});
		
	}
	
	private void inipay(){
		// The channel string from global vars is mapped to an index: 1 initializes the Qihoo SDK,
		// 4 initializes the Gfan and Dianle SDKs, and any other index initializes none.
		int index = Channel.getInstance().getIndex(CGGlobalVars.getInstance().channel());
		switch(index){
			case 1:
				iniQihooPay();
				break;
			case 4:
				iniGfanPay();
				break;
			default:
				break;
		}
	}
	
	private void iniGfanPay(){
		/**** 计费SDK初始化 */
		GfanPay.getInstance(this.getApplicationContext()).init();
		//Dianle初始化
		Dianle.initDianleContext(this,"YOUR_DIANLE_APP_ID");
		// Dianle is pointed at the DianleActivity and DianleService subclasses by class name, so
		// renaming or moving them means changing these strings. The device id from
		// TelephonyManager becomes the Dianle user id.
		Dianle.setCustomActivity("com.alvoria.guessstar.activity.DianleActivity");
		Dianle.setCustomService("com.alvoria.guessstar.activity.DianleService");
		TelephonyManager tm = (TelephonyManager) me.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		Dianle.setCurrentUserID(deviceId);
	}
	
	private void iniQihooPay(){
		// Any exception from Matrix.init is swallowed, so a failed init leaves the start screen
		// running; the callback ignores its data.
		try{
			Matrix.init(this, false, new IDispatcherCallback() {
    			@Override
    			public void onFinished(String callbackData) {}
			});
		}catch(Exception e){
		}
	}
	
	
	private void setSoundBtnText() {
		Boolean on = CGGlobalVars.getInstance().soundOn();
		if (on) {
			soundButton.setText(R.string.start_sound_on);	
		} else {
			soundButton.setText(R.string.start_sound_off);
		}
	}
	
	@Override
	public void onStart(){
		super.onStart();
		setTitle();
	}
	
	@Override
	public void onPause(){
		super.onPause();
		setTitle();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
	}
	
	private void setTitle() {
		// currentIndex is zero-based, so index 0 is shown as question 1.
		String tip = String.format(getString(R.string.cur_question_tip), CGSubjectManager.getInstance().currentIndex()+1);
		titleTip.setText(tip);
	}
	
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Matrix.destroy is called on every destroy, whichever channel's SDK was initialized.
		Matrix.destroy(this);
	}
}
