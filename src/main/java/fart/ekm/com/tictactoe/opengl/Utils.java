/*
 * Holds static GL helpers. loadGLShader turns a raw resource into a compiled shader handle, and
 * checkGLError turns a pending GL error into an exception. Both need a current GL context on the
 * calling thread.
 */
package fart.ekm.com.tictactoe.opengl;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public final class Utils {
    private static final String TAG = "Utils";

    /**
     * Compiles the shader text of a raw resource and returns its handle.
     */
    public static int loadGLShader(Context context, int type, int resId) {
        String code;
        try (InputStream in = context.getResources().openRawResource(resId);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            code = scanner.hasNext() ? scanner.next() : "";
        } catch (IOException e) {
            throw new RuntimeException("Can't read shader " + resId, e);
        }
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, code);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e(TAG, "Error compiling shader: " + GLES20.glGetShaderInfoLog(shader));
            // The shader is deleted before throwing, so a failed compile leaves no handle behind.
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("Error compiling shader " + resId);
        }
        return shader;
    }

    /**
     * Throws, naming label, when GL reports an error.
     */
    public static void checkGLError(String label) {
        // glGetError returns and clears one error flag per call, so only one pending error is
        // reported here.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e(TAG, label + ": glError " + error);
            throw new RuntimeException(label + ": glError " + error);
        }
    }
}
