/*
 * Zoom controls that start hidden. setZoomShown shows them by posting a runnable to
 * ZoomHideHandler, or hides them at once, with or without animation. scheduleHide queues message
 * 1, which hides the controls after a delay.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ZoomControls;

public class TextViewZoomControl extends ZoomControls{

    /** Amount of time to show the zoom.  */
    public static final int ZOOM_TIMEOUT =
        (int) ViewConfiguration.getZoomControlsTimeout();
    
    private boolean autoHideEnabled = true;
    private Handler handler;
    private Runnable hideRunnable;
    private boolean zoomShown = false;
	
	public TextViewZoomControl(Context context){
		super(context);
		handler = new ZoomHideHandler(this);
		setVisibility(View.GONE);
	}
	
	public void setZoomShown(boolean show, boolean animate){
		// Acts when the requested state differs from the flag or the real visibility disagrees
		// with it, so repeating the same call does nothing.
		if(zoomShown != show
                || (show && getVisibility() != View.VISIBLE)
                || (!show && getVisibility() != View.GONE)){
			zoomShown = show;
			if (show){
				// The runnable is created once with the animate value of the first show, so later
				// show calls reuse that value.
				if (hideRunnable == null) {
                    hideRunnable = new ZoomShowRunnable(this,animate);
                }
                handler.post(hideRunnable);
			}else{
				// message 1 hides the controls
				handler.removeMessages(1);
                if (animate) {
                    hide();
                } else {
                    setVisibility(View.GONE);
                }
			}
		}
	}
	
    public void scheduleHide(int delay) {
        if (autoHideEnabled) {
            // Removing the pending message first means only the latest delay counts.
            // scheduleHide(3000) followed by scheduleHide(1000) hides 1000 ms after the second
            // call.
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, delay);
        }
    }
	

}
