package syrerio_;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.ralvebex.r3d2_trial.R;

import java.io.File;

import filemanager_frames.FileChooser;

/**
 * Picks a folder and moves the file given in extra "file" there ("Move here"), RESULT_OK.
 */
public class FileChooser_move extends FileChooser {
	protected int action = R.id.mover_aqui;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.import_main, menu);
		menu.findItem(R.id.mover_aqui).setVisible(action == R.id.mover_aqui);
		menu.findItem(R.id.copiar_aqui).setVisible(action == R.id.copiar_aqui);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != action) {
			return super.onOptionsItemSelected(item);
		}
		if (transfer(new File(getIntent().getStringExtra("file")), currentDir, action == R.id.mover_aqui)) {
			setResult(RESULT_OK);
			finish();
		} else {
			Toast.makeText(this, "The file could not be written here", Toast.LENGTH_SHORT).show();
		}
		return true;
	}

	/** Files are not picked here, only folders. */
	@Override
	protected void onFileClick(syrerio.Item o) {
	}
}
