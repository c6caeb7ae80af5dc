/*
 * Unchecked exception carrying a message and, optionally, the underlying cause.
 */
package com.ralrono.service.configuration;

public class ConfigurationDAOException extends RuntimeException
{
	private static final long serialVersionUID = -2413689012653559971L;

	public ConfigurationDAOException(String msg, Throwable cause)
	{
		super(msg, cause);
	}
	
	public ConfigurationDAOException(String msg)
	{
		super(msg);
	}
}
