// The device stand-in's GL context object: replaces Android's native com.google.android.gles_jni.GLImpl, whose
// static initialiser needs natives the JVM lacks. EGL10 builds one for EGL_NO_CONTEXT; the device draws nothing
// through it (libGDX's GL calls go to android.opengl.GLES20, shadowed by device.ShadowGLES20).
package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

/**
 * Empty, unlike Android's GLImpl with its OpenGL ES methods.
 */
public class GLImpl implements GL {
}
