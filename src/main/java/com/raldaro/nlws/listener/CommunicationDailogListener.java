/*
 * Base callback whose save hook gets a pname string and does nothing unless overridden.
 */
package com.raldaro.nlws.listener;

public class CommunicationDailogListener {

	public void SaveClickListener(String pname){}
	
}
