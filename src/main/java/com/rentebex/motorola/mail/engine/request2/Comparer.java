package com.rentebex.motorola.mail.engine.request2;

/**
 * Request.start passes this to RequestThread as its listener.
 */
public interface Comparer {
	/**
	 * Compares two objects.
	 * 
	 * @param arg0
	 * @param arg1
	 * @return the result of the comparison
	 */
	public int compare(Object arg0, Object arg1);
}
