/*
 * Lets the user pick a video through FileChooser, previews it, and re-encodes it to an MP4 on
 * external storage with the FFmpeg wrapper. A chosen path lands in video_ through
 * onActivityResult, which starts a one-frame ffmpeg run. That run's progress lines fill Duration
 * and otherdata, and its onFinish reads the frame image and those strings to fill the details,
 * format and name views. The convert button then builds an output path, asks before overwriting,
 * and runs the H.264 conversion through execFFmpegBinary, which drives the progress dialog.
 * loadFFMpegBinary runs first in onCreate, and both commands share one FFmpeg instance, so
 * starting a second command while one runs is caught and skipped.
 */
package com.r3d2.formats;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.ralvebex.r3d2_trial.R;

import filemanager_formats.FileChooser;

import solnero.values;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import r3d2.ffmpeg.MainActivity;

public class Formats extends Activity {

    private static final String[] formates = {"MP4", "3GP", "AVI", "FLV", "MOV","MPG","WMV"};
    private static final String[] formates_ = {"mp4", "3gp", "avi", "flv", "mov","mpg","wmv"};
    

	FFmpeg ffmpeg;
	EditText edt; 
	TextView format_;
	TextView details;
	TextView name_v;
	/**
	 * Last ffmpeg progress line containing "Duration: " from the frame extraction run; getDuration
	 * parses it.
	 */
	String Duration;
	/**
	 * Last progress line containing "Video: "; getResolution parses it.
	 */
	String otherdata;
	Button btn_convert ;
	ProgressDialog progressDialog;
	ImageView img_v;
	RelativeLayout layout;
	/**
	 * Absolute path of the selected video; it stays empty until onActivityResult accepts an
	 * existing file, and the convert button checks it.
	 */
	String video_ = "";
	values sharedValues = values.getInstance();
	
	
	
	FFmpeg provideFFmpeg() {
		return FFmpeg.getInstance(getBaseContext());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_formats);
		layout = (RelativeLayout) findViewById(R.id.relative_formats);
		// Background is back1 in portrait and back11 otherwise; onConfigurationChanged repeats the
		// same choice on rotation.
		int orientation = getResources().getConfiguration().orientation;
		if(orientation == Configuration.ORIENTATION_PORTRAIT){
			Resources resources = getResources();
			Drawable draw = resources.getDrawable(R.drawable.back1);
			layout.setBackgroundDrawable(draw);
		}else{
			Resources resources = getResources();
			Drawable draw = resources.getDrawable(R.drawable.back11);
			layout.setBackgroundDrawable(draw);
		}
		
		ffmpeg = provideFFmpeg();
		
		// The binary is loaded before any execute call; a load failure shows the
		// unsupported-device dialog, which closes the activity.
		loadFFMpegBinary();
		
		initUI();
        
        details = (TextView)findViewById(R.id.details_video);
        name_v = (TextView)findViewById(R.id.name_video);
        format_ = (TextView)findViewById(R.id.format_);
        edt = (EditText)findViewById(R.id.name_);
        btn_convert = (Button)findViewById(R.id.conver_btn); 
        img_v = (ImageView)findViewById(R.id.image_video);
        btn_convert.setOnClickListener(new View.OnClickListener(){
        
        	@Override
        	public void onClick(View v) {
        		
        		String name = edt.getText().toString();
        		// Conversion is refused only when the format label still reads "null" and no video
        		// path has been stored.
        		if(format_.getText().toString().contains("null") && video_.length() < 1){
        			Toast.makeText(getBaseContext(), "First select a video.", Toast.LENGTH_SHORT).show();
        		}else{
        			
        		
        		// Forces an .mp4 suffix: "clip" becomes "clip.mp4", "clip.avi" becomes
        		// "clip.avi.mp4", and an empty name falls back to "output.mp4".
        		if(name.length() > 0){
        			if(!name.endsWith(".mp4")){
        				name = name + ".mp4";
        			}
        		}else{
        			
        				name = "output.mp4";
        			
           		}
        		
        		
        		String d = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        	 	File f = new File ( d + name);
        
        	 	// An existing output file is not overwritten silently; the dialog decides, and
        	 	// conversion starts from there instead.
        	 	if(f.exists()) {
        	 		showrenameFile(f);
        	 		
        	 	} else {
        	 		
        	 		// The audio stream is copied unchanged while the video is re-encoded with
        	 		// libx264 into the chosen output path.
        	 		String[] command = { "-i", video_, "-acodec", "copy", "-c:v", "libx264", d + name };
        	   			execFFmpegBinary(command);
        		}
        		}
        		
			
        	}
        });
        	
        
        
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	 
	 super.onConfigurationChanged(newConfig);
	 if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
	 
	 Resources resources = getResources();
		Drawable draw = resources.getDrawable(R.drawable.back1);
		layout.setBackgroundDrawable(draw);
	 
	 }else{
		 Resources resources = getResources();
			Drawable draw = resources.getDrawable(R.drawable.back11);
			layout.setBackgroundDrawable(draw);
	 
	 }
	
	}
	
	/**
	 * On OK the old file is deleted and the same conversion writes to f's path; Cancel keeps the
	 * file and starts nothing.
	 */
	private void showrenameFile(final File f) {
		new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle("Existing File")
		.setMessage("Do you want to replace file")
		.setCancelable(false)
		.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						if(f.exists()){
							f.delete();
						
						}
						
						String[] command = { "-i", video_, "-acodec", "copy", "-c:v", "libx264", f.getAbsolutePath() };
						execFFmpegBinary(command);
					}
				})
		.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					
					}
				})
				
				
				.create()
		.show();
	
    }
	
	
	private void loadFFMpegBinary() {
		try {
			ffmpeg.loadBinary(new LoadBinaryResponseHandler() {
				@Override
				public void onFailure() {
					showUnsupportedExceptionDialog();
				}
			});
		} catch (FFmpegNotSupportedException e) {
			showUnsupportedExceptionDialog();
		}
	}
	
	/**
	 * Formats a byte count with two decimals in 1024-based units, e.g. 5,242,880 bytes gives "5.00
	 * MB" and 512 bytes gives "0.50 Kb"; sizes of 1024^4 bytes or more return an empty string.
	 */
	public static String getStringSizeLengthFile(File fl) {

	    long size = fl.length();
	       DecimalFormat df = new DecimalFormat("0.00");

	       float sizeKb = 1024.0f;
	    final float sizeMo = sizeKb * sizeKb;
	    final float sizeGo = sizeMo * sizeKb;
	    final float sizeTerra = sizeGo * sizeKb;


	    if(size < sizeMo)
	            return df.format(size / sizeKb)+ " Kb";
	    else if(size < sizeGo)
	            return df.format(size / sizeMo) + " MB";
	    else if(size < sizeTerra)
	            return df.format(size / sizeGo) + " GB";

	    return "";

	}
	
	
	/**
	 * Reads the play length in milliseconds from MediaPlayer and formats whole seconds with a "
	 * Seg" suffix, e.g. 12345 ms gives "12.00 Seg".
	 */
	public String Duration_(String file){
	
		
		MediaPlayer mp = MediaPlayer.create(getBaseContext(), Uri.fromFile(new File(file)));
		int duration = mp.getDuration();
		DecimalFormat df = new DecimalFormat("0.00");
		String time = df.format(duration/1000) + " Seg" ;
		return time;

		
	
	}
	
	/**
	 * Returns the text after the last slash, e.g. "/sdcard/Movies/clip.avi" gives "clip.avi"; a
	 * string with no slash comes back whole.
	 */
	public String extract_name(String file){
		int pos = file.lastIndexOf("/");
        String name = file.substring(pos+1,file.length());
        return name;
	}
	
	/**
	 * Returns the text after the last dot, e.g. "clip.avi" gives "avi"; with no dot lastIndexOf is
	 * -1, so the whole string comes back.
	 */
	public String extract_extencion(String file){
		
		
		int pos = file.lastIndexOf(".");
        String name = file.substring(pos+1,file.length());
        return name;
		
	}
	
	/**
	 * With -vframes 1 the image2 output writes only out1.jpg from the out%d.jpg pattern, which is
	 * why imagepath names that file for extract_frame to load.
	 */
	public void image_Video(String file){
	
		
		String[] oneframe = { "-i", file, "-f", "image2", "-vframes", "1", sharedValues.getPackageName() + "/out%d.jpg" }; 
		String imagepath = sharedValues.getPackageName() + "/out1.jpg";
		extract_frame(oneframe,file,imagepath);
		
		
		
	
	}
	
	private void initUI() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(null);
	}
	
	/**
	 * Progress lines are scanned for metadata as they arrive, and onFinish builds the details line
	 * only if the frame image was written.
	 */
	private void extract_frame(String[] command, final String video, final String image) {
		try {
			ffmpeg.execute(command, new FFmpegExecuteResponseHandler() {
				@Override
				public void onSuccess(String message) {
				}
				
				@Override
				public void onProgress(String message) {
					
					// ffmpeg prints the input description in its log, so the "Duration: " and
					// "Video: " lines are kept here for getDuration and getResolution.
					if(message.contains("Duration: ")){
						Duration = message;
					}
					if(message.contains("Video: ")){
						otherdata = message;
					}
				
				}
				
				@Override
				public void onFailure(String message) {
					
					System.out.println("Fallo " +message);
				}
				
				@SuppressLint("NewApi")
				@Override
				public void onFinish() {
					
					 File f = new File (image);
					 
					 if(f.exists()) {
					 Bitmap bMap = BitmapFactory.decodeFile(image);
					 // The preview is scaled to a fixed 250x230 whatever the aspect ratio, while
					 // the unscaled bitmap's size is kept as the fallback resolution.
					 img_v.setImageBitmap(Bitmap.createScaledBitmap(bMap, 250, 230, false));
					 int width = bMap.getWidth();
					 int height = bMap.getHeight();
					 
					 String resolution = "";
					 
					 String detalles;
					 // A resolution parsed from the Video line wins; the frame's own width x
					 // height is used only when nothing matched.
					 if(getResolution().length() > 0){
						 resolution = getResolution();
					 }else{
						 resolution = String.valueOf(width) + "x" + String.valueOf(height);
					 }
					 // Details read as duration | size | resolution | extension, e.g. "00:00:10.00
					 // | 5.00 MB | 1280x720 | avi".
					 detalles = getDuration() + " | " + getStringSizeLengthFile(new File(video)) + " | " +  resolution + " | " +   extract_extencion(video);
					 details.setText(detalles);
					 format_.setText(extract_extencion(video));
					 name_v.setText(stripExtension(extract_name(video)));
					 // The temporary frame is deleted once shown, so a later run's f.exists()
					 // check reflects only its own output.
					 f.delete();
					 }else{
						 System.out.println("No existe la imagen");
					 }
					
				}
				
				
				@Override
				public void onStart() {
				
				}
			});
		} catch (FFmpegCommandAlreadyRunningException e) {
			// Another ffmpeg command is still running, so this run is skipped and only a toast is
			// shown.
			Toast.makeText(getBaseContext(), "Video not supported!", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Expects Duration to hold a line like "Duration: 00:00:10.00, start: 0.000000, bitrate: 800
	 * kb/s"; the first comma-separated part is split on ": ", giving "00:00:10.00".
	 */
	public String getDuration(){
		String d = Duration.split(", ")[0].split(": ")[1];
		return d;
	}
	
	/**
	 * Scans each comma-separated field of otherdata for digits x digits followed by a space, so
	 * "1280x720 [SAR 1:1 DAR 16:9]" yields "1280x720"; the last matching field wins, and an empty
	 * string means no field matched.
	 */
	public String getResolution(){
		String [] g = otherdata.split(", ");
		String data = "";
		for(int i = 0; i < g.length; i++){
			 Pattern p = Pattern.compile("(\\d+x\\d+) ");
	         Matcher m = p.matcher(g[i]);

	            if (m.find()) {
	                String theGroup = m.group(1);data = theGroup;
	                  System.out.println(theGroup);
	              }
	    }
		return data;
	}
	
	/**
	 * The progress dialog is shown non-cancelable in onStart, shows each ffmpeg output line in
	 * onProgress and is dismissed in onFinish; a failure is only printed.
	 */
	private void execFFmpegBinary(final String[] command) {
		try {
			ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
				@Override
				public void onFailure(String s) {
					addTextViewToLayout("FAILED with output : "+s);
				}
				
				@Override
				public void onSuccess(String s) {
				}
				
				@Override
				public void onProgress(String s) {
					progressDialog.setCancelable(false);
					progressDialog.setMessage("Processing\n"+s);
				}
				
				@Override
				public void onStart() {
					Log.d(TAG, "Started command : ffmpeg "+Arrays.toString(command));
					progressDialog.setCancelable(false);
					progressDialog.setMessage("Processing...");
					progressDialog.show();
				}
				
				@Override
				public void onFinish() {
					Log.d(TAG, "Finished command : ffmpeg "+Arrays.toString(command));
					Toast.makeText(getBaseContext(), "Finish ok", Toast.LENGTH_SHORT).show();
					progressDialog.dismiss();
				}
			});
		} catch (FFmpegCommandAlreadyRunningException e) {
			// do nothing for now
		}
	}
	
	/**
	 * Prints the given text to standard output.
	 */
	private void addTextViewToLayout(String text) {
		TextView textView = new TextView(this);
		textView.setText(text);
		System.out.println(text);
	}
	
	/**
	 * The dialog is non-cancelable, and OK finishes the activity, since no ffmpeg command can run
	 * without the binary.
	 */
	private void showUnsupportedExceptionDialog() {
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle("Device Not Supported")
				.setMessage("Your Device not supported")
				.setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Formats.this.finish();
					}
				})
				.create()
				.show();
	
	}
	

	/**
	 * Cuts at the last dot, e.g. "clip.avi" becomes "clip"; a name without a dot is returned
	 * unchanged and null stays null.
	 */
	static String stripExtension(String fileName) {
		if (fileName == null) return null;
		int pos = fileName.lastIndexOf(".");
		if (pos != -1) fileName = fileName.substring(0, pos);
		return fileName;
	}
	
	/**
	 * The log tag is MainActivity's simple class name.
	 */
	private static final String TAG = MainActivity.class.getSimpleName();

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.formats, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id){
			// Request code 1 is the code onActivityResult checks for the chosen file.
			case R.id.add_video_formats:
				Intent intent1 = new Intent(getApplicationContext(), FileChooser.class);
		        startActivityForResult(intent1, 1);
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	
	@Override
	@SuppressLint("SdCardPath")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	   	 
		if(requestCode == 1 && resultCode == RESULT_OK){
			String curFileName = data.getStringExtra("GetFileName");
			// Strips "/sdcard" so the path can be rebased on the external storage root, e.g.
			// "/sdcard/Movies" and "clip.avi" become "/Movies/clip.avi".
			String path = data.getStringExtra("GetPath").replace("/sdcard","");
			String v = getRealPathFromURI(data.getData(),path+'/'+curFileName);
			File f = new File(v);
			// Only an existing file is stored and previewed; otherwise video_ keeps its previous
			// value.
			if(f.exists()){
				video_ = v;
				image_Video(v);
			}else {
				Toast.makeText(getBaseContext(), "You need to select a video.", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	/**
	 * The result is the external storage directory joined with Filename; turning it into a file
	 * Uri and back keeps the same path, so "/Movies/clip.avi" resolves to that name under the
	 * storage root.
	 */
	public String getRealPathFromURI(Uri contentUri, String Filename) {
		File file = new File(Environment.getExternalStorageDirectory(), Filename);
		Uri uri = Uri.fromFile(file);
		
		File auxFile = new File(uri.getPath());
	    return auxFile.getAbsolutePath();
	}
}
