/*
 * Writes a byte array to a .zip file under the OBJ folder of values.getPackageName(), then hands
 * that file to Service_ for extraction. The constructor fixes the target path and creates the
 * folder. execute() copies the bytes in doInBackground and records "true" or "false" in result,
 * which onPostExecute reads to start the service or show a toast. unzip() is a separate path that
 * extracts in-process through ZipManager on a nested task behind a blocking spinner.
 */
package info.androidhive.slidingmenu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import solnero.values;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class readZip extends AsyncTask<String, String, String> {
	
    ProgressDialog mProgressDialog;	
    String name,zipFile,result;
    values v=values.getInstance();
	byte [] buffer;
	Context context;
	/**
	 * The zip path comes from the name, so name "a" gives <packageName>/OBJ/a.zip, and an existing
	 * file with that name is overwritten.
	 */
	public readZip(Context context,byte [] zip,String name){		
		this.context=context;
		this.buffer=zip;
		this.name=name;
		String dir= v.getPackageName()+"/OBJ";
		File folder=new File(dir);
		
		createDir(folder);
		this.zipFile=dir+"/"+this.name+".zip";
	}
	protected String doInBackground(String... aurl) {
	    try {

	        //input
	        int lenghtOfFile = buffer.length;
	        InputStream in=new ByteArrayInputStream(buffer);
	      //outputFile
	        OutputStream output = new FileOutputStream (this.zipFile);

	        byte data[] = new byte[1024];
	        long total = 0;
	        int count = 0;
	        while ((count = in.read (data)) != -1) {
	            total += count;
	            //publishing the progress....
	            publishProgress(""+(int)((total*100)/lenghtOfFile));
	            output.write (data, 0, count);
	        }

	        //closing.
	        output.close();
	        in.close();
	        // This is set only after both streams close, and any exception along the way leaves
	        // "false" instead.
	        this.result="true";
	    } catch (Exception ex) {
	        //exception
	    	System.out.println(ex.getMessage());
	    	System.out.println("Error*****************************");
	    	this.result="false";
	    }
	    // The outcome travels through the result field rather than the return value, so
	    // onPostExecute ignores its argument.
	    return null;
	}

	protected void onPostExecute(String unused) {
	    //result is unused.
		if(this.result.equalsIgnoreCase("true")){
			this.StartExtraction();
		}else{
			Toast.makeText(this.context, "Doesn't unzip file", Toast.LENGTH_SHORT).show();
		}
	}
	
	/*
	 * Unzip the file
	 */
	 public void unzip() throws IOException{

	        mProgressDialog = new ProgressDialog(this.context);
	        mProgressDialog.setMessage("Please Wait... Registering files ... ");
	        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        mProgressDialog.setCancelable(false);
	        mProgressDialog.show();	    	
	    	String unzipLocation=v.getPackageName()+"/OBJ/";
	        File f=new File(unzipLocation);
	        createDir(f);
	        // The non-cancelable spinner stays up until UnZipTask.onPostExecute dismisses it,
	        // whether extraction succeeded or failed.
	        new UnZipTask().execute(this.zipFile,unzipLocation);	    			
	      }
	 private void createDir(File dir){
	    	// mkdir creates only the last path element, so the parent must already exist.
	    	if(dir.exists()){
	    		Log.v("MKDIR", "Directory exist!");
	    		}else{
	    			Log.v("MKDIR", "Directory was created!");
	    		dir.mkdir();
	    		}
	    }
	 private class UnZipTask extends AsyncTask<String, Void, Boolean> {
	        @SuppressWarnings("rawtypes")
			@Override
	        protected Boolean doInBackground(String... params) {
	            String filePath = params[0];
	            String destinationPath = params[1];
	            try {
					ZipManager zipManager = new ZipManager();	
					zipManager.unzip(filePath,destinationPath);
				} catch (Exception e) {
					System.out.println(e.getMessage());
					return false;
				}	         
	            return true;
	        }


	        @Override
	        protected void onPostExecute(Boolean result) {	      	
	            mProgressDialog.dismiss();	
	            
	           
	        }
	    }
	 /*
	  * Starts the extraction service with the zip file and its destination.
	  */
	 
	 public void StartExtraction(){
		 String unzipLocation=v.getPackageName()+"/OBJ/";
		 // Service_ receives the destination folder under "path" and the archive under "zipfile".
		 Intent i = new Intent(this.context.getApplicationContext(),Service_.class);
		 i.putExtra("path",unzipLocation);
		 i.putExtra("zipfile", this.zipFile);
		 context.startService(i);		
	 }
	}
