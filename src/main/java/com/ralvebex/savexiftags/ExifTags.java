/*
 * Lets the user type a focal length, make and model, then writes them into the EXIF header of one
 * JPEG, or of every .jpg file directly inside a folder, optionally with a location taken from
 * GPSTracker. onCreate wires the form, shows a read-only list of camera names, and shows a DialogB
 * once all three fields are filled. setExif chooses the location path or the plain path and calls
 * one of the two setGPS overloads for each image. The views and context sit in static fields set
 * by onCreate, so setExif and setGPS read the form's current text and need onCreate to have run
 * first. GPS turns decimal degrees into the rational strings and hemisphere letters that
 * ExifInterface takes.
 */
package com.ralvebex.savexiftags;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvebex.r3d2_trial.R;

import java.io.File;
import java.io.IOException;

public class ExifTags extends Activity {
	static LocationManager mlocManager ;
	
	
	Button btn;
	/**
	 * Static so the static setGPS overloads can read what the user typed; they hold the views of
	 * the most recently created activity.
	 */
	static TextView make,model,foco;
	/**
	 * Built once in onCreate and shown again on every valid button press.
	 */
	DialogB dialog;
	static LocationListener mlocListener ;
	
	/**
	 * Its checked state, read when setExif runs, decides whether GPS tags are written and whether
	 * a location is needed at all.
	 */
	static CheckBox setLoc;
	static String latitud = null;
	static String longitud = null;
	/**
	 * Context used by the static methods for toasts and for GPSTracker; onCreate sets it, so each
	 * new instance replaces the previous one.
	 */
	static Context ctx = null;

	Activity ac = null;
	/**
	 * Used only as the entries of the startup dialog; nothing in this class compares them with the
	 * typed make or model.
	 */
	String[] items = new String[] {"Asahi Optical Co.,Ltd. PENTAX Optio330RS",
			"Canon Canon DIGITAL IXUS 400",
			"Canon Canon DIGITAL IXUS 40",
			"Canon Canon DIGITAL IXUS 430",
			"Canon Canon DIGITAL IXUS 500",
			"Canon Canon DIGITAL IXUS 50",
			"Canon Canon DIGITAL IXUS 55",
			"Canon Canon DIGITAL IXUS 60",
			"Canon Canon DIGITAL IXUS 65",
			"Canon Canon DIGITAL IXUS 700",
			"Canon Canon DIGITAL IXUS 750",
			"Canon Canon DIGITAL IXUS 800 IS",
			"Canon Canon DIGITAL IXUS II",
			"Canon Canon EOS 10D",
			"Canon Canon EOS-1D Mark II",
			"Canon Canon EOS-1Ds Mark II",
			"Canon Canon EOS 20D",
			"Canon Canon EOS 20D",
			"Canon Canon EOS 300D DIGITAL",
			"Canon Canon EOS 30D",
			"Canon Canon EOS 350D DIGITAL",
			"Canon Canon EOS 400D DIGITAL",
			"Canon Canon EOS 40D",
			"Canon Canon EOS 5D",
			"Canon Canon EOS DIGITAL REBEL",
			"Canon Canon EOS DIGITAL REBEL XT",
			"Canon Canon EOS DIGITAL REBEL XTi",
			"Canon Canon EOS Kiss Digital",
			"Canon Canon IXY DIGITAL 600",
			"Canon Canon PowerShot A20",
			"Canon Canon PowerShot A400",
			"Canon Canon PowerShot A40",
			"Canon Canon PowerShot A510",
			"Canon Canon PowerShot A520",
			"Canon Canon PowerShot A530",
			"Canon Canon PowerShot A60",
			"Canon Canon PowerShot A620",
			"Canon Canon PowerShot A630",
			"Canon Canon PowerShot A640",
			"Canon Canon PowerShot A700",
			"Canon Canon PowerShot A70",
			"Canon Canon PowerShot A710 IS",
			"Canon Canon PowerShot A75",
			"Canon Canon PowerShot A80",
			"Canon Canon PowerShot A85",
			"Canon Canon PowerShot A95",
			"Canon Canon PowerShot G1",
			"Canon Canon PowerShot G2",
			"Canon Canon PowerShot G3",
			"Canon Canon PowerShot G5",
			"Canon Canon PowerShot G6",
			"Canon Canon PowerShot G7",
			"Canon Canon PowerShot G9",
			"Canon Canon PowerShot Pro1",
			"Canon Canon PowerShot S110",
			"Canon Canon PowerShot S1 IS",
			"Canon Canon PowerShot S200",
			"Canon Canon PowerShot S2 IS",
			"Canon Canon PowerShot S30",
			"Canon Canon PowerShot S3 IS",
			"Canon Canon PowerShot S400",
			"Canon Canon PowerShot S40",
			"Canon Canon PowerShot S410",
			"Canon Canon PowerShot S45",
			"Canon Canon PowerShot S500",
			"Canon Canon PowerShot S50",
			"Canon Canon PowerShot S60",
			"Canon Canon PowerShot S70",
			"Canon Canon PowerShot S80",
			"Canon Canon PowerShot SD1000",
			"Canon Canon PowerShot SD100",
			"Canon Canon PowerShot SD10",
			"Canon Canon PowerShot SD110",
			"Canon Canon PowerShot SD200",
			"Canon Canon PowerShot SD300",
			"Canon Canon PowerShot SD400",
			"Canon Canon PowerShot SD450",
			"Canon Canon PowerShot SD500",
			"Canon Canon PowerShot SD550",
			"Canon Canon PowerShot SD600",
			"Canon Canon PowerShot SD630",
			"Canon Canon PowerShot SD700 IS",
			"Canon Canon PowerShot SD750",
			"Canon Canon PowerShot SD800 IS",
			"Canon EOS 300D DIGITAL",
			"Canon EOS DIGITAL REBEL",
			"Canon PowerShot A510",
			"Canon PowerShot S30",
			"CASIO COMPUTER CO.,LTD. EX-S500",
			"CASIO COMPUTER CO.,LTD. EX-Z1000",
			"CASIO COMPUTER CO.,LTD EX-Z30",
			"CASIO COMPUTER CO.,LTD. EX-Z600",
			"CASIO COMPUTER CO.,LTD. EX-Z60",
			"CASIO COMPUTER CO.,LTD EX-Z750",
			"CASIO COMPUTER CO.,LTD. EX-Z850",
			"EASTMAN KODAK COMPANY KODAK CX7330 ZOOM DIGITAL CAMERA",
			"EASTMAN KODAK COMPANY KODAK CX7530 ZOOM DIGITAL CAMERA",
			"EASTMAN KODAK COMPANY KODAK DX3900 ZOOM DIGITAL CAMERA",
			"EASTMAN KODAK COMPANY KODAK DX4900 ZOOM DIGITAL CAMERA",
			"EASTMAN KODAK COMPANY KODAK DX6340 ZOOM DIGITAL CAMERA",
			"EASTMAN KODAK COMPANY KODAK DX6490 ZOOM DIGITAL CAMERA",
			"EASTMAN KODAK COMPANY KODAK DX7630 ZOOM DIGITAL CAMERA",
			"EASTMAN KODAK COMPANY KODAK Z650 ZOOM DIGITAL CAMERA",
			"EASTMAN KODAK COMPANY KODAK Z700 ZOOM DIGITAL CAMERA",
			"EASTMAN KODAK COMPANY KODAK Z740 ZOOM DIGITAL CAMERA",
			"EASTMAN KODAK COMPANY KODAK Z740 ZOOM DIGITAL CAMERA",
			"FUJIFILM FinePix2600Zoom",
			"FUJIFILM FinePix40i",
			"FUJIFILM FinePix A310",
			"FUJIFILM FinePix A330",
			"FUJIFILM FinePix A600",
			"FUJIFILM FinePix E500",
			"FUJIFILM FinePix E510",
			"FUJIFILM FinePix E550",
			"FUJIFILM FinePix E900",
			"FUJIFILM FinePix F10",
			"FUJIFILM FinePix F30",
			"FUJIFILM FinePix F450",
			"FUJIFILM FinePix F601 ZOOM",
			"FUJIFILM FinePix S3Pro",
			"FUJIFILM FinePix S5000",
			"FUJIFILM FinePix S5200",
			"FUJIFILM FinePix S5500",
			"FUJIFILM FinePix S6500fd",
			"FUJIFILM FinePix S7000",
			"FUJIFILM FinePix Z2",
			"Hewlett-Packard hp 635 Digital Camera",
			"Hewlett-Packard hp PhotoSmart 43x series",
			"Hewlett-Packard HP PhotoSmart 618 (V1.1)",
			"Hewlett-Packard HP PhotoSmart C945 (V01.61)",
			"Hewlett-Packard HP PhotoSmart R707 (V01.00)",
			"KONICA MILOLTA DYNAX 5D",
			"Konica Minolta Camera, Inc. DiMAGE A2",
			"KONICA MINOLTA CAMERA, Inc. DiMAGE G400",
			"Konica Minolta Camera, Inc. DiMAGE Z2",
			"KONICA MINOLTA DiMAGE A200",
			"KONICA MINOLTA DiMAGE X1",
			"KONICA MINOLTA DYNAX 5D",
			"Minolta Co., Ltd. DiMAGE F100",
			"Minolta Co., Ltd. DiMAGE Xi",
			"Minolta Co., Ltd. DiMAGE Xt",
			"Minolta Co., Ltd. DiMAGE Z1",
			"NIKON COOLPIX L3",
			"NIKON COOLPIX P2",
			"NIKON COOLPIX S4",
			"NIKON COOLPIX S7c",
			"NIKON CORPORATION NIKON D100",
			"NIKON CORPORATION NIKON D1",
			"NIKON CORPORATION NIKON D1H",
			"NIKON CORPORATION NIKON D200",
			"NIKON CORPORATION NIKON D2H",
			"NIKON CORPORATION NIKON D2X",
			"NIKON CORPORATION NIKON D40",
			"NIKON CORPORATION NIKON D50",
			"NIKON CORPORATION NIKON D60",
			"NIKON CORPORATION NIKON D70",
			"NIKON CORPORATION NIKON D70s",
			"NIKON CORPORATION NIKON D80",
			"NIKON E2500",
			"NIKON E2500",
			"NIKON E3100",
			"NIKON E3200",
			"NIKON E3700",
			"NIKON E4200",
			"NIKON E4300",
			"NIKON E4500",
			"NIKON E4600",
			"NIKON E5000",
			"NIKON E5200",
			"NIKON E5400",
			"NIKON E5600",
			"NIKON E5700",
			"NIKON E5900",
			"NIKON E7600",
			"NIKON E775",
			"NIKON E7900",
			"NIKON E7900",
			"NIKON E8800",
			"NIKON E990",
			"NIKON E995",
			"NIKON S1",
			"Nokia N80",
			"Nokia N80",
			"Nokia N93",
			"Nokia N95",
			"OLYMPUS CORPORATIONC-5000Z",
			"OLYMPUS CORPORATION C5060WZ",
			"OLYMPUS CORPORATION C750UZ",
			"OLYMPUS CORPORATION C765UZ",
			"OLYMPUS CORPORATION C8080WZ",
			"OLYMPUS CORPORATION X250,D560Z,C350Z",
			"OLYMPUS CORPORATIONX-3,C-60Z",
			"OLYMPUS CORPORATION X400,D580Z,C460Z",
			"OLYMPUS IMAGING CORP. E-500",
			"OLYMPUS IMAGING CORP. FE115,X715",
			"OLYMPUS IMAGING CORP. SP310",
			"OLYMPUS IMAGING CORP. SP510UZ",
			"OLYMPUS IMAGING CORP. SP550UZ",
			"OLYMPUS IMAGING CORP. uD600,S600",
			"OLYMPUS_IMAGING_CORP. X450,D535Z,C370Z",
			"OLYMPUS IMAGING CORP. X550,D545Z,C480Z",
			"OLYMPUS OPTICAL CO.,LTD C2040Z",
			"OLYMPUS OPTICAL CO.,LTD C211Z",
			"OLYMPUS OPTICAL CO.,LTD C2Z,D520Z,C220Z",
			"OLYMPUS OPTICAL CO.,LTD C3000Z",
			"OLYMPUS OPTICAL CO.,LTD C300Z,D550Z",
			"OLYMPUS OPTICAL CO.,LTD C4100Z,C4000Z",
			"OLYMPUS OPTICAL CO.,LTD C750UZ",
			"OLYMPUS OPTICAL CO.,LTD X-2,C-50Z",
			"OLYMPUS SP550UZ",
			"OLYMPUS X100,D540Z,C310Z",
			"Panasonic DMC-FX01",
			"Panasonic DMC-FX07",
			"Panasonic DMC-FX9",
			"Panasonic DMC-FZ20",
			"Panasonic DMC-FZ2",
			"Panasonic DMC-FZ30",
			"Panasonic DMC-FZ50",
			"Panasonic DMC-FZ5",
			"Panasonic DMC-FZ7",
			"Panasonic DMC-LC1",
			"Panasonic DMC-LC33",
			"Panasonic DMC-LX1",
			"Panasonic DMC-LZ2",
			"Panasonic DMC-TZ1",
			"Panasonic DMC-TZ3",
			"PENTAX Corporation PENTAX *ist DL",
			"PENTAX Corporation PENTAX *ist DS2",
			"PENTAX Corporation PENTAX *ist DS",
			"PENTAX Corporation PENTAX K100D",
			"PENTAX Corporation PENTAX Optio 450",
			"PENTAX Corporation PENTAX Optio 550",
			"PENTAX Corporation PENTAX Optio E10",
			"PENTAX Corporation PENTAX Optio S40",
			"PENTAX Corporation PENTAX Optio S4",
			"PENTAX Corporation PENTAX Optio S50",
			"PENTAX Corporation PENTAX Optio S5i",
			"PENTAX Corporation PENTAX Optio S5z",
			"PENTAX Corporation PENTAX Optio SV",
			"PENTAX Corporation PENTAX Optio WP",
			"RICOH CaplioG3 modelM",
			"RICOH Caplio GX",
			"RICOH Caplio R30",
			"Samsung Digimax 301",
			"Samsung Techwin <Digimax i5, Samsung #1>",
			"SAMSUNG TECHWIN Pro 815",
			"SONY DSC-F828",
			"SONY DSC-N12",
			"SONY DSC-P100",
			"SONY DSC-P10",
			"SONY DSC-P12",
			"SONY DSC-P150",
			"SONY DSC-P200",
			"SONY DSC-P52",
			"SONY DSC-P72",
			"SONY DSC-P73",
			"SONY DSC-P8",
			"SONY DSC-R1",
			"SONY DSC-S40",
			"SONY DSC-S600",
			"SONY DSC-T9",
			"SONY DSC-V1",
			"SONY DSC-W1",
			"SONY DSC-W30",
			"SONY DSC-W50",
			"SONY DSC-W5",
			"SONY DSC-W7",
			"SONY DSC-W80",
			"SAMSUNG SGH-I337M",
			"SAMSUNG GT-I9300",
			"SAMSUNG GT-I9150",
			"SAMSUNG GT-I9152",
			"SAMSUNG GT-I9200",
			"SAMSUNG GT-I9205",
			"SAMSUNG SGH-M919V",
			"SAMSUNG SCH-I959",
			"SAMSUNG SCH-R970X",
			"SAMSUNG SCH-R970C",
			"SAMSUNG SHV-E300K/S",
			"SAMSUNG SGH-I337",
			"SAMSUNG SCH-I545",
			"SAMSUNG SHG-M919",
			"SAMSUNG SPH-L720",
			"SAMSUNG SCH-R970",
			"SAMSUNG SGH-I337E",
			"SAMSUNG SC-04E",
			"SAMSUNG GT-I9500",
			"SAMSUNG GT-I9502",
			"SAMSUNG GT-I9505",
			"SAMSUNG GT-I9506",
			"SAMSUNG GT-I9508",
			"SAMSUNG SM-G900F",
			"SAMSUNG SM-G900H",
			"SAMSUNG SM-G900M",
			"SAMSUNG SM-G900R4",
			"SAMSUNG SM-G900A",
			"SAMSUNG SM-G900T",
			"SAMSUNG SM-G900P",
			"SAMSUNG SM-G900T1",
			"SAMSUNG SM-G900W8",
			"SAMSUNG SM-G900FD",
			"SAMSUNG SM-G9006V",
			"SAMSUNG GT-N7100",
			"SAMSUNG GT-N7102",
			"SAMSUNG GT-N7105",
			"SAMSUNG GT-N7108",
			"SAMSUNG SCH-i605",
			"SAMSUNG SCH-R950",
			"SAMSUNG SGH-i317",
			"SAMSUNG SGH-i317M",
			"SAMSUNG SGH-T889",
			"SAMSUNG SGH-T889V",
			"SAMSUNG SPH-L900",
			"SAMSUNG SCH-N719",
			"SAMSUNG SGH-N025",
			"SAMSUNG SHV-E250K",
			"SAMSUNG SHV-E250L",
			"SAMSUNG SHV-E250S",
			"SAMSUNG SM-N900",
			"SAMSUNG SM-N9002",
			"SAMSUNG SM-N9005",
			"SAMSUNG SM-N900W8",
			"SAMSUNG SM-N9100",
			"SAMSUNG SM-N910A",
			"SAMSUNG SM-N910C",
			"SAMSUNG SM-N910P",
			"SAMSUNG SM-N910S",
			"SAMSUNG SM-N910T",
			"SAMSUNG SM-N910U",
			"SAMSUNG SM-N910V",
			"SAMSUNG SM-N910F",
			"SAMSUNG SM-N910W8",
			"SAMSUNG SM-N910R4",
			"SAMSUNG SM-N915A",
			"SAMSUNG SM-N915S",
			"SAMSUNG SM-N915T",
			"SAMSUNG SM-N915FT",
			"SAMSUNG SM-G850A",
			"SAMSUNG SM-G850F",
			"SAMSUNG SM-G850M",
			"SAMSUNG SM-P600",
			"SAMSUNG SM-P601",
			"SAMSUNG SM-P605",
			"SAMSUNG SM-P607",
			"SAMSUNG SM-P900",
			"SAMSUNG SM-P901",
			"SAMSUNG SM-P905",
			"SAMSUNG SM-T217A",
			"SAMSUNG SM-T211",
			"SAMSUNG SM-T210",
			"SAMSUNG SM-T230",
			"SAMSUNG SM-T231",
			"SAMSUNG SM-T235",
			"SAMSUNG SM-T330",
			"SAMSUNG SM-T331",
			"SAMSUNG SM-T335",
			"SAMSUNG SM-T530",
			"SAMSUNG SM-T531",
			"SAMSUNG SM-T535",
			"SAMSUNG SM-T320",
			"SAMSUNG SM-T321",
			"SAMSUNG SM-T325",
			"SAMSUNG SM-T520",
			"SAMSUNG SM-T525",
			"SAMSUNG SM-T900",
			"SAMSUNG SM-T905",
			"SAMSUNG SM-T700",
			"SAMSUNG SM-T705",
			"SAMSUNG SM-T800",
			"SAMSUNG SM-T805"
			
		};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exif_tags);	
		btn = (Button)findViewById(R.id.setV);
		make = (TextView)findViewById(R.id.make);
		model = (TextView)findViewById(R.id.model);
		foco =(TextView)findViewById(R.id.focal_);
		setLoc = (CheckBox)findViewById(R.id.setLoc);

		
        // Assigned before the dialog listener and DialogB are built, because both take this
        // context.
        ctx = this;
		ac = this;
		 // The camera list is built and shown on every onCreate, so it appears again whenever the
		 // activity is recreated.
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle("Supported Cameras");
	        builder.setItems(items, new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int item) {
	                // Tapping a camera only shows a toast; the form fields are left as they are.
	                Toast.makeText(ctx, "Only for info", Toast.LENGTH_SHORT).show();
	            }
	        });
	        builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
	        	
	        });
	        AlertDialog alert = builder.create();
	        alert.show();
	     // The same activity is passed both as context and as activity.
	     dialog  = new DialogB(ctx,ac);   
		btn.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	String Foco = foco.getText().toString();
				String Make = make.getText().toString();
				String Model = model.getText().toString();
	        	// Only the length is tested, so a space or a non-numeric focal length passes here;
	        	// "abc" then fails Double.parseDouble inside setGPS and that image gets a "Not
	        	// tagged" toast.
	        	if(Foco.length()==0 || Make.length()==0|| Model.length()==0){
	        		Toast.makeText(ctx, "Please fill all mandatory fields!", Toast.LENGTH_SHORT).show();
		 }else{
		    dialog.show();
		 }
	
	            }    	
		});			
	}

	/**
	 * Tags a single file when isFile is true, otherwise every .jpg or .JPG entry of the folder.
	 * With the checkbox set, a location is required: without one, the settings alert is shown and
	 * no file is changed, not even make and model.
	 */
	public static void setExif(String File_or_Direcory, boolean isFile){
		if(setLoc.isChecked()){
			GPSTracker gps = new GPSTracker(ctx);
			if(gps.canGetLocation()){

				// Read once before the loop, so every image in the folder gets the same
				// coordinates.
				double lat = gps.getLatitude();
				double lon = gps.getLongitude();
				 // listFiles returns only the folder's direct entries, so images in subfolders are
				 // not tagged.
				 if(isFile==false){
			  			File dir = new File(File_or_Direcory);
			  			File list[] = dir.listFiles();
			  			for( int i=0; i<list.length; i++)
						{
			  				// The suffix test is case-sensitive: "a.jpg" and "a.JPG" are tagged,
			  				// "a.Jpg" and "a.jpeg" are skipped.
			  				if(list[i].getAbsolutePath().endsWith(".jpg")||list[i].getAbsolutePath().endsWith(".JPG")){	
			  					setGPS(GPS.convert(lat),GPS.convert(lon),GPS.latitudeRef(lat),GPS.longitudeRef(lon),list[i].getAbsolutePath());

			  				}
					
						}
			  			// Shown once after the loop, even if some images raised their own "Not
			  			// tagged" toast.
			  			Toast.makeText(ctx, "Finish", Toast.LENGTH_SHORT).show();;
			  		}else{
			  			// A single path skips the suffix test, so any file name is handed to
			  			// ExifInterface.
			  			setGPS(GPS.convert(lat),GPS.convert(lon),GPS.latitudeRef(lat),GPS.longitudeRef(lon),File_or_Direcory);

			  			
			  			 Toast.makeText(ctx, "Finish", Toast.LENGTH_SHORT).show();
			  			
			  		}
			   }else{
			
				// Return point when no location is available; no "Finish" toast is shown on this
				// path.
				gps.showSettingsAlert();
			}	

		}else{
		  
		  // Plain path: the same file selection as above, but each image gets only focal length,
		  // make, model and orientation.
		  if(isFile==false){
		  File dir = new File(File_or_Direcory);
		  
		  File list[] = dir.listFiles();
		  for( int i=0; i<list.length; i++)
			{
		  		if(list[i].getAbsolutePath().endsWith(".jpg")||list[i].getAbsolutePath().endsWith(".JPG")){	
					setGPS(list[i].getAbsolutePath());
		  		}
			}
		  Toast.makeText(ctx, "Finish", Toast.LENGTH_SHORT).show();
		  }else{
			  setGPS(File_or_Direcory);	
			  Toast.makeText(ctx, "Finish", Toast.LENGTH_SHORT).show();
		  }
		}
	}

	/**
	 * The latitude and longitude strings are expected in the rational DMS form produced by
	 * GPS.convert, with the reference letters passed separately. A failure while reading or saving
	 * shows "Not tagged" before the caller's "Finish"; a missing file is only printed.
	 */
	public static void setGPS(String  latitud_, String longitud_, String lref,String loref, String img){

		// The fields are read again for every image, at write time, so one folder run reads them
		// once per file.
		String Foco = foco.getText().toString();
		String Make = make.getText().toString();
		String Model = model.getText().toString();	
		
		File imageFile = new File(img);
		if (imageFile.exists()) {
		try {
			// Every attribute below is set on this one object and written to disk only by
			// saveAttributes, so a failure before that leaves the file untouched.
			ExifInterface exif = new ExifInterface(img);

			// FocalLength is a rational: the millimetres typed, in thousandths.
			exif.setAttribute("FocalLength", Math.round(Double.parseDouble(Foco)*1000)+"/1000");
			exif.setAttribute("Make", Make);
			exif.setAttribute("Model", Model);
			// The orientation is read inside the try. If the file cannot be read and
			// getOrientation throws, the catch below skips this file and no attribute is saved.
			exif.setAttribute("Orientation",  String.valueOf(getOrientation(img)));
			// The four GPS tags are written as given; the reference letters carry the sign that
			// convert drops.
			exif.setAttribute("GPSLatitude", latitud_);
			exif.setAttribute("GPSLongitude", longitud_);
			exif.setAttribute("GPSLatitudeRef", lref);
			exif.setAttribute("GPSLongitudeRef", loref);                
			// Rewrites the image file in place with all the attributes set above.
			exif.saveAttributes();
			System.out.println("Finish");
			}catch (Exception e) { 
				System.out.println( e.getMessage());
				// The toast names the full path so the user can see which image in a folder
				// failed.
				Toast.makeText(ctx, "Not tagged: " + img, Toast.LENGTH_SHORT).show();
				}
		 } else {
			 System.out.println("No esta la imagen o el path es incorrecto " +img);
			 }
	}
	
	/**
	 * Same as the public overload without the four GPS attributes; only setExif calls it, on the
	 * path where the location checkbox is off.
	 */
	private static void setGPS( String img){   
		String Foco = foco.getText().toString();
		String Make = make.getText().toString();
		String Model = model.getText().toString();	
		File imageFile = new File(img);
	    if (imageFile.exists()) {
		try {  
			ExifInterface exif = new ExifInterface(img);
			// Example: "4.15" typed gives Math.round(4150.0) = 4150, stored as "4150/1000"; "35"
			// gives "35000/1000".
			exif.setAttribute("FocalLength", Math.round(Double.parseDouble(Foco)*1000)+"/1000");
			exif.setAttribute("Make", Make);
			exif.setAttribute("Model", Model );
			// getOrientation opens the file a second time and its value is written back unchanged.
			exif.setAttribute("Orientation",  String.valueOf(getOrientation(img)));          
			exif.saveAttributes(); 
			System.out.println("Finish");

			}catch (Exception e) { 
				System.out.println( e.getMessage());
				Toast.makeText(ctx, "Not tagged: " + img, Toast.LENGTH_SHORT).show();
				}
		 } else {
			 System.out.println("No esta la imagen o el path es incorrecto " + img);
			 }
	} 
	
	   /**
	    * Throws IOException if the file cannot be read; both callers call it inside their try, so
	    * the image is then skipped with a "Not tagged" toast.
	    */
	   private static int getOrientation(String img) throws IOException {
           // The EXIF orientation number the image already has (6: a portrait photo stored
           // landscape), or 1, shown as stored; its width and height can't tell.
           return new ExifInterface(img).getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
        }

	
	/**
	 * Static helpers that setExif uses to split a signed decimal coordinate into an unsigned DMS
	 * string and a hemisphere letter.
	 */
	public static class GPS {
        /**
         * One buffer shared by every convert call; convert clears it first and returns a new
         * String, so earlier results keep their value.
         */
        private static StringBuilder sb = new StringBuilder(20);
        /**
         * Returns a latitude reference, "N" north or "S" south
         */
        public static String latitudeRef(double latitude) {
            // Zero and positive values give "N"; only strictly negative latitudes give "S".
            return latitude<0.0d?"S":"N";
        }
        /**
         * convert latitude into DMS (degree minute second) format. 
         */ 
        public static final String convert(double latitude) {
            // Example: -40.5 gives abslat 40.5, degree 40, d = 2430 - 2400 = 30.0, minute 30,
            // second 0, so the result is "40/1,30/1,0/1000,"; 40.5 gives the same string.
            // Longitudes go through the same method; 180 still fits in the int degree.
            double abslat = Math.abs(latitude);
            int degree = (int) abslat ;
            double d  = (abslat*60) - (degree*60d);
            int minute = (int) d; 
            // Seconds are kept in thousandths and truncated, not rounded: 3.25 seconds becomes
            // 3250 over the denominator 1000.
            int second = (int) (1000d * ((d*60) - (minute*60)));
             sb.setLength(0);
            sb.append(degree);
            sb.append("/1,");
            sb.append(minute);
            sb.append("/1,");
            sb.append(second);
            sb.append("/1000,");
            // The result always ends with a comma after the seconds field.
            return sb.toString();
        }
        /**
         * Returns a longitude reference, "E" east or "W" west
         */
        public static  String longitudeRef(double longitude){
            // Zero and positive values give "E"; only strictly negative longitudes give "W".
            return longitude<0.0d?"W":"E";
        }
    }
	

	
	/**
	 * Returning true keeps the inflated menu visible.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.exif_tags, menu);
		return true;
	}

	/**
	 * A settings click is reported as handled and triggers no action; every other item goes to the
	 * default Activity handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}


}
