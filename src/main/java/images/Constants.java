package images;

import solnero.values;

import java.io.File;
import java.util.ArrayList;

public final class Constants{

	public static final String[] IMAGES = new String[0];

	private Constants() {
	}

	/**
	 * Returns "file://" URLs of the files in the project directory, skipping zip archives and sub-directories.
	 */
	public static String[] paths() {

		values global = values.getInstance();
		String path = global.getProjectPath();
		ArrayList<String> list = new ArrayList<String>();
		int i = 0;
		File dir = new File(path);
		// listFiles returns null when the path is not a readable directory, and the loop below
		// then throws NullPointerException.
		File[] filelist = dir.listFiles();




		for (File f : filelist) {
			// The suffix test is case-sensitive: "a.zip" is skipped but "a.ZIP" is kept.
			if ((!f.getAbsoluteFile().toString().endsWith(".zip") && !f.isDirectory())) {
				list.add("file://" + f.getAbsolutePath());
				i++;
			}
		}
		String[] images1 = new String[list.size()];
		list.toArray(images1);
		return images1;
	}

	public static class Config {
		public static final boolean DEVELOPER_MODE = true;
	}

	public static class Extra {
		public static final String FRAGMENT_INDEX = "com.nostra13.example.universalimageloader.FRAGMENT_INDEX";
		public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
	}


}
