/*
 * Plays the opening subjects through the real screens. open() presses start on CGStartActivity and
 * launches CGPlayActivity with the intent that was started. Tests type answers by clicking keys
 * tagged "key_i" and read the answer slots tagged "slot_i". Coins, hints, removed keys and clip
 * playback are checked through displayed text, stored preferences after restartApp, the
 * SoundPool's played resources and MediaPlayer states. Private fields are read by reflection to
 * reach the shared SoundPool and the clip animation thread.
 */
package com.alvoria.guessstar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvoria.guessstar.activity.CGGameOverActivity;
import com.alvoria.guessstar.activity.CGPlayActivity;
import com.alvoria.guessstar.activity.CGStartActivity;
import com.alvoria.guessstar.common.CGConsts;
import com.alvoria.guessstar.common.CGGlobalVars;
import com.alvoria.guessstar.view.SoundPlayAnim;
import com.alvoria.sdk.utils.SoundManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

public class PlayScreenTest extends GameTestBase {

	@Test
	public void allSubjectsFromStartButtonToGameOver() throws Exception {
		CGPlayActivity play = open().get();
		ShadowSoundPool pool = shadowOf(soundPool());
		// Answers and awards for subjects 1 to 3; coin is the running total, starting at COIN_INIT
		// plus each award in turn.
		String[] answers = {"程雨桐", "苏星野", "STAR"};
		String[] awards = {"40", "20", "50"};
		int coin = CGConsts.COIN_INIT;
		for (int i = 0; i < answers.length; i++) {
			assertEquals(String.format(play.getString(R.string.cur_question_tip), i + 1), text(play, R.id.center_text));
			// The answer row has one slot per character of the answer.
			assertEquals(answers[i].length(), ((ViewGroup) play.findViewById(R.id.answer_input_top)).getChildCount());
			// Clearing the record before typing means wasResourcePlayed sees only the sounds from
			// this answer.
			pool.clearPlayed();
			type(play, answers[i]);
			assertTrue(pool.wasResourcePlayed(R.raw.answer_succ));
			coin += Integer.parseInt(awards[i]);
			assertEquals(String.valueOf(coin), text(play, R.id.btn_coin));
			assertEquals("X" + awards[i], text(play, R.id.succ_awardcoin_text));
			assertEquals(String.valueOf(i + 1), text(play, R.id.succ_cur_index));
			assertEquals(answers[i], text(play, R.id.succ_answer));
			if (i == 1) {
				// Back goes on as Next does, so the answered subject can't pay again
				play.onBackPressed();
			} else {
				play.findViewById(R.id.btn_succ_next).performClick();
			}
			// Whether Back or Next is used, the success panel is gone and the next subject is
			// loaded.
			assertNull(play.findViewById(R.id.btn_succ_next));
		}
		// After the last subject the play screen starts game over and finishes, and the final
		// total is saved under PREFERENCE_COIN.
		Intent over = shadowOf(play).getNextStartedActivity();
		assertEquals(CGGameOverActivity.class.getName(), over.getComponent().getClassName());
		assertTrue(play.isFinishing());
		assertEquals(coin, PreferenceManager.getDefaultSharedPreferences(app).getInt(CGConsts.PREFERENCE_COIN, 0));
	}

	@Test
	public void wrongAnswerClearsAndKeysComeBack() throws Exception {
		CGPlayActivity play = open().get();
		ShadowSoundPool pool = shadowOf(soundPool());
		TextView slot = (TextView) play.findViewById(R.id.answer_input_top).findViewWithTag("slot_0");
		TextView first = type(play, "程").get(0);
		assertEquals("程", slot.getText().toString());
		// Clicking a filled slot empties it and shows its key again.
		slot.performClick();
		assertEquals("", slot.getText().toString());
		assertEquals(View.VISIBLE, first.getVisibility());

		pool.clearPlayed();
		// The right characters in the wrong order fill every slot, play answer_clear, empty the
		// slots and bring every key back, with no coins gained.
		for (TextView key : type(play, "桐雨程")) {
			assertEquals(View.VISIBLE, key.getVisibility());
		}
		assertTrue(pool.wasResourcePlayed(R.raw.answer_clear));
		assertFalse(pool.wasResourcePlayed(R.raw.answer_succ));
		assertEquals("", slot.getText().toString());
		assertNull(play.findViewById(R.id.btn_succ_next));
		assertEquals("200", text(play, R.id.btn_coin));
	}

	@Test
	public void removedKeyCostsCoinsAndStays() throws Exception {
		CGPlayActivity play = open().get();
		// The remove-key confirm takes all 200 starting coins to 0 and hides exactly one key that
		// is not in the answer.
		play.findViewById(R.id.btn_delete).performClick();
		assertEquals(play.getString(R.string.play_del_hint), text(play, R.id.dialog_content));
		play.findViewById(R.id.confirm_btn).performClick();
		assertEquals("0", text(play, R.id.btn_coin));
		assertEquals(1, hiddenWrongKeys(play, "程雨桐"));

		// 金币不足: 购买页, 不再去字
		play.findViewById(R.id.btn_delete).performClick();
		// With 0 coins the same confirm opens the buy page and hides no further key.
		play.findViewById(R.id.confirm_btn).performClick();
		assertNotNull(play.findViewById(R.id.buy_btn_0));
		assertEquals(1, hiddenWrongKeys(play, "程雨桐"));

		restartApp();
		// After a restart the key is still hidden, so removals are stored per subject.
		assertEquals(1, hiddenWrongKeys(open().get(), "程雨桐"));
	}

	@Test
	public void hintRevealsStaysAndCanFinish() throws Exception {
		CGPlayActivity play = open().get();
		// With 200 coins the hint is not affordable: the buy page appears instead of the confirm
		// dialog, and slot 0 stays empty.
		play.findViewById(R.id.btn_tishi).performClick();
		play.findViewById(R.id.tip_coin_btn).performClick();
		assertNotNull(play.findViewById(R.id.buy_btn_0));
		assertNull(play.findViewById(R.id.confirm_btn));
		assertEquals("", slotText(play, 0));

		// 900 coins are written straight to preferences and loaded on restart; one hint then costs
		// 300 (900 to 600) and fills slot 0.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt(CGConsts.PREFERENCE_COIN, 900).commit();
		restartApp();
		play = open().get();
		hint(play);
		assertEquals("600", text(play, R.id.btn_coin));
		assertEquals("程", slotText(play, 0));

		restartApp();
		play = open().get();
		assertEquals("程", slotText(play, 0));
		// Two more hints take 600 to 0 and fill slots 1 and 2, completing the answer, so the award
		// of 40 leaves exactly 40.
		hint(play);
		hint(play);
		assertEquals("雨", slotText(play, 1));
		assertEquals("X40", text(play, R.id.succ_awardcoin_text));
		assertEquals("40", text(play, R.id.btn_coin));
	}

	@Test
	public void playButtonPlaysClipUntilItEndsOrScreenLeaves() throws Exception {
		// Declares the dy1 resource as a 1000 ms clip, so the shadow player completes after 1000
		// ms of looper time.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.dy1),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		final ArrayList<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Collects each created player's shadow in order; index 0 is the first click's player and
		// index 1 the second's.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer mp, ShadowMediaPlayer shadow) {
				players.add(shadow);
			}
		});
		ActivityController<CGPlayActivity> controller = open();
		CGPlayActivity play = controller.get();
		View playBtn = play.findViewById(R.id.play_btn);

		playBtn.performClick();
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		Thread anim = animThread(play);
		// Advancing the looper by 1 s plays the clip to its end, after which the animation thread
		// stops by itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, players.get(0).getState());
		anim.join(2000);
		assertFalse(anim.isAlive());

		playBtn.performClick();
		anim = animThread(play);
		assertTrue(anim.isAlive());
		// Pausing the activity ends the second player (END means released) and stops its thread.
		controller.pause();
		assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
		anim.join(2000);
		assertFalse(anim.isAlive());

		// 第三张图亮着时离开: 线程停止后还要过约200ms才结束
		controller.resume();
		shadowOf(Looper.getMainLooper()).idle();
		playBtn.performClick();
		anim = animThread(play);
		final Throwable[] thrown = new Throwable[1];
		// Records any exception the thread throws after the activity is destroyed; the test
		// requires that there is none.
		anim.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				thrown[0] = e;
			}
		});
		final View last = play.findViewById(R.id.playani_2);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return last.getVisibility() == View.VISIBLE;
			}
		});
		controller.pause().stop().destroy();
		anim.join(2000);
		// Idling delivers anything the thread posted before it ended.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(thrown[0]);
	}

	private ActivityController<CGPlayActivity> open() {
		CGStartActivity start = Robolectric.buildActivity(CGStartActivity.class).setup().get();
		start.findViewById(R.id.btn_start_start).performClick();
		return Robolectric.buildActivity(CGPlayActivity.class, shadowOf(start).getNextStartedActivity()).setup();
	}

	private String text(CGPlayActivity play, int id) {
		return ((TextView) play.findViewById(id)).getText().toString();
	}

	private String slotText(CGPlayActivity play, int i) {
		return ((TextView) play.findViewById(R.id.answer_input_top).findViewWithTag("slot_" + i)).getText().toString();
	}

	/** Clicks a visible key for each character; returns the keys clicked. */
	private ArrayList<TextView> type(CGPlayActivity play, String s) {
		ArrayList<TextView> clicked = new ArrayList<TextView>();
		View grid = play.findViewById(R.id.answer_select_grid);
		for (int c = 0; c < s.length(); c++) {
			TextView key = null;
			// Scans from key_0 for a visible key with the character; if none has it,
			// findViewWithTag returns null and the test fails with NullPointerException.
			for (int i = 0; key == null; i++) {
				TextView k = (TextView) grid.findViewWithTag("key_" + i);
				if (k.getVisibility() == View.VISIBLE && k.getText().toString().equals(s.substring(c, c + 1))) {
					key = k;
				}
			}
			clicked.add(key);
			key.performClick();
		}
		return clicked;
	}

	private int hiddenWrongKeys(CGPlayActivity play, String answer) {
		int n = 0;
		View k;
		// Stops at the first missing tag; every hidden key must hold a character that is absent
		// from the answer.
		for (int i = 0; (k = play.findViewById(R.id.answer_select_grid).findViewWithTag("key_" + i)) != null; i++) {
			if (k.getVisibility() != View.VISIBLE) {
				assertTrue(answer.indexOf(((TextView) k).getText().toString()) < 0);
				n++;
			}
		}
		return n;
	}

	private void hint(CGPlayActivity play) {
		play.findViewById(R.id.btn_tishi).performClick();
		play.findViewById(R.id.tip_coin_btn).performClick();
		// The confirm dialog must show play_hint_hint, so a buy page appearing instead fails here.
		assertEquals(play.getString(R.string.play_hint_hint), text(play, R.id.dialog_content));
		play.findViewById(R.id.confirm_btn).performClick();
	}

	private Object field(Class c, String name, Object o) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private Thread animThread(CGPlayActivity play) throws Exception {
		// Reads mAnim from the activity, then mThread from that SoundPlayAnim; each play-button
		// click is expected to start a fresh thread.
		return (Thread) field(SoundPlayAnim.class, "mThread", field(CGPlayActivity.class, "mAnim", play));
	}

	private SoundPool soundPool() throws Exception {
		// Reaches the shared SoundManager through CGGlobalVars to see what the game plays.
		return (SoundPool) field(SoundManager.class, "mPool",
				field(CGGlobalVars.class, "mSoundManager", CGGlobalVars.getInstance()));
	}
}
