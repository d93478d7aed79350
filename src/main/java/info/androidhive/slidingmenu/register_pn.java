package info.androidhive.slidingmenu;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Registers a new project: once the task has run, HomeFragment makes its folder and its
 * database row and shows it.
 */
public class register_pn extends AsyncTask<Void, Void, Void> {
	private String name;

	public register_pn(String name, Context context) {
		this.name = name;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		HomeFragment.create_project(name);
	}
}
