package images;

import solnero.values;

import java.io.File;
import java.util.ArrayList;

public class images_p {

                public static final String[] IMAGES = new String[0];

	public static class Config {
		public static final boolean DEVELOPER_MODE = true;
	}

                // "file://" URLs of the project's files, without zip archives, sub-directories and videos
                public static String[] paths(){

                     values global = values.getInstance();
                        String path = global.getProjectPath();
                        ArrayList<String> list = new ArrayList<String>();
                        int i = 0;
                        File dir = new File(path);
                        // listFiles gives null for a path that is not a readable directory, which
                        // makes the loop throw NullPointerException.
                        File[] filelist = dir.listFiles();
	                    for (File f : filelist) {
		                    // Both suffix tests are case-sensitive: "clip.mp4" is dropped while
		                    // "clip.MP4" is returned as a URL.
		                    if ((!f.getAbsoluteFile().toString().endsWith(".zip") && !f.isDirectory() && !f.getAbsoluteFile().toString().endsWith(".mp4"))) {
			                    list.add("file://" + f.getAbsolutePath());
			                    i++;
		                    }
                        }
                        String[] images1 = new String[list.size()];
                        list.toArray(images1);
                        return images1;
                    }
}
