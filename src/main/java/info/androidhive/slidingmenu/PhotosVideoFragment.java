/*
 * Shows a grid of image and .mp4 paths and lets the user tick cells and delete the files behind
 * them. The paths come from Constants.IMAGES or, when the values singleton has a project name,
 * from Constants.paths(). The lists items and list are parallel: items holds the tick of list's
 * entry at the same index, and every removal touches both. Images load through Universal Image
 * Loader, which onCreateView initialises and onDestroyView destroys; videos show a frame with an
 * asset drawn over it.
 */
package info.androidhive.slidingmenu;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ralvebex.r3d2_trial.R;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import solnero.values;

import images.Constants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotosVideoFragment extends Fragment  {

	public ImageAdapter adapter ;
	/**
	 * Tick state per grid cell, kept the same length and order as list; getView reads and writes
	 * it by position.
	 */
	public  ArrayList<Boolean> items= new ArrayList<Boolean>();
	ArrayList<CheckBox> checkboxes = new ArrayList<CheckBox>();
	ArrayAdapter<String> arrayAdapter;
	/**
	 * Static, so it is shared by every instance; it is set in onCreateView, and mergeImage and the
	 * delete dialog need it, so they only work once a view has been created.
	 */
	static Context context;
	String[] buffer;
	String [] imageUrls;
	ArrayAdapter<String> names;
	values v1=values.getInstance();
	DisplayImageOptions options;
	List<String> list = new ArrayList<String>();
	RelativeLayout layout ;

	public static final int INDEX = 1;
	protected AbsListView listView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_stub) 
			.showImageForEmptyUri(R.drawable.ic_empty)
			.showImageOnFail(R.drawable.ic_error)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build(); 

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, 
							 Bundle savedInstanceState) {
		
		// An empty project name selects the built-in image set; otherwise the project's paths are
		// used, falling back to the built-in set if paths() throws anything.
		if(v1.getProjectName().equals("")){
			imageUrls = Constants.IMAGES;
		}
		else{
			try {
				imageUrls = Constants.paths();
			} catch (Exception e) {
				
				imageUrls = Constants.IMAGES;
			}
		}
		
		
	final	View v = inflater.inflate(R.layout.fr_image_grid_1, container,false);
		setHasOptionsMenu(true);
		 context = container.getContext();
		// A recreated view lists the files afresh.
		items.clear();
		list.clear();
		// Every entry starts unticked, so items and list have equal lengths from here on.
		for( int i=0 ; i < imageUrls.length ; i++)
		{
			items.add(false);
			list.add(imageUrls[i]);
		}
		AdView adView = (AdView)v.findViewById(R.id.adView);
		

		// The thread only posts work back to the UI thread, so the ad request, and below the
		// background and the adapter, are applied after onCreateView has returned.
		Thread t = new Thread() {
			public void run() {
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						AdRequest adRequest = new AdRequest.Builder().build();
						adView.loadAd(adRequest);
					}});

			}};
			t.start();

			// The loader must be initialised before the adapter calls displayImage; onDestroyView
			// destroys it, so each new view initialises it again.
			initImageLoader(context);

			Thread t1 = new Thread() {
				public void run() {
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							// layout is assigned only here and onConfigurationChanged uses it, so
							// that method relies on this runnable having run; isAdded guards
							// getResources, which needs the fragment attached.
							layout=(RelativeLayout)v;
							Drawable drawable;
							if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
								if(isAdded()){
									drawable = getResources().getDrawable(R.drawable.back1);
									layout.setBackgroundDrawable(drawable);
								}


							} else {
								if(isAdded()){
									drawable = getResources().getDrawable(R.drawable.back11);
									layout.setBackgroundDrawable(drawable);
								}
							}


						}});


				}};
				t1.start();

				listView = (GridView) v.findViewById(R.id.grid1);
				adapter = new ImageAdapter();
				Thread t2 = new Thread() {
					public void run() {
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								listView.setAdapter(adapter);

							}});
					}};
					t2.start();

					return v;
				}
	/**
	 * Reapplies the orientation background from newConfig; Android calls this only when the
	 * activity handles the configuration change itself, otherwise the view is rebuilt through
	 * onCreateView.
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig){
		super.onConfigurationChanged( newConfig);
		Thread t = new Thread() {
			  public void run() {
			    getActivity().runOnUiThread(new Runnable() {
			      public void run() {
			    	  
			    	  Drawable drawable;
			    	  	if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			    	  		
			    	  		if(isAdded()){
			    	  			drawable = getResources().getDrawable(R.drawable.back1);
			    	  			layout.setBackgroundDrawable(drawable);
			    	  		}
			    		} else {
			    			if(isAdded()){
			    				drawable = getResources().getDrawable(R.drawable.back11);
			    				layout.setBackgroundDrawable(drawable);
			    			}
			    		}
			    	  
			    	  
 }});

			  }};
			  t.start();

	}
	@Override
	public void onPrepareOptionsMenu(Menu menu){
		// Clears and re-inflates so items set by other screens don't carry over; action_settings
		// is shown here and, in onOptionsItemSelected, deletes every file.
		menu.clear();
		MenuInflater inflater= new MenuInflater(getActivity());
		inflater.inflate(R.menu.men, menu);
		menu.findItem(R.id.sync).setVisible(false);
		menu.findItem(R.id.action_settings).setVisible(true);
		menu.findItem(R.id.deleteS).setVisible(true);
		menu.findItem(R.id.load_session_).setVisible(false);
		menu.findItem(R.id.deleteAll).setVisible(false);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch(item.getItemId())
		{
		case R.id.selectAll:{

			SelectAll();
			return true;
		}
		case R.id.deleteS:{

			DeleteSelection();
			return true;
		}
		case R.id.action_settings:{
			DeleteAll();
			
			// DeleteAll changes list and items without telling the grid, so the refresh happens
			// here.
			adapter.notifyDataSetChanged();
			return true;
		}
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * The checkboxes follow on refresh because getView sets each one from items.
	 */
	private void SelectAll(){
		for(int i=0; i<items.size(); i++){
			items.set(i, true);
		}
		adapter.notifyDataSetChanged();
	}
	/**
	 * Lists the names of ticked entries in a confirm dialog and, on ok, deletes those files and
	 * drops their entries; with nothing ticked it only shows a toast.
	 */
	public void DeleteSelection(){

		names =new ArrayAdapter<String>(context, android.R.layout.select_dialog_item);
		// toRemove gets one true per ticked entry and toRemove_ gets its path; both feed the
		// removeAll calls after deletion.
		final List<Boolean> toRemove = new ArrayList<Boolean>();
		final List<String> toRemove_ =new ArrayList<String>();
		for(int i=0; i<items.size(); i++){
			if(items.get(i)){
				names.add(extract_name(list.get(i)));
				toRemove.add(true);
				toRemove_.add(list.get(i));
			}
		}
		if(names.getCount() > 0){
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setAdapter(names,null);
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			})
			.setPositiveButton("ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					for(int i=0; i<items.size(); i++)
					{
						if(items.get(i)){
							File f=new File(list.get(i).replace("file://", ""));
							if(f.exists()){
								f.delete();
							}
							else{
								Log.v("DELETE FAIL", f.getAbsoluteFile().toString());
							}
						}
					}
					// removeAll drops every element equal to one in the argument, so all true
					// flags go and every copy of a listed path goes; for example, items
					// [true,false,true] becomes [false].
					items.removeAll(toRemove);
					list.removeAll(toRemove_);
					names.clear();
					adapter.notifyDataSetChanged();
				}
			});
			builder.create();
			builder.show();
		}
		else{
			Toast.makeText(context, "You need to selected at least one file!", Toast.LENGTH_SHORT).show();
		}
	}
	public String extract_name(String file){
		int pos = file.lastIndexOf("/");
		String name = file.substring(pos+1,file.length());

		return name;

	}
	public void DeleteAll(){

		boolean removed = false;
		// Only entries whose file was actually deleted leave list, with their flag in items.
		// Missing or undeletable files stay.
		for(int j=0;j<list.size();j++)
		{

			String file = list.get(j);
			File f = new File(file.replace("file://", ""));
			if (f.exists()) {
				boolean e = f.delete();
				if(e){
					// After a removal the next entry moves to index j and j++ passes over it: with
					// deletable [a,b,c], j=0 removes a, j=1 removes c, and b waits for the next
					// pass; recursion ends once a pass deletes nothing or the list is empty.
					list.remove(j);
					items.remove(j);
					removed = true;
				}
			}

		}
		// Removing while iterating skips entries, so repeat while progress is made
		if(removed && list.size()>0)
			DeleteAll();

	}
	/**
	 * The grid's count is list's size and its item id is the position; getItem returns null, so
	 * callers work by position.
	 */
	public class ImageAdapter extends BaseAdapter {
		private LayoutInflater inflater = LayoutInflater.from(getActivity());

		ImageAdapter() {}

		public int getCount() {
			return list.size();
			
		}



		public Object getItem(int position) {
			return null;
		}



		public long getItemId(int position) {
			return position;
		}

		View view;
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			view = convertView;
			// With no recycled cell, one is inflated and its views are stored in a holder tagged
			// on it, so reuse skips the lookups; id keeps only the position of first inflation.
			if (view == null) {
				view = inflater.inflate(R.layout.item_grid_image1, parent, false);
				 holder = new ViewHolder();
				assert view != null;
				holder.imageView = (ImageView) view.findViewById(R.id.image1);
				holder.progressBar = (ProgressBar) view.findViewById(R.id.progress1);
				holder.id=position;
				holder.checkBox = (CheckBox)view.findViewById(R.id.longCheckbox);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
				holder.checkBox = holder.getCheckBox();
			}

			
			// The listener is replaced before setChecked so that, on a recycled cell, setChecked
			// fires this position's listener, which writes items[position] back to itself, instead
			// of the old listener overwriting another entry's tick.
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						items.set(position, holder.checkBox.isChecked());
					}
				});
			holder.checkBox.setChecked(items.get(position));
			
			holder.imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if(list.get(position).endsWith(".mp4")){
                        playvideo(list.get(position));
                    }
                    else{
                        Intent intent = new Intent();
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(list.get(position)), "image/*");
                        startActivity(intent);
                    }

                }
            });
			// The suffix test is case-sensitive, so .MP4 goes to the image loader; the video
			// thumbnail is decoded right here on the UI thread, so no progress is shown.
			if(list.get(position).endsWith(".mp4")){

				holder.imageView.setImageBitmap(video(list.get(position)));
				holder.progressBar.setVisibility(View.GONE);
			}
			else{
				ImageLoader.getInstance().displayImage(list.get(position),holder.imageView, options, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						holder.progressBar.setProgress(0);
						holder.progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						holder.progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						holder.progressBar.setVisibility(View.GONE);
					}
				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view, int current, int total) {
						// Percent of bytes loaded, e.g. 512 of 2048 gives round(25.0) = 25.
						holder.progressBar.setProgress(Math.round(100.0f * current / total));
					}
				});
			}
        
			return view;
		}
	}

	static class ViewHolder {
		int id;
		ImageView imageView;
		ProgressBar progressBar;
		CheckBox checkBox;
		public CheckBox getCheckBox() {
	        return checkBox;
	    }
	}
	/**
	 * Grabs a frame near 5,000,000 microseconds (five seconds) and returns it with the asset
	 * overlay; any exception leaves the frame null.
	 */
	public Bitmap video(String file){
		Bitmap bmFrame=null;
		try {
			MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
			mediaMetadataRetriever.setDataSource(file.replace("file://", ""));
			bmFrame = mediaMetadataRetriever.getFrameAtTime(5000000); //unit in microsecond
			mediaMetadataRetriever.release();
		}
		catch(Exception e){

		}
        // A video without a readable frame shows no picture.
        return bmFrame == null ? null : mergeImage(bmFrame);



	}
	public void playvideo(String url){
		Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(url), "video/*");
        startActivity(intent);
	}
	/**
	 * Decodes the asset pla1_640x480.png; returns null when opening fails, after printing the
	 * trace, or when decoding yields nothing.
	 */
	public static Bitmap getBitmapFromAsset(Context context)
    {
        Bitmap bit=null;
        try {
            // get input stream
            InputStream ims = context.getAssets().open("pla1_640x480.png");
            // decode it as a Bitmap
             bit = BitmapFactory.decodeStream(ims);
            return bit;
        }
        catch(IOException ex) {
            ex.printStackTrace();
        }
		return bit;
    }
	/**
	 * Empties the memory and disk caches and destroys the loader singleton, so the next
	 * onCreateView must call initImageLoader again before loading.
	 */
	@Override
	public void onDestroyView() {

		super.onDestroyView();
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiscCache();
		ImageLoader.getInstance().clearDiskCache();
		ImageLoader.getInstance().destroy();
		System.out.println("onDestroyView PhotosVideoFragment");

	}
	/**
	 * Configures the shared loader with thread priority NORM_PRIORITY - 2 = 3 and newest requests
	 * served first (LIFO); it keeps one cached size per image in memory and names disk files by
	 * MD5 within 50 * 1024 * 1024 = 52,428,800 bytes.
	 */
	public static void initImageLoader(Context context) {
	    ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
	        .threadPriority(Thread.NORM_PRIORITY - 2)
	        .denyCacheImageMultipleSizesInMemory()
	        .diskCacheFileNameGenerator(new Md5FileNameGenerator())
	        .diskCacheSize(50 * 1024 * 1024) // 50 Mb
	        .tasksProcessingOrder(QueueProcessingType.LIFO)
	        .writeDebugLogs() // Remove for release app
	        .build();
	    
	    ImageLoader.getInstance().init(config);
	}
    /**
     * Draws the asset centered on a same-size copy of base: a 1280x720 frame and a 640x480 overlay
     * give offsets (320, 120), and an overlay larger than the frame gives negative offsets and is
     * clipped. It needs the static context set in onCreateView.
     */
    public static Bitmap mergeImage(Bitmap base){
        Bitmap overlay = getBitmapFromAsset(context);

        int adWDelta = (base.getWidth()-overlay.getWidth())/2;
        int adHDelta = (base.getHeight()-overlay.getHeight())/2;

        //Start with the base bitmap
        Bitmap mBitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(mBitmap);
        canvas.drawBitmap(base, 0, 0, null);

        canvas.drawBitmap(overlay,adWDelta,adHDelta,null);

        return mBitmap;
    }

}
