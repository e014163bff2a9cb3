/*
 * Keeps short effects in integer slots that the caller chooses, each mapped to a SoundPool sound
 * id, so callers never hold pool ids. It also keeps at most one MediaPlayer for music. Loading
 * into a slot that is already taken unloads the old sound. resetPool rebuilds the pool, dropping
 * every slot but keeping the load listener. release frees both the player and the pool.
 */
package com.alvoria.sdk.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.IOException;
import java.util.HashMap;

/**
 * Sound effects in numbered slots of a SoundPool, and one MediaPlayer for music.
 */
public class SoundManager {
	private Context mContext;
	private SoundPool mPool;
	/**
	 * Kept so that resetPool can attach the same listener to the new pool.
	 */
	private SoundPool.OnLoadCompleteListener mLoadListener;
	// slot -> sound id of the pool
	private HashMap<Integer, Integer> mSlots = new HashMap<Integer, Integer>();
	private MediaPlayer mPlayer;

	public SoundManager(Context context) {
		mContext = context;
		mPool = new SoundPool.Builder().setMaxStreams(10).build();
	}

	public int loadSfx(int rawId, int slot) {
		// put returns the id that was in the slot before, and that id is unloaded, so reloading
		// slot 3 does not leave the earlier sound in the pool.
		Integer old = mSlots.put(slot, mPool.load(mContext, rawId, 1));
		if (old != null) {
			mPool.unload(old);
		}
		return slot;
	}

	/**
	 * loop: 0 once, < 0 forever, > 0 that many more times.
	 */
	public void play(int slot, int loop) {
		Integer id = mSlots.get(slot);
		if (id != null) {
			// Full left and right volume, priority 1 and normal rate 1.0; a slot that is empty
			// plays nothing.
			mPool.play(id, 1f, 1f, 1, loop, 1f);
		}
	}

	public void unLoadSfx(int slot) {
		Integer id = mSlots.remove(slot);
		if (id != null) {
			mPool.unload(id);
		}
	}

	public void setLoadCompleteListener(SoundPool.OnLoadCompleteListener listener) {
		mLoadListener = listener;
		mPool.setOnLoadCompleteListener(listener);
	}

	public void resetPool() {
		mPool.release();
		mSlots.clear();
		mPool = new SoundPool.Builder().setMaxStreams(10).build();
		mPool.setOnLoadCompleteListener(mLoadListener);
	}

	/**
	 * MediaPlayer.create prepares at once, so plistener hears of it here.
	 */
	public void createMusic(Context context, int resid, MediaPlayer.OnPreparedListener plistener,
			MediaPlayer.OnCompletionListener mcListener) {
		// Releases any current player first, so only one music track exists at a time.
		stopMediaPlayer();
		mPlayer = MediaPlayer.create(context, resid);
		if (mPlayer == null) {
			return;
		}
		mPlayer.setOnCompletionListener(mcListener);
		if (plistener != null) {
			plistener.onPrepared(mPlayer);
		}
	}

	public void createMusicAsync(Context context, String path, MediaPlayer.OnPreparedListener plistener,
			MediaPlayer.OnCompletionListener mcListener) {
		// Same release first; plistener fires later, once prepareAsync finishes.
		stopMediaPlayer();
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(plistener);
		mPlayer.setOnCompletionListener(mcListener);
		try {
			mPlayer.setDataSource(path);
			mPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void stopMediaPlayer() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	public void release() {
		stopMediaPlayer();
		mPool.release();
	}
}
