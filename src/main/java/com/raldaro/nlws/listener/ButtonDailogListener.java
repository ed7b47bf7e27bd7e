/*
 * Base callback with empty first, second and cancel hooks. Callers override only what they need.
 */
package com.raldaro.nlws.listener;

public class  ButtonDailogListener {

	public void FirstClickListener(){}
	
	public void TwoClickListener(){}
	
	public void CancelListener(){}
	
}
