/*
 * Shows a file-browser dialog rooted at a "projects" folder under the path from
 * values.getPackageName(). The user can walk into subfolders and back up, then hand either a
 * picked file or the whole current folder on to MainActivity. show() first lists the current
 * folder into fileList and the adapter through loadFileList, then onCreateDialog builds and shows
 * an AlertDialog from them. Each navigation click changes path, dirStack and firstLvl, reloads the
 * listing and builds a fresh dialog, so those fields must stay in step with each other.
 */
package com.example.correction;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ralvebex.r3d2_trial.R;

import solnero.values;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class DialogB
{  
    /**
     * ctx is used to build the dialog, adapter and button; ac only supplies the display density
     * for the icon padding.
     */
    public DialogB(Context optionmenu, Activity mainactivity) 
    {
    	ctx = optionmenu;
    	ac = mainactivity;
    }
	
    private String chosenFile;
    ListAdapter adapter;
    private static final int DIALOG_LOAD_FILE = 1000;
    
    /**
     * Names of the folders entered below the root, innermost last; the "Up" entry pops the last
     * one to rebuild path.
     */
    ArrayList<String> dirStack = new ArrayList<String>();

    private  Item[] fileList;
    private File path = null;
    private static final String TAG = "F_PATH";
	/**
	 * True while path is the root; then no "Up" entry is prepended and index 0 is an ordinary
	 * entry.
	 */
	private Boolean firstLvl = true;
	
	values appValues = values.getInstance();
	
	{
		 
    // Instance initializers run before the constructor body, so every instance starts at the root
    // folder.
    path = new File(appValues.getPackageName()+"/projects");
    			
	}
	
	/**
	 * Order matters: onCreateDialog needs the fileList and adapter that loadFileList sets up.
	 */
	public void show()
	{
		
		loadFileList();
		onCreateDialog(DIALOG_LOAD_FILE);
	      
	}

 private void loadFileList() {
        try {
            // Creates the folder on first use; a failure is only logged, and the exists() check
            // below decides what happens.
            path.mkdirs();
        }
        catch(SecurityException e) {
            Log.e(TAG, "unable to write on the sd card " );
        }
        if(path.exists()) {
            FilenameFilter filter = new FilenameFilter() {

                @Override
                public boolean accept(File dir, String filename) {
                    File sel = new File(dir, filename);

                    // Hidden entries are left out of the listing.
                    return (sel.isFile() || sel.isDirectory()) && !sel.isHidden();

                }
            };

            // File.list gives no guaranteed order, so rows appear in whatever order the file
            // system returns.
            String[] fList = path.list(filter);
            this.fileList = new Item[fList.length];
            for(int i = 0; i < fList.length; i++) {
                fileList[i] = new Item(fList[i], R.drawable.file_icon);

                File sel = new File(path, fList[i]);
                if(sel.isDirectory()) {
                    fileList[i].icon = R.drawable.directory_icon;
                }
            }
            // Below the root, entries shift one slot down and "Up" takes index 0, e.g. [a, b]
            // becomes [Up, a, b], so a click on index 0 means go up.
            if(!firstLvl) {
                Item temp[] = new Item[fileList.length + 1];
                for(int i = 0; i < fileList.length; i++) {
                    temp[i+1] = fileList[i];
                }
                temp[0] = new Item("Up",R.drawable.directory_up);
                fileList = temp;
            }
        } else {
            Log.e(TAG,"path does not exist");
            // No listing, so no adapter: onCreateDialog sees fileList null and shows nothing.
            return;
        }
       
        // The anonymous adapter reads the fileList field itself, not a copy, each time it draws a
        // row.
        adapter = new ArrayAdapter<Item>(ctx,
            android.R.layout.select_dialog_item,
            android.R.id.text1, 
            fileList){
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    //creating view
                    View view = super.getView(position, convertView, parent);
                    TextView textViews = (TextView) view.findViewById(android.R.id.text1);

                    //put the image on the text view
                    textViews.setCompoundDrawablesWithIntrinsicBounds(fileList[position].icon ,0, 0, 0);
                    
                    //add margin between image and text
                    int dp2 = (int) ((5 * ac.getResources().getDisplayMetrics().density) + 0.5f);
                    // The padding is 5 dp converted to pixels and rounded, e.g. at density 2.0,
                    // 5*2+0.5 = 10.5, which truncates to 10 px.
                    textViews.setCompoundDrawablePadding(dp2);
					return view;
                }

            };
    }

/**
 * Row model: the name shown through toString and the drawable resource used as its icon.
 */
private class Item {
        public String file;
        public int icon;

        public Item(String file, Integer icon) {
            this.file = file;
            this.icon = icon;
        }

        @Override
        public String toString() {
            return file;
        }
    }
    Context ctx = null;
    public boolean flag_ = false;
    
    /**
     * Needs a prior show(), because dialog is null until onCreateDialog has run.
     */
    public void dissmisD()
    {
    	dialog.dismiss();
    }
    Dialog dialog = null;
    
    public Activity ac = null;
    
    /**
     * Builds the dialog from the current fileList; id only selects the title and click handling.
     */
    protected Dialog onCreateDialog(int id) 
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
      
        Button b = new Button(ctx);
        b.setText("Add currect directory");
      
        
       if (this.fileList == null) {
            Log.e(TAG, "No files loaded");
            // create() without show(), so nothing appears on screen when no listing was loaded.
            dialog = builder.create();
            return dialog;
        }
        
        b.setOnClickListener(new View.OnClickListener() { 
            @Override 
           public void onClick(View v) { 
                // Reads the dialog field at click time, so after any navigation it closes the
                // newest dialog.
                dialog.dismiss(); 
                onFolderChosen(path.getAbsolutePath());
           }; 
          });
        
        builder.setView(b);
       
        
       switch(id) {
            
            case DIALOG_LOAD_FILE:
          
                builder.setTitle("Choose your file");
               
                
              
                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    	// chosenFile keeps the name of the last clicked entry.
                    	chosenFile = fileList[which].file;
	                    File sel = new File(path + "/" + chosenFile);
	                    // Below the root, entry 0 is the synthetic "Up", even beside a real folder
	                    // named "Up", which is entered from its own entry.
	                    if (sel.isDirectory() && (firstLvl || which != 0)) {
	                        firstLvl = false;
	
	                        // Adds chosen directory to list
	                        dirStack.add(chosenFile);
	                        // Descending: the name was pushed so that "Up" can strip it from path
	                        // later.
	                        fileList = null;
	                        path = new File(sel + "");
	                        loadFileList();
	                       
	                        dialog.dismiss();
	                        onCreateDialog(DIALOG_LOAD_FILE);
	                        Log.d(TAG, path.getAbsolutePath());
	
	                    }else if(!firstLvl && which == 0){
	                        // Present directory removed from list
	                        String s = dirStack.remove(dirStack.size() - 1);
	                        // Cuts path at the last occurrence of the popped name, e.g. path
	                        // ".../projects/a/b" with s "b" leaves ".../projects/a/".
	                        path = new File(path.toString().substring(0, path.toString().lastIndexOf(s)));
	                        fileList = null;
	                        // if there are no more directories in the list,
	                        // then its the first level
	                        if (dirStack.isEmpty()) {
	                            // An empty stack means we are back at the root, so the next
	                            // listing gets no "Up" entry.
	                            firstLvl = true;
	                        }
	                        loadFileList();
	                        dialog.dismiss();
	                        onCreateDialog(DIALOG_LOAD_FILE);
	
	                        Log.d(TAG, path.getAbsolutePath());
	                        
	                    }
	                    // File picked or an empty directory
	                    else {
	                        // FILE OPENED HERE
	                    	dialog.dismiss();
	                    	// The dialog is closed before the file is handed on, together with its
	                    	// parent folder.
	                    	onFileChosen(sel.getAbsolutePath(),
	                    			path.getAbsolutePath());
	                        Log.d("File------", sel.getAbsolutePath());
	                       
	                    }
                    }
                });
                
            break;
        }
        // show() both creates and displays the dialog; the field now refers to this newest one.
        dialog = builder.show();
        return dialog;
    }

    
	
	/** "Add current directory": lens correction of every JPEG in the folder. */
	protected void onFolderChosen(String folder) {
		// The folder path is passed unchanged to the static MainActivity.Dir.
		MainActivity.Dir(folder);
	}

	/** A file picked: its lens correction, written into its folder. */
	protected void onFileChosen(String file, String folder) {
		MainActivity.File(file, folder);
	}
}
