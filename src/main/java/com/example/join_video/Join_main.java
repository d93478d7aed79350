/*
 * Lets the user pick videos, checks each against the "WxH" resolution from the values singleton,
 * and joins them into one MP4 with the bundled ffmpeg. A picked file may first be re-encoded to
 * that resolution. It then has its first frame extracted into a per-launch thumbnail folder and is
 * stream-copied into an MPEG-TS piece. Thumbnails, detail text and checkbox state feed the
 * ListView, and the piece paths record join order; the up and down buttons swap all four lists
 * together. Joining writes a concat list file on external storage and runs ffmpeg's concat demuxer
 * over it. Each ffmpeg result arrives in a response-handler callback, which starts the next step.
 */
package com.example.join_video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.ralvebex.r3d2_trial.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import filemanager_join.FileChooser;

import solnero.values;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Join_main extends Activity {
	/**
	 * Request code for the file chooser; onActivityResult only acts on results carrying this code.
	 */
	private static final int REQUEST_PATH = 1;
	private static final String TAG = "Join video";
	ListView listview;
	ImageAdapter adapter;
	String du,oth;
	List<String> images =new ArrayList<String>();
	/**
	 * Detail text per row, "duration | size | resolution | extension", kept index-aligned with
	 * imageUrls and itemSelection.
	 */
	List<String> details =new ArrayList<String>();
	/**
	 * Paths of the .ts pieces in join order. An entry is added only when its remux succeeds, and
	 * the up and down buttons swap it together with the row lists.
	 */
	List<String> rutas =new ArrayList<String>();
	Button btn_up,btn_down;
	/**
	 * Thumbnail URIs shown by the adapter; its size is the row count. The first accepted video
	 * replaces it wholesale, and later videos append to it.
	 */
	static ArrayList<String> imageUrls;
    DisplayImageOptions options;
    public boolean update= false;
    values v1 =values.getInstance();
    /**
     * Checkbox state per row, written by the row listeners; the up and down buttons move the first
     * true entry.
     */
    ArrayList<Boolean> itemSelection = new ArrayList<Boolean>();
    /**
     * True until the first video is accepted; that video builds the adapter instead of appending
     * to it.
     */
    boolean first_time=true;
    /**
     * Numbers the extracted frame files (out0.jpg, out1.jpg, ...). It is raised only when a video
     * is accepted, so a rejected video's frame name is reused by the next attempt.
     */
    int contador=0;
	/**
	 * Extensions treated as non-MP4 and offered for conversion. Matching is exact, so only
	 * all-lower or all-upper forms are caught, and "Mov" goes straight to thumbnailing.
	 */
	private final static String[] formates = {"3gp","avi","flv","mov","mpg","wmv",
	"3GP","AVI","FLV","MOV","MPG","WMV"};
	/**
	 * Image extensions removed when the thumbnail folder is cleaned.
	 */
	private final static String[] data_ = {"jpg","png","JPG","PNG"};
	/**
	 * pDialog covers frame probing before conversion, pDialog2 covers scaling, and joiningDialog
	 * covers the final concat.
	 */
	SweetAlertDialog pDialog,pDialog1,pDialog2,joiningDialog;
	static ArrayList<String> Names;
	/**
	 * Target "WxH" read in onCreate and parsed by splitting on "x", e.g. "640x480" gives 640 and
	 * 480.
	 */
	private static String resolution_ ="";
	FFmpeg ffmpeg;
	public boolean debug =true;
	/**
	 * Last ffmpeg progress line containing "Duration: ", captured in extract_frame and parsed by
	 * getDuration.
	 */
	String Duration;
	/**
	 * Last progress line containing "Video: ", parsed by getResolution.
	 */
	String otherdata;
	/**
	 * Set to this activity in onCreate, so that dialogs built inside anonymous handlers have a
	 * context.
	 */
	public static Context context=null;
	/**
	 * Per-launch folder for extracted frames, emptied and removed in onDestroy.
	 */
	String thumbnailFolder;
	
	/**
	 * Returns the library's FFmpeg instance for this context; it is fetched again after a
	 * command-already-running error to refresh the field.
	 */
	FFmpeg provideFFmpeg()
	{
		return FFmpeg.getInstance(getBaseContext());
	}
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		// Must be set before initUI, which builds the dialogs with it.
		context=this;
		setContentView(R.layout.activity_join_main);

		// A random UUID makes the thumbnail folder unique per launch, so frames from separate runs
		// do not collide.
		UUID myuuid =UUID.randomUUID();

		String uuid= myuuid.toString();
		System.out.println("uuid = " + uuid);
		thumbnailFolder=Environment.getExternalStorageDirectory() + "/Android/data/"+getBaseContext().getPackageName()+"/temp"+"/"+uuid;
		File f = new File(thumbnailFolder);
		// If the folder already exists, its image files are removed first. File.delete on a
		// directory succeeds only when it is empty, and mkdirs then recreates it.
		if(f.exists())
		{			
			File[] dirs = f.listFiles();
			for (File ff : dirs)
				if (Arrays.asList(data_).contains(extract_extencion(ff.getName()).replace(".", ""))) 
					ff.delete();
			f.delete();
			new File(thumbnailFolder).mkdirs();

		}
		else f.mkdirs();

		// Read once here; every later resolution check compares against this value.
		resolution_=v1.getResolution();
		
		// ImageLoader has to be initialised before the adapter calls displayImage.
		initImageLoader(getBaseContext());
		ffmpeg=provideFFmpeg();
		// On a load failure or an unsupported device, a blocking dialog finishes the activity.
		loadFFMpegBinary();
		
        // Rounded thumbnails with placeholders for loading, an empty URI and failure, cached in
        // memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_stub)
                .showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(20))
                .build();
        
		initUI();
				/* UP DOWN BUTTONS.. move videos */
		listview=(ListView) findViewById(R.id.add_videos_to_join);
		btn_up=(Button)findViewById(R.id.btn_up);
		btn_up.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0) {
				try
				{
					// indexOf(true) picks the first checked row, e.g. a row checked at index 2
					// moves to 1. At index 0 the swap with -1 throws, and with nothing checked i
					// is -1; both land in the catch.
					int i = itemSelection.indexOf(true);		
					// All four lists are swapped with the same indices so that row text,
					// thumbnail, selection and join order stay aligned.
					Collections.swap(itemSelection, i, i-1);
					Collections.swap(imageUrls, i, i-1);		
					Collections.swap(details, i, i-1);
					Collections.swap(rutas, i, i-1);
					// Redraws the rows, including their checkbox states taken from itemSelection.
					adapter.notifyDataSetChanged();	
				}
				catch(IndexOutOfBoundsException e)
				{
					Toast.makeText(getBaseContext(), "Is the first item.", Toast.LENGTH_SHORT).show();
				}

			}

		});

		btn_down=(Button)findViewById(R.id.btn_down);
		btn_down.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				try
				{
					// Same selection rule as the up button. At the last row i+1 equals the size
					// and the swap throws; with no row checked i is -1, which also lands in the
					// catch.
					int i = itemSelection.indexOf(true);				
					Collections.swap(itemSelection, i, i+1);
					Collections.swap(imageUrls, i, i+1);			
					Collections.swap(details, i, i+1);
					Collections.swap(rutas, i, i+1);
					adapter.notifyDataSetChanged();	
				}
				catch(IndexOutOfBoundsException e)
				{
					System.out.println(rutas.size());
					System.out.println("This is rutas |");
					System.out.println(imageUrls.size());
					System.out.println("This is imageUrl |");
					Toast.makeText(getBaseContext(), "Is the last item.", Toast.LENGTH_SHORT).show();
				}			
			}

		});

	}
	public void playvideo(String url)
	{
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(url), "video/*");
		this.startActivity(intent);
	}
	public static void initImageLoader(Context context) {
		// Lowers the thread priority, keeps one cached size per image in memory, names disk files
		// by MD5 in a 50 MB cache, and loads in LIFO order so the most recently requested
		// thumbnails come first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.diskCacheFileNameGenerator(new Md5FileNameGenerator())
		.diskCacheSize(50 * 1024 * 1024) // 50 Mb
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.writeDebugLogs()
		.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
	/**
	 * Adapter over imageUrls; rows are recycled through a ViewHolder stored in the view's tag.
	 */
	class ImageAdapter extends BaseAdapter {
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
		private LayoutInflater inflater;
		ImageAdapter() {inflater = LayoutInflater.from(Join_main.this.getBaseContext());}

		@Override
		public int getCount() {
			// Row count comes from imageUrls alone, so details and itemSelection must hold an
			// entry for every row or getView throws.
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

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A new row is inflated only when no recycled view is offered; otherwise the holder
			// saved in the tag is reused.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.join_videos_item, parent, false);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.text_join);
				holder.image = (ImageView) convertView.findViewById(R.id.image_join);
				holder.checkBox=(CheckBox) convertView.findViewById( R.id.list_checkbox_join );
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				holder.checkBox=holder.getCheckBox();
			}
			
			// The listener is replaced before setChecked, so a recycled checkbox no longer writes
			// to the position it showed before. Any callback setChecked triggers writes back the
			// value already stored.
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
					itemSelection.set(position, holder.checkBox.isChecked());					
				}
			});
			holder.checkBox.setChecked(itemSelection.get(position));
			
			// Loads the thumbnail asynchronously; the listener fades it in on its first display.
			ImageLoader.getInstance().displayImage(imageUrls.get(position), holder.image, options, animateFirstListener);
			holder.text.setText(details.get(position));
			
			return convertView;
		}
	}

	private static class ViewHolder {
		ImageView image;
		TextView text;
		CheckBox checkBox;
		
		public CheckBox getCheckBox() {return checkBox;}
	}

	/* Fades an image in the first time it is displayed */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		/**
		 * Static and synchronized, so the record of faded-in URIs is shared by every adapter and
		 * by the loader threads. contains on this LinkedList is linear in the number of URIs seen.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap means the load failed, so nothing is animated.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	/**
	 * Builds the four progress dialogs with the same bar colour; the ffmpeg handlers set their
	 * titles and show them.
	 */
	private void initUI() {
		pDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
		pDialog.getProgressHelper().setBarColor(Color.parseColor("#1CBCD3"));
		
		pDialog1 = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
		pDialog1.getProgressHelper().setBarColor(Color.parseColor("#1CBCD3"));
		
		pDialog2 = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
		pDialog2.getProgressHelper().setBarColor(Color.parseColor("#1CBCD3"));
		
		joiningDialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
		joiningDialog.getProgressHelper().setBarColor(Color.parseColor("#1CBCD3"));
		
	}
	/**
	 * Installs the ffmpeg binary for the device. An asynchronous failure and an unsupported-device
	 * exception both show the blocking dialog.
	 */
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

	private void showUnsupportedExceptionDialog() {
		// Not cancellable, so OK is the only way out, and it finishes the activity.
		new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle("Device Not Supported")
		.setMessage("Your Device not supported")
		.setCancelable(false)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) { 
	                Join_main.this.finish();   
	            }
	         })
		.create()
		.show();
	}

	
	/**
	 * Runs a scaling command; dir is the path of the video it writes. On success that file
	 * re-enters the normal flow through image_Video, which thumbnails it and adds it to the list.
	 */
	private void execFFmpegBinary(final String[] command,final String dir) {
		try {
			ffmpeg.execute(command, new ExecuteBinaryResponseHandler() {
				@Override
				public void onFailure(String s) {
					System.out.println("FAILED with output : "+s);
				}

				@Override
				public void onSuccess(String s) {
					Log.d(TAG, "Success : ffmpeg " + s);
					// Thumbnailing starts only after ffmpeg reports success, when the scaled file
					// is in place.
					image_Video(dir);

				}

				@Override
				public void onProgress(String s) {
					if(debug)Log.d(TAG, s);
					pDialog2.setCancelable(false);
					pDialog2.setTitleText("Preprocessing... Please Wait...");
				}

				@Override
				public void onStart() {
					Log.d(TAG, "Started command : ffmpeg " + Arrays.toString(command));
					pDialog2.setCancelable(false);
					pDialog2.setTitleText("Starting...");
					pDialog2.show();  

				}

				@Override
				public void onFinish() {
					Log.d(TAG, "Finished command : ffmpeg " + Arrays.toString(command));
					// When the run ends, the progress dialog is dismissed and a finished notice is
					// shown.
					pDialog2.dismiss();
					new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
					.setTitleText("Good job!")
					.setContentText("Process has finished!")
					.show();
				}
			});
		} catch (FFmpegCommandAlreadyRunningException e) {
			// Another command is still running: this is reported, the FFmpeg instance is
			// re-fetched and the binary reloaded, and this command is not retried.
			new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
			.setTitleText("Oops...")
			.setContentText("Something went wrong!")
			.show();
			ffmpeg=provideFFmpeg();
			loadFFMpegBinary();
		}
	}

	public void image_Video(String video)
	{	 
		// Extracts one image2 frame into out<contador>.jpg, e.g. with contador at 2 the frame goes
		// to thumbnailFolder/out2.jpg.
		String[] command={ "-i", video, "-f", "image2", "-vframes", "1", thumbnailFolder+"/out"+String.valueOf(contador)+".jpg" };
		String imagepath=thumbnailFolder+"/out"+String.valueOf(contador)+".jpg";
		File f = new File(imagepath);
		// A stale file of that name is deleted first, so onFinish's existence check reflects this
		// run only.
		if(f.exists())
			f.delete();
		extract_frame(command,video,imagepath,video);
	}
	/**
	 * Handles the first accepted video. It replaces imageUrls from Constants.paths over the
	 * thumbnail folder, records the row's selection and details, starts the TS remux, and then
	 * creates and attaches the adapter.
	 */
	public void init_imageloader(String d,String video) {	
		
		imageUrls=Constants.paths(thumbnailFolder);
		itemSelection.add(false);
		details.add(d);	
		// Stream-copy remux to MPEG-TS. h264_mp4toannexb rewrites the H.264 stream into the Annex
		// B form that TS carries, so no re-encode is needed. The output is the source name without
		// its extension plus .ts, e.g. /x/clip.mp4 gives <dir>/clip.ts.
		String[] command={ "-i", video, "-c", "copy", "-bsf:v", "h264_mp4toannexb", "-f", "mpegts", v1.getPackageName()+"/"+stripExtension(extract_name(video))+".ts" };
		Log.d(TAG, "Start with command "+ Arrays.toString(command));
		String v=v1.getPackageName()+"/"+stripExtension(extract_name(video))+".ts";
		Log.d(TAG, "Video "+ v);
		Convert_to_mpeg_ts(command,v);
		// The adapter is created only here; later videos call notifyDataSetChanged on it.
		adapter = new ImageAdapter();
		listview.setAdapter(adapter);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/* Extracts the first frame of the video and adds the video to the list */
	private void extract_frame(String[] command, final String video, final String image,final String path)
	{
		// The result is handled in onFinish rather than onSuccess, by testing whether the frame
		// file exists.
		try {
			ffmpeg.execute(command, new FFmpegExecuteResponseHandler() {

				@Override
				public void onStart() {

				}

				@SuppressLint("NewApi")
				@Override
				public void onFinish() {
					String imagep=image;

					File f = new File(image);
					if(f.exists())
					{
						// The decoded frame's size stands for the video's size in the check below.
						Bitmap bMap = BitmapFactory.decodeFile(image);
						int width=bMap.getWidth();
						int height=bMap.getHeight();

						int w =Integer.parseInt(resolution_.split("x")[0]); 
						int h =Integer.parseInt(resolution_.split("x")[1]);

						// A frame larger than the target, e.g. 1280x720 (921600 px) against
						// 640x480 (307200 px), leads to a resize offer, and the video is not added
						// now. Equal or smaller frames are accepted as they are.
						if(w*h<width*height)
						{									
							/* resize to lower res*/
							show_low_resolution_mp4(video);
						}
						else 
						{	
							String resolution;
							// Prefers the WxH parsed from ffmpeg's stream line, falling back to
							// the decoded frame size when none was found.
							if(getResolution().length()>0)
								resolution=getResolution();
							else resolution=String.valueOf(width)+"x"+String.valueOf(height);

							// Yields a row text such as "00:01:23.45 | 5.00 MB | 640x480 | mp4".
							String detalles=getDuration()+" | "+getStringSizeLengthFile(new File(video))+" | "+resolution+" | "+extract_extencion(video);

							if(!first_time)
							{
								imageUrls.add("file://"+imagep);
								details.add(detalles);
								String[] command={ "-i", video, "-c", "copy", "-bsf:v", "h264_mp4toannexb", "-f", "mpegts", v1.getPackageName()+"/"+stripExtension(extract_name(video))+".ts" };
								Log.d(TAG, "Start with command "+ Arrays.toString(command));
								String v=v1.getPackageName()+"/"+stripExtension(extract_name(video))+".ts";
								Log.d(TAG, "Video "+ v);
								Convert_to_mpeg_ts(command,v);

								itemSelection.add(false);
								adapter.notifyDataSetChanged();	


							}
							// Tested after the block above, so the first video is not appended
							// twice; first_time is cleared only after init_imageloader has run.
							if (first_time)
							{	
								init_imageloader(detalles,video);
								first_time=false;
							}
							// Advances only for accepted videos, giving the next frame a fresh
							// file name.
							contador=contador+1;	

						}
					}
					else System.out.println("No existe la imagen");		
				}

				@Override
				public void onSuccess(String message) {

				}

				@Override
				public void onProgress(String message) {
					if (debug)Log.d(TAG, message);
					// ffmpeg reports input info through progress lines. The last line containing
					// each marker is kept for getDuration and getResolution, which onFinish calls
					// afterwards.
					if(message.contains("Duration: "))Duration=message;
					if(message.contains("Video: "))otherdata=message;

				}

				@Override
				public void onFailure(String message) {
					System.out.println("Fallo "+message);
				}
			});
		} catch (FFmpegCommandAlreadyRunningException e) {
			// Same recovery as in execFFmpegBinary: report, re-fetch the instance and reload the
			// binary.
			new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
			.setTitleText("Oops...")
			.setContentText("Video not supported!")
			.show();
			ffmpeg=provideFFmpeg();
			loadFFMpegBinary();
		}
	}
	/**
	 * Requires Duration to be set by an earlier progress line. For "  Duration: 00:01:23.45,
	 * start: 0.000000, bitrate: 900 kb/s", the first ", " piece is "  Duration: 00:01:23.45", and
	 * the part after ": " is "00:01:23.45".
	 */
	public String getDuration() 
	{	
		String d=Duration.split(", ")[0].split(": ")[1];
		return d;

	}
	/**
	 * Scans each ", "-separated field of the stream line for digits-x-digits followed by a space.
	 * The last matching field wins, and "" is returned when none matches. E.g. "... yuv420p,
	 * 1280x720 [SAR 1:1 DAR 16:9], 25 fps" gives "1280x720", while a size closing the line with no
	 * trailing space is not matched.
	 */
	public String getResolution()
	{
		String[] g=otherdata.split(", ");
		String data ="";
		for(int i =0 ;i<g.length;i++)
		{
			Pattern p = Pattern.compile("(\\d+x\\d+) ");
			Matcher m = p.matcher(g[i]);
			if(m.find())
			{
				String theGroup = m.group(1);
				data=theGroup;
				System.out.println(theGroup);	
			}

		}
		return data;
	}
	/**
	 * Uses 1024-based units. Below 1,048,576 bytes the result is in Kb, below 1024 MB in MB, below
	 * 1024 GB in GB, and at or above that it is an empty string. E.g. 5,242,880 bytes gives "5.00
	 * MB" and 512,000 gives "500.00 Kb".
	 */
	public static String getStringSizeLengthFile(File file) {
		long size = file.length();
		DecimalFormat df = new DecimalFormat("0.00");

		float sizeKb = 1024.0f;
		float sizeMo = sizeKb * sizeKb;
		float sizeGo = sizeMo * sizeKb;
		float sizeTerra = sizeGo * sizeKb;

		if( size < sizeMo)
			return df.format(size / sizeKb)+ " Kb";
		else if( size < sizeGo)
			return df.format(size / sizeMo) + " MB";
		else if( size < sizeTerra)
			return df.format(size / sizeGo) + " GB";

		return "";
	}
	public String extract_name(String file)
	{
		// With no slash lastIndexOf gives -1, so the whole string is returned.
		int pos = file.lastIndexOf("/");
		String name = file.substring(pos+1, file.length());
		return name;	
	}
	public String extract_extencion(String file)
	{
		// E.g. "/x/clip.MP4" gives "MP4"; with no dot the whole string is returned.
		int pos = file.lastIndexOf(".");
		String name = file.substring(pos+1, file.length());
		return name;	
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.join_main, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Handle item selection
		switch (item.getItemId()) 
		{
		case R.id.add_video_to_join_:
			// The chosen file comes back through onActivityResult with REQUEST_PATH.
			Intent intent = new Intent(getBaseContext(),FileChooser.class);
			startActivityForResult(intent, REQUEST_PATH);
			break;
		case R.id.accept_:
			// Joining needs at least one remuxed piece; rows whose remux has not succeeded have no
			// entry in rutas.
			if(rutas.size()>0)
				create_file_with_path_of_video();
			else
				new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
			.setTitleText("Oops...")
			.setContentText("First add a video!")
			.show();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	public void create_file_with_path_of_video() 
	{
		// The concat list lives at the external storage root; join deletes it after a successful
		// run.
		File f = new File(Environment.getExternalStorageDirectory().getAbsoluteFile()+File.separator+"input_videos.txt");
		/*********delete the file if exists ****************/
		if(f.exists())
		{
			f.delete();		
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		else
		{
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		FileOutputStream stream;
		try {
			stream = new FileOutputStream(f);
			try {
				// Lines are written in rutas order, which the up and down buttons control, so this
				// is the order of the joined output.
				for (int i =0;i<rutas.size();i++)
				{
					// one "file '<path>'" line per video for the ffmpeg concat demuxer
					String formato= "file '"+rutas.get(i)+"'"+"\n";                     
					stream.write(formato.getBytes());
				}		
				stream.close();
				// The name prompt opens only after the list has been fully written and closed.
				ask_for_output_name(f);

			} catch (IOException e) {
				new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
				.setTitleText("Oops...")
				.setContentText("Proccess failed.. try again...")
				.show();
				e.printStackTrace();

			}
		} catch (FileNotFoundException e1) {
			new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
			.setTitleText("Oops...")
			.setContentText("Proccess failed.. try again...")
			.show();
			e1.printStackTrace();
		}

	}
	/**
	 * Asks for the output name and builds the join command on OK; Cancel only closes the prompt.
	 */
	@SuppressLint("InflateParams")
	private void ask_for_output_name(final File f) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set title
		alertDialogBuilder.setTitle("Type the video name");

		// set prompt.xml to alertdialog builder
		View promptView = LayoutInflater.from(getBaseContext()).inflate(R.layout.prompt, null);

		alertDialogBuilder.setView(promptView);

		final EditText input = (EditText) promptView.findViewById(R.id.userInput);
		input.setHint("Name of video");
		// set dialog message

		alertDialogBuilder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				String value = input.getText().toString();
				// Empty input becomes out.mp4, and ".mp4" is appended when missing. The check is
				// case-sensitive, so "clip" gives "clip.mp4" and "clip.MP4" gives "clip.MP4.mp4".
				if(value.isEmpty())
				{
					Toast.makeText(getApplicationContext(), "default output is out.mp4", Toast.LENGTH_LONG).show();
					value="out.mp4";
				}			
				if(!value.endsWith(".mp4")) value=value+".mp4";
				// The concat demuxer reads the list, and -safe 0 permits the absolute paths it
				// contains. Streams are copied, and aac_adtstoasc converts AAC from the ADTS
				// framing of the TS pieces to the form MP4 stores.
				String[] command ={ "-f", "concat", "-safe", "0", "-i", f.getAbsolutePath(), "-c", "copy", "-bsf:a", "aac_adtstoasc", Environment.getExternalStorageDirectory().getAbsoluteFile()+File.separator+value };
				String dir="file://"+Environment.getExternalStorageDirectory().getAbsoluteFile()+File.separator+value;		
				File f1= new File(Environment.getExternalStorageDirectory().getAbsoluteFile()+File.separator+value);
				// A previous output with the same name is removed before ffmpeg writes the new
				// one.
				if(f1.exists()){             
					f1.delete();
					if (debug) Log.v(TAG, "Delete file "+f1.getAbsolutePath());
				}
				
				join(command,dir);
				
			}
		});
		alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	/**
	 * Runs the TS remux; video is the .ts output path, recorded in rutas only on success.
	 */
	private void Convert_to_mpeg_ts(String[] command, final String video)
	{
		try {
			ffmpeg.execute(command, new FFmpegExecuteResponseHandler() 
			{
				@Override
				public void onSuccess(String message) 
				{
					Log.d(TAG, message);
					// Only a converted piece joins the list.
					rutas.add(video);
				}

				@Override
				public void onProgress(String message) 
				{
					Log.d(TAG, message);
				}

				@Override
				public void onFailure(String message) 
				{					
					Log.e(TAG, message);				
				}

				@Override
				public void onStart() {

				}

				@Override
				public void onFinish() 
				{
				}
			});
		} catch (FFmpegCommandAlreadyRunningException e) 
		{
			new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
			.setTitleText("Oops...")
			.setContentText("Something went wrong!")
			.show();
			ffmpeg=provideFFmpeg();
			loadFFMpegBinary();
		}

	}
	private void join(final String[] command,final String dir)
	{
		try 
		{
			// The handler's failed flag carries the outcome from onFailure to onFinish.
			ffmpeg.execute(command, new ExecuteBinaryResponseHandler() 
			{
				// Set when ffmpeg fails, so the end shows the failure instead of success.
				boolean failed;
				@Override
				public void onFailure(String s) 
				{
					System.out.println("FAILED with output : "+s);				
					failed = true;
				}

				@Override
				public void onSuccess(String s) 
				{
					Log.v(TAG, "Success : ffmpeg " + s);	
					/*Delete the intermediate videos once the join succeeded*/
					for(int i =0;i<rutas.size();i++)
					{
						// Each piece that still exists is deleted once the join succeeds, while
						// rutas itself keeps the paths.
						File f = new File(rutas.get(i));
						if (f.exists()){
							f.delete();
							if (debug) Log.d(TAG, "Delete this file "+ f.getAbsolutePath());
								
						}
					}

				}

				@Override
				public void onProgress(String message) 
				{
					if(debug) Log.d(TAG,message );
					
					// Keeps the joining dialog titled and non-cancellable while progress lines
					// arrive.
					joiningDialog.setCancelable(false);
					joiningDialog.setTitleText("Joining please wait...");

					
				}

				@Override
				public void onStart() 
				{
					Log.d(TAG, "Started command : ffmpeg " + Arrays.toString(command));
					
					joiningDialog.setCancelable(false);
					joiningDialog.setTitleText("Starting...");
					joiningDialog.show();
				}

				@Override
				public void onFinish() 
				{
					Log.d(TAG, "Finished command : ffmpeg " + Arrays.toString(command));
					joiningDialog.dismiss();
					// On failure no success dialog is shown and the list file is left in place.
					if (failed) {
						new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
						.setTitleText("Oops...")
						.setContentText("Proccess failed.. try again...")
						.show();
						return;
					}
					// Confirming the success notice opens a second dialog, and Yes there plays the
					// output through playvideo.
					new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
					.setTitleText("Good job!")
					.setContentText("Process finished successfully!")
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(final SweetAlertDialog sDialog) {
							sDialog.dismiss();
							new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
							.setTitleText("Play video")
							.setContentText("Do you want to play video?")
							.setCancelText("No")
							.setConfirmText("Yes")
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
									sDialog.dismiss();
									playvideo(dir);						
								}
							}).show();	
						}
					})           				
					.show();

			/*Delete the txt file with the list of videos*/
					File f = new File(Environment.getExternalStorageDirectory().getAbsoluteFile()+File.separator+"input_videos.txt");
					// The list file is removed after the success dialog is shown.
					if(f.exists()){ f.delete();}
				}
			});
		}
		catch (FFmpegCommandAlreadyRunningException e) 
		{
			// Same recovery as elsewhere: report, re-fetch the instance and reload the binary; the
			// join is not retried.
			new SweetAlertDialog(this, SweetAlertDialog.ERROR_TYPE)
			.setTitleText("Oops...")
			.setContentText("Something went wrong!")
			.show();
			ffmpeg=provideFFmpeg();
			loadFFMpegBinary();
		}

	}
	/*This allow us to delete all temporal images*/
	@Override
	protected void onDestroy() {
		// Removes the jpg and png frames, then the folder, which deletes only if nothing else is
		// left in it. It then shuts down the shared ImageLoader, which initImageLoader sets up
		// again on the next create.
		super.onDestroy();
		File f = new File(thumbnailFolder);
		File[] dirs = f.listFiles();
		for (File ff: dirs)
		{
			if (Arrays.asList(data_).contains(extract_extencion(ff.getName()).replace(".", "")))
				ff.delete();
		}
		f.delete();
		ImageLoader.getInstance().destroy();

	}
	
	@SuppressLint("SdCardPath")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Only chooser results with RESULT_OK are processed, so a cancelled pick does nothing.
		if (requestCode == REQUEST_PATH) 
		{
			if (resultCode == RESULT_OK) 
			{			
				String curFileName = data.getStringExtra("GetFileName");
				String path=data.getStringExtra("GetPath");
				// Removes every "/sdcard" occurrence, making the path relative to the external
				// storage root. E.g. "/sdcard/Movies" and "a.avi" give "/Movies/a.avi", which
				// getRealPathFromURI resolves to <external storage>/Movies/a.avi.
				path = path.replace("/sdcard", "");
				final String video=getRealPathFromURI(data.getData(),path+'/'+curFileName);
				
				// A path that does not exist is ignored without a message.
				if(new File(video).exists())
				{
					// Listed extensions go through the conversion prompt; any other file is
					// treated as MP4 and thumbnailed directly.
					if(Arrays.asList(formates).contains(extract_extencion(video).replace(".", ""))) showformates(video);
					else image_Video(video);
					
				}				
			}
		}		
	}
	private void showformates(final String video)
	{
		new AlertDialog.Builder(this)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle("Video is not MP4")
		.setMessage("Do you wish convert to MP4?")
		.setCancelable(false)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() 
        {
	            // Extracts one frame into temp<contador>.jpg at the external storage root to
	            // measure the video before converting it.
	            public void onClick(DialogInterface dialog, int which)
	            { 
	            	String[] command={ "-i", video, "-f", "image2", "-vframes", "1", Environment.getExternalStorageDirectory().getAbsolutePath()+"/temp"+String.valueOf(contador)+".jpg" };
	            	String imagepath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/temp"+String.valueOf(contador)+".jpg";
	            	File archivo = new File(imagepath);
	            	if(archivo.exists()) 
	            	{archivo.delete();}
	            	see_specs_of_video(command,video,imagepath);
	            }
	     })
        .setNegativeButton("Cancel",new DialogInterface.OnClickListener() 
        {
        	public void onClick(DialogInterface arg0, int arg1) 
        	{
        		// On Cancel the video is not added.
        		new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
    			.setTitleText("Oops...")
    			.setContentText("Only MP4 video is supported for joining")
    			.show();
        	}
        })
		.create()
		.show();


	}
	/**
	 * The decision is made in onSuccess; image is the temporary frame written by the command.
	 */
	public void see_specs_of_video(final String[] command,final String video,final String image)
	{
		try {
			ffmpeg.execute(command, new ExecuteBinaryResponseHandler() 
			{
				@Override
				public void onFailure(String s) 
				{
					System.out.println("FAILED with output : "+s);
				}

				@Override
				public void onSuccess(String s) 
				{
					
					/*********VERIFICATION WIDTH HIGHT *******************/

					Bitmap bMap = BitmapFactory.decodeFile(image);
					int width=bMap.getWidth();
					int height=bMap.getHeight();
					
					String pathofvideo=getRealpath(video);				
					int w =Integer.parseInt(resolution_.split("x")[0]); 
					int h =Integer.parseInt(resolution_.split("x")[1]);
					// A frame at least as large as the target is re-encoded at once to the target
					// size with libx264, copying the audio, e.g. "/x/a.avi" becomes "/x/a.mp4". A
					// smaller frame goes to the show_hight_r prompt.
					if(width*height>=w*h)
					{
						String newVideo=pathofvideo+stripExtension(extract_name(video))+".mp4";
						File archivo = new File(pathofvideo+stripExtension(extract_name(video))+".mp4");
	                	if(archivo.exists()) 
	                	{archivo.delete();}
	                	
						String[] command={ "-i", video, "-acodec", "copy", "-c:v", "libx264", "-vf", "scale="+String.valueOf(w)+":"+String.valueOf(h), pathofvideo+stripExtension(extract_name(video))+".mp4" };
												
						execFFmpegBinary(command,newVideo);
					}
					else
					{	
						show_hight_r(video);
					}

					
					// The temporary frame is deleted after either branch.
					File f = new File(image);
					f.delete();
					
				}

				@Override
				public void onProgress(String s) 
				{
					if (debug)Log.d(TAG, s);
					
					pDialog.setCancelable(false);
					pDialog.setTitleText("Preprocessing...");
				}

				@Override
				public void onStart() 
				{
		
					Log.d(TAG, "Started command : ffmpeg " + Arrays.toString(command));
					
					pDialog.setCancelable(false);
					pDialog.setTitleText("Stating...");
					pDialog.show();
				}

				@Override
				public void onFinish() 
				{

					Log.d(TAG, "Finished command : ffmpeg " + Arrays.toString(command));
					pDialog.dismiss();
		
				}
			});
		} catch (FFmpegCommandAlreadyRunningException e) 
		{
			new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
			.setTitleText("Oops...")
			.setContentText("Something went wrong!")
			.show();
			ffmpeg=provideFFmpeg();
			loadFFMpegBinary();
		}

	}
	/**
	 * Yes writes "<name>_new.mp4" next to the source, deleting both "<name>.mp4" and any previous
	 * "<name>_new.mp4" first. No turns this dialog into an error notice, and the video is not
	 * added.
	 */
	private void show_hight_r(final String video)
	{		
		new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
		.setTitleText("Hight resolution")
		.setContentText("Need to resize video, do you wish to resize?")
		.setCancelText("No")
		.setConfirmText("Yes")
		.showCancelButton(true)
		.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sDialog) {
				sDialog.setTitleText("Cancelled!")
				.setContentText("Only MP4 video resolutions "+v1.getResolution()+" is supported for joining")
				.setConfirmText("OK")
				.showCancelButton(false)
				.setCancelClickListener(null)
				.setConfirmClickListener(null)
				.changeAlertType(SweetAlertDialog.ERROR_TYPE);
			}
		})
		.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sDialog) {
				sDialog.dismiss();
				String pathofvideo=getRealpath(video);
				String newVideo=pathofvideo+stripExtension(extract_name(video))+"_new.mp4";
				File archivo = new File(pathofvideo+stripExtension(extract_name(video))+".mp4");
				int w =Integer.parseInt(resolution_.split("x")[0]); 
				int h =Integer.parseInt(resolution_.split("x")[1]);
				if(archivo.exists()) 
				{archivo.delete();}
				String[] command ={ "-i", video, "-acodec", "copy", "-c:v", "libx264", "-vf", "scale="+String.valueOf(w)+":"+String.valueOf(h), pathofvideo+stripExtension(extract_name(video))+"_new.mp4" };
				File f = new File(pathofvideo+stripExtension(extract_name(video))+"_new.mp4");	
				if(f.exists()){             
					f.delete();
					if (debug) Log.v(TAG, "File deleted "+f.getAbsolutePath());
				}
				execFFmpegBinary(command,newVideo);
			}
		})
		.show();			

	}

	/**
	 * Same choice as show_hight_r; Yes scales to the target into "<name>_new.mp4", and only that
	 * output name is cleared beforehand.
	 */
	private void show_low_resolution_mp4(final String video)
	{
		new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
		.setTitleText("Low resolution")
		.setContentText("Need to resize video, do you wish to resize to "+resolution_+"?")
		.setCancelText("No")
		.setConfirmText("Yes")
		.showCancelButton(true)
		.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sDialog) {
				sDialog.setTitleText("Cancelled!")
				.setContentText("Only MP4 video resolutions "+v1.getResolution()+" is supported for joining")
				.setConfirmText("OK")
				.showCancelButton(false)
				.setCancelClickListener(null)
				.setConfirmClickListener(null)
				.changeAlertType(SweetAlertDialog.ERROR_TYPE);
			}
		})
		.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sDialog) {
				sDialog.dismiss();
				String pathofvideo=getRealpath(video);
				int w =Integer.parseInt(resolution_.split("x")[0]); 
				int h =Integer.parseInt(resolution_.split("x")[1]);
				String newVideo=pathofvideo+stripExtension(extract_name(video))+"_new.mp4";
				String[] command ={ "-i", video, "-acodec", "copy", "-c:v", "libx264", "-vf", "scale="+String.valueOf(w)+":"+String.valueOf(h), pathofvideo+stripExtension(extract_name(video))+"_new.mp4" };
				File f = new File(pathofvideo+stripExtension(extract_name(video))+"_new.mp4");	
				if(f.exists()){             
					f.delete();
					if (debug) Log.v(TAG, "File deleted "+f.getAbsolutePath());
				}
				execFFmpegBinary(command,newVideo);
			}
		})
		.show();			

	}
	
	  /**
	   * Callers pass a bare name from extract_name, so the last dot belongs to the file name, e.g.
	   * "my.clip.mp4" gives "my.clip".
	   */
	  static String stripExtension (String str) {
	        // Handle null case specially.

	        if (str == null) return null;

	        // Get position of last '.'.

	        int pos = str.lastIndexOf(".");

	        // If there wasn't any '.' just return the string as is.

	        if (pos == -1) return str;

	        // Otherwise return the string, up to the dot.

	        return str.substring(0, pos);
	    }
	  /**
	   * E.g. "/x/y/a.avi" gives "/x/y/", and callers append the new file name directly after the
	   * slash.
	   */
	  static String getRealpath (String str) {
	        // Handle null case specially.

	        if (str == null) return null;

	        // Get position of last '/'.

	        int pos = str.lastIndexOf("/");

	        // If there wasn't any '/' just return the string as is.

	        if (pos == -1) return str;

	        // Otherwise return the directory part, ending with '/'.

	        return str.substring(0, pos)+"/";
	    }
	  /**
	   * Resolves Filename against the external storage directory. The round trip through a file
	   * Uri yields the same absolute path.
	   */
	  public String getRealPathFromURI(Uri contentUri,String Filename) 
	  {  
	      File file = new File(Environment.getExternalStorageDirectory(), Filename);
	      Uri uri = Uri.fromFile(file);
	      File auxFile = new File(uri.getPath());
	      
	      String filePath= auxFile.getAbsolutePath();
	      return filePath;
	  }  
}
