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
	private Context c;
	private int id;

	public FileArrayAdapter(Context context, int textViewResourceId, List<Item> objects) {
		super(context, textViewResourceId, objects);
		c = context;
		id = textViewResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(c).inflate(id, parent, false);
		}
		Item o = getItem(position);
		((TextView) v.findViewById(R.id.TextView01)).setText(o.getName());
		((TextView) v.findViewById(R.id.TextView02)).setText(o.getData());
		((TextView) v.findViewById(R.id.TextViewDate)).setText(o.getDate());
		((ImageView) v.findViewById(R.id.fd_Icon1)).setImageResource(
				c.getResources().getIdentifier(o.getImage(), "drawable", c.getPackageName()));
		return v;
	}
}
