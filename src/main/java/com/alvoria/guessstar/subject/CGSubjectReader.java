/*
 * Copies the bundled asset "asz.000" into a zip file in a working data directory. It then extracts
 * the one JSON entry whose name is derived from R.string.app_version and parses it into the list
 * that subjects() returns. The constructor fixes the target name and the version string once.
 * reloadZip must copy before it extracts, because readZip opens the path that readAszFile stores
 * in mTmpFilePath. Errors are printed and swallowed, so the list keeps its previous value, which
 * is null before the first successful read.
 */
package com.alvoria.guessstar.subject;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.alvoria.guessstar.R;
import com.alvoria.sdk.utils.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;

import org.json.simple.JSONValue;

public class CGSubjectReader {
	/**
	 * Parsed JSON array; null until readZip succeeds.
	 */
	private ArrayList mSubjectList;
	private Context  mCtx;
	/**
	 * Written by readAszFile and opened by readZip.
	 */
	private String   mTmpFilePath;
	private String   mTmpJsonFilePath;
	/**
	 * Fixed at construction, so every reload looks for the same entry name.
	 */
	private String   mTargetSubjectFile;
	private String	 mVersionStr;
	
	private static CGSubjectReader mInstance = null;
	
	public static synchronized CGSubjectReader getInstance(Context ctx)
	{
		if( mInstance == null )
			mInstance = new CGSubjectReader(ctx);
		
		return mInstance;
	}
	
	public ArrayList subjects()
	{
		return mSubjectList;
	}
		
	public String version()
	{
		return mVersionStr;
	}
	
	public void reloadZip()
	{
		readAszFile();
		readZip();	
	}
	
	private CGSubjectReader(Context ctx)
	{			
		mCtx = ctx;
		// Must come before reloadZip, which matches archive entries against this name.
		mTargetSubjectFile = getTargetSubjectFileName();
		
		reloadZip();	
	}
	
	private String getTargetSubjectFileName()
	{
		String versionStr = mCtx.getString(R.string.app_version);
		String []versionParts = versionStr.split("\\.");
		String fileName = "subjects_100.json";
		mVersionStr = "100";//default file
		// Versions with at least three parts use the first two: "1.2.3" gives "120" and
		// "subjects_120.json". "1.2" keeps the defaults, and "0.5.1" gives mVersionStr "050" but
		// file "subjects_50.json" because parseInt drops the zero.
		if( versionParts.length>=3 )
		{
			mVersionStr = versionParts[0]+versionParts[1] + "0";
			fileName = String.format("subjects_%d.json", Integer.parseInt( mVersionStr) );
		}
		return fileName;
	}
	
	private void readAszFile()
	{
    	AssetManager manager = mCtx.getAssets();
    	InputStream is = null;
    	try
		{
			is = manager.open("asz.000");			
			String dirPath = getDir();
			// createFolder is attempted only when makeDirExist returns false.
			if( !FileUtil.makeDirExist(dirPath))
					FileUtil.createFolder(dirPath);
			
			mTmpFilePath = String.format("%s%s", dirPath, "/asz.zip");
			File zipFile = new File(mTmpFilePath);
			if (!zipFile.getParentFile().exists()){
				zipFile.getParentFile().mkdirs();
			}
			
			FileOutputStream destFile = new FileOutputStream(mTmpFilePath);
            byte[] buffer = new byte[4*1024];
            int c;
            // Copies in 4 KiB chunks; FileOutputStream truncates any earlier copy at this path.
            while ((c = is.read(buffer)) > 0) 
            {
                destFile.write(buffer, 0, c);
            }

            destFile.close();
            is.close();
		} 
    	catch (IOException e) 
    	{
			e.printStackTrace();
		}      	
    }
	
	 private void readZip() 
	    {
	    	try 
	    	{
	    		ZipFile zipFile = new ZipFile(mTmpFilePath);
	    			// Entries are examined only when the archive reports encryption; an
	    			// unencrypted archive leaves the list unchanged.
	    			if (zipFile.isEncrypted()) 
	    		{
	    			zipFile.setPassword("ZIP_PASSWORD_PLACEHOLDER");			
	                List fileHeaderList = zipFile.getFileHeaders();
	                Iterator it = fileHeaderList.iterator();
	                while (it.hasNext()) 
	                {
	                    FileHeader fileHeader = (FileHeader) it.next();
	                    // Only the entry whose name matches mTargetSubjectFile exactly is
	                    // extracted; all others are skipped.
	                    if (fileHeader != null && !fileHeader.isDirectory() && fileHeader.getFileName().equals(mTargetSubjectFile)) 
	                    {
	                    	// getDir ends with "/", so the entry name is appended directly.
	                    	mTmpJsonFilePath = String.format("%s%s", getDir(),fileHeader.getFileName());
	                    	File extractedFile = new File(mTmpJsonFilePath);
	                    	File parent = extractedFile.getParentFile();
	                        if (!parent.exists()) 
	                            parent.mkdirs();
	                    	
	                        ZipInputStream inputStream = zipFile.getInputStream(fileHeader);
	                        try 
	                        {
	                            OutputStream output = new FileOutputStream(extractedFile);
	                            byte[] buff = new byte[4*1024];
	                            int readLen = 0;
	                            // The whole entry is written to disk before the file is reopened
	                            // and read back as UTF-8.
	                            while ((readLen = inputStream.read(buff)) != -1) 
	                            {
	                                output.write(buff, 0, readLen);
	                            }
	                            
	                            InputStreamReader inputReader = new InputStreamReader( new FileInputStream(extractedFile), "utf-8" );  
	                            StringBuilder builder = new StringBuilder();  
	                            BufferedReader bufReader = new BufferedReader(inputReader);  
	                            String line = "";  
	                            while((line = bufReader.readLine()) != null)  
	                                builder.append(line).append("\r\n");  
	                            inputReader.close();  
	                            // The cast assumes the JSON top level is an array; otherwise the
	                            // ClassCastException is caught below and the previous list
	                            // remains.
	                            mSubjectList = (ArrayList)JSONValue.parse(builder.toString());
	                                                        
	                            output.close();
	                            inputStream.close();
	                        } 
		                    catch (Exception e) 
		                    {
		                        e.printStackTrace();
		                    }
	                    }   
	                }	    
	    		}
				
			} 
	    	catch (ZipException e1)
	    	{
				e1.printStackTrace();			
			}	
	    }
	 
	 private String getBase() {
			// Falls back to the system data directory path when FileUtil returns an empty string.
			String sdbase = FileUtil.getDocumentDirectory("/guessstar");
			if (sdbase.equals("")) {
				sdbase = Environment.getDataDirectory().getPath();
			}
			return sdbase;
		}
			
		private String getDir(){
			String dir = String.format("%s/%s/", getBase(), "data");
			// When the base is the bare system data path, the directory would be "/data/data/", so
			// a fixed package directory name is appended.
			if( dir.equals("/data/data/") )
				dir = String.format("%scom.kaixin001.guessstar/", dir); 
			return dir;
		}
		
}
