/*
 * Stand-in for the USB thermal camera and its native library usbthermapp (a device, not
 * rebuilt): frames of the real size (a 512-byte header, then 384x288 16-bit temperatures in
 * hundredths of a kelvin) of a 20 C scene with a 37 C warm spot, 25 frames a second. The spot
 * sits at the centre and moves one pixel to the right every frame, wrapping within 40 pixels.
 */
#include <jni.h>
#include <string.h>
#include <time.h>

static int frame = 0;

JNIEXPORT jint JNICALL Java_syrelio_sdk_DeviceIF_initUSB(JNIEnv *env, jobject self) {
    frame = 0;
    return 0;
}

JNIEXPORT void JNICALL Java_syrelio_sdk_DeviceIF_CloseUSB(JNIEnv *env, jobject self) {
}

JNIEXPORT jint JNICALL Java_syrelio_sdk_DeviceIF_SendConfigurationHeader(JNIEnv *env, jobject self, jbyteArray header, jint length) {
    return length;
}

JNIEXPORT jint JNICALL Java_syrelio_sdk_DeviceIF_GetNextFrame(JNIEnv *env, jobject self, jbyteArray buffer, jint length) {
    const int width = 384, height = 288, header = 512;
    if (length < header + width * height * 2) {
        return -1;
    }
    struct timespec wait = {0, 40 * 1000 * 1000};
    nanosleep(&wait, NULL);
    jbyte *data = (*env)->GetByteArrayElements(env, buffer, NULL);
    memset(data, 0, header);
    memcpy(data, &frame, sizeof frame);
    int spotX = width / 2 + frame % 40, spotY = height / 2;
    for (int y = 0; y < height; y++) {
        for (int x = 0; x < width; x++) {
            int dx = x - spotX, dy = y - spotY;
            int t = dx * dx + dy * dy <= 100 ? 31015 : 29315;
            data[header + 2 * (y * width + x)] = (jbyte) (t & 0xff);
            data[header + 2 * (y * width + x) + 1] = (jbyte) (t >> 8);
        }
    }
    (*env)->ReleaseByteArrayElements(env, buffer, data, 0);
    return frame++;
}
