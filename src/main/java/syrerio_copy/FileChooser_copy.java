package syrerio_copy;

import com.ralvebex.r3d2_trial.R;

import syrerio_.FileChooser_move;

/**
 * Picks a folder and copies the file given in extra "file" there ("Copy here"), RESULT_OK.
 */
public class FileChooser_copy extends FileChooser_move {
	public FileChooser_copy() {
		action = R.id.copiar_aqui;
	}
}
