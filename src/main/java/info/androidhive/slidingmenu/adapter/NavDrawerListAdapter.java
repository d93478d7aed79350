/*
 * Binds each NavDrawerItem to a drawer_list_item row, reusing recycled rows. The counter text is
 * not stored in the item; it is read from the values singleton each time a row is bound, so the
 * list shows the current count only after it is redrawn.
 */
package info.androidhive.slidingmenu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvebex.r3d2_trial.R;

import info.androidhive.slidingmenu.model.NavDrawerItem;

import java.util.ArrayList;

import solnero.values;

/**
 * Lists the sliding menu's entries. The counter shows the number of 3D models that Update1
 * stores in values, so notifyDataSetChanged brings it up to date.
 */
public class NavDrawerListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<NavDrawerItem> navDrawerItems;

	public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
		this.context = context;
		this.navDrawerItems = navDrawerItems;
	}

	@Override
	public int getCount() {
		return navDrawerItems.size();
	}

	@Override
	public Object getItem(int position) {
		return navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change if items are reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its old views, so every field below is set again.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.drawer_list_item, parent, false);
		}
		NavDrawerItem item = navDrawerItems.get(position);
		((ImageView) convertView.findViewById(R.id.icon)).setImageResource(item.getIcon());
		((TextView) convertView.findViewById(R.id.title)).setText(item.getTitle());
		TextView counter = (TextView) convertView.findViewById(R.id.counter);
		if (item.getCounterVisibility()) {
			counter.setText(values.getInstance().getCont_p());
			counter.setVisibility(View.VISIBLE);
		} else {
			// Hides the counter in a recycled row that showed one before.
			counter.setVisibility(View.GONE);
		}
		return convertView;
	}
}
