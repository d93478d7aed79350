package com.ralvebex.savexiftags;

import android.app.Activity;
import android.content.Context;

/**
 * The projects file and folder picker of lens correction, whose choice gets the EXIF tags.
 */
public class DialogB extends com.example.correction.DialogB {
	public DialogB(Context context, Activity activity) {
		super(context, activity);
	}

	@Override
	protected void onFolderChosen(String folder) {
		ExifTags.setExif(folder, false);
	}

	@Override
	protected void onFileChosen(String file, String folder) {
		ExifTags.setExif(file, true);
	}
}
