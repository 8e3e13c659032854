/*
 * Adds a fullscreen toggle icon to a standard media controller when it is anchored. In fullscreen
 * mode a click asks the listener to leave fullscreen. Otherwise it opens the fullscreen video
 * screen with the path last given to setPath. Only the three-argument constructor sets
 * mFullScreen, so the other constructors behave as the non-fullscreen controller.
 */
package com.prinonor.flow.elements;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;

import com.prinonor.androidflow.R;
import com.prinonor.flow.interfaces.MediaControllerListener;
import com.prinonor.flow.utils.IntentUtils;

public class CustomMediaController extends MediaController {

    public static final String TAG = CustomMediaController.class.getSimpleName();

    private Context mContext;
    private MediaControllerListener mListener;
    private boolean mFullScreen;
    private String mPath;

    public CustomMediaController(Context context, boolean useFastForward, boolean fullScreen){
        super(context, useFastForward);
        this.mContext = context;
        this.mFullScreen = fullScreen;
    }

    public CustomMediaController(Context context) {
        super(context);
        this.mContext = context;
    }

    public CustomMediaController(Context context, boolean useFastForward) {
        super(context, useFastForward);
        this.mContext = context;
    }

    public CustomMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public void setListener(MediaControllerListener listener){
        this.mListener = listener;
    }

    @Override
    public void setAnchorView(View view) {
        super.setAnchorView(view);

        // A new icon is added on every setAnchorView call. The icon shows "exit" in fullscreen
        // mode and "enter" otherwise.
        ImageView btnFullScreen = new ImageView(mContext);
        if (mFullScreen ){
            btnFullScreen.setImageResource(R.drawable.ic_navigation_fullscreen_exit);
        } else {
            btnFullScreen.setImageResource(R.drawable.ic_navigation_fullscreen);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // The left margin equals the anchor's current width in pixels, which pushes the icon to
        // the far side. An anchor that has not been laid out yet has width 0. The other margins
        // are fixed raw pixels: 20 top, 5 right and 20 bottom.
        params.setMargins(view.getWidth(), 20, 5, 20);
        params.gravity = Gravity.RIGHT;
        addView(btnFullScreen, params);
        btnFullScreen.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFullScreen) {
                    if (mListener != null) {
                        // In this branch mFullScreen is true, so the listener always receives
                        // false, meaning leave fullscreen.
                        mListener.onFullscreenModeChanged(!mFullScreen);
                    } else {
                        Log.e(TAG, "No listener declared");
                    }
                } else {
                    IntentUtils.showFullscreenVideo(mContext, mPath);
                }
            }
        });
    }

    public void setPath (String path) {
        this.mPath = path;
    }
}
