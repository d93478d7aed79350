/*
 * Stand-in for the FFmpeg-for-Android library (com.github.hiteshsondhi88.libffmpeg), which no
 * registry serves: the called members only, handing each command to the machine's ffmpeg
 * program (Debian's ffmpeg), with its output lines and the callbacks on the main thread.
 */
package com.github.hiteshsondhi88.libffmpeg;

public interface FFmpegExecuteResponseHandler {
    void onStart();

    void onProgress(String message);

    void onSuccess(String message);

    void onFailure(String message);

    void onFinish();
}
