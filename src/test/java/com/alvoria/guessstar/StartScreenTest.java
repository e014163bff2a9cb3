package com.alvoria.guessstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.alvoria.guessstar.activity.CGStartActivity;
import com.alvoria.guessstar.common.CGConsts;
import com.alvoria.guessstar.common.CGGlobalVars;
import com.alvoria.guessstar.subject.CGSubjectManager;
import com.alvoria.sdk.utils.SoundManager;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSoundPool;

public class StartScreenTest extends GameTestBase {

	@Test
	public void startShowsSavedQuestionAndReadsSubjects() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(CGConsts.PREFERENCE_ANS_INDEX, 2).commit();
		restartApp();
		CGStartActivity start = Robolectric.buildActivity(CGStartActivity.class).setup().get();

		TextView tip = (TextView) start.findViewById(R.id.cur_question_tip_text);
		assertEquals(String.format(start.getString(R.string.cur_question_tip), 3), tip.getText().toString());
		assertEquals(3, CGSubjectManager.getInstance().subjects().size());
		HashMap latin = CGSubjectManager.getInstance().subject(2);
		assertEquals("STAR", latin.get("answer"));
		assertEquals("0", latin.get("cn"));
	}

	@Test
	public void soundButtonFlipsSavesAndSilences() throws Exception {
		CGStartActivity start = Robolectric.buildActivity(CGStartActivity.class).setup().get();
		TextView sound = (TextView) start.findViewById(R.id.btn_start_sound);
		assertEquals(start.getString(R.string.start_sound_on), sound.getText().toString());
		ShadowSoundPool pool = shadowOf(soundPool());

		sound.performClick();
		assertEquals(start.getString(R.string.start_sound_off), sound.getText().toString());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(CGConsts.PREFERENCE_SOUND, true));
		pool.clearPlayed();
		CGGlobalVars.getInstance().playSound(CGConsts.SOUND_ANSWER_SUCC, 0);
		assertFalse(pool.wasResourcePlayed(R.raw.answer_succ));

		sound.performClick();
		assertEquals(start.getString(R.string.start_sound_on), sound.getText().toString());
		CGGlobalVars.getInstance().playSound(CGConsts.SOUND_ANSWER_SUCC, 0);
		assertTrue(pool.wasResourcePlayed(R.raw.answer_succ));
	}

	private SoundPool soundPool() throws Exception {
		Field f = CGGlobalVars.class.getDeclaredField("mSoundManager");
		f.setAccessible(true);
		SoundManager manager = (SoundManager) f.get(CGGlobalVars.getInstance());
		f = SoundManager.class.getDeclaredField("mPool");
		f.setAccessible(true);
		return (SoundPool) f.get(manager);
	}
}
