package tuba.tools.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Runnable for table scrolling which repeatedly sends the current velocity to
 * the handler and lets it decay toward zero, stopping once the sign changes.
 */
public class VelocityAnimator implements Runnable {

    /**
     * @see #VelocityAnimator(android.os.Handler, float)
     */
    private Handler handler;

    /**
     * Current velocity
     */
    private float velocity;

    private int pauseSteps = 2;

    /**
     * @see VelocityAnimator#stop()
     */
    private boolean stopped = false;

    /**
     * Internal variable for the run loop
     */
    private volatile boolean running = true;

    /**
     * Init the runnable with the handler that will process the messages and the
     * start velocity.
     *
     * @param handler  The message handler to send the messages to.
     * @param velocity The starting velocity for the scrolling.
     */
    public VelocityAnimator(Handler handler, float velocity) {
        this.handler = handler;
        this.velocity = velocity;
    }

    /**
     * @see Runnable#run()
     */
    @Override
    public void run() {
        // Each pass sends the current velocity, then sleeps 10*sqrt(steps) ms: 10, 14, 17, 20 and
        // so on. Velocity moves 100 toward zero per pass, and the loop ends once the sign flips.
        // For example, 350 sends 350, 250, 150 and 50, then stops at -50 without sending it. A
        // velocity of 0 sends one message and stops.
        int steps = 1;
        while (running) {
            Message msg = handler.obtainMessage();
            Bundle b = new Bundle();
            b.putFloat("velocity", velocity);
            msg.setData(b);
            handler.sendMessage(msg);
            if (velocity > 0.0f) {
                try {
                    Thread.sleep((long) (10.0 * Math.sqrt(steps)));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                velocity -= 100;
                if (velocity < 0)
                    running = false;
            } else {
                try {
                    Thread.sleep((long) (10.0 * Math.sqrt(steps)));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                velocity += 100;
                if (velocity > 0)
                    running = false;

            }
            steps += 1;
        }
    }

    /**
     * Stop scrolling of the table based on current velocity.
     */
    public void stop() {
        // Takes effect at the next loop check, so the current sleep finishes first, and one
        // message may already have been sent.
        running = false;
        stopped = true;
    }

}
