/*
 * The layout id passed as textViewResourceId is also the row layout that is inflated. Each Item's
 * image name is looked up as a drawable of this package when its row is bound.
 */
package syrerio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvebex.r3d2_trial.R;

import java.util.List;

/**
 * Shows Items in the given row layout (file_view): name, details, date and icon.
 */
public class FileArrayAdapter extends ArrayAdapter<Item> {
	private Context context;
	private int rowLayout;

	public FileArrayAdapter(Context context, int textViewResourceId, List<Item> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		// The resource id given to the constructor is kept and used as the whole row layout.
		rowLayout = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, and every field is set again below.
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(context).inflate(rowLayout, parent, false);
		}
		Item item = getItem(position);
		((TextView) v.findViewById(R.id.TextView01)).setText(item.getName());
		((TextView) v.findViewById(R.id.TextView02)).setText(item.getData());
		((TextView) v.findViewById(R.id.TextViewDate)).setText(item.getDate());
		((ImageView) v.findViewById(R.id.fd_Icon1)).setImageResource(
				context.getResources().getIdentifier(item.getImage(), "drawable", context.getPackageName()));
		return v;
	}
}
