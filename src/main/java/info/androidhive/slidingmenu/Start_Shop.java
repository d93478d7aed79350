/*
 * Shows the start_shop screen locked to portrait, with a button that opens the Shop activity.
 * While it is visible, it hides the listed items of the shared men menu.
 */
package info.androidhive.slidingmenu;

import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralvebex.r3d2_trial.R;

public class Start_Shop extends Fragment{
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		// The orientation request applies to the whole host activity, and nothing here restores it
		// when this fragment goes away.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		View v=inflater.inflate(R.layout.start_shop, container, false);
		setHasOptionsMenu(true);
	     		Button btn_link = (Button) v.findViewById(R.id.link_to_shop);
	              // Each tap starts a new Shop activity from the host activity's context.
	              btn_link.setOnClickListener(new View.OnClickListener() {

	                  public void onClick(View v) {
	                      // Launching the shop activity
	                  	Intent myIntent = new Intent(getActivity(), Shop.class);                  	
	                   myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);                 	
	                   getActivity().startActivity(myIntent);
	                  }
	              });
	     	 
	    	
		return v;
		         
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu){
		// Re-inflating after clear drops whatever other screens added; only these eight items are
		// hidden, so any other items in men stay visible.
		menu.clear();
		MenuInflater inflater= new MenuInflater(getActivity());
		inflater.inflate(R.menu.men, menu);
		menu.findItem(R.id.selectAll).setVisible(false);
		menu.findItem(R.id.sync).setVisible(false);
		menu.findItem(R.id.load_session_).setVisible(false);
		menu.findItem(R.id.action_settings).setVisible(false);
		menu.findItem(R.id.exit_).setVisible(false);
		menu.findItem(R.id.info).setVisible(false);
		menu.findItem(R.id.deleteAll).setVisible(false);
		menu.findItem(R.id.deleteS).setVisible(false);
	}
	
	
}
