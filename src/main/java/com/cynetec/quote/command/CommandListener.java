/*
 * Callback receiving parsed data on success or a message on failure.
 */
package com.cynetec.quote.command;

public interface CommandListener
{
	public void onReceive(CommandReceiveData rData);
	
	public void onError(String message);

}
