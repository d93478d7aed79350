/*
 * Shows the current project's image files as a checkable list and lets the user select, delete,
 * rename, preview and upload them, with a badge on the upload button counting the checked rows.
 * onCreateView takes its paths from images_p and copies them into list, with a matching false flag
 * in itemSelection_ at the same index. ImageAdapter draws each row from list and writes checkbox
 * changes back into itemSelection_, while contador holds the number shown on the badge. UploadZip
 * passes the checked paths to HttpUpload and adds their count to a per-project total kept in
 * SharedPreferences. The ImageLoader singleton is set up in onCreateView and torn down in
 * onDestroyView.
 */
package info.androidhive.slidingmenu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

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
import com.readystatesoftware.viewbadger.BadgeView;

import solnero.values;

import images.images_p;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class UploadFragment extends Fragment {
	public static final int INDEX = 0;
	/**
	 * Static so that the static mergeImage can reach it. It is set from the container in
	 * onCreateView, so mergeImage only works after a view has been created.
	 */
	static Context context;
	ArrayAdapter<String> arrayAdapter;
	ArrayAdapter<String> names;
	public ImageAdapter adapter;
	DisplayImageOptions options;
	protected AbsListView listView;
	RelativeLayout layout;
	values globals = values.getInstance();
	/**
	 * One flag per entry of list, matched by index, so every insert or removal has to touch both
	 * lists.
	 */
	List<Boolean> itemSelection_ = new ArrayList<Boolean>();
	public boolean checked = true;
	Button uploadBtn;
	Button selectAllbtn;
	Button unselectAllbtn;
	BadgeView badge;
	String[] imageUrls;
	String[] buffer;
	Dialog dialog;
	List<String> list = new ArrayList<String>(); 
	int selectionCount = 0;
	/**
	 * The number the badge shows. Row clicks, select-all, unselect-all, deletes and uploads all
	 * raise, lower or reset it.
	 */
	public int contador = 0;
	ProgressDialog ringProgressDialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shared display options for every row thumbnail. They set the stub, empty and error
		// drawables, cache in memory and on disk, rotate by EXIF and round corners with radius 20.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub).showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(20)).build();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// With no project name the bundled IMAGES array is shown. Otherwise paths() is tried, and
		// any exception falls back to IMAGES, so imageUrls is never left unset. buffer is always
		// sized to match.
		if(globals.getProjectName().equals("")){
			imageUrls=images_p.IMAGES;
			buffer= new String[imageUrls.length];
		}else{
			try{
				imageUrls=images_p.paths();
				buffer= new String[imageUrls.length];
				
				
			}catch(Exception e){
				imageUrls=images_p.IMAGES;
				buffer= new String[imageUrls.length];
				System.out.println(e.getMessage());
			}
		}
		
		final View v = inflater.inflate(R.layout.upload_fragment, container, false);
		// container is dereferenced here, so the view must be inflated into a parent.
		context=container.getContext();
		// Must run before any row calls displayImage. onDestroyView destroys the loader, so it is
		// initialised again on every view creation.
		initImageLoader(context);
		// The thread only posts a runnable back to the UI thread. That runnable picks back1 for
		// portrait and back11 for other orientations.
		Thread t = new Thread() {

			public void run() {
				getActivity().runOnUiThread(
						new Runnable() {
							public void run() {
								layout = (RelativeLayout) v;

								if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
									if (isAdded()) {
										Drawable drawable = getResources().getDrawable(R.drawable.back1);
										layout.setBackgroundDrawable(drawable);
									}
								} else {

									if (isAdded()) {
										Drawable drawable = getResources().getDrawable(R.drawable.back11);
										layout.setBackgroundDrawable(drawable);
									}

								}
							}
						});
			}
		};
		t.start();
		
		// Every path starts unchecked.
		for (int i = 0; i < imageUrls.length; i++) {
			list.add(imageUrls[i]);
			itemSelection_.add(false);
		}			
		// Without this, onPrepareOptionsMenu is not called for this fragment.
		setHasOptionsMenu(true);

		selectAllbtn=(Button) v.findViewById(R.id.selectAllItem);
		unselectAllbtn=(Button) v.findViewById(R.id.UnSelectAllItem);
		unselectAllbtn.setVisibility(View.GONE);
		uploadBtn=(Button) v.findViewById(R.id.btnUpload);
		// The badge sits on the upload button and starts at "0". It slides in from 100 px to the
		// left with a bounce over 1000 ms.
		badge = new BadgeView(context, uploadBtn);
		badge.setText("0");
		badge.setBadgePosition(2);
		badge.setBadgeMargin(15, 10);
		badge.setBadgeBackgroundColor(Color.parseColor("#CC1CBCD3"));
		TranslateAnimation anim = new TranslateAnimation(-100, 0, 0, 0);
		anim.setInterpolator(new BounceInterpolator());
		anim.setDuration(1000);
		badge.toggle(anim, null);

		listView = (ListView) v.findViewById(android.R.id.list);

		// The adapter is created inside a runnable posted to the UI thread, so adapter stays null
		// until that runnable has run.
		Thread t1 = new Thread() {

			public void run() {
				getActivity().runOnUiThread(
						new Runnable() {
							public void run() {
								adapter = new ImageAdapter();
								listView.setAdapter(adapter);
							}
						});
			}
		};
		t1.start();	
		
		// The buttons are swapped first and swapped back only when list is empty, in which case an
		// error dialog replaces the selection.
		selectAllbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				unselectAllbtn.setVisibility(View.VISIBLE);
				selectAllbtn.setVisibility(View.GONE);
				if(list.size()<=0){
					unselectAllbtn.setVisibility(View.INVISIBLE);
					selectAllbtn.setVisibility(View.VISIBLE);
					new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
					.setTitleText("Oops...")
					.setContentText("No image to select\nYou need to take at least one image!")
					.show();
				}else{
					SelectAll();
				}
			}
		});

		// The guard checks the badge count rather than the flags, so with contador at 0 nothing is
		// cleared.
		unselectAllbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View vi) {
				unselectAllbtn.setVisibility(View.GONE);
				selectAllbtn.setVisibility(View.VISIBLE);
				if(contador==0){
					new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
					.setTitleText("Oops...")
					.setContentText("No image to unselect\nYou need to select at least one image!")
					.show();
				}else{
					UnSelectAll();
				}
			}
		});
		
		// Both buttons are reset after every upload attempt, whether it was blocked, empty or
		// started.
		uploadBtn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				try {
					UploadZip();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				unselectAllbtn.setVisibility(View.GONE);
				selectAllbtn.setVisibility(View.VISIBLE);

			}
		});
		
		return v;

	}
	/**
	 * Android calls this only when the activity handles configuration changes itself. It reuses
	 * the layout field set during onCreateView, choosing the background from the new orientation.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Thread t = new Thread() {

			public void run() {
				getActivity().runOnUiThread(
						new Runnable() {
							public void run() {

								if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
									if (isAdded()) {
										Drawable drawable = getResources().getDrawable(R.drawable.back1);
										layout.setBackgroundDrawable(drawable);
									}
								} else {

									if (isAdded()) {
										Drawable drawable = getResources().getDrawable(R.drawable.back11);
										layout.setBackgroundDrawable(drawable);
									}

								}
							}
						});
			}
		};
		t.start();

	}
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		MenuInflater inflater = new MenuInflater(getActivity());
		inflater.inflate(R.menu.men, menu);
		menu.findItem(R.id.selectAll).setVisible(false);
		menu.findItem(R.id.sync).setVisible(false);
		menu.findItem(R.id.load_session_).setVisible(false);
		menu.findItem(R.id.action_settings).setVisible(false);
		if(list.size()<=0){
			menu.findItem(R.id.deleteAll).setEnabled(false);
			menu.findItem(R.id.deleteS).setEnabled(false);	
		}
		menu.findItem(R.id.exit_).setVisible(false);
		menu.findItem(R.id.info).setVisible(false);

	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// deleteAll only opens the confirmation dialog. The real deletion runs later in its
		// confirm listener, so the refresh here happens before the user answers. Returning true
		// marks the item as handled.
		switch (item.getItemId()) {
		
		case R.id.deleteAll:
			alertDeleteAll();
			adapter.notifyDataSetChanged();
			buffer= new String[imageUrls.length];
			break;
		case R.id.deleteS:
			DeleteSelection();
			break;

		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * The same dialog object is reused for the result. Cancel turns it into an error-type
	 * "Cancelled!" message, and Delete turns it into a success message, runs DeleteAll and resets
	 * the select buttons.
	 */
	private void alertDeleteAll() {
		new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
		.setTitleText("Are you sure?")
		.setContentText("Won't be able to recover this images!")
		.setCancelText("No")
		.setConfirmText("Delete")
		.showCancelButton(true)
		.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
			@Override
			public void onClick(SweetAlertDialog sDialog) {
				// reuse previous dialog instance
				sDialog.setTitleText("Cancelled!")
				.setContentText("Your images are safe")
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
				// reuse previous dialog instance
				sDialog.setTitleText("Deleted!")
				.setContentText("Your images has been deleted!")
				.setConfirmText("OK")
				.showCancelButton(false)
				.setCancelClickListener(null)
				.setConfirmClickListener(null)
				.changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
				DeleteAll();
				unselectAllbtn.setVisibility(View.GONE);
				selectAllbtn.setVisibility(View.VISIBLE);
			}
		})
		.show();
	}
	/**
	 * Sets every flag and makes the badge equal to the row count. For example, 7 rows show "7".
	 */
	private void SelectAll() {
		for ( int i = 0; i < itemSelection_.size(); i++ ) {
			itemSelection_.set( i, true );
			selectionCount++;
		}
		contador=itemSelection_.size();
		badge.setText(String.valueOf(contador));

		adapter.notifyDataSetChanged();

	}
	/**
	 * Clears every flag and resets the badge to 0. notifyDataSetChanged then redraws the
	 * checkboxes from the flags.
	 */
	private void UnSelectAll() {
		for ( int i = 0; i < itemSelection_.size(); i++ ) {
			itemSelection_.set( i, false );
			selectionCount--;
		}
		contador=0;
		badge.setText(String.valueOf(contador));

		adapter.notifyDataSetChanged();

	}
	/**
	 * Removes a row only when its file is actually deleted, so a row whose file is missing or
	 * cannot be deleted stays listed. Example: with [a,b,c] all deletable, the first pass deletes
	 * a at i=0, which shifts b to 0, then deletes c at i=1. The recursive pass then deletes b.
	 * Recursion stops once a pass removes nothing or list is empty.
	 */
	public void DeleteAll(){

		boolean removed=false;
		// itemSelection_ is shortened with list, so both stay the same length.
		for (int i=0; i<list.size(); i++){
			String file=list.get(i);
			File f = new File(file.replace("file://",""));
			if (f.exists()) {
				boolean e=f.delete();
				if(e){
					list.remove(i);
					itemSelection_.remove(i);
					removed=true;
				}
			}
		}
		// removing shifts later entries, so repeat while this pass still removed something
		if(removed && list.size()>0){
			DeleteAll();
		}
		contador=0;
		badge.setText(String.valueOf(contador));
		adapter.notifyDataSetChanged();
	}
	/**
	 * Collects the file name of each checked row for display and its full path for removal. A list
	 * dialog is shown only when at least one row is checked; otherwise an error dialog is shown.
	 */
	public void DeleteSelection() {

		names = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item);
		List<Boolean>toRemove=new ArrayList<Boolean>();
		List<String>toRemove_=new ArrayList<String>();

		for (int i=0;i<itemSelection_.size();i++){
			if(itemSelection_.get(i)==true){

				names.add(extract_name(list.get(i)));
				toRemove.add(true);
				toRemove_.add(list.get(i));

			}
		}	

		if(names.getCount()>0){
			AlertDialog.Builder builder = new AlertDialog.Builder(context); 
			builder.setAdapter(names,null); 
			builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					unselectAllbtn.setVisibility(View.VISIBLE);
					selectAllbtn.setVisibility(View.GONE);
					dialog.dismiss();					
				}
			}).setPositiveButton("ok",new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Files are deleted before the lists are trimmed, because the loop looks up
					// each path in list by its index. A missing file is only logged under "DELETE
					// FAIL".
					for (int i=0;i<itemSelection_.size();i++){
						if(itemSelection_.get(i)==true){

							File f = new File(list.get(i).replace("file://",""));
							
							if (f.exists()) {
								f.delete();								
								contador-=itemSelection_.size();
								badge.setText(String.valueOf(contador));
							}else{
								Log.v("DELETE FAIL",f.getAbsoluteFile().toString());
							}
						}
					}
					// removeAll drops every element equal to an element of its argument. On the
					// flags this removes every true entry, and on list it removes every entry
					// equal to a selected path.
					itemSelection_.removeAll(toRemove);
					list.removeAll(toRemove_);
					names.clear();
					adapter.notifyDataSetChanged();
					unselectAllbtn.setVisibility(View.GONE);
					selectAllbtn.setVisibility(View.VISIBLE);
					if(contador!=itemSelection_.size()){
						contador=0;
						badge.setText(String.valueOf(contador));
						adapter.notifyDataSetChanged();
					}

				}
			}); 

			builder.create();
			builder.show(); 

		}else{
			new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
			.setTitleText("Oops...")
			.setContentText("You need to select at least one image!")
			.show();
		}
	}
	/**
	 * Shared preferences are named after the project, so the stored "contador" total is kept per
	 * project. c counts the currently checked rows.
	 */
	public void UploadZip() throws InterruptedException{
		SharedPreferences pref = context.getSharedPreferences(globals.getProjectName(), 0);
		int contador_=pref.getInt("contador", 0);
		ArrayList<String> f = new ArrayList<String>();
		int c=0;
		for(int i=0; i<itemSelection_.size() ; i++){
			if(itemSelection_.get(i)==true){
				c++;
			}
		}
				// Counts both the current selection (c) and the total already stored for this
				// project (contador_) against the trial's 25 images.
				if(c>25||contador_>25){
					new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
					.setTitleText("Oops...")
					.setContentText("You can only upload 25 images per project in trial version.")
					.show();

				}else {
		for(int i=0; i<itemSelection_.size() ; i++){
			if(itemSelection_.get(i)==true){

				// list holds the rows as shown, after renames and deletions.
				String img=list.get(i).replace("file://","");
				f.add(img);
				itemSelection_.set(i, false);
			}	
		}
		if (f.size()>0){

			new HttpUpload(f,globals.getUsername(),globals.getProjectName(),context).execute();

			// commit writes synchronously. Example: with 10 stored and 6 checked, the check passes
			// and the stored total becomes 16.
			context.getSharedPreferences(globals.getProjectName(), 0).edit().putInt("contador",(c+contador_)).commit();

			contador=0;
			badge.setText(String.valueOf(contador));
			adapter.notifyDataSetChanged();

		}
		else{
			new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE)
			.setTitleText("Oops...")
			.setContentText("You need to select at least one image!")
			.show();
		}
		}
		adapter.notifyDataSetChanged();
	}
	/**
	 * Clears both caches and the shared first-display list, then destroys the loader singleton.
	 * The next onCreateView must initialise it again, and thumbnails fade in again.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiscCache();
		ImageLoader.getInstance().clearDiskCache();
		AnimateFirstDisplayListener.displayedImages.clear();
		ImageLoader.getInstance().destroy();
	}

	/**
	 * Reads list and itemSelection_ directly, so any change to them needs notifyDataSetChanged.
	 * getItem returns the position itself.
	 */
	class ImageAdapter extends BaseAdapter {

		private LayoutInflater inflater = LayoutInflater.from(getActivity());
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through ViewHolder, so listeners are reattached on every bind and
		 * capture the current position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			final  ViewHolder holder;

			if (convertView == null) {
				view = inflater.inflate(R.layout.item_list_image, parent, false);
				holder = new ViewHolder();
				holder.text = (TextView) view.findViewById(R.id.text);
				holder.image = (ImageView) view.findViewById(R.id.image);
				holder.checkBox = ( CheckBox ) view.findViewById( R.id.list_checkbox );

				view.setTag(holder);

			} else {
				holder = (ViewHolder) view.getTag();
				holder.checkBox = holder.getCheckBox();
			}

			// This listener is set before setChecked below, so binding a recycled row fires it for
			// the new position and stores the value just read from the flags.
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					itemSelection_.set( position, holder.checkBox.isChecked() );

				}
			});

			// A click listener fires only on user taps, not on setChecked during binding, so the
			// badge count moves only for real taps.
			holder.checkBox.setOnClickListener( new View.OnClickListener() {
				public void onClick( View v )   {
					CheckBox cb = ( CheckBox ) v;
					if(cb.isChecked()){

						badge.setText(String.valueOf(++contador));

					}else{

						badge.setText(String.valueOf(--contador));

					}
				}
			} );

			holder.checkBox.setChecked (itemSelection_.get(position));

			if(list.get(position).endsWith(".mp4")){

			}else{
				holder.text.setText(extract_name(list.get(position)));
				ImageLoader.getInstance().displayImage(list.get(position), holder.image, options, animateFirstListener);
				// Tapping the thumbnail opens a full-screen, title-less dialog showing the bitmap
				// from createBitmap. A tap outside the image closes it.
				holder.image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						dialog = new Dialog(context);
						ImageView imgDisplay;
						@SuppressWarnings("unused")
						TouchImageView layout2 = (TouchImageView) View.inflate(context, R.layout.dialog_image,null);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog_image);
						imgDisplay = (ImageView) (dialog.findViewById(R.id.imageView));
						imgDisplay.setImageBitmap(createBitmap(list.get(position)));
						dialog.setCanceledOnTouchOutside(true);
						dialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
						dialog.show();

					}
				});
				// A long press on the name opens a dialog with Cancel, Delete and Rename. Delete
				// removes the row from both lists only when the file deletion succeeds.
				holder.text.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {

						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle("Item is");
						final String filename=list.get(position).replace("file://","");
						builder.setMessage(extract_name(filename));
						builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {				    	
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setNeutralButton("Delete",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,	int which) {
								File f = new File(filename);

								if (f.exists()) {
									boolean e=f.delete();
									System.out.println(e);
									if(e){
										list.remove(position);

										itemSelection_.remove(position);
										adapter.notifyDataSetChanged();
										notifyDataSetChanged();
										new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
										.setTitleText("Delete")
										.setContentText("Image was deleted!")
										.show();
									}
								}else{
									System.out.println("File doesn't exist.");
								}

							}
						}).setPositiveButton("Rename",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,	int which) {
								
								AlertDialog.Builder builder = new AlertDialog.Builder(context);
								builder.setTitle("Rename file");
								builder.setMessage(extract_name(list.get(position)));
								final EditText input = new EditText(context);
								builder.setView(input);
								final String filename=extract_name(list.get(position));
								// The rename source is rebuilt from the project path and the shown
								// name, not from the stored list entry.
								final String path=globals.getProjectPath()+"/";
								input.setText(filename);
								builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {				    	
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).setPositiveButton("Ok",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,	int which) {
										File from = new File(path+filename);
										String newName=input.getText().toString();
										// ".jpg" is appended unless the name already ends with it.
										// For example, "cat" becomes "cat.jpg" and "cat.jpg" stays
										// as it is.
										if(!newName.endsWith(".jpg")){
											newName=newName+".jpg";
										}

										if (from.exists()) {
											File to = new File(path+newName);
											from.renameTo(to);
											list.set(position, "file://"+path+newName);
											adapter.notifyDataSetChanged();
											notifyDataSetChanged();		
											new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
											.setTitleText("Rename")
											.setContentText("Image was renamed!")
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
			return view;
		}
	}

	private static class ViewHolder {
		TextView text;
		ImageView image;
		CheckBox checkBox;
		public CheckBox getCheckBox() {
			return checkBox;
		}
	}



	/**
	 * Fades an image in over 500 ms only the first time its URI finishes loading. The static list
	 * remembers shown URIs across adapter instances until onDestroyView clears it.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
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


	public String extract_name(String file){
		int pos = file.lastIndexOf("/");
		String name=file.substring(pos+1,file.length());

		return name;
	}
	/**
	 * getFrameAtTime takes microseconds, so 5000000L grabs the frame at 5 seconds. Any failure
	 * leaves bmFrame null before the overlay is merged onto it.
	 */
	public  Bitmap video(String file){

		Bitmap bmFrame=null;

		try{ 

			MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
			mediaMetadataRetriever.setDataSource(file.replace("file://",""));
			bmFrame= mediaMetadataRetriever.getFrameAtTime(5000000L);
		}catch(Exception ex){

		}

		Bitmap retu = mergeImage(bmFrame);
		return retu;
	}
	/**
	 * Decodes at full size first to read the dimensions. Only when the height is over 1280 and the
	 * width is over 960 is the file decoded again with inSampleSize 2, which halves each side:
	 * 1920x2560 becomes 960x1280, while 800x2000 stays full size.
	 */
	public static  Bitmap createBitmap(String path){
		File f= new File(path.replace("file://",""));

		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap yourSelectedImage;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;

		yourSelectedImage = BitmapFactory.decodeFile(f.getAbsolutePath(), options);
		// A file gone or not an image has nothing to preview.
		if (yourSelectedImage == null) return null;
		int h = yourSelectedImage.getHeight();
		int w = yourSelectedImage.getWidth();

		if ((h>1280) && (w > 960)) {

			options.inSampleSize = 2;
			yourSelectedImage = BitmapFactory.decodeFile(f.getAbsolutePath(), options);
		}else{
			System.out.println("Need to resize!");
		}
		return yourSelectedImage;
	}

	/**
	 * Returns null when the asset cannot be opened, since the IOException is caught and bit stays
	 * unset.
	 */
	public static Bitmap getBitmapFromAsset(Context context) {
		InputStream bitmap = null;
		Bitmap bit = null;
		try {
			bitmap = context.getAssets().open("pla1.png");
			bit = BitmapFactory.decodeStream(bitmap);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return bit;
	}
	/**
	 * Draws the base, then the overlay centred on it. For example, a 200x100 base with a 50x50
	 * overlay gives offsets 75 and 25. An overlay larger than the base gets negative offsets and
	 * is clipped by the canvas.
	 */
	public static Bitmap mergeImage(Bitmap base) {
		Bitmap overlay=getBitmapFromAsset(context);
		int adWDelta = (base.getWidth() - overlay.getWidth()) / 2;
		int adHDelta = (base.getHeight() - overlay.getHeight()) / 2;
		Bitmap mBitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mBitmap);
		canvas.drawBitmap(base, 0, 0, null);
		canvas.drawBitmap(overlay, adWDelta, adHDelta, null);
		return mBitmap;
	}
	/**
	 * Runs loader threads two below normal priority and keeps one size per image in memory. Disk
	 * file names are MD5 hashes, and the disk cache is 50 MB (52,428,800 bytes). LIFO order loads
	 * the latest requests first, which are the rows just scrolled into view.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.denyCacheImageMultipleSizesInMemory()
		.diskCacheFileNameGenerator(new Md5FileNameGenerator())
		.diskCacheSize(50 * 1024 * 1024)
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.writeDebugLogs()
		.build();
		ImageLoader.getInstance().init(config);
	}
}
