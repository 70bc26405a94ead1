package com.rentebex.motorola.mail.engine.request2;

/**
 * Callback on when the request starts and finishes. This is optional, or when
 * needed.
 * 
 */
public interface RequestCallback {
	/**
	 * Called before the request runs. Anything it throws is ignored.
	 */
	void onStart();

	/**
	 * Called even when the request fails. Anything it throws is ignored.
	 */
	void onFinish();
}
