// Stand-in for the Cardboard SDK's view, a VR renderer: it runs no GL thread; whoever plays the
// headset calls the renderer's callbacks.
package com.google.vrtoolkit.cardboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import javax.microedition.khronos.egl.EGLConfig;

/**
 * A plain View; the SDK's CardboardView is a GLSurfaceView.
 */
public class CardboardView extends View {
    public CardboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** No GL thread calls it: the headset's player does. */
    public void setRenderer(StereoRenderer renderer) {
    }

    public interface StereoRenderer {
        void onNewFrame(HeadTransform headTransform);

        void onDrawEye(Eye eye);

        void onFinishFrame(Viewport viewport);

        void onSurfaceChanged(int width, int height);

        void onSurfaceCreated(EGLConfig config);

        void onRendererShutdown();
    }
}
