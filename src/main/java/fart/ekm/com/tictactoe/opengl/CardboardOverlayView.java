/*
 * Shows the same toast text in two side-by-side TextViews, so that each eye sees it. show3DToast
 * makes the layout visible and schedules hide on the view's own handler.
 */
package fart.ekm.com.tictactoe.opengl;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Lies over the CardboardView and shows a short message to both eyes, one half of the screen each.
 */
public class CardboardOverlayView extends LinearLayout {
    private static final int TOAST_MILLIS = 5000;
    private final TextView[] eyes = new TextView[2];
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.INVISIBLE);
        }
    };

    public CardboardOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < eyes.length; i++) {
            eyes[i] = new TextView(context);
            eyes[i].setGravity(Gravity.CENTER);
            eyes[i].setTextColor(Color.WHITE);
            // A width of 0 with weight 1 splits the row into two equal halves.
            addView(eyes[i], new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // INVISIBLE, not GONE, keeps the layout measured while it is hidden.
        setVisibility(View.INVISIBLE);
    }

    public void show3DToast(String text) {
        for (TextView eye : eyes) {
            eye.setText(text);
        }
        setVisibility(View.VISIBLE);
        // A new toast within five seconds restarts the timer, so the old timer can't hide the new
        // text early.
        removeCallbacks(hide);
        postDelayed(hide, TOAST_MILLIS);
    }
}
