// Stand-in for the Cardboard SDK's HeadTransform, a VR device: the head's orientation, given by
// whoever plays the headset as the matrix from the world to the head.
package com.google.vrtoolkit.cardboard;

public class HeadTransform {
    private final float[] headView;

    public HeadTransform(float[] headView) {
        this.headView = headView.clone();
    }

    public void getHeadView(float[] headView, int offset) {
        System.arraycopy(this.headView, 0, headView, offset, 16);
    }
}
