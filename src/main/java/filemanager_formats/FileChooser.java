package filemanager_formats;

/**
 * Picks a file on the device's storage, as filemanager_frames.FileChooser does.
 */
public class FileChooser extends filemanager_frames.FileChooser {
}
