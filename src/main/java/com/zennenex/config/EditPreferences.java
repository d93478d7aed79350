/*
 * Shows the preference screen from XML over a background that matches the orientation, and enables
 * or disables three list preferences from six R2/R3 flags and two id values held by the shared
 * values object. With no flag set, only "list_" stays enabled, with value "1". When the two ids
 * match, an R2 flag moves that role to "list2_" and an R3 flag moves it to "list3_". Unless the
 * screen was started with the "first" extra, it closes itself on resume.
 */
package com.zennenex.config;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import com.ralvebex.r3d2_trial.R;

import solnero.values;

public class EditPreferences extends PreferenceActivity {

	static values sharedValues = values.getInstance();
	public boolean first =false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		
		// The launching intent must carry extras; only the presence of the "first" key matters,
		// not its value.
		first = this.getIntent().getExtras().containsKey("first");
		
		int orientation = getResources().getConfiguration().orientation;
		if(orientation == Configuration.ORIENTATION_PORTRAIT){
			Resources resources = getResources();
			Drawable draw = resources.getDrawable(R.drawable.back1);
			getListView().setBackgroundDrawable(draw);
		
		}else{
			Resources resources = getResources();
			Drawable draw = resources.getDrawable(R.drawable.back11);
			getListView().setBackgroundDrawable(draw);
		}
		
		try {
			addPreferencesFromResource(R.xml.preferences1);
	    }catch (Exception e) {
	    	
	    }
		
		String userid = sharedValues.getUsrid();
		boolean oneR2 = sharedValues.getR2post();
		boolean threeR2= sharedValues.getR2post3();
		boolean sixR2 = sharedValues.getR2post6();
		
		boolean oneR3 = sharedValues.getR3post();
		boolean threeR3 = sharedValues.getR3post3();
		boolean sixR3 = sharedValues.getR3post6();
		
		
		ListPreference mlistR = (ListPreference) findPreference("list_");
        ListPreference mlistR2 = (ListPreference) findPreference("list2_");
        ListPreference mlistR3 = (ListPreference) findPreference("list3_");
		
        // With none of the six flags set, list2_ and list3_ are disabled and cleared and list_ is
        // set to "1".
        if ( !oneR2 && !threeR2 && !sixR2 && !oneR3 && !threeR3 && !sixR3 ) {
        		
                     mlistR2.setEnabled(false);
                     mlistR3.setEnabled(false);
                     mlistR2.setValue(null);
                     mlistR3.setValue(null);	
                     mlistR.setValue("1");
                     
        }
        
        if(sharedValues.getUserId().equals(userid) && (oneR2 || threeR2 || sixR2)) {
               
                     
                     mlistR.setEnabled(false);
                     mlistR3.setEnabled(false);
                     mlistR.setValue(null);
                     mlistR3.setValue(null);
                     mlistR2.setValue("1");
        }
		
        // This block runs after the R2 block, so with both R2 and R3 flags set all three lists end
        // up disabled and only list3_ holds "1".
        if(sharedValues.getUserId().equals(userid) && (oneR3 || threeR3 || sixR3)) {

                     mlistR.setEnabled(false);
                     mlistR2.setEnabled(false);
                     mlistR.setValue(null);
                     mlistR2.setValue(null);
                     mlistR3.setValue("1");
        }
	}
	
	@Override
	   public void onResume(){
		
	    super.onResume();
	    
	    	// Without the "first" extra the screen backs out as soon as it resumes.
	    	if(first == false){
	    	onBackPressed();
	    	}
	    
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		finish();
	}
}
