/*
 * Stand-in for the FFmpeg-for-Android library (com.github.hiteshsondhi88.libffmpeg), which no
 * registry serves: the called members only, handing each command to the machine's ffmpeg
 * program (Debian's ffmpeg), with its output lines and the callbacks on the main thread.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the machine's ffmpeg program instead of the library's bundled binary, so loadBinary only
 * checks that "ffmpeg -version" exits with 0, with none of the library's device CPU check.
 */
public class FFmpeg {
    private static FFmpeg instance;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean running;

    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /** Succeeds when the ffmpeg program runs on this machine. */
    public void loadBinary(final LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        boolean ok;
        try {
            ok = new ProcessBuilder("ffmpeg", "-version").redirectErrorStream(true).start().waitFor() == 0;
        } catch (Exception e) {
            throw new FFmpegNotSupportedException(e.toString());
        }
        if (ok) {
            handler.onSuccess();
        } else {
            handler.onFailure();
        }
    }

    /** Runs "ffmpeg" with these arguments, each one whole, in the background. */
    public void execute(String[] cmd, final FFmpegExecuteResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        if (running) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
        }
        running = true;
        // The library does not add "-nostdin" ahead of the caller's arguments, so ffmpeg here does
        // not read standard input.
        final List<String> command = new ArrayList<String>(Arrays.asList("ffmpeg", "-nostdin"));
        command.addAll(Arrays.asList(cmd));
        main.post(new Runnable() {
            public void run() {
                handler.onStart();
            }
        });
        new Thread(new Runnable() {
            public void run() {
                final StringBuilder output = new StringBuilder();
                int exit;
                try {
                    Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                    BufferedReader lines = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    for (String line; (line = lines.readLine()) != null; ) {
                        output.append(line).append('\n');
                        final String message = line;
                        main.post(new Runnable() {
                            public void run() {
                                handler.onProgress(message);
                            }
                        });
                    }
                    exit = process.waitFor();
                } catch (Exception e) {
                    output.append(e);
                    exit = -1;
                }
                final boolean success = exit == 0;
                main.post(new Runnable() {
                    public void run() {
                        running = false;
                        if (success) {
                            handler.onSuccess(output.toString());
                        } else {
                            handler.onFailure(output.toString());
                        }
                        handler.onFinish();
                    }
                });
            }
        }).start();
    }
}
