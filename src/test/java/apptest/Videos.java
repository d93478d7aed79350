/*
 * Runs the machine's ffmpeg and ffprobe as child processes: make writes a synthetic test-pattern
 * clip, probe reads back its main video properties, and run is the shared helper that MediaFiles
 * also uses.
 */
package apptest;

import java.io.File;
import java.io.IOException;

/** Short test videos made with the machine's ffmpeg, and what ffprobe says of a file. */
public class Videos {
    public static File make(File file, String size, int seconds) throws IOException, InterruptedException {
        file.getParentFile().mkdirs();
        // The lavfi testsrc source at 5 frames per second gives 10 frames for a 2-second clip; -y
        // overwrites an existing file and -nostdin keeps ffmpeg from reading the console.
        run("ffmpeg", "-nostdin", "-y", "-f", "lavfi", "-i", "testsrc=size=" + size + ":rate=5", "-t", String.valueOf(seconds),
                "-pix_fmt", "yuv420p", file.getAbsolutePath());
        return file;
    }

    /** "codec,width,height,duration" of the first video stream. */
    public static String probe(File file) throws IOException, InterruptedException {
        // ffprobe prints the stream line, then the format line, so "h264,320,240\n2.000000"
        // becomes "h264,320,240,2.000000".
        return run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=codec_name,width,height:format=duration",
                "-of", "csv=p=0", file.getAbsolutePath()).trim().replace("\n", ",");
    }

    static String run(String... command) throws IOException, InterruptedException {
        // Error output is merged into standard output, so a nonzero exit raises an IOException
        // that carries ffmpeg's own message; all output is read before waitFor, so a full pipe
        // cannot stall the process.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) {
            throw new IOException(out);
        }
        return out;
    }
}
