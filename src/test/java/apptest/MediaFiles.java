package apptest;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Device stand-in for the phone's media decoders: Robolectric's MediaPlayer and
 * MediaMetadataRetriever know no file unless told of it, so these shadows (named in
 * robolectric.properties) read each file with the machine's ffprobe and ffmpeg: its duration,
 * and its frames.
 */
public class MediaFiles {
    /** The file's duration in milliseconds; IOException when it is no media file. */
    static int duration(String path) throws IOException {
        try {
            String seconds = Videos.run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", path);
            return (int) (Double.parseDouble(seconds.trim()) * 1000);
        } catch (InterruptedException | NumberFormatException e) {
            throw new IOException(e);
        }
    }

    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {
        @Implementation
        @Override
        protected void setDataSource(Context context, Uri uri) throws IOException {
            addMediaInfo(DataSource.toDataSource(context, uri), new MediaInfo(duration(uri.getPath()), 0));
            super.setDataSource(context, uri);
        }
    }

    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        private String path;

        @Implementation
        @Override
        protected void setDataSource(String path) {
            this.path = path;
            super.setDataSource(path);
        }

        /** The frame at that time, or the last one for a time past the end; null for no video. */
        @Implementation
        @Override
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            try {
                double seconds = Math.max(0, Math.min(timeUs / 1e6, duration(path) / 1000.0 - 0.25));
                File frame = File.createTempFile("frame", ".png");
                Videos.run("ffmpeg", "-nostdin", "-y", "-ss", String.valueOf(seconds), "-i", path, "-frames:v", "1", frame.getAbsolutePath());
                Bitmap bitmap = BitmapFactory.decodeFile(frame.getAbsolutePath());
                frame.delete();
                return bitmap;
            } catch (IOException | InterruptedException e) {
                return null;
            }
        }
    }
}
