/*
 * Shows the frames of the selected project's videos in a cover-flow gallery, lets the user delete,
 * rename or move single frames, and turns a chosen video into JPEG frames with FFmpeg. onCreate
 * sets up the image loader, loads the FFmpeg binary, builds the frame folder from the project
 * singleton and fills the gallery through init_imageAdapter. Adding a video follows a chain:
 * FileChooser result, then onActivityResult extracts one frame into temp_f, then
 * see_specs_of_video compares that frame with the project resolution and either scales the video
 * (execFFmpegBinary) or dumps frames directly (execFFmpeg). The static lists imageUrls and Names
 * are read and edited at the same gallery index, and pos tracks the current item.
 */
package com.example.frames;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.ralvebex.r3d2_trial.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import filemanager_frames.FileChooser;

import solnero.values;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

public class Frames_ extends Activity {
	// Folder where the frames are dumped
	private static String FRAME_DUMP_FOLDER_PATH = "";
	static ArrayList<String> imageUrls;
	/**
	 * Project resolution as "WxH"; see_specs_of_video splits it on "x", so "640x480" gives w=640
	 * and h=480.
	 */
	private static String resolution_="";
	/**
	 * Request code passed to startActivityForResult for the FileChooser and checked again in
	 * onActivityResult.
	 */
	private static final int REQUEST_PATH = 1;
	/**
	 * Assigned in onCreate before initUI runs, because initUI builds its dialogs with this
	 * context.
	 */
	public static Context mcontext = null;
	/**
	 * When true, the next getView call writes that item's name into txt_ and sets pos, then clears
	 * the flag; every list edit sets it again.
	 */
	public boolean update = true;

	FFmpeg ffmpeg;
	/**
	 * Index of the gallery item last selected or redrawn; showrenameFile and moveFile act on it.
	 */
	int pos = 0;
	/**
	 * Names the temporary first-frame image; 0 gives temp_f/0.jpg.
	 */
	int contador=0;
	/**
	 * The same view as gallery, cast to CoverFlow1; init_imageAdapter installs each new adapter on
	 * it.
	 */
	static CoverFlow1 coverFlow;
	ImageAdapter coverImageAdapter;

	static ArrayList<String> Names;
	/**
	 * Options for gallery thumbnails: stub while loading, cached in memory and on disk.
	 */
	DisplayImageOptions options;
	/**
	 * Options for the large preview: view reset before each load, exact scaling and a 300 ms
	 * fade-in.
	 */
	DisplayImageOptions options_;

	Gallery gallery;
	TextView txt_;
	ImageView img_;
	AlertDialog.Builder builderSingle;
	/**
	 * One progress dialog per FFmpeg step: pDialog for the frame probe, pDialog2 for scaling,
	 * pDialog3 for the frame dump.
	 */
	SweetAlertDialog pDialog,pDialog2,pDialog3;

	/**
	 * Singleton source of project name, package path, resolution and project path.
	 */
	values projectValues=values.getInstance();
	public String project;
	/**
	 * Folder paths read from savedData.txt by lista; videos_procesados lists them.
	 */
	private ArrayList<String> fileList = new ArrayList<String>();
	public ArrayList<String> address = new ArrayList<String>();
	FFmpeg provideFFmpeg() {
		return FFmpeg.getInstance(getBaseContext());
	}

	/**
	 * imagePath is the folder currently shown and is the source folder for moveFile.
	 */
	String imagePath="", frames_path="";

	@SuppressLint("SdCardPath")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_frames);
		// The loader must be initialised before any displayImage call, including those made by the
		// adapter set up below.
		initImageLoader(getApplicationContext());
		mcontext = this;

		// The binary is loaded here, before any execute call made later from the menu.
		ffmpeg = provideFFmpeg();
		loadFFMpegBinary();
		initUI();

		gallery = (Gallery) findViewById(R.id.gallery1);
		coverFlow = (CoverFlow1) gallery;
		
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ic_stub)
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();

		options_ = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error)
		.resetViewBeforeLoading(true)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
		
		txt_ = (TextView) findViewById(R.id.txt_position);
		img_ = (ImageView) findViewById(R.id.img_position);

		// Any non-empty name is a selected project, as the menu items take it.
		if(projectValues.getProjectName().length()>0){
			// For example, package path "/x/pkg" and project "ProjA" give "/x/pkg/ProjA". The
			// folder is created if missing so the later listing and savedData.txt writes have a
			// place to go.
			FRAME_DUMP_FOLDER_PATH=projectValues.getPackageName()+"/"+projectValues.getProjectName();
			if (!new File(FRAME_DUMP_FOLDER_PATH).exists()) {
				new File(FRAME_DUMP_FOLDER_PATH).mkdirs();
			}

			resolution_=projectValues.getResolution();
			// append is false: existing frames are shown but the folder is not recorded again in
			// savedData.txt.
			init_imageAdapter(FRAME_DUMP_FOLDER_PATH, false);
			// Preview the first frame at once, before any selection event.
			if(imageUrls.size()>=1){
				ImageLoader.getInstance().displayImage(imageUrls.get(0),img_, options_,new SimpleImageLoadingListener() {});
			}

		}else{
			runOnUiThread(new Runnable() {
				public void run() {
					new SweetAlertDialog(
							Frames_.mcontext,SweetAlertDialog.ERROR_TYPE)
					.setTitleText("Oops...")
					.setContentText(
							"First select a project.")
							.show();
				}
			});
		}

		// Each selection updates pos, the title without ".jpg" and the preview, and binds a new
		// long-click handler tied to that position.
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0,
					View arg1, final int position, long arg3) {
				pos=position;
				txt_.setText(Names.get(position).replace(".jpg",""));
				ImageLoader.getInstance().displayImage(imageUrls.get(position),img_, options_,new SimpleImageLoadingListener() {});
				img_.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View arg0) {
						AlertDialog.Builder builder = new AlertDialog.Builder(Frames_.this);
						builder.setTitle("Item is");
						// Removing the scheme turns the stored URL back into a file path.
						final String filename =  imageUrls.get(position).replace("file://", "");
						
						builder.setMessage(Names.get(position));

						builder.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).setNeutralButton("Delete",
										new DialogInterface.OnClickListener() {
									// The lists change only if the delete succeeds; if the file is
									// missing, nothing on screen changes.
									public void onClick(DialogInterface dialog, int which) {
										File f = new File(filename);
										if(f.exists()){
											 boolean e=f.delete();
												System.out.println(e);
											 if(e){
												 new SweetAlertDialog(mcontext,
															SweetAlertDialog.SUCCESS_TYPE)
													.setTitleText("Delete image")
													.setContentText(
															"Image was deleted!")
															.show();
													// The same index is removed from both lists so they
													// stay aligned; update makes the next getView
													// refresh the title.
													imageUrls.remove(position);
													Names.remove(position);
													update=true;
													coverImageAdapter.notifyDataSetChanged();
											 }
										}else{
											System.out.println("File doesn't exist.");
										}
									}
								}).setPositiveButton("Rename",new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										
										AlertDialog.Builder builder = new AlertDialog.Builder(Frames_.this);
										builder.setTitle("Rename file");
										builder.setMessage(Names.get(position));
										final EditText input = new EditText(Frames_.this);
										builder.setView(input);
										final String filename = Names.get(position);
										input.setText(filename);
										
										builder.setNegativeButton("Cancel",
												new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}).setPositiveButton("Ok",new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												// The source path comes from the stored URL, while
												// the dialog's text comes from Names.
												File from = new File(imageUrls.get(position).replace("file://", ""));
												String newName = input.getText().toString();
												if(from.exists()){
													// The new name is used exactly as typed; no ".jpg"
													// is appended. The file stays in its folder, and the
													// stored URL below is rebuilt from it so that it
													// matches the file on disk.
													File to = new File(from.getParent(), newName);
													from.renameTo(to);
													imageUrls.set(position, "file://"+to.getAbsolutePath());
													Names.set(position, newName);
													update=true;
													coverImageAdapter.notifyDataSetChanged();
													new SweetAlertDialog(mcontext,
															SweetAlertDialog.SUCCESS_TYPE)
													.setTitleText("Rename image")
													.setContentText(
															"Image was renamed!")
															.show();
												}else{
													new SweetAlertDialog(mcontext,
															SweetAlertDialog.ERROR_TYPE)
													.setTitleText("Rename image")
													.setContentText(
															"There is something wrong!")
															.show();
												}
											}
										});
										builder.show();
									}
								});
						builder.show();
						return true;
					}
				});
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {}
		});

		// Makes sure savedData.txt exists before lista reads it; append mode keeps whatever is
		// already in it.
		createfile(projectValues.getPackageName()+"/"+projectValues.getProjectName()+
				"/savedData.txt");
		lista();
	}

	/**
	 * Rebuilds fileList from the lines of savedData.txt, clearing it first so repeated calls don't
	 * duplicate entries.
	 */
	public void lista(){
		fileList.clear();
		String[] v=Constants.ReadFile(projectValues.getPackageName()+"/"+projectValues.getProjectName()+
				"/savedData.txt");
		for(int i=0;i<v.length;i++){
			if(v[i]!="0"){
				fileList.add(v[i]);
			}
		}
	}

	/**
	 * Builds three non-cancelable progress dialogs with the same bar colour; mcontext must already
	 * be set.
	 */
	private void initUI(){
		pDialog = new SweetAlertDialog(mcontext, SweetAlertDialog.PROGRESS_TYPE);
		pDialog.getProgressHelper().setBarColor(Color.parseColor("#1CBCD3"));
		pDialog.setCancelable(false);

		pDialog2 = new SweetAlertDialog(mcontext, SweetAlertDialog.PROGRESS_TYPE);
		pDialog2.getProgressHelper().setBarColor(Color.parseColor("#1CBCD3"));
		pDialog2.setCancelable(false);

		pDialog3 = new SweetAlertDialog(mcontext, SweetAlertDialog.PROGRESS_TYPE);
		pDialog3.getProgressHelper().setBarColor(Color.parseColor("#1CBCD3"));
		pDialog3.setCancelable(false);

	}

	/**
	 * Opening in append mode creates an empty file if none exists and never truncates one that
	 * does; errors are only printed.
	 */
	public void createfile(String file){    
		try{
			FileOutputStream f = new FileOutputStream(file,true);      
			f.close();
		}    
		catch(FileNotFoundException e){      
			e.printStackTrace();    
		}    
		catch (IOException e){      
			e.printStackTrace();    
		}

	}
	/**
	 * Lists the recorded frame folders by their last path segment; choosing one loads that folder
	 * with append false, so it is not written to savedData.txt again.
	 */
	public void videos_procesados(){
		builderSingle = new AlertDialog.Builder(this);
		builderSingle.setIcon(R.drawable.osg);
		builderSingle.setTitle("Processed video");
		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);

		// address is refilled in the same order as arrayAdapter, so the index "which" from the
		// dialog selects the matching full path.
		address.clear();
		for(int i=0;i<fileList.size();i++){
			arrayAdapter.add(extract_name(fileList.get(i)));
			address.add(fileList.get(i));
		}
		builderSingle.setNegativeButton("cancel",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builderSingle.setAdapter(arrayAdapter,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String addre=address.get(which);
				// project takes the displayed folder name, for example "clip" for
				// "/x/pkg/ProjA/clip".
				project=arrayAdapter.getItem(which);
				init_imageAdapter(addre,false);
			}
		});
		builderSingle.create();
		builderSingle.show();
	}

	/** LOAD FFMPEG BINARY */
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
	 * The dialog can't be cancelled; OK only closes it.
	 */
	private void showUnsupportedExceptionDialog() {
		new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle("Device Not Supported")
		.setMessage("Your Device not supported")
		.setCancelable(false)
		.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		}).create().show();

	}

	/**
	 * LIFO order loads the most recently requested images first. The disk cache is 50 MB with MD5
	 * file names, and only one size of each image is kept in memory.
	 */
	public static void initImageLoader(Context context) {
		// This configuration tuning is custom. You can tune every option, you may tune some of them,
		// or you can create default configuration by
		//  ImageLoaderConfiguration.createDefault(this);
		// method.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
		.threadPriority(Thread.MIN_PRIORITY + 2)
		.denyCacheImageMultipleSizesInMemory()
		.diskCacheFileNameGenerator(new Md5FileNameGenerator())
		.diskCacheSize(50 * 1024 * 1024) // 50 Mb
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.writeDebugLogs() // Remove for release app
		.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Points imageUrls and Names at the lists built for folder fram, installs a fresh adapter and
	 * selects the first item. With append true, the folder is added to savedData.txt before lista
	 * rereads it, so the folder menu includes it straight away.
	 */
	public void init_imageAdapter(String fram, boolean append) {
		imageUrls = Constants.paths(fram);
		imagePath=fram;
		Names = Constants.NAMES_;
		coverImageAdapter = new ImageAdapter();
		coverFlow.setAdapter(coverImageAdapter);
		coverFlow.setSelection(0, true);
		coverFlow.setAnimationDuration(500);

		if(append){
			savedumpframes(fram);	
		}
		lista();
	}

	/**
	 * Appends one line per call, so each processed folder adds one line to savedData.txt.
	 */
	private void savedumpframes(String s) {
		File dir = new File(projectValues.getPackageName()+"/"+projectValues.getProjectName());
		dir.mkdirs();
		File file = new File(dir, "savedData.txt");
		try {
			FileOutputStream f = new FileOutputStream(file, true);
			PrintStream p = new PrintStream(f);
			p.print(s + "\n");

			// Close the output stream
			p.close();
			f.close();

		} 
		catch (FileNotFoundException e) {

			e.printStackTrace();
			Log.i("Frames", "******* File not found. Did you" +
					" add a WRITE_EXTERNAL_STORAGE permission to the manifest?");
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Runs the scaling command. On success it derives the frame folder from the scaled file, for
	 * example "/v/clip_new.mp4" gives "clip_new.mp4", then "clip.mp4", then "clip". It clears or
	 * creates that folder, then dumps frames from the scaled video.
	 */
	private void execFFmpegBinary(final String[] command, final String video) {
		try {
			ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
				@Override
				public void onFailure(String s) {
					System.out.println("FAILED with output : "+ s);
				}

				@Override
				public void onSuccess(String s) {

					final String directorio = stripExtension(extract_name(video).replace("_new", ""));
					project=directorio;
					final File f=new File(FRAME_DUMP_FOLDER_PATH+"/"+directorio);
					
					if(f.exists()){
						 // Old frames are removed so that a rerun does not mix with frames from an
						 // earlier dump.
						 for(File old : f.listFiles()) old.delete();
					}else{
						f.mkdirs();
					}
					
					String[] command;
					// The output pattern numbers frames with five digits, for example
					// clip00001.jpg, clip00002.jpg, 25 a second.
					command = new String[] { "-i", video, "-r", "25", "-f", "image2", f.getAbsolutePath() + "/"+directorio+"%05d.jpg" };
					// Started from onSuccess, so the dump begins only after scaling has finished.
					execFFmpeg(command,directorio);

				}

				@Override
				public void onProgress(String s) {
				}

				@Override
				public void onStart() {
					pDialog2.setCancelable(false);
					pDialog2.setTitleText("Preprocessing...");
					pDialog2.show();
				}

				@Override
				public void onFinish() {
					pDialog2.dismiss();
				}
			});
		} catch (FFmpegCommandAlreadyRunningException e) {

		}
	}


	/**
	 * Runs the frame dump. On success it shows the new folder and records it in savedData.txt
	 * through append true.
	 */
	private void execFFmpeg(final String[] command, final String directorio) {
		try {
			ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
				@Override
				public void onFailure(String s) {
					System.out.println("FAILED with output : "+ s);
				}

				@Override
				public void onSuccess(String s) {
					project=directorio;
					init_imageAdapter(FRAME_DUMP_FOLDER_PATH+"/"+directorio, true);
				}

				@Override
				public void onProgress(String s) {
					pDialog3.setCancelable(false);;
				}

				@Override
				public void onStart() {
					pDialog3.setCancelable(false);
					pDialog3.setTitleText("Processing please wait...");
					pDialog3.show();
				}

				@Override
				public void onFinish() {
					pDialog3.dismiss();
				}
			});
		} catch (FFmpegCommandAlreadyRunningException e) {

		}
	}

	/**
	 * Destroys the ImageLoader singleton; the next onCreate initialises it again through
	 * initImageLoader.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		ImageLoader.getInstance().destroy();
		fileList.clear();
		address.clear();
	}

	/**
	 * command extracts one frame into image. On success the frame's pixel area is compared with
	 * the project's. With "640x480" (307200), a 1280x720 frame (921600) is scaled, an equal area
	 * is dumped directly, and a smaller one is refused. Because areas are compared, 480x640 also
	 * counts as equal.
	 */
	public void see_specs_of_video(final String[] command, final String video,final String image) {

		try {
			ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
				@Override
				public void onFailure(String s) {
					System.out.println("FAILED with output : "+s);
				}
				@Override
				public void onSuccess(String s) {
					Bitmap bMap = BitmapFactory.decodeFile(image);
					int width = bMap.getWidth();
					int height =bMap.getHeight();
					int w=Integer.parseInt(resolution_.split("x")[0]);
					int h=Integer.parseInt(resolution_.split("x")[1]);

					if(width*height>w*h){
						String pathofvideo=getRealpath(video);
						// For example, "/v/clip.avi" becomes "/v/" + "clip" + "_new.mp4", so the
						// scaled copy sits next to the source.
						final String newVideo=pathofvideo+stripExtension(extract_name(video))+"_new"+".mp4";
						File f=new File(newVideo);
						if(f.exists()){
							f.delete();
						}			
						// Audio is copied unchanged; video is re-encoded with libx264 and scaled
						// to exactly w by h.
						String[] command = { "-i", video, "-acodec", "copy", "-c:v", "libx264", "-vf", "scale="+String.valueOf(w)+":"+String.valueOf(h), newVideo };
						execFFmpegBinary(command,newVideo);

					}else if(width*height==w*h){
						final String directorio = stripExtension(extract_name(video).replace("_new", ""));
						final File f=new File(FRAME_DUMP_FOLDER_PATH+"/"+directorio);
						if(f.exists()){
							for(File old : f.listFiles()) old.delete();
						}else{
							f.mkdirs();
						}
					
						String[] command;
						// This direct path passes no "-r", unlike the scaled path, which asks for
						// 25 frames a second.
						command = new String[] { "-i", video, "-f", "image2", f.getAbsolutePath() + "/"+directorio+"%05d.jpg" };
						execFFmpeg(command,directorio);
					}else{
						Toast.makeText(getBaseContext(), "Video resolution not supported", Toast.LENGTH_SHORT).show();
						Toast.makeText(getBaseContext(), "Please select another video that we support..", Toast.LENGTH_LONG).show();
					}
				}

				@Override
				public void onProgress(String s) {
					pDialog.setCancelable(false);
				}
				@Override
				public void onStart() {
					pDialog.setCancelable(false);
					pDialog.setTitleText("Preprocessing...");
					pDialog.show();
				}
				@Override
				public void onFinish() {
					pDialog.dismiss();
				}
			});
		} catch (FFmpegCommandAlreadyRunningException e) {

		}
	}

	/**
	 * Cuts at the last dot only: "clip.v2.mp4" gives "clip.v2", and a name without a dot is
	 * returned as is.
	 */
	static String stripExtension (String str) {
		// Handle null case specially.
		if (str == null) str = null;
		else{
			// Get position of last '.'.
			int pos = str.lastIndexOf(".");
			// If there wasn't any '.' just return the string as is.
			if (pos != -1){
				// Otherwise return the string, up to the dot.
				str=str.substring(0, pos);

			}
		}
		return str;     
	}

	/**
	 * Keeps everything up to and including the last slash: "/sd/v/clip.mp4" gives "/sd/v/"; a
	 * string with no slash comes back unchanged.
	 */
	static String getRealpath (String str) {
		// Handle null case specially.
		if (str == null) str = null;
		else{
			// Get position of last '/'.
			int pos = str.lastIndexOf("/");
			// If there wasn't any '/' just return the string as is.
			if (pos != -1){
				// Otherwise return the string up to and including the last slash.
				str=str.substring(0, pos);
				str=str+"/";

			}
		}
		return str;     
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.frames_menu, menu);
		return true;
	}


	/**
	 * lastIndexOf returns -1 when there is no slash, so the substring then starts at 0 and the
	 * whole string is returned; "/a/b.jpg" gives "b.jpg".
	 */
	public String extract_name(String file){
		int pos = file.lastIndexOf("/");
		String name = file.substring(pos + 1, file.length());
		return name;
	}
	/**
	 * Asks for confirmation, then moves the frame at pos from imagePath into the project path. The
	 * same dialog is turned into a success message after moveFile returns.
	 */
	public void showrenameFile(){
		
		new SweetAlertDialog(mcontext,
				SweetAlertDialog.WARNING_TYPE)
		.setTitleText("Move image")
		.setContentText(
				"Do you want to move "+extract_name(imageUrls.get(pos)).replace("/", "")+" to selected project "+projectValues.getProjectName()+" ?")
				.setCancelText("Cancel").setConfirmText("OK")
				.showCancelButton(true)
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {
						sDialog.dismiss();

					}
				})
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sDialog) {

						// Trailing slashes are added here because moveFile joins folder and file
						// name by plain concatenation.
						moveFile(imagePath+"/", extract_name(imageUrls.get(pos)).replace("/", ""), projectValues.getProjectPath()+"/");
						sDialog.setTitleText("Move Image")
						.setContentText(
								"Your image has been moved!")
								.setConfirmText("OK")
								.setConfirmClickListener(null)
								.showCancelButton(false)
								.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);


					}
				}).show();
	}
	
	/**
	 * Every item first checks for a project name; without one, the error dialog's confirm closes
	 * the activity through onBackPressed.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.select_project_:

			if(projectValues.getProjectName().length()<1){
				new SweetAlertDialog(mcontext, SweetAlertDialog.ERROR_TYPE)
				.setTitleText("Oops...")
				.setContentText("First select a project.")
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog d) {
						d.dismiss();
						Frames_.this.onBackPressed();
					}
				}).show();
			}else{
				videos_procesados();
			}

			return true;

		case R.id.add_video:
			if(projectValues.getProjectName().length()<1){
				new SweetAlertDialog(mcontext, SweetAlertDialog.ERROR_TYPE)
				.setTitleText("Oops...")
				.setContentText("First select a project.")
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog d) {
						d.dismiss();
						Frames_.this.onBackPressed();
					}
				}).show();
			}else{

				Intent mInt = new Intent(getApplicationContext(), FileChooser.class);
				startActivityForResult(mInt, REQUEST_PATH);
			}
			return true;

		case R.id.sent_project:

			if(projectValues.getProjectName().length()<1){
				new SweetAlertDialog(mcontext, SweetAlertDialog.ERROR_TYPE)
				.setTitleText("Oops...")
				.setContentText("First select a project.")
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog d) {
						d.dismiss();
						Frames_.this.onBackPressed();
					}
				}).show();
			}else{
				// showrenameFile reads imageUrls.get(pos), so at least one frame must be present.
				if(imageUrls.size()>0){
					showrenameFile();
				}else{
					new SweetAlertDialog(mcontext, SweetAlertDialog.WARNING_TYPE)
					.setTitleText("Need a video")
					.setContentText("Process a video first!")
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog d) {
							d.dismiss();

						}
					}).show();

				}
			}
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}
	/**
	 * Copies the file in 1 KB chunks and then deletes the source, so the move also works across
	 * storage volumes; exceptions are only logged.
	 */
	private void moveFile(String inputPath, String inputFile, String outputPath) {

		InputStream in = null;
		OutputStream out = null;
		try {
			//create output directory if it doesn't exist
			File dir = new File (outputPath);
			if (!dir.exists())
			{
				dir.mkdirs();
			}
			in = new FileInputStream(inputPath + inputFile);        
			out = new FileOutputStream(outputPath + inputFile);
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			out.flush();
			out.close();
			// delete the original file
			new File(inputPath + inputFile).delete();   
		} 
		catch (FileNotFoundException fnfe) {
			Log.e("tag", fnfe.getMessage());
		}
		catch (Exception e) {
			Log.e("tag", e.getMessage());
		}
		// Both lists lose index pos together, keeping them aligned, and update makes the next
		// getView refresh the title.
		imageUrls.remove(pos);
		Names.remove(pos);
		update=true;
		coverImageAdapter.notifyDataSetChanged();

	}

	/**
	 * Reads the outer static lists directly, so notifyDataSetChanged after editing them is enough
	 * to redraw. getItem and getItemId both return the position.
	 */
	public class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new ImageView is created on every call, and convertView is not reused.
			ImageView i=new ImageView(Frames_.this);

			ImageLoader.getInstance().displayImage(imageUrls.get(position), i, options);

			// Each gallery cell is 450 by 450 pixels, with the image scaled down to fit inside.
			i.setLayoutParams(new Gallery.LayoutParams(450, 450));
			i.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			if(update){
				pos=position;
				txt_.setText(Names.get(position).replace(".jpg",""));
				update=false;
			}


			return i;
		}

	}

	//******************************* get path of video**********************************
	public String getRealPathFromURI(Uri contentUri,String Filename) {

		File file = new File(Environment.getExternalStorageDirectory(), Filename);
		Uri uri = Uri.fromFile(file);
		File auxFile = new File(uri.getPath());  
		return auxFile.getAbsolutePath();
	} 

	/** Saves a Bitmap to pPath */
	private void saveFrameToPath(Bitmap bitmap, String pPath) {
		final int BUFFER_SIZE = 8192;

		try {
			File file = new File(pPath);
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			BufferedOutputStream bos = new BufferedOutputStream(fos, BUFFER_SIZE);

			// Bitmap must be compressed to a jpg or jpeg, before it is saved.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("SdCardPath")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == REQUEST_PATH) {
			if (resultCode == RESULT_OK) {
				String curFileName = data.getStringExtra("GetFileName");
				String path = data.getStringExtra("GetPath");
				path = path.replace("/sdcard", "");

				String Existe=getRealPathFromURI(data.getData(), path+'/'+curFileName);

				File F= new File(Existe)	;

				if(F.exists()){

					// Temporary folder for the probe frame, shared by all projects.
					String ruta=projectValues.getPackageName()+"/"+"temp_f";
					File f1=new File(ruta);
					if (!f1.exists()) {
						f1.mkdirs();
					}
					File f=new File(f1.getAbsolutePath()+"/"+String.valueOf(contador)+".jpg");

					if(f.exists()){
						f.delete();
					}


					String[] command;
					// "-vframes 1" writes only the first frame, which see_specs_of_video then
					// measures.
					command = new String[] { "-i", Existe, "-f", "image2", "-vframes", "1", f1.getAbsolutePath() + File.separator+String.valueOf(contador)+".jpg" };
					String imagepath=f1.getAbsolutePath()+File.separator + String.valueOf(contador)+".jpg";
					File archivo=new File(imagepath);

					// Deleting any old frame first means a successful run reads only the frame
					// FFmpeg has just written.
					if(archivo.exists()){
						archivo.delete();
					}
					see_specs_of_video(command,Existe,imagepath);
				}

			}
		} 
	}

}
