/*
 * Lens correction for com.example.correction.MainActivity: undistortion with the Brown model.
 * For each pixel (x, y) of the corrected image, the distorted position (u, v) that it comes from
 * is computed from the camera matrix (fx, fy, cx, cy), the radial (k1, k2) and the tangential
 * (p1, p2) coefficients, and MainActivity.messageMe(x, y, u, v) copies that pixel.
 */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jstring JNICALL Java_com_example_correction_MainActivity_callmethod(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "Brown undistortion");
}

static jstring number(JNIEnv *env, int value) {
    char text[16];
    snprintf(text, sizeof text, "%d", value);
    return (*env)->NewStringUTF(env, text);
}

JNIEXPORT jstring JNICALL Java_com_example_correction_MainActivity_Proccessing(JNIEnv *env, jclass cls,
        jdouble Nx, jdouble Ny, jdouble Cx, jdouble Cy, jdouble Sx, jdouble Sy,
        jdouble k1, jdouble k2, jdouble p1, jdouble p2, jdouble Foc, jdouble Asp) {
    jfieldID acField = (*env)->GetStaticFieldID(env, cls, "ac", "Landroid/app/Activity;");
    jobject activity = (*env)->GetStaticObjectField(env, cls, acField);
    jmethodID messageMe = (*env)->GetMethodID(env, cls, "messageMe",
            "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
    int width = (int) Nx, height = (int) Ny, moved = 0;
    if (Sx == 0 || Sy == 0) {
        return (*env)->NewStringUTF(env, "no calibration");
    }
    for (int y = 0; y < height; y++) {
        for (int x = 0; x < width; x++) {
            double xn = (x - Cx) / Sx, yn = (y - Cy) / Sy;
            double r2 = xn * xn + yn * yn;
            double radial = 1 + k1 * r2 + k2 * r2 * r2;
            double xd = xn * radial + 2 * p1 * xn * yn + p2 * (r2 + 2 * xn * xn);
            double yd = yn * radial + p1 * (r2 + 2 * yn * yn) + 2 * p2 * xn * yn;
            int u = (int) (xd * Sx + Cx + 0.5), v = (int) (yd * Sy + Cy + 0.5);
            if (u < 0 || v < 0 || u >= width || v >= height) {
                continue;
            }
            jstring sx = number(env, x), sy = number(env, y), su = number(env, u), sv = number(env, v);
            (*env)->CallVoidMethod(env, activity, messageMe, sx, sy, su, sv);
            (*env)->DeleteLocalRef(env, sx);
            (*env)->DeleteLocalRef(env, sy);
            (*env)->DeleteLocalRef(env, su);
            (*env)->DeleteLocalRef(env, sv);
            if ((*env)->ExceptionCheck(env)) {
                return NULL;
            }
            moved++;
        }
    }
    char text[32];
    snprintf(text, sizeof text, "%d pixels", moved);
    return (*env)->NewStringUTF(env, text);
}
