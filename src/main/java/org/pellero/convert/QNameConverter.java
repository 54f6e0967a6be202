/*
 * Returns QName values unchanged and otherwise parses the trimmed string form, taking a leading
 * {ns} prefix as the namespace and the rest as the local part.
 */
package org.pellero.convert;

import javax.xml.namespace.QName;

public class QNameConverter implements Converter {

    public Object convert(Object from, Class<?> toClass) {
        if (from instanceof QName)
            return from;
            
        return toQName(from.toString());
    }
    
    private QName toQName(String str) {
		str = str.trim();
		String ns = null, lp = null;
		if (str.startsWith("{")) {
			int index = str.indexOf("}");
			// A namespace must be non-empty here, so "{}x" is kept whole, braces included, as the
			// local part.
			if (index > 1) {
				ns = str.substring(1, index);
				if (index < str.length()-1)
					lp = str.substring(index+1);
			} else
				lp = str;
		} else
			lp = str;
		return new QName(ns, lp);
    }
}
