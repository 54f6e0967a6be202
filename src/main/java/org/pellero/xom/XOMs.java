package org.pellero.xom;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.stream.XMLStreamReader;

import org.pellero.lang.util.PathPattern;
import org.pellero.lang.util.Strings;
import org.pellero.xv.Visitor;
import org.pellero.xv.VisitorSupport;
import org.pellero.xv.Xvs;

/**
 * mapper for setter and getter to xml pattern
 * 
 *
 */
@SuppressWarnings("unchecked")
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
					b += "/"+Strings.uncapitalize(c.getSimpleName());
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
				
				// An Attr setter takes the attribute of the element at the base path when it starts.
				Attr attr = m.getAnnotation(Attr.class);
				if(attr!=null){
					pp.add(b, new VisitorSupport(){
						public void startElement(XMLStreamReader r, Xvs s) throws Exception {
							String v = r.getAttributeValue(null, attr.value());
							if(v!=null)
								s.getObjects().callMethod(s.peek(), m, new Object[]{v});
						}
					});
					continue;
				}
				
				Node node = m.getAnnotation(Node.class);
				String p = b + "/" + (node!=null ? node.value() : getLocalName(m));
				
				// Other setters take the text of the child element when it ends; for an array or a
				// collection that element holds the items as its children, gathered in a list.
				if(array || coll){
					pp.add(p, new VisitorSupport(){
						public void startElement(XMLStreamReader r, Xvs s) {
							s.push(new ArrayList<Object>());
						}
						
						public void endElement(XMLStreamReader r, Xvs s) throws Exception {
							Object items = s.pop();
							s.getObjects().callMethod(s.peek(), m, new Object[]{items});
						}
					});
					pp.add(p + "/*", new VisitorSupport(){
						public void endElement(XMLStreamReader r, Xvs s) {
							((List<Object>) s.peek()).add(s.getText());
						}
					});
				}else{
					pp.add(p, new VisitorSupport(){
						public void endElement(XMLStreamReader r, Xvs s) throws Exception {
							s.getObjects().callMethod(s.peek(), m, new Object[]{s.getText()});
						}
					});
				}
			}			
		}

		return pp;
	}


	
	/**
	 * get doc name for method
	 * @param m
	 * @return
	 */
	private static String getLocalName(Method m) {
		String n = m.getName();
		
		// Strips a leading set or get, so setFooBar yields FooBar before uncapitalizing; other
		// names pass through whole.
		if(n.startsWith("set") || n.startsWith("get"))
			n = m.getName().substring(3);

		return Strings.uncapitalize(n);
	}
}
