/*
 * Shows a countdown on the main thread. start resets the count and runs tick at once, and tick
 * posts itself again every second until the count is spent, then hides the view.
 */
package fart.ekm.com.tictactoe;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

/**
 * Counts down in a TextView, one number a second, each shown with the animation, and hides the
 * view when it runs out.
 */
public class CountDownAnimation {
    private final TextView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Animation animation;
    private int startCount;
    private int count;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // With startCount 3 the view shows 3, 2 and 1 a second apart, and is hidden a second
            // after 1. A count of 0 or less hides it at once.
            if (count > 0) {
                view.setText(String.valueOf(count));
                if (animation != null) {
                    view.startAnimation(animation);
                }
                count--;
                handler.postDelayed(this, 1000);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    };

    public CountDownAnimation(TextView view, int startCount) {
        this.view = view;
        this.startCount = startCount;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public void setStartCount(int startCount) {
        this.startCount = startCount;
    }

    public void start() {
        // Dropping a pending tick keeps a restart from running two chains at the same time.
        handler.removeCallbacks(tick);
        count = startCount;
        view.setVisibility(View.VISIBLE);
        tick.run();
    }
}
