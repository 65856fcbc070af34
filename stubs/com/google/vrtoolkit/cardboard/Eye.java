// Stand-in for the Cardboard SDK's Eye, a VR renderer: one eye that sees from the head's centre
// with a 90 degree square field of view.
package com.google.vrtoolkit.cardboard;

import android.opengl.Matrix;

public class Eye {
    private final float[] eyeView = new float[16];

    public Eye() {
        Matrix.setIdentityM(eyeView, 0);
    }

    public float[] getEyeView() {
        return eyeView;
    }

    public float[] getPerspective(float zNear, float zFar) {
        float[] perspective = new float[16];
        Matrix.perspectiveM(perspective, 0, 90f, 1f, zNear, zFar);
        return perspective;
    }
}
