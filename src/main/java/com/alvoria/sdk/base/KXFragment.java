package com.alvoria.sdk.base;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment pushed by KXFragmentActivity, with the data and code it was pushed with.
 */
public abstract class KXFragment extends Fragment {
	public Object dataIn;
	public int code;
	// kept after the fragment is popped, so its listeners can still push the next one
	private KXFragmentActivity mActivity;

	protected abstract int getLayoutId();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is not attached here, because the fragment manager adds it to the container
		// itself.
		return inflater.inflate(getLayoutId(), container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Attaching to an activity that is not a KXFragmentActivity throws ClassCastException.
		mActivity = (KXFragmentActivity) activity;
	}

	@Override
	public KXFragmentActivity getContext() {
		return mActivity;
	}

	/**
	 * Back was pressed while on top; true lets the activity pop this fragment.
	 */
	public boolean onBackPressed() {
		return true;
	}

	/**
	 * The fragment above this one was popped.
	 */
	public void onBackFailed(KXFragmentActivity.CommunicationPacket protocol) {
	}
}
