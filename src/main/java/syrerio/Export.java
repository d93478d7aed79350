package syrerio;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.ralvebex.r3d2_trial.R;

import syrerio_.FileChooser_move;

import syrerio_copy.FileChooser_copy;

import solnero.values;

import java.io.File;
import java.sql.Date;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the files under the current project folder and offers move, copy or rename for a tapped
 * file. Folders are browsed in place, and files are handed to chooser screens.
 */
public class Export extends ListActivity {
	private static final int REQUEST_PATH = 1;
	values appValues;
	private File currentDir;
	private FileArrayAdapter adapter;

	public Export() {
		// Shares the one app-wide values instance, so the project path set elsewhere is visible
		// here.
		this.appValues = values.getInstance();
	}

	@SuppressLint("SdCardPath")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String projectPath = this.appValues.getProjectPath();
		// The path field starts as an empty string, so an unset project shows up as length 0, not
		// null.
		if(projectPath.length()<1){
			Toast.makeText(getBaseContext(), "You have not selected any project.", Toast.LENGTH_SHORT).show();
			finish();
		}else
		{
			// The screen closes on the branch above, so currentDir is only assigned when a project
			// path exists.
			currentDir = new File(projectPath+"/");
			fill(currentDir);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.import_main, menu);
	    // The shared menu also serves the destination choosers. Their "move here" and "copy here"
	    // actions have no meaning on this source-selection screen.
	    menu.findItem(R.id.mover_aqui).setVisible(false);
	    menu.findItem(R.id.copiar_aqui).setVisible(false);
	    return true;
	}

	/**
	 * Rebuilds the whole list for folder f, with folders first and then files, each group sorted
	 * by Item's own ordering.
	 */
	private void fill(File f) {
		File[] dirs = f.listFiles();
		this.setTitle(f.getName());
		List<Item> dir = new ArrayList<Item>();
		List<Item> fls = new ArrayList<Item>();
		try {
			// Any exception thrown while reading the entries (a folder that can't be listed gives
			// null) ends the loop and is shown. Entries already collected are still listed.
			for (File ff : dirs) {
				Date lastModDate = new Date(ff.lastModified());
				DateFormat formater = DateFormat.getDateTimeInstance();
				String date_modify = formater.format(lastModDate);
				if (ff.isDirectory()) {
					File[] fbuf = ff.listFiles();
					// listFiles gives null for a folder that cannot be read, so its count falls
					// back to 0.
					int buf = 0;
					if (fbuf != null)
						buf = fbuf.length;
					else
						buf = 0;
					String num_item = String.valueOf(buf);
					// Only one takes the singular, so 1 gives "1 item" and 0 gives "0 items".
					if (buf == 1)
						num_item = num_item + " item";
					else
						num_item = num_item + " items";

					dir.add(new Item(ff.getName(), num_item, date_modify,
							ff.getAbsolutePath(), "directory_icon"));
				} else {
					fls.add(new Item(ff.getName(), ff.length() + " Byte",
							date_modify, ff.getAbsolutePath(), "file_icon"));
				}
			}
		} catch (Exception e) {
			Toast.makeText(this, "Can't read " + f.getName(), Toast.LENGTH_SHORT).show();
		}
		// The two groups are sorted separately so that addAll keeps every folder ahead of every
		// file.
		Collections.sort(dir);
		Collections.sort(fls);
		dir.addAll(fls);
		adapter = new FileArrayAdapter(Export.this, R.layout.file_view, dir);
		this.setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Item o = adapter.getItem(position);
		// Entries with the "btn_back" image are treated like folders and navigate to their path.
		if (o.getImage().equalsIgnoreCase("directory_icon")
				|| o.getImage().equalsIgnoreCase("btn_back")) {
			currentDir = new File(o.getPath());
			fill(currentDir);
		} else {
			onFileClick(o);
		}
	}

	/*
	 * Extrae la extencion de un archivo.
	 */
	public String extract_extencion(String file) {
		// lastIndexOf returns -1 when there is no dot, and ++pos makes that 0. For example,
		// "clip.mp4" gives "mp4" and "clip" gives "clip".
		String name = "no";
		try {
			int pos = file.lastIndexOf(".");
			name = file.substring(++pos, file.length());
		} catch (IndexOutOfBoundsException e) {

		}
		return name;
	}

	// funcion llamada cuando se selecciona un archivo
	private void onFileClick(Item o) {

		String file = o.getPath();
		this.showlist(file);

	}

	/*
	 * Muestra una lista de opciones (move, copy, rename) cuando el
	 * usuario da click sobre el archivo
	 */
	private void showlist(final String file) {

		// The dialog rows are matched by their label text below, so renaming a label means
		// changing the matching test too.
		AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
		builderSingle.setIcon(com.r3d2.ffmpeg.R.drawable.ic_launcher);
		builderSingle.setTitle("What do you want to do?");
		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				this, android.R.layout.select_dialog_singlechoice);
		arrayAdapter.add("Move");
		arrayAdapter.add("Copy");
		arrayAdapter.add("Rename");

		builderSingle.setNegativeButton("cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builderSingle.setAdapter(arrayAdapter,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int which) {
						String str = arrayAdapter.getItem(which);
						if (str.contains("Move")) {// funcion move
							Move_file(file);
						} else if (str.contains("Copy")) {// Funcion copiar
							Copy_file(file);
						} else if (str.contains("Rename")) {
							Rename_file(file);
						}
					}
				});
		builderSingle.show();
	}

	/*
	 * Funcion copiar
	 * 
	 * @param file: Recibe el nombre del archivo
	 */
	public void Copy_file(String file) {
		// The chooser receives the full source path under the key "file". Its reply arrives in
		// onActivityResult with REQUEST_PATH.
		Intent i = new Intent(getBaseContext(), FileChooser_copy.class);
		i.putExtra("file", file);
		this.startActivityForResult(i, REQUEST_PATH);
	}

	/*
	 * Funcion mover la cual mueve el archivo de un folder a otro
	 * 
	 * @param file: Recibe el nombre del archivo
	 */
	public void Move_file(String file) {
		// abre la clase FileChooser_move para elegir el destino
		Intent i = new Intent(getBaseContext(), FileChooser_move.class);
		i.putExtra("file", file);
		this.startActivityForResult(i, REQUEST_PATH);
	}

	@SuppressLint("SdCardPath")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A copy or move can change the folder contents, so the list is rebuilt only when the
		// chooser reports RESULT_OK.
		if(requestCode==REQUEST_PATH){
			if(resultCode == RESULT_OK){
				this.adapter.notifyDataSetChanged();
				fill(currentDir);
			}
		}
	}

	/*
	 * Funcion para renombrar el archivo
	 * 
	 * @param file: Recibe el nombre del archivo
	 */
	public void Rename_file(final String file) {
		// Rename is offered only while the file still exists. It may have been moved since the
		// list was built.
		File f = new File(file);
		if (f.exists()) {
			rename(file);
		}
	}

	/*
	 * Funcion para obtener el directorio donde se encuentra el archivo que el
	 * usuario quiere renombrar.
	 */
	static String getRealpath(String str) {
		// Keeps everything up to and including the last slash. For example, "/a/b/c.mp4" gives
		// "/a/b/", and a string with no slash comes back unchanged.
		if (str == null) {
			return null;
		} else {
			final int pos = str.lastIndexOf("/");
			if (pos != -1) {
				str = str.substring(0, pos) + "/";
			}
			return str;
		}
	}

	/*
	 * Funcion que renombra un archivo
	 */
	public void rename(final String file) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("New Name");
		alertDialog.setMessage("Type a new name.");

		final EditText input = new EditText(this);
		// The field is prefilled with the current name, extension included.
		input.setText(extract_name(file));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		input.setLayoutParams(lp);
		alertDialog.setView(input);

		alertDialog.setIcon(com.r3d2.ffmpeg.R.drawable.ic_launcher);

		alertDialog.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String new_name = input.getText().toString();// Nuevo nombre del archivo.

						File from = new File(file);// Archivo original

						// Ubicacion del archivo renombrado
						System.out.println(Export.getRealpath(file) + new_name);

						// Ubicacion nueva del archivo.
						File to = new File(Export.getRealpath(file) + new_name);

						// renombrar archivo.
						if (!from.renameTo(to))
							Toast.makeText(Export.this, "Could not rename the file", Toast.LENGTH_SHORT).show();
						adapter.notifyDataSetChanged();
						// The list is rebuilt from disk so that it reflects the name the file
						// actually has after renameTo.
						fill(currentDir);
					}
				});

		alertDialog.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		alertDialog.show();
	}

	/*
	 * Extrae el nombre de archivo con la extencion de este.
	 */
	public String extract_name(String file) {
		// For example, "/x/y.txt" gives "y.txt". With no slash, -1 becomes 0 and the whole string
		// is returned.
		int pos = file.lastIndexOf("/");
		String name = file.substring(++pos, file.length());
		return name;
	}

	public String getRealPathFromURI(String Filename) {
		// The name is resolved against external storage. The path then passes through a file Uri
		// and back to an absolute path.
		File file = new File(Environment.getExternalStorageDirectory(),
				Filename);
		Uri uri = Uri.fromFile(file);
		File auxFile = new File(uri.getPath());
		return auxFile.getAbsolutePath();
	}

}
