/*
 * Callback that gets an int position each time it is invoked.
 */
package com.raldaro.nlws.listener;

public interface DailogListener {

	public void OnClickListener(int pos);
	
}
