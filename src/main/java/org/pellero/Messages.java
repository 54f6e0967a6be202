/*
 * Message templates for reflection and conversion errors. Each %s is filled by position through
 * String.format, so a caller passes one argument per placeholder, in order.
 */
package org.pellero;

public final class Messages {

	public static final String errSet = "set [%s]'s property [%s] with value [%s] error";
	public static final String errCall = "call [%s]'s %s method [%s] with value [%s] error";
	public static final String errGet = "get [%s]'s property [%s] error";
	public static final String noProp = "%s has no property [%s] with type: %s ";
	public static final String noMthd = "%s has no method [%s] ";
	public static final String noMthdWithArg = "%s has no method [%s] with argument type: %s";
	public static final String errSetNullTarget = "%s(%s) 's property %s is null, can't set nest property with property (%s)";
	public static final String errCallNullTarget = "%s(%s) 's method %s is null, can't call nest property's method with method name (%s)";
	public static final String noCtorFound = "class: %s has no constoructor mach: %s";
	public static final String nfdInMthds = "no appropriate %s method found in [%s]";
	/**
	 * Three placeholders: the value, its class in parentheses, then the target class name.
	 * EnumConverter formats this template.
	 */
	public static final String cantConvert = "can't convert %s(%s) to %s";

}
