/*
 * Base for the quote commands: it bumps a shared static counter on every construction and gives
 * empty onExecute and onCancel for subclasses to override.
 */
package com.cynetec.quote.command;

public class BaseCommand implements Command{

	
	protected static int  requestFlowno = 10000;

	
	/**
	 * Set by CommandManager.registerCommand before execution; subclasses pass it back to
	 * cancelCommand to unregister.
	 */
	protected int m_nIndex;

	public BaseCommand() {
		super();
		// Once the counter passes Integer.MAX_VALUE - 2 it resets to 0 rather than incrementing
		// toward overflow.
		if (requestFlowno > Integer.MAX_VALUE - 2) {
			requestFlowno = 0;
		} else {
			requestFlowno++;
		}
	}
	
	/**
	 * Method onExecute. 空实现
	 */
	public void onExecute() {
		
	}

	/**
	 * Method onCancel. 空实现
	 */
	public void onCancel() {
		
	}

}
