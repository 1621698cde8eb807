package com.lanronia.commons.reflection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Calls getters by name on objects whose type is not known in advance.
 */
public class ReflectionUtilities
{
	private static final Log log = LogFactory.getLog(ReflectionUtilities.class);

	private ReflectionUtilities()
	{
	}

	/**
	 * The object's public method with this name and no parameters; null when it has none.
	 */
	public static Method supportsMethod(Object object, String methodName)
	{
		if (object == null || methodName == null)
			return null;
		try
		{
			return object.getClass().getMethod(methodName);
		}
		catch (NoSuchMethodException e)
		{
			return null;
		}
	}

	/**
	 * The result of calling the parameterless method on the object; null when there is no
	 * object or the call fails with a runtime error. A missing method (null) gives a
	 * NoSuchMethodException; a failing call gives the reflection exception.
	 */
	public static Object invokeGetMethod(Object object, Method method)
		throws NoSuchMethodException, IllegalAccessException, InvocationTargetException
	{
		if (object == null)
			return null;
		if (method == null)
			throw new NoSuchMethodException();
		try
		{
			if (!method.isAccessible())
				method.setAccessible(true);
			return method.invoke(object);
		}
		catch (RuntimeException e)
		{
			log.error(e);
		}
		return null;
	}
}
