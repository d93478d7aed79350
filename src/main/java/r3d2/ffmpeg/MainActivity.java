package r3d2.ffmpeg;

/**
 * The convert tool of the video tools; Formats names its log entries after it.
 */
public class MainActivity {
}
