/*
 * Produces a java.sql.Date: numbers count as epoch milliseconds, java.util.Date and Calendar give
 * their millisecond instants, and other values are parsed from their string form, with parse
 * failures becoming ConvertException.
 */
package org.pellero.convert;

public class SqlDateConverter implements Converter {

    public Object convert(Object from, Class<?> toClass) {
        if (from == null) return null;
        
        // This check must come before the java.util.Date check, because java.sql.Date extends it
        // and would otherwise be copied instead of returned as is.
        if (from instanceof java.sql.Date) {
            return from;
        }

        if (from instanceof java.lang.Number) {
            return new java.sql.Date(((java.lang.Number)from).longValue());
        } 
        
        if (from instanceof java.util.Date) {
            return new java.sql.Date(((java.util.Date)from).getTime());
        } 
        
        if (from instanceof java.util.Calendar) {
            return new java.sql.Date(((java.util.Calendar)from).getTimeInMillis());
        }
        
        try {
            return java.sql.Date.valueOf(from.toString());
        }
        catch (Exception e) {
            throw new ConvertException("The sql date as string must be the format yyyy-mm-dd");
        }
    }

}
