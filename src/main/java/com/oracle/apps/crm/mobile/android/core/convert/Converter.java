/*
 * Converts values for expression evaluation. convert parses a value's toString text into a String,
 * Boolean, Date, Integer, Float, Double or enum constant. toString formats dates with the same
 * pattern convert parses, and uses plain toString for anything else.
 */
package com.oracle.apps.crm.mobile.android.core.convert;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Converter
{
	public static final String DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
	
	@SuppressWarnings({"unchecked", "rawtypes"})
	public static <T> T convert(Object value, Class<T> toType)
	{
		T result = null;

		// A null value, a null target type, or a value already assignable to the target type skips
		// conversion and is returned as is.
		if (value != null && toType != null && !toType.isAssignableFrom(value.getClass()))
		{
			// types without a conversion keep the original value
			result = (T) value;

			if (String.class.equals(toType))
			{
				result = (T) value.toString();
			}
			else if (Boolean.class.equals(toType))
			{
				// Boolean.valueOf gives true only for the text "true" in any letter case, so "yes"
				// or "1" become false.
				result = (T) Boolean.valueOf(value.toString());
			}
			else if (Date.class.equals(toType))
			{
				DateFormat formatter = new SimpleDateFormat(DATE_TIME_FORMAT);
				try
				{
					result = (T) formatter.parse(value.toString());
				}
				catch (ParseException e)
				{
					result = null;
				}
			}
			else if (Integer.class.equals(toType))
			{
				// Non-numeric text throws NumberFormatException here and in the Float and Double
				// branches. Only Date and Enum failures become null.
				result = (T) Integer.valueOf(value.toString());
			}
			else if (Float.class.equals(toType))
			{
				result = (T) Float.valueOf(value.toString());
			}
			else if (Double.class.equals(toType))
			{
				result = (T) Double.valueOf(value.toString());
			}
			else if (Enum.class.isAssignableFrom(toType))
			{
				T enumVal = null;
				try
				{
					enumVal = (T) Enum.valueOf((Class) toType, value.toString());
				}
				catch (Exception e)
				{
					result = null;
				}
				// This assignment also runs after the catch, so an enum name that matches no
				// constant leaves result null through enumVal.
				result = enumVal;
			}
		}
		else
		{
			result = (T) value;
		}
		return result;
	}

	public static String toString(Object value)
	{
		String strVal = null;

		if (value == null)
		{
			strVal = null;
		}
		else if (value instanceof Date)
		{
			DateFormat formatter = new SimpleDateFormat(DATE_TIME_FORMAT);
			strVal = formatter.format(value);
		}
		else
		{
			strVal = value.toString();
		}

		return strVal;
	}
}
