/*
 * Copies a fixed set of 14 EXIF tags from one image to another. backup_exiftags reads them from
 * the image given at construction into exif_var, and setExifTags then writes them into another
 * file. exif and exif_var are parallel arrays that hold a tag name and its value at the same
 * index, so backup_exiftags must be called before setExifTags.
 */
package com.example.correction;

import android.media.ExifInterface;

import java.io.IOException;

public class ExifTags {
	
	public  String TAG_MAKE;
	public  String TAG_MODEL;
	public  String TAG_APERTURE;
	public  String TAG_DATETIME;
	public  String TAG_FOCAL_LENGTH;
	public  String TAG_IMAGE_WIDTH;
	public  String TAG_IMAGE_LENGTH;
	public  String TAG_ORIENTATION;
	public  String TAG_EXPOSURE_TIME;
	public  String TAG_FLASH;
	public  String TAG_ISO;
	public  String TAG_WHITE_BALANCE;
	public  String TAG_GPS_LATITUDE;
	public  String TAG_GPS_LONGITUDE;
	
	public String[] exif = new String[] { ExifInterface.TAG_MAKE,
			ExifInterface.TAG_MODEL, ExifInterface.TAG_APERTURE,
			ExifInterface.TAG_DATETIME, ExifInterface.TAG_FOCAL_LENGTH,
			ExifInterface.TAG_IMAGE_WIDTH, ExifInterface.TAG_IMAGE_LENGTH,
			ExifInterface.TAG_ORIENTATION, ExifInterface.TAG_EXPOSURE_TIME,
			ExifInterface.TAG_FLASH, ExifInterface.TAG_ISO,
			ExifInterface.TAG_WHITE_BALANCE, ExifInterface.TAG_GPS_LATITUDE,
			ExifInterface.TAG_GPS_LONGITUDE };
	
	/**
	 * Starts as 14 nulls, since the TAG_ fields are still null when it is built; only
	 * backup_exiftags fills it.
	 */
	public String[] exif_var = new String[] { TAG_MAKE, TAG_MODEL,
			TAG_APERTURE, TAG_DATETIME, TAG_FOCAL_LENGTH, TAG_IMAGE_WIDTH,
			TAG_IMAGE_LENGTH, TAG_ORIENTATION, TAG_EXPOSURE_TIME, TAG_FLASH,
			TAG_ISO, TAG_WHITE_BALANCE, TAG_GPS_LATITUDE, TAG_GPS_LONGITUDE };
	
	public String imagePath;
	
	ExifInterface  interfaze;
	
	
	 public ExifTags(String img)
	  { 
		 imagePath = img;
		 
	  }
	 
	 public void backup_exiftags() {
		try {
			interfaze = new ExifInterface(imagePath);
			String var = null;
			// A tag missing from the source image is stored as the "0" marker, which setExifTags
			// then skips.
			for (int i = 0; i < exif.length; i++)
				if ((var = interfaze.getAttribute(exif[i])) != null)
					exif_var[i] = var;
				else
					exif_var[i] = "0";
		} catch (IOException e) {
			// On a read failure exif_var keeps whatever values it held before.
			e.printStackTrace();
		}
	}
	
	public void setExifTags(String img) { 
		try { 
			ExifInterface e = new ExifInterface(img); 
			for (int i = 0; i < exif.length; i++)
				if (exif_var[i] != "0")
					e.setAttribute(exif[i], exif_var[i]);
			// saveAttributes rewrites the target file with the new tag values.
			e.saveAttributes(); }
		
		catch (IOException e) { e.printStackTrace(); } }

}
