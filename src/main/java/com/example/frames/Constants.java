package com.example.frames;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shared static helpers; NAMES_ holds the file names from the last paths() call.
 */
public final class Constants {
	public static ArrayList<String> NAMES_;
	public static final String[] IMAGES = new String[] {
			"assets://step1.jpg", "assets://step2.jpg", "assets://step3.jpg",
			"assets://step4.jpg", "assets://step5.jpg" };

	private Constants() {
	}
	public static ArrayList<String> paths(String imagesDirectoryPath){
		int r=0;
		ArrayList<String> paths=new ArrayList<String>();
		ArrayList<String> nombres=new ArrayList<String>();
		File directory = new File(imagesDirectoryPath);
		// get all the files from a directory
		File[] fList = directory.listFiles();
		// A folder that is gone or unreadable lists as empty.
		if (fList == null) fList = new File[0];
		for (File file : fList){
			if (file.getAbsoluteFile().toString().endsWith(".zip")||file.isDirectory()||file.getAbsolutePath().endsWith(".txt")){
				// archives, folders and text files are skipped
			}
			else{
				paths.add("file://" + file.getAbsolutePath());
				nombres.add(file.getName());
				r++;}
		}
		NAMES_=nombres;
		return paths;
	}
	public static class Config {
		public static final boolean DEVELOPER_MODE = false;
	}
	public static String[] ReadFile(String directoryPath) {
		// Returns an array of at least 100 slots, grown by 100 as lines need; unread slots stay "0".
		String[] stringBuffer = new String[100];Arrays.fill(stringBuffer, "0");
		String file=directoryPath;
		File f= new File(file);
		if(f.exists()){
			try {
				FileInputStream fstream;
				fstream = new FileInputStream(file);

				// Get the object of DataInputStream
				DataInputStream in = new DataInputStream(fstream);
				BufferedReader br = new BufferedReader(new InputStreamReader(in));
				String strLine;
				//Read File Line By Line
				int c=0;
				while ((strLine = br.readLine()) != null)   {
					if(c==stringBuffer.length){
						stringBuffer=Arrays.copyOf(stringBuffer, c+100); Arrays.fill(stringBuffer, c, c+100, "0");
					}
					// readLine() already strips line terminators, so this replace changes nothing.
					stringBuffer[c]=strLine.replace("\n", "");
					c++;
				}
				//Close the input stream
				in.close();
				return stringBuffer;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else{stringBuffer[0]="0";}
		return stringBuffer;
	}
}
