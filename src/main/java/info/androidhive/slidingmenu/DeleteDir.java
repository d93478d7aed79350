package info.androidhive.slidingmenu;

import java.io.File;
import java.io.IOException;

/**
 * Deletes a file, or a folder with everything in it.
 */
public class DeleteDir {
	public static void delete(File file) throws IOException {
		if (file.isDirectory()) {
			for (File child : file.listFiles()) {
				delete(child);
			}
		}
		if (!file.delete()) {
			throw new IOException("Failed to delete file: " + file);
		}
	}
}
