/*
 * Plays a video and cuts a piece out of it with ffmpeg. On creation it runs ffmpeg with only an
 * input, reads the duration from the printed details into the total label, and ties a MediaPlayer
 * to the surface's lifetime: the player is created when the surface appears and released when it
 * goes. The menu's cut item checks both fields, deletes any earlier piece with the same name, then
 * runs the cut and judges the result by whether the file exists. Both commands go through run,
 * which turns the library's already-running exception into a toast.
 */
package com.example.cut;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.ralvebex.r3d2_trial.R;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Cuts the video given in extra "video": from the start second, a length in seconds, through
 * ffmpeg; the piece is saved beside the video as <name>_cut_<start>_<length>.mp4.
 */
public class Cut_Video_Activity extends Activity {
	private String video;
	private FFmpeg ffmpeg;
	private EditText start, length;
	private TextView total;
	/**
	 * Null until surfaceCreated and again after surfaceDestroyed, so every use checks it first.
	 */
	private MediaPlayer player;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cut_video_activity);
		video = getIntent().getStringExtra("video");
		setTitle(new File(video).getName());
		start = (EditText) findViewById(R.id.start_time);
		length = (EditText) findViewById(R.id.cut_time);
		total = (TextView) findViewById(R.id.total_time);
		progressDialog = new ProgressDialog(this);
		ffmpeg = FFmpeg.getInstance(this);
		// ffmpeg without an output file prints the video's details, its duration among them.
		run(new String[] { "-i", video }, new ExecuteBinaryResponseHandler() {
			@Override
			public void onProgress(String line) {
				// Expects hours:minutes:seconds.fraction, so "Duration: 00:01:23.45" puts
				// "00:01:23.45" in the label; lines without a match leave the label as it is.
				Matcher m = Pattern.compile("Duration: (\\d+:\\d+:\\d+\\.\\d+)").matcher(line);
				if (m.find()) {
					total.setText("Total: " + m.group(1));
				}
			}
		});
		((SurfaceView) findViewById(R.id.surface)).getHolder().addCallback(new SurfaceHolder.Callback() {
			public void surfaceCreated(SurfaceHolder holder) {
				// MediaPlayer.create returns null when the file cannot be prepared, and the play
				// button then does nothing.
				player = MediaPlayer.create(Cut_Video_Activity.this, android.net.Uri.fromFile(new File(video)), holder);
			}

			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			public void surfaceDestroyed(SurfaceHolder holder) {
				if (player != null) {
					player.release();
					player = null;
				}
			}
		});
		findViewById(R.id.btn_play).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (player != null) {
					if (player.isPlaying()) {
						player.pause();
					} else {
						player.start();
					}
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_cut, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.cut_video_) {
			cut();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void cut() {
		String from = start.getText().toString().trim();
		String seconds = length.getText().toString().trim();
		if (from.length() == 0 || seconds.length() == 0) {
			Toast.makeText(this, "Write the start and the length in seconds.", Toast.LENGTH_SHORT).show();
			return;
		}
		// Takes the path up to its last dot, so "/sdcard/a/clip.mp4" with start 5 and length 10
		// becomes "/sdcard/a/clip_cut_5_10.mp4".
		String name = video.substring(0, video.lastIndexOf('.')) + "_cut_" + from + "_" + seconds + ".mp4";
		final File piece = new File(name);
		// Removing an older piece first means the exists() check in onFinish can only see what
		// this run wrote.
		piece.delete();
		// -ss before -i seeks the input before decoding, and -t limits the output's duration; both
		// values are passed exactly as typed.
		run(new String[] { "-ss", from, "-i", video, "-t", seconds, name }, new ExecuteBinaryResponseHandler() {
			@Override
			public void onStart() {
				progressDialog.setMessage("Cutting...");
				progressDialog.show();
			}

			@Override
			public void onFinish() {
				progressDialog.dismiss();
				// Success is read from the output file's presence, not from how ffmpeg exited.
				Toast.makeText(Cut_Video_Activity.this, piece.exists() ? "Saved " + piece.getName() : "The video could not be cut",
						Toast.LENGTH_LONG).show();
			}
		});
	}

	private void run(String[] command, ExecuteBinaryResponseHandler handler) {
		try {
			ffmpeg.execute(command, handler);
		} catch (FFmpegCommandAlreadyRunningException e) {
			Toast.makeText(this, "Wait for the running command to finish.", Toast.LENGTH_SHORT).show();
		}
	}
}
