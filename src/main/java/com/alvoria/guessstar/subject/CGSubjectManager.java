/*
 * Holds the quiz subjects loaded by CGSubjectReader and tracks the player's position in them, as
 * one instance for the whole process. The constructor reads the subject list, the saved answer
 * index and the version from the reader and the user config, then fills a pool of strings from
 * entries whose "cn" value is nonzero. randomCharacters draws from that pool. fetchSubject, next
 * and reset move through the list, and every move writes the index back to the user config through
 * CGGlobalVars. isComplete checks the saved index against the list size, and coinAward turns a
 * percentage into coins.
 */
package com.alvoria.guessstar.subject;

import com.alvoria.guessstar.activity.CGApplication;
import com.alvoria.guessstar.common.CGGlobalVars;
import com.alvoria.sdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

public class CGSubjectManager {
	
	/**
	 * Created lazily by getInstance, which is synchronized so that concurrent first calls build
	 * only one manager.
	 */
	private static CGSubjectManager mInstance = null;
	private int mCurrentIndex;
	private Boolean mIsComplete;
	
	/**
	 * Each element is a HashMap from the reader's parsed JSON, read through
	 * CGSubjectReader.subjects().
	 */
	private ArrayList mSubjects;
	/**
	 * Pool that randomCharacters samples when includeCN is true; initSubjects replaces it with a
	 * new list.
	 */
	private ArrayList mCharacters;
	private int mSubjectVersion;
	public static synchronized CGSubjectManager getInstance()
	{
		if( mInstance == null )
			mInstance = new CGSubjectManager();
		
		return mInstance;
	}
	
	private CGSubjectManager()
	{
		mSubjects = CGSubjectReader.getInstance(CGApplication.INSTANCE).subjects();
		mCurrentIndex = CGGlobalVars.getInstance().userConfig().ansIndex();
		// parseInt throws NumberFormatException if the reader's version string is not numeric; for
		// example, app version "1.2.3" yields "120".
		mSubjectVersion = Integer.parseInt(CGSubjectReader.getInstance(CGApplication.INSTANCE).version());
		
		downloadZip();
		
		// Must run after mSubjects is assigned, because initSubjects iterates it.
		initSubjects();
	}
	
	private void initSubjects()
	{
		mCharacters = new ArrayList();
		Iterator iterator = mSubjects.iterator();
		while(iterator.hasNext())
		{
			HashMap item = (HashMap)iterator.next();
			// Entries without "cn", or with cn 0, add nothing; for example, answer "AB" with keys
			// "CD" forms "ABCD", and the loop below adds four elements.
			if( item.containsKey("cn"))
			{
				int cnFlag = Integer.parseInt((String) item.get("cn"));
				if( cnFlag==0 )
					continue;
			
				String answer = (String) item.get("answer");
				String keys = (String) item.get("keys");
				String ch = String .format("%s%s", answer,keys);
				
				if(ch.length() > 0 )
				{
					String[] strArray = StringUtil.String2StringArr(ch);
					// The bound is ch's length, so the array from String2StringArr must have at
					// least that many elements.
					for(int idx=0; idx<ch.length(); idx++)
					{
						mCharacters.add(strArray[idx]);					
					}
				}
			}
		}
	}
	
	private void downloadZip()
	{
	}
	
	private void reloadSubjects()
	{
		CGSubjectReader.getInstance(CGApplication.INSTANCE).reloadZip();
		initSubjects();
	}
		
	public ArrayList subjects()
	{
		return mSubjects;
	}
	
	public HashMap subject( int idx )
	{
		// Out-of-range indices, including negatives, return null instead of throwing.
		if( idx>=0 && idx<mSubjects.size() )
		{
			return (HashMap)mSubjects.get(idx);
		}
		
		return null;
	}
	
	public int currentIndex()
	{
		return mCurrentIndex;
	}
	
	public Boolean isComplete()
	{
		// Uses the saved ansIndex rather than mCurrentIndex; next and reset keep both equal.
		mIsComplete = (CGGlobalVars.getInstance().userConfig().ansIndex() >= mSubjects.size() );
		return mIsComplete;
	}
	
	public void setSubjectVersion(int vers)
	{
		mSubjectVersion = vers;
	}
	
	public int subjectVersion()
	{
		return mSubjectVersion;
	}
	
	public HashMap fetchSubject()
	{
		// Returns null only when the index equals the size exactly; a larger index reaches get and
		// throws IndexOutOfBoundsException.
		return ( mCurrentIndex==mSubjects.size() ) ? null: (HashMap)mSubjects.get(mCurrentIndex);
	}
	
	public void next()
	{
		mCurrentIndex++;
		// Saving on every step lets a later manager resume here, since the constructor reads
		// ansIndex.
		CGGlobalVars.getInstance().userConfig().setAnsIndex(mCurrentIndex);
	}
	
	public void reset()
	{
		mCurrentIndex=0;
		CGGlobalVars.getInstance().userConfig().setAnsIndex(mCurrentIndex);
	}
	
	public int coinAward( float correctPer )
	{
		int coinGain = 10;
		// Each threshold is an inclusive upper bound: 15 gives 40, 40 gives 20, and anything above
		// 40 (or NaN, which fails every comparison) keeps 10.
		if( correctPer <= 10 )
		{
			coinGain = 50;
		}else if( correctPer <= 20 )
		{
			coinGain = 40;			
		}else if( correctPer <= 30 )
		{
			coinGain = 30;
		}else if( correctPer <= 40 )
		{
			coinGain = 20;
		}
		
		return coinGain;
	}
	
	public String randomCharacters( int count, Boolean includeCN )
	{
		StringBuilder builder = new StringBuilder();
		Random rand = new Random();
		if( includeCN )
		{
			int totalCount = mCharacters.size();
			for(int idx=0; idx<count; idx++)
			{
				// nextInt throws IllegalArgumentException if the pool is empty; a count of 0
				// returns an empty string.
				int rndVal = rand.nextInt(totalCount);
				builder.append(mCharacters.get(rndVal));
			}
		}else
		{
			for(int idx=0; idx<count; idx++)
			{
				// Values 65 to 90 are the ASCII codes for 'A' to 'Z', so this branch yields
				// uppercase Latin letters.
				int rndVal = rand.nextInt(26)+65;
				builder.append( String.format("%c", rndVal) );
			}
		}
		
		return builder.toString();
	}
}
