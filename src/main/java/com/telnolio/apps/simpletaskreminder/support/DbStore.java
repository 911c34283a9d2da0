/*
 * Copies the app's database file byte by byte in two directions. copyDb dumps the live database to
 * a timestamped file on external storage, and updateDb overwrites the live database with a restore
 * file from the app's private files directory. Both methods report success, or the exception
 * message, in a long Toast, and close their streams in finally while ignoring close errors.
 */
package com.telnolio.apps.simpletaskreminder.support;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 
 * @description DB Store Implementations
 *
 */
public class DbStore {
	
	public static void copyDb(Context context) {
		// The timestamp suffix makes each dump a new file, as long as the timestamp string differs
		// between calls.
		String srPath = "/data/data/" + AppConstants.PACKAGE + "/databases/" + DbOpenHelper.DB_NAME;
		String dstPath="/mnt/sdcard/" + AppConstants.DB_DUMP_COPY + AppUtil.getStringTimeStampForFile(System.currentTimeMillis())+".db";
		File currentDB = new File(srPath);

		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(currentDB);

			out = new FileOutputStream(dstPath);

			int read = 0;
			// read() returns one byte per call, so the copy takes one call per byte until -1 marks
			// end of file.
			while ((read = in.read()) != -1) {
				out.write(read);
				}

			out.flush();
			// This is reached only after the full copy and flush; any exception, such as a missing
			// database file, goes to the ERROR toast instead.
			Toast.makeText(context, "DB dump OK", Toast.LENGTH_LONG).show();
			
		} catch (Exception e) {
			Toast.makeText(context, "DB dump ERROR - "+e.getMessage(), Toast.LENGTH_LONG).show();
		}finally{
			try{
				if (out != null)
					out.close();
				if (in != null)
					in.close();
			}catch(IOException e){
				
			}
			
		}
	}
	
	public static void updateDb(Context context) {
		String srPath = context.getFilesDir() + "/" + AppConstants.DB_RESTORE;
		String dstPath="/data/data/" + AppConstants.PACKAGE + "/databases/" + DbOpenHelper.DB_NAME;
		
		FileInputStream in = null;
		FileOutputStream out = null;
		try {

			File sourceFile = new File(srPath);
			in = new FileInputStream(sourceFile);
			out = new FileOutputStream(dstPath);

			int read = 0;
			while ((read = in.read()) != -1) {
				out.write(read);
			}

			out.flush();
			Toast.makeText(context, "DB update OK", Toast.LENGTH_LONG).show();

		} catch (Exception e) {
			Toast.makeText(context, "DB update ERROR - "+e.getMessage(), Toast.LENGTH_LONG).show();
		}finally{
			try{

				if (out != null)
					out.close();
				if (in != null)
					in.close();
			}catch(IOException e){
				
			}
			
		}
	}
	
}
