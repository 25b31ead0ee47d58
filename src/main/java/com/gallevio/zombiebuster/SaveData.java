/*
 * Keeps the player's progress and settings in public int fields plus a name, and persists them as
 * one pipe-separated line in an app-private file. The constructor fills in defaults and then calls
 * load, and when loading fails it writes the defaults so the file exists. Callers change the
 * fields directly and call save, which rewrites the whole line.
 */
package com.gallevio.zombiebuster;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.StringTokenizer;

public class SaveData {
	public int score = 0;
	public int coins = 0;
	public int kills = 0;
	public int musicEnabled = 1;
	public int bestScore = 0;
	public int soundEnabled = 1;
	public int difficulty = 1;
	public int hints = 0;
	public int continues = 0;
	public String playerName = "xxx";
	
	/**
	 * Name of the app-private file; it is assigned in the constructor before load runs, because
	 * load, save and deleteSave all open or delete by this name.
	 */
	private String fileName;
	Context context;
	
	// Initialize the save file
	public SaveData(Context context) {
		this.context = context;
		resetDefaults();
		fileName = "cszb.nyr";
		// Load overwrites the defaults field by field; a missing or unreadable file leaves the
		// defaults in place and creates the file with them.
		if(!load()) {
			writeToFile();
		}
	}
	
	// Write the files to the disk
	private void writeToFile() {
		try{
			FileOutputStream outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
			// Ten fields in a fixed order, e.g. the defaults give "0|0|0|1|0|1|1|0|0|xxx"; load
			// reads them back in the same order.
			outputStreamWriter.write(
					score + "|" +
					coins + "|" +
					kills + "|" +
					musicEnabled + "|" +
					bestScore + "|" +
					soundEnabled + "|" +
					difficulty + "|" +
					hints + "|" +
					continues + "|" +
					playerName);
			outputStreamWriter.flush();
			outputStreamWriter.close();
			outputStream.close();
		} catch (Exception e) {}
	}
	
	// Reset the default values
	public void resetDefaults() {
		score = 0;
		coins = 0;
		kills = 0;
		musicEnabled = 1;
		bestScore = 0;
		soundEnabled = 1;
		difficulty = 1;
		hints = 0;
		continues = 0;
		playerName = "xxx";
	}
	
	// Loads the file from the disk
	public boolean load() {
		try {
			FileInputStream inputStream;
			InputStreamReader inputStreamReader;
			StringBuffer sBuffer;
			sBuffer = new StringBuffer("");
			int read = 0;
			inputStream = context.openFileInput(fileName);
			inputStreamReader = new InputStreamReader(inputStream);
			while((read = inputStreamReader.read()) != -1) {
				sBuffer.append((char)read);
			}
			inputStreamReader.close();
			inputStream.close();
			// Fields are taken in write order, so a file holding only "7|3" sets score and coins
			// and leaves the rest at their current values.
			StringTokenizer sToken = new StringTokenizer(sBuffer.toString(), "|"); 
			if(sToken.hasMoreTokens())
				score = Integer.valueOf(sToken.nextToken());
			if(sToken.hasMoreTokens())
				coins = Integer.valueOf(sToken.nextToken());
			if(sToken.hasMoreTokens())
				kills = Integer.valueOf(sToken.nextToken());
			if(sToken.hasMoreTokens())
				musicEnabled = Integer.valueOf(sToken.nextToken());
			if(sToken.hasMoreTokens())
				bestScore = Integer.valueOf(sToken.nextToken());
			if(sToken.hasMoreTokens())
				soundEnabled = Integer.valueOf(sToken.nextToken());
			if(sToken.hasMoreTokens())
				difficulty = Integer.valueOf(sToken.nextToken());
			if(sToken.hasMoreTokens())
				hints = Integer.valueOf(sToken.nextToken());
			if(sToken.hasMoreTokens())
				continues = Integer.valueOf(sToken.nextToken());
			if(sToken.hasMoreTokens())
				playerName = sToken.nextToken();
			// A non-numeric token throws before this point, so the fields read before it keep
			// their new values while the method returns false.
			return true;
		} catch(FileNotFoundException fe) {
		} catch(IOException ie) {
		} catch(Exception e) {}
		return false;
	}
	
	// Saves the file to the disk
	public void save() {
		try{
			// The old file is removed first and then the full line is written again; any failure
			// is ignored.
			deleteSave();
			FileOutputStream outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
			outputStreamWriter.write(
					score + "|" +
					coins + "|" +
					kills + "|" +
					musicEnabled + "|" +
					bestScore + "|" +
					soundEnabled + "|" +
					difficulty + "|" +
					hints + "|" +
					continues + "|" +
					playerName);
			outputStreamWriter.flush();
			outputStreamWriter.close();
			outputStream.close();
		} catch (Exception e) {}
	}
	
	// Deletes the file from the disk
	public void deleteSave() {
		try {
			context.deleteFile(fileName);
		} catch (Exception e) { }
	}
}
