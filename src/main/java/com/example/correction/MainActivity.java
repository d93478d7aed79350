package com.example.correction;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.ralvebex.r3d2_trial.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

/**
 * Screen for calibration-driven lens correction. Calibration values and the current image live in
 * statics so the static helpers and both background tasks can reach them; ac and cx are set in
 * onCreate and must be set before any of those run.
 */
public class MainActivity extends Activity{
	static Activity ac = null;
	static Context cx = null;
	static ExifTags ex;
	private static final String distortion = "Distortion";
	static double Nx = 0,Ny = 0,Cx = 0,Cy = 0,Sx = 0,Sy = 0,Rand1 = 0,
				  Rand2 = 0,Tan1 = 0,Tan2 = 0,Foc = 0,Asp = 0;
	static Bitmap bitmap,bm;
	private static String path_to_files = "";
	static TextView fxText,cyText,fyText,cxText,k1Text,k2Text,p1Text,p2Text;
	static Button calib;
	DialogB dialog;
	static {
		// Loads the native library that provides callmethod and Proccessing; a missing library
		// fails when the class is first loaded.
		System.loadLibrary("correction");
	}
	public native String callmethod();
	/**
	 * Receives only numbers, no bitmap or path, so any pixel work it does is not visible through
	 * these arguments.
	 */
	public static native String Proccessing(double Nx, double Ny, double Cx, double Cy, 
			 double Sx, double Sy, double Rand1, double Rand2, double Tan1, double Tan2, double Foc, double Asp);
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.main_correction);
	    ac = this;
		cx = this;
	    fxText = (TextView)findViewById(R.id.fx);
	    cyText = (TextView)findViewById(R.id.cy);
	    fyText = (TextView)findViewById(R.id.fy);
	    cxText = (TextView)findViewById(R.id.cx);
	    k1Text = (TextView)findViewById(R.id.k1);
	    k2Text = (TextView)findViewById(R.id.k2);
	    p1Text = (TextView)findViewById(R.id.p1);
	    p2Text = (TextView)findViewById(R.id.p2);
	    calib = (Button)findViewById(R.id.calib_);
		// Values are read with getFloat, so they must have been stored as floats under these keys;
		// a key never saved reads as 0.0, which later makes Asp = Sy/Sx divide by zero.
		SharedPreferences prefs = ac.getSharedPreferences(distortion, 0);
		Sx = prefs.getFloat("fx",0f);
		Sy = prefs.getFloat("fy",0f);
		Cx = prefs.getFloat("cx",0f);
		Cy = prefs.getFloat("cy",0f);
		Rand1 = prefs.getFloat("k1",0f);
		Rand2 = prefs.getFloat("k2",0f);
		Tan1 = prefs.getFloat("p1",0f);
		Tan2 = prefs.getFloat("p2",0f);
		// At most four decimal places are shown, e.g. 1234.567891 displays as 1234.5679.
		DecimalFormat df = new DecimalFormat("#####.####");
		fxText.setText(df.format(Sx));
		cyText.setText(df.format(Cy));
		fyText.setText(df.format(Sy));
		cxText.setText(df.format(Cx));
		k1Text.setText(df.format(Rand1));
		k2Text.setText(df.format(Rand2));
		p1Text.setText(df.format(Tan1));
		p2Text.setText(df.format(Tan2));
		
		dialog = new DialogB( cx ,ac);
		calib.setOnClickListener(new View.OnClickListener() {	

				@Override
				public void onClick(View arg0) {
					MainActivity.this.dialog.show();
					
				}
		});		
	}
 /**
 *	This method iterate through a directory for corrected all the images that are into of it
 *	@param result - String that contains the absolute path where the folder is located.
 */
public static void Dir(String result){
		int c = 0;
		// listFiles returns null when the path is not a readable directory, and the loop then
		// throws.
		File[] files = new File(result).listFiles();
		for(File file : files)	
			if( file.getAbsolutePath().endsWith(".jpg") || file.getAbsolutePath().endsWith(".JPG"))
				c++;
		// Starts the background task only if at least one file ends in ".jpg" or ".JPG"; other
		// spellings such as ".jpeg" are counted as no images.
		if( c != 0){
			Proccess_dir p = new Proccess_dir(Nx,Ny,Cx,Cy,Sx,Sy,Rand1,
										   Rand2,Tan1,Tan2,Foc,Asp,result); p.execute();
		}
		else { Toast.makeText(cx,"There are not images!",Toast.LENGTH_SHORT).show();}
	}

/**
* 	This method iterate for corrected a image.
* 	@param path - String that contains the absolute path where the file is located.
* 	@param address - String that contains the absolute path where the export the file is going to be.
* 	pre: Must be define - a export directory.
*/
public static void File(String path,String address){
	path_to_files = address;
	File f = new File(path_to_files);
	// mkdir creates only the last level, so the parent of the export path must already exist.
	if (!f.exists()) { f.mkdir(); }
	// decodeFile returns null for an unreadable or non-image file, and the getWidth call then
	// throws.
	bm = BitmapFactory.decodeFile(path);
	Nx = bm.getWidth();
	Ny = bm.getHeight();
	// The copy is mutable, so it can be written to, while bm keeps the decoded source.
	bitmap = bm.copy(bm.getConfig(),true);
	Foc = getFocalLenght(path);
	// With Sx = 0 this is Infinity or NaN under double arithmetic, not an exception.
	Asp = Sy/Sx; 
	ex = new ExifTags(path);
	// Tags are backed up here because saveImages writes them onto the new file after the pixels
	// are re-encoded.
	ex.backup_exiftags();
	MainActivity.proccessing obj = new MainActivity.proccessing(Nx,Ny,Cx,Cy,Sx,Sy,Rand1,Rand2,Tan1,Tan2,
													  Foc,Asp,new File(path).getName(),ex);
	obj.execute();
}
/**
* 	Thread for run in background the correction of each image.
*/	
public static class proccessing extends AsyncTask<Void,Integer,Void> {
	SweetAlertDialog pDialog;
	Context context;
	ExifTags x;
	double Nx,Ny,Cx,Cy,Sx,Sy,Rand1,Rand2,Tan1,Tan2,Foc,Asp;
	String name;
		proccessing( double Nx,double Ny,double Cx,double Cy,double Sx,double Sy,double Rand1,double Rand2
		,double Tan1,double Tan2,double Foc,double Asp,String name,ExifTags ex)
		{
			this.Nx = Nx;
			this.Ny = Ny;
			this.Cx = Cx;
			this.Cy = Cy;
			this.Sx = Sx;
			this.Sy = Sy;
			this.Rand1 = Rand1;
			this.Rand2 = Rand2;
			this.Tan1 = Tan1;
			this.Tan2 = Tan2;
			this.Foc = Foc;
			this.Asp = Asp;
			this.name = name;
			// Captures the static cx, so File must not run before onCreate has set it.
			this.context = cx;
			this.x = ex;
		}		
		@Override
	    protected void onPreExecute() {
	        pDialog = new SweetAlertDialog(cx, SweetAlertDialog.PROGRESS_TYPE);
	        pDialog.getProgressHelper().setBarColor(Color.parseColor("#1CBCD3"));
	        pDialog.setTitleText("Loading... Please wait...");
	        // Not cancelable: the tasks share the static bitmaps, so no other image may start meanwhile.
	        pDialog.setCancelable(false);
	        pDialog.show();
	    }
	
		@Override
		protected  Void doInBackground(Void... params) 
		{
			Proccessing(Nx,Ny,Cx,Cy,Sx,Sy,Rand1,Rand2,Tan1,Tan2,Foc,Asp);
			return null;
		}

		@Override
	    protected void onPostExecute(Void param) {
	        pDialog.dismiss();
	        // Saves the shared static bitmap; the progress dialog keeps another task from starting first.
	        saveImages(bitmap,name,x);
	        // After recycle this bitmap cannot be drawn or saved again; the next image needs a
	        // fresh copy.
	        bitmap.recycle();
	    }		
	}
/**
* 	Thread for run in background the correction of all images in the folder.
*/	
public static class Proccess_dir extends AsyncTask<Void,Integer,Void> {
	SweetAlertDialog pDialog;
	Context context;
	ExifTags ex;
	double Nx, Ny, Cx, Cy, Sx, Sy, Rand1, Rand2, Tan1, Tan2, Foc, Asp;
	String result;
		Proccess_dir( double Nx,double Ny,double Cx,double Cy,double Sx,double Sy,double Rand1,double Rand2
		,double Tan1,double Tan2,double Foc, double Asp,String result)
		{
			this.Nx = Nx;
			this.Ny = Ny;
			this.Cx = Cx;
			this.Cy = Cy;
			this.Sx = Sx;
			this.Sy = Sy;
			this.Rand1 = Rand1;
			this.Rand2 = Rand2;
			this.Tan1 = Tan1;
			this.Tan2 = Tan2;
			this.Foc = Foc;
			this.Asp = Asp;
			this.result = result;
			this.context = cx;
		}		
		@Override
	    protected void onPreExecute() {
	        pDialog = new SweetAlertDialog(cx, SweetAlertDialog.PROGRESS_TYPE);
	        pDialog.getProgressHelper().setBarColor(Color.parseColor("#1CBCD3"));
	        pDialog.setTitleText("Loading... Please wait...");
	        // Not cancelable: the tasks share the static bitmaps, so no other image may start meanwhile.
	        pDialog.setCancelable(false);
	        pDialog.show();
	    }
	
		@Override
		protected  Void doInBackground(Void... params) 
		{
			File f = new File(result);
			// Sets the export folder to the source folder, so corrected files are written beside
			// the originals.
			path_to_files = result;
			if (f.exists()) {
				File[] files = f.listFiles();
				// New "_corrected.jpg" files also end in ".jpg"; whether they appear here depends
				// on when listFiles took its snapshot.
				for(File file : files){	if( file.getAbsolutePath().endsWith(".jpg") || file.getAbsolutePath().endsWith(".JPG")){
											ex = new ExifTags(file.getAbsolutePath());
											ex.backup_exiftags();
											bm = BitmapFactory.decodeFile(file.getAbsolutePath());
											Nx = bm.getWidth();
											Ny = bm.getHeight();
											bitmap = bm.copy(bm.getConfig(),true);
											Foc = getFocalLenght(file.getAbsolutePath());
											// Recomputed per file from the task's own Sx and Sy,
											// which do not change between files.
											Asp = Sy/Sx;
											Proccessing(Nx,Ny,Cx,Cy,Sx,Sy,Rand1,Rand2,Tan1,Tan2,Foc,Asp);
											saveImages(bitmap,file.getName(),ex);
											bitmap.recycle();
											}
										}
			}		
			return null; 
		}

		@Override
	    protected void onPostExecute(Void param) {
	        pDialog.dismiss();
			Toast.makeText(cx,"All images were corrected!",Toast.LENGTH_SHORT).show();
	    }		
	}
	/*
	* 	This method search a focus lenght with a determinate jpg image and return it value.
	* 	@param image - String that contains the absolute path where the file is located.
	*/
	public static float getFocalLenght(String image){
		// Returns 0 when the image carries no focal length or can't be read; make and model may
		// then be null.
		String f = "0",ma = "0" ,mo = "0";
		try{
			ExifInterface exif = new ExifInterface(image);
			String focalL = exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
			String make = exif.getAttribute(ExifInterface.TAG_MAKE);
			String model = exif.getAttribute(ExifInterface.TAG_MODEL);
			if(focalL != null){
				f = focalL;
				ma = make;
				mo = model;
				Log.v("EXIF",focalL);	
				Log.v("EXIF",make + " "  +model);		
			}
			else{
				f = "0";
				ma = "0" ;
				mo = "0";
			}
		}
		catch(IOException ioe){ ioe.printStackTrace(); }
		float f1;
		// "0" in all three marks a missing focal length; a real value such as "50/1" may hold a 0.
		if("0".equals(f) && "0".equals(mo) && "0".equals(ma)){
			 System.out.println("No tiene focal lenght la imagen " + image);
			 return 0;
		}
		else{
			String[] fl = f.split("/");
			// EXIF focal length is a rational "num/den", e.g. "35/10" gives 3.5. A value without
			// '/' or a zero denominator throws here.
			f1 = (float) Integer.parseInt(fl[0]) / Integer.parseInt(fl[1]);
			return f1;
		}
	}
	/*
	* 	This method search a CCD width and height with a determinate jpg image.
	* 	@param image - String that contains the absolute path where the file is located.
	*/
	public double[] getCCD(String image){
		double[] retu = new double[2];
		try {
			ExifInterface exif = new ExifInterface(image);
			String make = exif.getAttribute(ExifInterface.TAG_MAKE);
			String model = exif.getAttribute(ExifInterface.TAG_MODEL);
			String[] m = CCDWidth_list.model;
			List<String> m1 = Arrays.asList(m);
			double[] cw = CCDWidth_list.ccdw;
			double[] ch = CCDWidth_list.ccdh;
			// Looks up "make model" exactly as written in CCDWidth_list; the model, ccdw and ccdh
			// arrays are matched by index.
			int i = m1.indexOf(make + " " + model);
			if( i != -1){
				retu[0] = cw[i];
				retu[1] = ch[i];
				return retu;
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		// No match or a read error returns {0, 0}.
		retu[0] = 0;
		retu[1] = 0;
		return retu;
	}
	private void messageMe(String x,String y,String c1,String c2 ) {
			// Copies one pixel from bm at (c1, c2) into bitmap at (x, y), rebuilt as opaque RGB so
			// any alpha is dropped; all four strings must parse as ints inside the bitmap bounds.
			int colour = bm.getPixel(Integer.parseInt(c1),Integer.parseInt(c2));
			int red = Color.red(colour);
			int blue = Color.blue(colour);
			int green = Color.green(colour);
			int color = Color.rgb(red,green,blue);
			bitmap.setPixel(Integer.parseInt(x),Integer.parseInt(y),color);
			}
	/**
	* 	This method save the images in a determinate directory.
	* 	@param bm - Bitmap with the corrected image.
	* 	@param name - String that contains the name of the final file.
	* 	@param ex - ExifTags class, all EXIF tag information. 
	*/
	public static void saveImages(Bitmap bm,String name,ExifTags ex){
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Quality 100 still re-encodes the image as lossy JPEG.
		boolean is = bm.compress(Bitmap.CompressFormat.JPEG,100, bytes);
		// replace removes every ".jpg" in the name, not only the suffix; names with other
		// extensions keep their name with no suffix added and overwrite a file of the same name in
		// the export folder.
		if(name.endsWith(".jpg")){name = name.replace(".jpg", "") + "_corrected.jpg";}
		else if (name.endsWith(".JPG")) {name = name.replace(".JPG", "") + "_corrected.jpg";} 
		if(is){
			File f = new File(path_to_files+File.separator+name);
			try {
				f.createNewFile();
				FileOutputStream fo = new FileOutputStream(f);
				fo.write(bytes.toByteArray());
			    fo.close();
			    // Runs only after the stream is closed, so the tags are written onto the finished
			    // file.
			    ex.setExifTags(f.getAbsolutePath());
			}catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
