/*
 * Notified when media playback enters or leaves fullscreen mode.
 */
package com.prinonor.flow.interfaces;

public interface MediaControllerListener {
    public void onFullscreenModeChanged(boolean enabled);
}
