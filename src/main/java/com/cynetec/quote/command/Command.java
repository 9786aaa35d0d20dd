/*
 * Contract CommandManager drives: onExecute starts a command, onCancel stops it.
 */
package com.cynetec.quote.command;

public interface Command
{
	public void onExecute();
	
	public void onCancel();
}
