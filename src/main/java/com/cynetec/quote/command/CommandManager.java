/*
 * Lazily created singleton that builds commands, numbers them and stores them in a Hashtable keyed
 * by that number, then runs them at once. Each ask method creates one command type and returns its
 * index. Commands later pass that index to cancelCommand to unregister themselves. DoExecute.run
 * is called directly, so onExecute runs on the caller's thread.
 */
package com.cynetec.quote.command;

import android.content.Context;

import java.util.Enumeration;
import java.util.Hashtable;

public class CommandManager
{

	private Context m_context1;

	private static CommandManager instance;


	private int m_nIndex;

	/**
	 * Holds only commands that have not yet finished or been cancelled.
	 */
	private Hashtable<Integer, Command> m_commands = new Hashtable<Integer, Command>();

	private CommandManager()
	{

	}

	public static CommandManager getInstance()
	{
		if (instance == null)
			instance = new CommandManager();
		return instance;
	}
	

	/**查询股票的的价格信息，多只
	 * @param a_stkListStr 股票列表 **/
	public int askStockPriceInfo(CommandListener aCommandListener,
			String a_stkListStr)
	{
		CommandGetMyStocks cmd = new CommandGetMyStocks(
				aCommandListener, a_stkListStr,false);
		return registerCommand(cmd);

	}
	
	
	/**
	 * 查询股票的价格信息，单只
	 ***/
	public int askSingleStockPriceInfo(CommandListener aCommandListener,String a_stkCodeStr)
	{
		CommandGetMyStocks cmd = new CommandGetMyStocks(
				aCommandListener, a_stkCodeStr,true);   //true 为单只
		return registerCommand(cmd);
	}

	
	/**
	 * 查询股票的分时数据
	 */
	public int askStockMinData(CommandListener aCommandListener,String a_stkCode,String a_market,String a_start)
	{
		CommandGetMinData cmd = new CommandGetMinData(aCommandListener, a_stkCode,a_market,a_start);
		return registerCommand(cmd);
	}

	/**查询股票的 K 线数据
	 **/
	public int askStockKData( CommandListener aCommandListener,String a_stkCode, String a_market,String a_start,String cycle,String count,String cycleflag)
	{
		CommandGetKData cmd = new CommandGetKData(
				aCommandListener, a_stkCode, a_market,a_start,cycle, count,cycleflag);
		return registerCommand(cmd);

	}
	
	
	public int askAppVersionUpdateStr( CommandListener aCommandListener)  
	{
		CommandGetCheckUpdateData  cmd = new CommandGetCheckUpdateData(aCommandListener);
		return registerCommand(cmd);
	}

	/**
	 * Runs onExecute again for a registered command, and returns false if the index is unknown,
	 * for example because the command already finished.
	 */
	public boolean doAppointedCommand(int anIndex)
	{
		boolean result = false;

		Command cmd = m_commands.get(anIndex);
		if (cmd != null)
		{
			result = true;
			new DoExecute(cmd).run();
		}

		return result;
	}

	/**
	 * onCancel is called before removal. An unknown index is ignored, so a command may call this
	 * from its own callbacks without checking.
	 */
	public void cancelCommand(int anIndex)
	{
		Command cmd = m_commands.get(anIndex);
		if (cmd != null)
			cmd.onCancel();
		m_commands.remove(anIndex);
	}

	/**
	 * Cancels and removes every command currently registered.
	 */
	public void cancelAll()
	{
		Enumeration<Integer> keyMaps = m_commands.keys();

		while (keyMaps.hasMoreElements())
		{
			int key = keyMaps.nextElement();

			Command cmd = m_commands.get(key);
			if (cmd != null)
				cmd.onCancel();
			m_commands.remove(key);
		}
	}

	/**
	 * 登记命令并立即执行
	 * @param aCommand
	 * @return 命令编号
	 */
	private int registerCommand(BaseCommand aCommand)
	{
		// The counter is bumped first, so the first command gets 1. The index is stored and
		// registered before running, because onExecute may finish synchronously and call
		// cancelCommand with it.
		this.m_nIndex++;
		aCommand.m_nIndex = this.m_nIndex;
		m_commands.put(this.m_nIndex, aCommand);
		new DoExecute(aCommand).run();

		return this.m_nIndex;
	}

	/**
	 * @param anIndex
	 */
	protected void removeSelf(int anIndex)
	{
		// Unlike cancelCommand, this removes the entry without calling onCancel.
		m_commands.remove(anIndex);
	}

	/**执行命令的任务类
	 * 
	 */
	private class DoExecute implements Runnable
	{
		private Command m_command;

		public DoExecute(Command aCommand)
		{
			m_command = aCommand;
		}

		public void run()
		{
			if (m_command != null)
				m_command.onExecute();
		}
	}
}
