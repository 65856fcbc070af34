// Stand-in for the Cardboard SDK's activity, a VR device: no sensors and no trigger. Whoever plays
// the headset (a test, a run) calls onCardboardTrigger and the renderer's callbacks.
package com.google.vrtoolkit.cardboard;

import android.app.Activity;

public class CardboardActivity extends Activity {
    /** Nothing here drives the view: the headset's player calls the renderer. */
    public void setCardboardView(CardboardView cardboardView) {
    }

    /** The headset's trigger was pressed. */
    public void onCardboardTrigger() {
    }
}
