/*
 * Generic two-button dialog built from resource ids. show packs two button labels, a content text
 * id and two click listeners into a map and pushes this fragment. initialize later reads the same
 * keys back out of dataIn.
 */
package com.alvoria.guessstar.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvoria.guessstar.R;
import com.alvoria.sdk.base.KXFragment;
import com.alvoria.sdk.base.KXFragmentActivity;
import com.alvoria.sdk.ui.SimpleButton;

import java.util.HashMap;

public class DlgFragment extends KXFragment 
{
	public static void show(KXFragmentActivity context, int containerId, int leftRid, int rightRid, int contentRid, 
			View.OnClickListener leftListener, View.OnClickListener rightListener) {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("left", leftRid);
		hashMap.put("right", rightRid);
		hashMap.put("content", contentRid);
		hashMap.put("leftlistener", leftListener);
		hashMap.put("rightlistener", rightListener);
		
		// Pushed with code 0. Only the map carries the dialog's settings.
		context.pushFragment(DlgFragment.class, containerId, hashMap, true, 0);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		initialize((ViewGroup)view);
		return view;
	}
	
	private void initialize(ViewGroup viewGroup) {
		if (dataIn != null && dataIn instanceof HashMap) {
			HashMap<String, Object> hashMap = (HashMap<String, Object>) dataIn;
			
			SimpleButton button = (SimpleButton) viewGroup.findViewById(R.id.confirm_btn);
			// The "left" entry labels confirm_btn and the "right" entry labels cancel_btn. The
			// ints were boxed into the map by show.
			button.setText((Integer)hashMap.get("left"));
			// The caller's listeners are installed unchanged. Nothing in this class closes the
			// dialog, so any dismissal has to happen inside those listeners.
			button.setOnClickListener((android.view.View.OnClickListener) hashMap.get("leftlistener"));
			
			button = (SimpleButton) viewGroup.findViewById(R.id.cancel_btn);
			button.setText((Integer)hashMap.get("right"));
			button.setOnClickListener((android.view.View.OnClickListener) hashMap.get("rightlistener"));
			
			TextView tv = (TextView) viewGroup.findViewById(R.id.dialog_content);
			tv.setText((Integer)hashMap.get("content"));
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dialog_common;
	}
}
