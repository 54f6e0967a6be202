/*
 * Returns StackTraceElement values unchanged and otherwise hands the value's string form to
 * Strings.toStackTraceElement for parsing.
 */
package org.pellero.convert;

import org.pellero.lang.util.Strings;

public class StackTraceElementConverter implements Converter {

    public Object convert(Object from, Class<?> toClass) {
        if (from instanceof StackTraceElement)
            return from;

        return Strings.toStackTraceElement(from.toString());
    }

}
