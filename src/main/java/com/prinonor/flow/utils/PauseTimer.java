/*
 * Drives the countdown shown for a pause between exercises in a list row, one timer per
 * ViewElement, all registered in a static map. Tapping the row's view starts the countdown unless
 * it is already running, and starting one timer stops every other running timer in the map. When
 * the countdown ends, the row's swipe layout may open automatically and the phone vibrates, and
 * after a short delay the label returns to the full pause time. reset stops every timer and
 * empties the map.
 */
package com.prinonor.flow.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.prinonor.flow.adapters.ExerciseAdapter;

import java.util.HashMap;
import java.util.Map;

public class PauseTimer {

    /**
     * Keyed by ViewElement, so constructing a timer for a reused row replaces the previous entry.
     */
    private static Map<ExerciseAdapter.ViewElement, PauseTimer> map = null;

    private CountDownTimer cdt;

    private TextView tv;

    private ExerciseAdapter.ViewElement ve;

    private int targetMillis;
    private boolean isRunning;
    private boolean autoSwipeAway;



    private Vibrator motor;

    private static final int VIBRATION_DURATION = 400; //milliseconds

    public PauseTimer(
            final ExerciseAdapter.ViewElement ve,
            View ev,
            TextView tv,
            int targetSeconds,
            Context context,
            boolean autoSwipeAway) {

        this.ve = ve;
        this.tv = tv;
        // Input is in seconds and is stored as milliseconds; the label immediately shows the full
        // pause.
        this.targetMillis = targetSeconds * 1000;
        this.isRunning = false;
        this.autoSwipeAway = autoSwipeAway;
        tv.setText(ExtendedDateUtils.getPauseString(targetMillis / 1000));


        motor = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        ev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isRunning) start();
            }
        });

        if (map == null)
            map = new HashMap<>();

        map.put(ve, this);
    }


    public void start() {
        // Only starts when the row has no swipe layout or the layout is closed, so an open row
        // cannot start a countdown.
        if (ve.mSwipeLayout==null ||
                ve.mSwipeLayout.getOpenStatus() == SwipeLayout.Status.Close) {

            // Keeps at most one running countdown among the registered timers.
            if (map != null) {
                for (PauseTimer pth : map.values()) {
                    if (pth.isRunning())
                        pth.stop();
                }
            }

            // The 200 ms padding makes the first tick show whole seconds: for 60 s the total is
            // 60200 ms, the first tick shows (60200-200)/1000 = 60, then 59, and so on.
            cdt = new CountDownTimer(targetMillis + 200, 1000) {
                public void onTick(long millisUntilFinished) {
                    if (tv != null)
                        tv.setText(ExtendedDateUtils.getPauseString((millisUntilFinished - 200) / 1000));
                }

                public void onFinish() {
                    isRunning = false;
                    if (tv != null && ve!=null) {
                        tv.setText("");
                        if (ve.mSwipeLayout != null &&
                                ve.mSwipeLayout.getOpenStatus() == SwipeLayout.Status.Close) {
                            if (autoSwipeAway)
                                ve.mSwipeLayout.open(true, false, SwipeLayout.DragEdge.Right);
                            // A zero-length pause finishes without vibrating.
                            if (targetMillis > 0)
                                motor.vibrate(VIBRATION_DURATION);

                            // Stop the timer after a short delay
                            Handler handler = new Handler();
                            // After 500 ms the label resets to the full pause, unless the timer
                            // was restarted in the meantime.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isRunning)
                                        stop();
                                }
                            }, 500);

                        }
                        else if (ve.mSwipeLayout == null && targetMillis > 0) {
                            // Without a swipe layout only the vibration happens, and the label
                            // stays empty.
                            motor.vibrate(VIBRATION_DURATION);
                        }
                    }
                }
            }.start();
            // Vibrates at the start as well as at the end.
            if (targetMillis > 0)
                motor.vibrate(VIBRATION_DURATION);
            isRunning = true;
        }
    }

    public void stop() {
        if (cdt != null)
            cdt.cancel();
        isRunning = false;
        if (tv != null)
            tv.setText(ExtendedDateUtils.getPauseString(targetMillis / 1000));
    }


    public boolean isRunning() {
        return isRunning;
    }


    /**
     * Stops each timer, which restores its label, then drops all references.
     */
    public static void reset() {
        if (map != null) {
            for (PauseTimer pth : map.values()) {
                pth.stop();
            }
            map.clear();
        }
    }


}
