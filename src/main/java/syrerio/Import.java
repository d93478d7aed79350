/*
 * Runs FileChooser's browsing, closes at once when no project is selected, and remembers the last
 * file clicked. The two menu items call transfer with that file and the project folder, the flag
 * choosing move or copy; after a success the selection is cleared and the folder list is filled
 * again.
 */
package syrerio;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.ralvebex.r3d2_trial.R;

import java.io.File;

import filemanager_frames.FileChooser;
import solnero.values;

/**
 * Brings a file from the device's storage into the current project: pick the file, then "Move
 * here" or "Copy here" puts it into the project's folder.
 */
public class Import extends FileChooser {
	values appValues = values.getInstance();
	private File chosen;

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An empty project path means no project is selected.
		if (appValues.getProjectPath().length() < 1) {
			Toast.makeText(getBaseContext(), "You have not selected any project.", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.import_main, menu);
		return true;
	}

	@Override
	protected void onFileClick(Item o) {
		// Only the last clicked file is kept; a new click replaces it.
		chosen = new File(o.getPath());
		Toast.makeText(this, o.getName() + " selected: move or copy it into the project", Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id != R.id.mover_aqui && id != R.id.copiar_aqui) {
			return super.onOptionsItemSelected(item);
		}
		if (chosen == null) {
			Toast.makeText(this, "First select a file.", Toast.LENGTH_SHORT).show();
		} else if (transfer(chosen, new File(appValues.getProjectPath()), id == R.id.mover_aqui)) {
			Toast.makeText(this, chosen.getName() + " is now in project " + appValues.getProjectName(), Toast.LENGTH_SHORT).show();
			// Cleared only after a success, so a failed transfer keeps the file selected for
			// another try.
			chosen = null;
			fill(currentDir);
		}
		return true;
	}
}
