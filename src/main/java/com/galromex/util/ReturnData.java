/*
 * Holds an operation's outcome: a success flag, an optional result value and a message. The static
 * factories set all three fields, using "" when no message is given.
 */
package com.galromex.util;

public class ReturnData
{
	public boolean bSuccess;
	public Object value;
	public String strErrorMessage;
	
	public ReturnData()
	{
		
	}
	
	private ReturnData(boolean bSuccess,Object value,String strErrorMessage)
	{
		this.bSuccess=bSuccess;
		this.value=value;
		this.strErrorMessage=strErrorMessage;
	}
	
	public static ReturnData Error()
	{
		return new ReturnData(false,null,"");
	}
	
	public static ReturnData Error(String strErrorMessage)
	{
		return new ReturnData(false,null,strErrorMessage);
	}
	
	public static ReturnData Success()
	{
		return new ReturnData(true,null,"");
	}

	/**
	 * A String argument selects this overload, so the text goes into strErrorMessage rather than
	 * value.
	 */
	public static ReturnData Success(String strMessage)
	{
		return new ReturnData(true,null,strMessage);
	}
	
	public static ReturnData Success(Object value)
	{
		return new ReturnData(true,value,"");
	}
	
}
