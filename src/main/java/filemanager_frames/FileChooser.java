/*
 * Browses storage from startFolder, which subclasses can override. fill rebuilds the list for one
 * folder: folders sorted by Item's own ordering, then files sorted the same way, with a ".." row
 * on top except at the storage root. Clicking a folder or ".." refills the list in place and
 * updates currentDir. Clicking a file goes to onFileClick, which returns the folder and name and
 * finishes. transfer is a protected helper for subclasses.
 */
package filemanager_frames;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.ralvebex.r3d2_trial.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import syrerio.FileArrayAdapter;
import syrerio.Item;

/**
 * Picks a file on the device's storage: folders first, then files, with ".." to go up. The
 * chosen file comes back with RESULT_OK, its folder as "/sdcard/..." in "GetPath" and its name
 * in "GetFileName".
 */
public class FileChooser extends ListActivity {
	protected File currentDir;
	private FileArrayAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentDir = startFolder();
		fill(currentDir);
	}

	/** The folder the list opens on. */
	protected File startFolder() {
		return Environment.getExternalStorageDirectory();
	}

	protected void fill(File f) {
		setTitle("Current Dir: " + f.getName());
		List<Item> dirs = new ArrayList<Item>();
		List<Item> files = new ArrayList<Item>();
		File[] entries = f.listFiles();
		// listFiles gives null for an unreadable folder, which is treated as empty.
		for (File ff : entries == null ? new File[0] : entries) {
			String date = DateFormat.getDateTimeInstance().format(new Date(ff.lastModified()));
			if (ff.isDirectory()) {
				String[] inside = ff.list();
				int count = inside == null ? 0 : inside.length;
				// Counts entries directly inside, so 1 reads "1 item" and 3 read "3 items"; an
				// unreadable folder shows "0 items".
				dirs.add(new Item(ff.getName(), count + (count == 1 ? " item" : " items"), date, ff.getAbsolutePath(), "directory_icon"));
			} else {
				files.add(new Item(ff.getName(), ff.length() + " Byte", date, ff.getAbsolutePath(), "file_icon"));
			}
		}
		Collections.sort(dirs);
		Collections.sort(files);
		dirs.addAll(files);
		// No ".." is added at the storage root or at the file system root, so browsing stops
		// there.
		if (f.getParentFile() != null && !f.equals(Environment.getExternalStorageDirectory())) {
			dirs.add(0, new Item("..", "Parent Directory", "", f.getParent(), "directory_up"));
		}
		adapter = new FileArrayAdapter(this, R.layout.file_view, dirs);
		setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Item o = adapter.getItem(position);
		// The image name marks the kind of row, and both folder kinds navigate instead of
		// returning a file.
		if (o.getImage().equals("directory_icon") || o.getImage().equals("directory_up")) {
			currentDir = new File(o.getPath());
			fill(currentDir);
		} else {
			onFileClick(o);
		}
	}

	protected void onFileClick(Item o) {
		String root = Environment.getExternalStorageDirectory().getAbsolutePath();
		Intent intent = new Intent();
		// Replaces the storage root prefix with "/sdcard", so with root "/storage/emulated/0" the
		// folder "/storage/emulated/0/DCIM" becomes "/sdcard/DCIM".
		intent.putExtra("GetPath", "/sdcard" + currentDir.getAbsolutePath().substring(root.length()));
		intent.putExtra("GetFileName", o.getName());
		setResult(RESULT_OK, intent);
		finish();
	}

	/** Moves or copies a file into a folder, keeping its name; false when that fails. */
	protected boolean transfer(File source, File folder, boolean move) {
		File target = new File(folder, source.getName());
		// Copying a file onto itself would truncate the source as soon as FileOutputStream opened
		// it, so this case returns at once.
		if (target.equals(source)) {
			return true;
		}
		// Streams, as Frames_.moveFile copies: java.nio.file comes only with API 26.
		try {
			InputStream in = new FileInputStream(source);
			OutputStream out = new FileOutputStream(target);
			byte[] buffer = new byte[1024];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			out.close();
			// For a move, the source is deleted only after both streams are closed; if the delete
			// fails, the result is false even though the copy exists.
			return !move || source.delete();
		} catch (IOException e) {
			return false;
		}
	}
}
