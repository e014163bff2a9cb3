/*
 * Keeps its own list of pushed fragments next to the FragmentManager. A push adds the fragment and
 * runs the transaction at once. A pop removes the top fragment and tells the new top, through
 * onBackFailed, the popped fragment's code and class. Back pops the top fragment only when that
 * fragment agrees.
 */
package com.alvoria.sdk.base;

import android.app.Activity;

import java.util.ArrayList;

/**
 * An activity with a stack of pushed KXFragments; Back goes to the top fragment first.
 */
public class KXFragmentActivity extends Activity {
	/**
	 * Kept in push order; the last element is the top fragment.
	 */
	private ArrayList<KXFragment> mStack = new ArrayList<KXFragment>();

	/**
	 * What the fragment beneath hears of a popped one.
	 */
	public static class CommunicationPacket {
		public int code;
		public Class<?> fragmentClass;

		public CommunicationPacket(int code, Class<?> fragmentClass) {
			this.code = code;
			this.fragmentClass = fragmentClass;
		}
	}

	public KXFragment pushFragment(Class<?> cls, int containerId, Object data, boolean animated, int code) {
		KXFragment fragment;
		try {
			fragment = (KXFragment) cls.newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		fragment.dataIn = data;
		fragment.code = code;
		// executePendingTransactions runs the add at once, so the fragment is attached before it
		// is returned.
		getFragmentManager().beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
		getFragmentManager().executePendingTransactions();
		mStack.add(fragment);
		return fragment;
	}

	public void popTopFragment() {
		if (mStack.isEmpty()) {
			return;
		}
		KXFragment top = mStack.remove(mStack.size() - 1);
		getFragmentManager().beginTransaction().remove(top).commitAllowingStateLoss();
		getFragmentManager().executePendingTransactions();
		if (!mStack.isEmpty()) {
			// The code given at push time and the popped fragment's class let the fragment beneath
			// react to it.
			mStack.get(mStack.size() - 1).onBackFailed(new CommunicationPacket(top.code, top.getClass()));
		}
	}

	@Override
	public void onBackPressed() {
		if (mStack.isEmpty()) {
			super.onBackPressed();
		} else if (mStack.get(mStack.size() - 1).onBackPressed()) {
			popTopFragment();
		}
	}
}
