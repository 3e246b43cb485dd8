package com.xj.anylogic.dongle.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 
 * A wrapper for Eclipse's logging facility (org.eclipse.core.runtime.ILog). 
 * The wrapper is used to prevent the application from loading Eclipse-specific classes if Eclipse is absent.
 *
 */
public class Log
{
	/**
	 * Set only by the static initializer; used as the receiver of every reflective log call.
	 */
	protected static Object logInstance = null;

	private static boolean eclipseLogAvailable = false;

	private static Class platformClass;

	private static Class iLogClass;

	private static Class statusClass;

	static
	{
		try
		{
			platformClass = Class.forName("org.eclipse.core.runtime.Platform");
			iLogClass = Class.forName("org.eclipse.core.runtime.ILog");
			statusClass = Class.forName("org.eclipse.core.runtime.Status");

			Method bundleMethod = platformClass.getMethod("getBundle", new Class[] { String.class });
			Class bundleType = Class.forName("org.osgi.framework.Bundle");
			Method logMethod = platformClass.getMethod("getLog", new Class[] { bundleType });			
			// The log is taken from a bundle with this fixed name; the pluginId given to log only
			// goes into the Status.
			Object bundle = bundleMethod.invoke(platformClass, new Object[] { "org.apache.commons.logging" });			
			logInstance = logMethod.invoke(platformClass, new Object[] {bundle});

			// Set last, so it is true only when every lookup and invocation above succeeded.
			eclipseLogAvailable = true;
		}
		catch (Exception e)
		{
			eclipseLogAvailable = false;
		}
	}

	public static final String donglePluginName = "com.xj.anylogic.dongle.user";

	public static void log(String pluginId, String message, Throwable th)
	{
		if (eclipseLogAvailable)
		{
			try
			{
				Method addMethod = iLogClass.getMethod("log", new Class[] { statusClass });
				Constructor statusConstructor = statusClass.getConstructor(new Class[] { Integer.TYPE, String.class, String.class, Throwable.class });
				Field errorField = statusClass.getField("ERROR");
				// ERROR is a static field, so the object passed to get is ignored.
				Object errorValue = errorField.get(logInstance);
				Object status = statusConstructor.newInstance(new Object[] {errorValue, pluginId, message, th});
				addMethod.invoke(logInstance, new Object[] { status });
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			// Without the Eclipse log, only the throwable's stack trace is printed, not the
			// message or plugin id; a null throwable throws NullPointerException here.
			th.printStackTrace();
		}
	}

}
