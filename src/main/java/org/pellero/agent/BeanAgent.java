/*
 * Backs a dynamic proxy with a map. A setter call with one argument stores its value under the
 * property name. A getter call with no arguments reads that value back. Any other method is looked
 * up by name and parameter types on the map's own class and invoked on the map.
 */
package org.pellero.agent;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.pellero.lang.util.Strings;

public class BeanAgent implements InvocationHandler {
	private Map<String, Object> dynBean;
	
	public BeanAgent(){
		dynBean = new HashMap<String, Object>();
	}
	
	/**
	 * Keeps the given map itself, so values set through the proxy show up in it.
	 */
	public BeanAgent(Map<String, Object> o){
		dynBean = o;
	}
	
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable{
        Class[] clzs = null;
        if(args != null){
        	clzs = new Class[args.length];
        	for(int i = 0; i < args.length; i++){
        		clzs[i] = args[i] == null ? null : args[i].getClass();
        	}
        }
        
        //set
        if(method.getName().startsWith("set") && args != null && args.length == 1){
        	// The key is the method name after the three-letter prefix, passed through
        	// Strings.uncapitalize. A setter and its getter therefore share a key.
        	String name = method.getName().substring(3);
        	name = Strings.uncapitalize(name);
			dynBean.put(name, args[0]);
			return null;
	    }
	    	
	    //get
	    if(method.getName().startsWith("get") && (args == null || args.length == 0)){
	    	String name = method.getName().substring(3);
	    	name = Strings.uncapitalize(name);
	    	// Returns null when nothing was stored under that key.
	    	return dynBean.get(name);
	    }
	        	        
	    //other
	    Method m = dynBean.getClass().getMethod(method.getName(), 
	    					method.getParameterTypes());
	    if(m != null)
	    	return m.invoke(dynBean, args);
	    else
	    	throw new UnsupportedOperationException("BeanAgent dosen't support method: " +
	    						method.getName());
	}
	
}
