// The device stand-in's OpenGL ES 2.0: a Robolectric shadow of android.opengl.GLES20 (registered in
// src/test/resources/robolectric.properties). Robolectric's own shadow answers only the int[] forms; libGDX's
// AndroidGL20 also calls these. Nothing is drawn: shaders compile and link, buffers get non-zero names.
package device;

import android.opengl.GLES20;
import java.nio.IntBuffer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GLES20.class)
public class ShadowGLES20 extends org.robolectric.shadows.ShadowGLES20 {
    private static int names;

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_COMPILE_STATUS ? GLES20.GL_TRUE : 0);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_LINK_STATUS ? GLES20.GL_TRUE : 0);
    }

    @Implementation
    protected static String glGetString(int name) {
        // Only GL_VERSION gets text here, whereas real GLES also answers GL_VENDOR, GL_RENDERER
        // and GL_EXTENSIONS, which all read as empty strings.
        return name == GLES20.GL_VERSION ? "OpenGL ES 2.0 (device stand-in)" : "";
    }

    @Implementation
    protected static void glGenBuffers(int n, int[] buffers, int offset) {
        for (int i = 0; i < n; i++) buffers[offset + i] = ++names;
    }

    @Implementation
    protected static void glGenBuffers(int n, IntBuffer buffers) {
        for (int i = 0; i < n; i++) buffers.put(buffers.position() + i, ++names);
    }

    @Implementation
    protected static void glGenRenderbuffers(int n, int[] buffers, int offset) {
        glGenBuffers(n, buffers, offset);
    }
}
