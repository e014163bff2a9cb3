/*
 * Animates three ImageViews found in the hosting Activity. A background thread reveals them one at
 * a time, hides them all, then repeats. Every view change is posted to CGPlayActivity.INSTANCE's
 * UI thread. start creates a thread only when none is held. stop sets the thread's flag and
 * interrupts it; the thread then shows every image and ends.
 */
package com.alvoria.guessstar.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.alvoria.guessstar.R;
import com.alvoria.guessstar.activity.CGPlayActivity;

import java.util.ArrayList;

public class SoundPlayAnim 
{
	private static int IMG_COUNT = 3;
	private Context mCtx;
	private PlayThread mThread;
	private ArrayList<ImageView> mAniImgList;

	public SoundPlayAnim( Context ctx )
	{
		mCtx = ctx;
		mAniImgList = new ArrayList<ImageView>(IMG_COUNT);
		// With a non-Activity context the list stays empty, and the thread changes no views.
		if( mCtx instanceof Activity )
		{
			Activity act = (Activity)mCtx;
			ImageView iv01 = (ImageView)act.findViewById(R.id.playani_0);
			ImageView iv02 = (ImageView)act.findViewById(R.id.playani_1);
			ImageView iv03 = (ImageView)act.findViewById(R.id.playani_2);
			
			mAniImgList.add(iv01);
			mAniImgList.add(iv02);
			mAniImgList.add(iv03);			
		}
	}
	
	public void start()
	{
		// start must not be called again before stop, because calling Thread.start twice on the
		// held thread throws IllegalThreadStateException.
		if( mThread == null )
		{
			mThread = new PlayThread();
		}
		for( ImageView imgview: mAniImgList )
		{
			// Hides every image first, so the first cycle starts blank.
			imgview.setVisibility(View.INVISIBLE);
		}
		mThread.start();
	}
	
	public void stop()
	{
		if(mThread != null)
		{
			mThread.setFlag(true);
			// interrupt wakes a sleeping thread early; the exception is caught, and the loop then
			// sees the flag.
			mThread.interrupt();
			mThread = null;
		}
	}
	
	private class PlayThread extends Thread
	{
		/**
		 * Milliseconds between reveals; END_INTERVAL is used once before and once after hiding the
		 * images.
		 */
		private int PLAY_INTERVAL = 300;
		private int END_INTERVAL = 100;
		private Boolean mflag = false;
		
		private int mCurIndex=0;
		
		public PlayThread()
		{
			
		}
		
		public void setFlag(Boolean flag)
		{
			mflag = flag;
		}
		
		@Override
		public void run()
		{
			while( !mflag )
			{
				// The index is taken before posting, so the UI thread shows this step's image.
				final int index = mCurIndex%IMG_COUNT;
				CGPlayActivity.INSTANCE.runOnUiThread(new Runnable(){
					@Override
					public void run(){	
						ImageView imgview = mAniImgList.get(index);
						imgview.setVisibility(View.VISIBLE);
					}
				});
							
				try
				{
					Thread.sleep(PLAY_INTERVAL);
				}catch ( Exception ex )
				{
					ex.printStackTrace();
				}
				// Images 0, 1 and 2 appear 300 ms apart. After image 2 the thread waits 100 ms,
				// hides all of them, waits another 100 ms and restarts at 0, so one cycle takes
				// about 1.1 s.
				if( mCurIndex==IMG_COUNT-1 )
				{
					mCurIndex=0;
					try
					{
					Thread.sleep(END_INTERVAL);
					CGPlayActivity.INSTANCE.runOnUiThread(new Runnable(){
						@Override
						public void run(){	
							for( ImageView imgview: mAniImgList )
							{
								imgview.setVisibility(View.INVISIBLE);
							}
						}
					});
						Thread.sleep(END_INTERVAL);
					}catch ( Exception ex )
					{
						ex.printStackTrace();
					}
				}else
				{
					++mCurIndex;
				}
			}
			
			// Runs once the flag stops the loop and leaves all images visible.
			CGPlayActivity.INSTANCE.runOnUiThread(new Runnable(){
				@Override
				public void run(){	
					for( ImageView imgview: mAniImgList )
					{
						imgview.setVisibility(View.VISIBLE);
					}
				}			
			});
		}
	}
	
}
