/*
 * Wraps a TextView used as an answer key and keeps its slot position and title with it. A click
 * plays the key sound only if the view is still visible, then hides it with INVISIBLE so its
 * layout space stays.
 */
package com.alvoria.guessstar.view;

import android.view.View;
import android.widget.TextView;

import com.alvoria.guessstar.common.CGConsts;
import com.alvoria.guessstar.common.CGGlobalVars;

public class CGAnswerButton{
	private TextView mButton;
	private int      mPosition;
	private String   mTitle; //word or character
	
	public CGAnswerButton( TextView tb )
	{
		mButton = tb;
	}
		
	public void playSound()
	{
		CGGlobalVars.getInstance().playSound(CGConsts.SOUND_BUTTON_KEY_CLICK, 0);
	}
	
	public void setPos( int pos )
	{
		mPosition = pos;
	}
	
	public int getPos()
	{
		return mPosition;
	}
	
	public void setTitle( String t )
	{
		mTitle = t;
		// Keeps mTitle and the displayed text the same.
		mButton.setText(t);
	}
	
	public String title()
	{
		return mTitle;
	}
	
	public void clickHandler()
	{
		// Visibility is checked before hiding, so further clicks on a hidden key make no sound.
		if( mButton.getVisibility()==View.VISIBLE )
			playSound();
		Visible( false );
	}
	
	public void Visible( Boolean visible )
	{
		if( visible )
			mButton.setVisibility(View.VISIBLE);
		else
			mButton.setVisibility(View.INVISIBLE);
	}
	
	public Boolean isVisible()
	{
		return mButton.getVisibility()==View.VISIBLE;
	}
	
}
