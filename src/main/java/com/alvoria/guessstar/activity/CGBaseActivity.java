package com.alvoria.guessstar.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

import com.alvoria.guessstar.sns.SinaWeiBo;
import com.alvoria.sdk.base.KXFragmentActivity;

/**
 * Base of the app's screens: fragment stack from the SDK, the Weibo helper and view capture for
 * sharing.
 */
public class CGBaseActivity extends KXFragmentActivity {
	public SinaWeiBo mSina;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSina = new SinaWeiBo(this);
	}

	/**
	 * 截取view当前的画面
	 */
	public static Bitmap getBitmapOfView(View view) {
		// createBitmap rejects a zero width or height, so a view not yet laid out gives a blank
		// 1x1 bitmap instead of throwing.
		int w = Math.max(view.getWidth(), 1);
		int h = Math.max(view.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
