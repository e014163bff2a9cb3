/*
 * Game-over screen that, when created, marks the game completed and resets the subject manager and
 * user config. It then offers sharing a screenshot of the screen or starting a new play session,
 * each click playing the button sound and logging an Umeng event.
 */
package com.alvoria.guessstar.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.View;

import com.alvoria.guessstar.R;
import com.alvoria.guessstar.common.CGConsts;
import com.alvoria.guessstar.common.CGGlobalVars;
import com.alvoria.guessstar.fragment.ShareFragment;
import com.alvoria.guessstar.subject.CGSubjectManager;
import com.alvoria.sdk.ui.SimpleButton;
import com.alvoria.sdk.utils.AnimationUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class CGGameOverActivity extends CGBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gameover);
		
		//设置游戏已完成标志
		CGGlobalVars.getInstance().userConfig().setGameCompleted();
		//配置文件回到初始化状态
		CGSubjectManager.getInstance().reset();
		// Both resets run every time this screen is created, so recreating the activity repeats
		// them.
		CGGlobalVars.getInstance().userConfig().reset();
		
		SimpleButton mShareBtn = (SimpleButton)findViewById(R.id.gameover_btn_share);
		mShareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CGGlobalVars.getInstance().playSound(CGConsts.SOUND_BUTTON_KEY_CLICK, 0);
				share2Friend();
				MobclickAgent.onEvent(getBaseContext(), "event_guess_share_completed");
			}
		});
		
		SimpleButton mRestart = (SimpleButton)findViewById(R.id.gameover_btn_restart);
		mRestart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//统计
				MobclickAgent.onEvent(getBaseContext(), "event_guess_replay");
				CGGlobalVars.getInstance().playSound(CGConsts.SOUND_BUTTON_KEY_CLICK, 0);
				reStartGame();			
			}
		});
	}
	
	private void share2Friend() {
		HashMap<String, Object> data = new HashMap<String, Object>();
		// Captures the activity's content view as a bitmap. The full image and a 400 by 400
		// thumbnail are passed under "image" and "thumb" to ShareFragment in the play_push_stack
		// container with the share code.
		Bitmap bitmap = getBitmapOfView(getWindow().getDecorView().findViewById(android.R.id.content));
		Bitmap thumbBitmap = ThumbnailUtils.extractThumbnail(bitmap, 400, 400);
		data.put("thumb", thumbBitmap);
		data.put("image", bitmap);
        pushFragment(ShareFragment.class, R.id.play_push_stack, data, true, ShareFragment.SHARE_CODE_SHARE);
    }
	
	private void reStartGame() {
		// Starts a new CGPlayActivity through AnimationUtil; this screen is not finished here.
		Intent it = new Intent(this, CGPlayActivity.class);
		AnimationUtil.startActivity(CGGameOverActivity.this, it, 3);
	}
	
}
