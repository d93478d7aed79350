package com.example.join_video;

import java.io.File;
import java.util.ArrayList;

public final class Constants {
	public static ArrayList<String> NAMES_;
	public static final String[] IMAGES = new String[] {
			"assets://step1.jpg", "assets://step2.jpg", "assets://step3.jpg",
			"assets://step4.jpg", "assets://step5.jpg" };

	private Constants() {
	}
	public static ArrayList<String> paths(String imagesDirectoryPath){
		ArrayList<String> paths=new ArrayList<String>();
		ArrayList<String> nombres=new ArrayList<String>();
		File directory = new File(imagesDirectoryPath);
		// get all the files from a directory
		File[] fList = directory.listFiles();
		for (File file : fList){
			if (file.getAbsoluteFile().toString().endsWith(".zip")||file.isDirectory()){
				System.out.println(file.getAbsolutePath());
			}
			else{
				System.out.println(file.getName());
				paths.add("file://" + file.getAbsolutePath());
				nombres.add(file.getName());
				}
		}
		// NAMES_ is replaced on each call, so entry i names the file behind entry i of the list
		// returned by the latest call.
		NAMES_=nombres;
		return paths;
	}
	public static class Config {
		public static final boolean DEVELOPER_MODE = false;
	}
}
