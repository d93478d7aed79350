/*
 * Reads the archive's entries in order, resolving each name against destDir: directory entries
 * become folders, and file entries have their parent folders made and their bytes copied in 8 KB
 * chunks.
 */
package info.androidhive.slidingmenu;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip file into a folder.
 */
public class ZipManager {
	public void unzip(String zipPath, String destDir) throws IOException {
		File dest = new File(destDir);
		ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath));
		byte[] buffer = new byte[8192];
		for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
			File file = new File(dest, entry.getName());
			if (entry.isDirectory()) {
				file.mkdirs();
				continue;
			}
			file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			// read returns -1 at the end of the current entry, which ends this copy before the
			// next getNextEntry.
			for (int n; (n = zip.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			out.close();
		}
		zip.close();
	}
}
