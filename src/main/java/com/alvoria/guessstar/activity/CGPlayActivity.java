/*
 * Runs one round of the guessing game for each subject. showSubject fetches the current subject
 * from CGSubjectManager, builds one answer slot per answer character and a shuffled grid of keys,
 * then replays the hints and deletions saved for that index. Key taps fill the first open slot
 * after the locked hint slots, and slot taps hand their key back. Each key fill and each paid hint
 * ends in checkAnswer, which either clears the open slots or pushes the success fragment. Hints
 * and deletions cost coins through spend and are persisted by saveInfo. The music and
 * SoundPlayAnim are stopped whenever the subject changes or the screen pauses.
 */
package com.alvoria.guessstar.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvoria.guessstar.R;
import com.alvoria.guessstar.common.CGConsts;
import com.alvoria.guessstar.common.CGGlobalVars;
import com.alvoria.guessstar.fragment.CGSuccFragment;
import com.alvoria.guessstar.fragment.DlgFragment;
import com.alvoria.guessstar.fragment.HelpTipFragment;
import com.alvoria.guessstar.fragment.PayFragment;
import com.alvoria.guessstar.fragment.ShareFragment;
import com.alvoria.guessstar.subject.CGSubjectManager;
import com.alvoria.guessstar.view.CGAnswerButton;
import com.alvoria.guessstar.view.SoundPlayAnim;
import com.alvoria.sdk.utils.AnimationUtil;
import com.alvoria.sdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The play screen: plays the current subject's clip and lets the player fill the answer slots
 * from the keys. Slots are tagged "slot_N", keys "key_N".
 */
public class CGPlayActivity extends CGBaseActivity {
	// 销毁后不置空: SoundPlayAnim的线程停止后还会用它一次
	public static CGPlayActivity INSTANCE;
	// 备选字总数, 每行个数
	private static final int KEY_COUNT = 24;
	/**
	 * Slots with index below 8 go in the top row and the rest go in the middle row; the key grid
	 * gets a new row every 8 keys, so 24 keys make 3 rows.
	 */
	private static final int ROW_SIZE = 8;
	private SoundPlayAnim mAnim;
	/**
	 * Subject map read by key: "answer", "keys", "cn", "per" and "music".
	 */
	private HashMap mSubject;
	private int mIndex;
	private String mAnswer;
	private TextView[] mSlots;
	/**
	 * The key that filled each slot, or null for an empty slot or a hinted one. reveal sets text
	 * without an entry here, so the slot click handler ignores hinted slots and they stay locked.
	 */
	private CGAnswerButton[] mSlotKeys;
	/**
	 * All key buttons in grid order; reveal and wrongKey scan in this order and take the first
	 * match.
	 */
	private ArrayList<CGAnswerButton> mKeys;
	// 已提示的字数(前mTips个答案格锁定), 已去掉的字数
	private int mTips;
	private int mDeletes;

	/**
	 * Shared cancel action for the dialogs; it pops whatever is on top of play_push_stack.
	 */
	private View.OnClickListener mClose = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			popTopFragment();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);
		INSTANCE = this;
		// mAnim must exist before showSubject runs, because its first step, stopPlay, calls
		// mAnim.stop().
		mAnim = new SoundPlayAnim(this);
		initialize();
		setCoin();
		showSubject();
	}

	private void initialize() {
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.btn_coin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pushFragment(PayFragment.class, R.id.play_push_stack, null, true, 0);
			}
		});

		findViewById(R.id.play_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playMusic();
			}
		});

		findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On confirm the dialog is popped first. Coins are charged only when a wrong key
				// is still visible, since && skips spend when wrongKey returns null.
				DlgFragment.show(CGPlayActivity.this, R.id.play_push_stack, R.string.dialog_btn_confirm,
						R.string.dialog_btn_cancel, R.string.play_del_hint, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popTopFragment();
						CGAnswerButton key = wrongKey();
						if (key != null && spend(CGConsts.DELETE_NEED_COIN)) {
							key.Visible(false);
							mDeletes++;
							saveInfo();
						}
					}
				}, mClose);
			}
		});

		findViewById(R.id.btn_tishi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HelpTipFragment.show(CGPlayActivity.this, R.id.play_push_stack, shareData(), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popTopFragment();
						// The length check comes before spend, so no coin is taken once every slot
						// is locked. checkAnswer follows because a hint can fill the last open
						// slot.
						if (mTips < mSlots.length && spend(CGConsts.HINT_NEED_COIN)) {
							reveal();
							saveInfo();
							checkAnswer();
						}
					}
				}, mClose);
			}
		});

		findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The share page gets the same screenshot bundle as the hint page.
				pushFragment(ShareFragment.class, R.id.play_push_stack, shareData(), true, ShareFragment.SHARE_CODE_SHARE);
			}
		});
	}

	public void setCoin() {
		((TextView) findViewById(R.id.btn_coin)).setText(String.valueOf(CGGlobalVars.getInstance().userConfig().coin));
	}

	/**
	 * Advances the subject manager and saves the user config before rebuilding the screen for the
	 * new subject.
	 */
	public void next() {
		CGSubjectManager.getInstance().next();
		CGGlobalVars.getInstance().userConfig().save();
		showSubject();
	}

	private void showSubject() {
		stopPlay();
		mSubject = CGSubjectManager.getInstance().fetchSubject();
		// 全部答完
		if (mSubject == null) {
			// fetchSubject returned null, meaning every subject has been answered. Type 3 is not
			// 1, so AnimationUtil uses the fade transition; finish then closes the play screen.
			AnimationUtil.startActivity(this, new Intent(this, CGGameOverActivity.class), 3);
			finish();
			return;
		}
		mIndex = CGSubjectManager.getInstance().currentIndex();
		mAnswer = (String) mSubject.get("answer");
		((TextView) findViewById(R.id.center_text)).setText(String.format(getString(R.string.cur_question_tip), mIndex + 1));

		// 答案格
		ViewGroup top = (ViewGroup) findViewById(R.id.answer_input_top);
		ViewGroup middle = (ViewGroup) findViewById(R.id.answer_input_middle);
		top.removeAllViews();
		middle.removeAllViews();
		// Both arrays are rebuilt for each subject, with one entry per answer character. For
		// example, a 10-character answer puts slots 0 to 7 in the top row and 8 to 9 in the middle
		// row.
		mSlots = new TextView[mAnswer.length()];
		mSlotKeys = new CGAnswerButton[mAnswer.length()];
		for (int i = 0; i < mSlots.length; i++) {
			final int pos = i;
			ViewGroup parent = i < ROW_SIZE ? top : middle;
			mSlots[i] = (TextView) getLayoutInflater().inflate(R.layout.answer_item, parent, false);
			mSlots[i].setTag("slot_" + i);
			mSlots[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mSlotKeys[pos] != null) {
						CGGlobalVars.getInstance().playSound(CGConsts.SOUND_BUTTON_ANSWER_CLICK, 0);
						clearSlot(pos);
					}
				}
			});
			parent.addView(mSlots[i]);
		}

		// 备选字: 答案 + keys + 随机字, 打乱
		String chars = mAnswer + mSubject.get("keys");
		// Pads the pool up to KEY_COUNT. For example, a 4-character answer plus 6 extra keys asks
		// for 14 random characters, passing whether "cn" equals "1".
		chars += CGSubjectManager.getInstance().randomCharacters(KEY_COUNT - chars.length(), "1".equals(mSubject.get("cn")));
		List<String> list = Arrays.asList(StringUtil.String2StringArr(chars));
		// The list returned by Arrays.asList has a fixed size but supports set, so shuffling it in
		// place works.
		Collections.shuffle(list);
		ViewGroup grid = (ViewGroup) findViewById(R.id.answer_select_grid);
		grid.removeAllViews();
		mKeys = new ArrayList<CGAnswerButton>();
		LinearLayout row = null;
		for (int i = 0; i < list.size(); i++) {
			// Starts a new row every ROW_SIZE keys, with a weight sum of ROW_SIZE.
			if (i % ROW_SIZE == 0) {
				row = new LinearLayout(this);
				row.setWeightSum(ROW_SIZE);
				grid.addView(row);
			}
			TextView tv = (TextView) getLayoutInflater().inflate(R.layout.answer_key, row, false);
			tv.setTag("key_" + i);
			row.addView(tv);
			final CGAnswerButton key = new CGAnswerButton(tv);
			key.setTitle(list.get(i));
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onKey(key);
				}
			});
			mKeys.add(key);
		}

		// 恢复本题已用的提示和去字
		HashMap info = CGGlobalVars.getInstance().userConfig().fetchAnswerInfo(mIndex);
		// Missing counts default to 0; the values are read through Number.
		int tips = info.containsKey("tips") ? ((Number) info.get("tips")).intValue() : 0;
		mDeletes = info.containsKey("deletes") ? ((Number) info.get("deletes")).intValue() : 0;
		mTips = 0;
		// Replays saved hints without spend or checkAnswer, so reopening a subject charges nothing
		// again. The count is capped at the slot count.
		while (mTips < tips && mTips < mSlots.length) {
			reveal();
		}
		// Each saved deletion hides the current first wrong key. Once none is left, the remaining
		// iterations hide nothing.
		for (int i = 0; i < mDeletes; i++) {
			CGAnswerButton key = wrongKey();
			if (key != null) {
				key.Visible(false);
			}
		}
	}

	/**
	 * Fills the first empty slot at or after mTips. When every open slot is taken, the tap does
	 * nothing.
	 */
	private void onKey(CGAnswerButton key) {
		for (int i = mTips; i < mSlots.length; i++) {
			if (mSlotKeys[i] == null) {
				key.clickHandler();
				mSlotKeys[i] = key;
				mSlots[i].setText(key.title());
				checkAnswer();
				return;
			}
		}
	}

	/**
	 * Makes the slot's key visible again so it can be picked once more.
	 */
	private void clearSlot(int i) {
		if (mSlotKeys[i] != null) {
			mSlotKeys[i].Visible(true);
			mSlotKeys[i] = null;
			mSlots[i].setText("");
		}
	}

	private void clearSlots() {
		// Starts at mTips so hinted slots keep their letters.
		for (int i = mTips; i < mSlots.length; i++) {
			clearSlot(i);
		}
	}

	/**
	 * Puts the next right character into its slot and locks it; the keys in the open slots come
	 * back first.
	 */
	private void reveal() {
		// The open slots are cleared first so their keys are visible again. For example, with
		// answer "AB" and mTips 0, the first visible "A" key is hidden, slot 0 shows "A", and
		// mTips becomes 1.
		clearSlots();
		String c = String.valueOf(mAnswer.charAt(mTips));
		for (CGAnswerButton key : mKeys) {
			if (key.isVisible() && key.title().equals(c)) {
				key.Visible(false);
				break;
			}
		}
		mSlots[mTips].setText(c);
		mTips++;
	}

	// 一个不在答案里的可见备选字
	private CGAnswerButton wrongKey() {
		for (CGAnswerButton key : mKeys) {
			// A key counts as wrong only when its title appears nowhere in the answer.
			if (key.isVisible() && mAnswer.indexOf(key.title()) < 0) {
				return key;
			}
		}
		return null;
	}

	private void checkAnswer() {
		StringBuilder sb = new StringBuilder();
		for (TextView slot : mSlots) {
			sb.append(slot.getText());
		}
		// Empty slots add nothing to the text. With answer "ABC" and slots "A", "", "C", the built
		// string is "AC" (length 2), so checking waits.
		if (sb.length() < mAnswer.length()) {
			return;
		}
		// A full but wrong answer clears only the open slots; hinted ones stay.
		if (!sb.toString().equals(mAnswer)) {
			CGGlobalVars.getInstance().playSound(CGConsts.SOUND_ANSWER_CLEAR, 0);
			clearSlots();
			return;
		}
		CGGlobalVars.getInstance().playSound(CGConsts.SOUND_ANSWER_SUCC, 0);
		// The reward comes from the subject's "per" value. The next index and the coins are stored
		// before the success fragment is pushed with its string data.
		int coin = CGSubjectManager.getInstance().coinAward(Float.parseFloat((String) mSubject.get("per")));
		CGGlobalVars.getInstance().userConfig().setAnswerIndex(mIndex + 1);
		CGGlobalVars.getInstance().userConfig().operateCoin(coin);
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("index", String.valueOf(mIndex));
		data.put("answer", mAnswer);
		data.put("coin", String.valueOf(coin));
		data.put("music", mSubject.get("music"));
		pushFragment(CGSuccFragment.class, R.id.play_push_stack, data, true, 0);
	}

	// 金币不足时打开购买页
	private boolean spend(int c) {
		// Returns true only when operateCoin accepts the deduction. Otherwise the pay page opens
		// and the caller skips its action.
		if (CGGlobalVars.getInstance().userConfig().operateCoin(-c)) {
			return true;
		}
		pushFragment(PayFragment.class, R.id.play_push_stack, null, true, 0);
		return false;
	}

	@SuppressWarnings("unchecked")
	private void saveInfo() {
		// Writes both counts into the map fetchAnswerInfo returns for this index, then saves the
		// whole user config.
		HashMap info = CGGlobalVars.getInstance().userConfig().fetchAnswerInfo(mIndex);
		info.put("deletes", mDeletes);
		info.put("tips", mTips);
		CGGlobalVars.getInstance().userConfig().save();
	}

	private HashMap<String, Object> shareData() {
		HashMap<String, Object> data = new HashMap<String, Object>();
		// Captures the content view as a bitmap, plus a 400 by 400 thumbnail of it.
		Bitmap bitmap = getBitmapOfView(getWindow().getDecorView().findViewById(android.R.id.content));
		data.put("image", bitmap);
		data.put("thumb", ThumbnailUtils.extractThumbnail(bitmap, 400, 400));
		data.put("music", mSubject.get("music"));
		data.put("help", 1);
		return data;
	}

	private void playMusic() {
		stopPlay();
		// The subject's music name is looked up as a raw resource; getIdentifier returns 0 when no
		// resource has that name.
		int resid = getResources().getIdentifier((String) mSubject.get("music"), "raw", getPackageName());
		CGGlobalVars.getInstance().createMusic(this, resid, new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Playback and the animation start together once the player is prepared;
				// completion stops the animation.
				mp.start();
				mAnim.start();
			}
		}, new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mAnim.stop();
			}
		});
	}

	private void stopPlay() {
		CGGlobalVars.getInstance().stopMusic();
		mAnim.stop();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen stops the music and the animation.
		stopPlay();
	}
}
