/*
 * Maps a distribution channel name to its fixed position in a built-in list, through a lazily
 * created singleton.
 */
package com.alvoria.guessstar.common;

import java.util.ArrayList;
import java.util.Arrays;

public class Channel {
	private String[] mChannels = {"goapk", "m360", "Google Play", "nduo", "gfan", "appchina", 
			"small", "163", "ant", "baidu", "kaixin", "weibo", "kxad", "paste", "kxgame", "kxwap","m91","hiapk"
			,"qq", "wandou", "change", "kx1", "kx2", "kx3", "Music Adv" };
	private ArrayList<String> mChannelList;
	
	private Channel(){
		mChannelList = new ArrayList<String>();
		mChannelList.addAll(Arrays.asList(mChannels));
	}
	
	private static Channel mInstance;
	
	public static synchronized Channel getInstance() {
		if (null == mInstance) {
			mInstance = new Channel();
		}
		return mInstance;
	}
	
	public int getIndex(String channel){
		int index = -1;
		if(mChannelList != null && mChannelList.size() > 0){
			if(mChannelList.contains(channel)){
				// Example: "m360" gives 1 and "Google Play" gives 2. A name not in the list, or
				// null, gives -1.
				index = mChannelList.indexOf(channel);
			}
		}
		return index;
	}
	
	
}
