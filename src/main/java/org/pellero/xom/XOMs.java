package org.pellero.xom;

import java.lang.reflect.Method;
import java.util.Collection;

import org.pellero.lang.util.PathPattern;
import org.pellero.lang.util.Strings;
import org.pellero.xv.Visitor;

/**
 * mapper for setter and getter to xml pattern
 * 
 *
 */
public class XOMs {
	
	public static PathPattern<Visitor> getPathPattern(Class<?> c, String base, boolean ignoreDoc) {
		// A null base is rejected, but an empty base is accepted.
		if (base == null)
			throw new IllegalArgumentException("base");

		PathPattern<Visitor> pp = new PathPattern<Visitor>();

		String b = base;
		
		// When ignoreDoc is true the class Doc annotation adds no segment to the base.
		if(!ignoreDoc){
			
			Doc doc = c.getAnnotation(Doc.class);
			
			if(doc!=null){
				String v = doc.value();
			
				if(!Strings.isEmpty(v))
					b += "/"+doc.value();
				else
					b += "/"+Strings.uncapitalize(c.getClass().getName());
			}
		}
		
		// getMethods returns public methods only, inherited ones included.
		Method[] all = c.getMethods();

		for (Method m : all) {
			
			if (m.getName().startsWith("set")) {

				Class[] paramTypes = m.getParameterTypes();
				
				// Only setters taking exactly one parameter are considered.
				if (paramTypes.length != 1)
					continue;
				
				final boolean array = paramTypes[0].isArray();
				final boolean coll = Collection.class.isAssignableFrom(paramTypes[0]);
				
				Ignore ignore = m.getAnnotation(Ignore.class);
				
				// A setter marked Ignore is skipped.
				if(ignore!=null) /* ignore setter */
					continue;
			}			
		}

		return pp;
	}


	
	/**
	 * get doc name for method
	 * @param m
	 * @return
	 */
	private String getLocalName(Method m) {
		String n = m.getName();
		
		// Strips a leading set or get, so setFooBar yields FooBar before uncapitalizing; other
		// names pass through whole.
		if(n.startsWith("set") || n.startsWith("get"))
			n = m.getName().substring(3);

		return Strings.uncapitalize(n);
	}
}
