package filemanager_join;

/**
 * Picks a file on the device's storage, as filemanager_frames.FileChooser does.
 */
public class FileChooser extends filemanager_frames.FileChooser {
}
