/*
 * Creates objects and calls methods by reflection, converting each argument to the declared
 * parameter type through a ConverterManager before the call. Candidate constructors or methods are
 * wrapped in Call objects, and CompositeCall tries them in order. The first that succeeds gives
 * the result; if all fail, the first failure is rethrown. Dotted names such as "a.b" are resolved
 * through public no-argument getters, which lets callMethod and setProperty reach nested targets.
 */
package org.pellero.lang.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.pellero.Messages;
import org.pellero.convert.ConverterManager;
import org.pellero.convert.GenericContext;

public class Objects {

	
	public static interface Creator<T>{
		public Class<?>[] getParameterTypes();
		public Type[] getGenericParameterTypes();
		public T create(Object[] args) throws Exception;
		public Class<T> getDeclaringClass();
	}
	
	public static class CtorCreator<T> implements Creator<T>{

		Constructor<?> ctor;
		
		public CtorCreator(Constructor<?> ctor){
			this.ctor = ctor;
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public T create(Object[] args) throws Exception {
			return (T)ctor.newInstance(args);
		}

		@Override
		public Type[] getGenericParameterTypes() {
			return ctor.getGenericParameterTypes();
		}

		@Override
		public Class<?>[] getParameterTypes() {
			return ctor.getParameterTypes();
		}

		@SuppressWarnings("unchecked")
		@Override
		public Class<T> getDeclaringClass() {
			return (Class<T>)ctor.getDeclaringClass();
		}
		
	}
	
	/**
	 * Pairs the constructor or method that succeeded with the value it produced.
	 */
	public static class CallReturn<T>{
		public T used;
		public Object result;
		
		public CallReturn(T used, Object result){
			this.used = used;
			this.result = result;
		}
	}
	

	private final ConverterManager converterManager;
	
	public Objects(){
		this(null);
	}
	
	public Objects(ConverterManager converterManager){
		// A null manager is replaced by a new ConverterManager, so converterManager is never null.
		this.converterManager = converterManager == null ? new ConverterManager() : converterManager;
	}
	
	
	public CallReturn<Method> newObject(Object target, Method[] methods, Object[] args) throws Exception{
		if(methods == null || methods.length == 0){
			throw new IllegalArgumentException("empty method array");
		}
		
		// A null target selects static factory methods, and a non-null target selects instance
		// methods.
		boolean isstatic = target == null;
		
		MethodCall[] mns = toFactoryMethodCall(target, methods, args, isstatic);
		
		// Empty when no method matches the static-ness of target, or when every candidate returns
		// void.
		if(mns.length == 0){
			throw new IllegalArgumentException(String.format(Messages.nfdInMthds, isstatic? " static " :"", Strings.toString(methods)));
		}
		
		CompositeCall<MethodCall> cn = new CompositeCall<MethodCall>(mns);
		Object ret = cn.call();
		
		// cn.used is set at this point, because if no call had succeeded, call would have thrown.
		return new CallReturn<Method>(cn.used.method, ret);
	}
	
	public CallReturn<Constructor<?>> newObject(Constructor<?>[] ctors, Object[] args) throws Exception{
		if(ctors == null || ctors.length == 0){
			throw new IllegalArgumentException("empty constructor array");
		}
		
		// Unlike the method overload, constructors are not filtered; each one is made accessible
		// when it is wrapped.
		CtorCall[] ctornews = toCtorCall(ctors, args);
		
		CompositeCall<CtorCall> cn = new CompositeCall<CtorCall>(ctornews);
		Object ret = cn.call();
		
		return new CallReturn<Constructor<?>>(cn.used.ctor, ret);
	}

	
	/**
	 * 创建c的对象
	 * @param c
	 * @param args
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T> T newObject(Class<T> c, Object[] args) throws Exception{
		// Candidates come from Clazzs.findMostMatchCtors for the classes derived from args. An
		// empty result makes the array overload throw "empty constructor array".
		CallReturn<Constructor<?>> ret = newObject(Clazzs.findMostMatchCtors(c, Clazzs.getClassArray(args), true), args);
		
		return c.cast(ret.result);
	}
	
	
	/**
	 * 使用构造方法ctor创建对象，参数先转换为构造方法的参数类型
	 * 
	 * @param ctor
	 * @param args
	 * @return
	 * @throws Exception
	 */
	public <T> T newObject(Constructor<T> ctor, Object[] args) throws Exception {
		if(args == null){
			args = new Object[0];
		}
		Class[] pcs = ctor.getParameterTypes();
		Type[] pts = ctor.getGenericParameterTypes();
		
		Object[] newargs = new Object[pcs.length];
		
		// Arguments beyond the parameter count are dropped, and missing ones stay null. Each
		// argument is converted against the generic parameter type in the context of the declaring
		// class.
		for(int i=0;i< args.length && i < newargs.length;i++){
			newargs[i] = newGenericContext(ctor.getDeclaringClass(), pts[i]).convert(args[i], pcs[i]);
		}
		
		// An exception thrown by the constructor itself is rethrown unwrapped, so callers see it
		// rather than InvocationTargetException.
		try{
			return ctor.newInstance(newargs);
		}catch (InvocationTargetException e) {
			Throwable thr = e.getTargetException();
			if(thr instanceof Exception){
				throw (Exception)thr;
			}else if(thr instanceof Error){
				throw (Error)thr;
			}else{
				throw e;
			}
		}
	}
	
	/**
	 * 使用ctor创建对象，参数先转换为ctor的参数类型
	 * 
	 * @param ctor
	 * @param args
	 * @return
	 * @throws Exception
	 */
	public <T> T newObject(Creator<T> ctor, Object[] args) throws Exception {
		if(args == null){
			args = new Object[0];
		}
		Class[] pcs = ctor.getParameterTypes();
		Type[] pts = ctor.getGenericParameterTypes();
		
		Object[] newargs = new Object[pcs.length];
		
		for(int i=0;i< args.length && i < newargs.length;i++){
			newargs[i] = newGenericContext(ctor.getDeclaringClass(), pts[i]).convert(args[i], pcs[i]);
		}
		
		try{
			// CtorCreator.create uses Constructor.newInstance, so its InvocationTargetException is
			// unwrapped here as well.
			return ctor.create(newargs);
		}catch (InvocationTargetException e) {
			Throwable thr = e.getTargetException();
			if(thr instanceof Exception){
				throw (Exception)thr;
			}else if(thr instanceof Error){
				throw (Error)thr;
			}else{
				throw e;
			}
		}
	}
	


	/**
	 * name可以是.分割的多层属性名
	 * 
	 * @param target 目标对象
	 * @return	返回目标对象的某个属性值
	 * @throws Exception
	 */
	public Object getProperty(Object target, String name) throws Exception{
		// Example: the name "a.b" calls target.getA() and then getB() on that result. An empty
		// name yields no tokens and returns null.
		StringTokenizer st = new StringTokenizer(name, ".");
		Object source = target;
		Object ret = null;
		try {
			while (st.hasMoreTokens()) {
				String n = st.nextToken();
				ret = getDirectProperty(source, n);
				source = ret;
			}
			return ret;
		} catch (Exception e) {
			// Any failure, including a null intermediate value or a missing getter, is wrapped
			// together with the target class and the full name.
			throw new IllegalArgumentException(String.format(Messages.errGet, target.getClass().getName(), name), e);
		}
	}
	
	//只取某个指定的单个属性
	private Object getDirectProperty(Object target, String name) throws Exception{
		
		String wmn = new StringBuilder("get").append(Strings.capitalize(name)).toString();
		
		// getMethod finds only public getters with no arguments, including inherited ones; only
		// the "get" prefix is tried.
		Method pm = target.getClass().getMethod(wmn);

		return pm.invoke(target);
	}
	
	
	
	//执行某个方法，参数必须能被正常转换，否则抛错
	public Object callMethod(Object o, Method pm, Object[] values) throws Exception {
		if (values == null) {
			values = new Object[0];
		}
		
		// The array is sized by the parameter count, so extra values are ignored and missing ones
		// are passed as null.
		Object[] convertedValues = new Object[pm.getParameterTypes().length];
		
		for(int i=0;i<pm.getParameterTypes().length && i < values.length;i++){
			Type pt = pm.getGenericParameterTypes()[i];
			Class<?> pc = pm.getParameterTypes()[i];

			// Type variables are resolved against the runtime class of o, or against the declaring
			// class when o is null for a static call. A subclass that binds a type variable
			// therefore gets values converted to the bound class.
			if(o != null){
				pc = Generics.getActualArgClass(o.getClass(), pm, i);
				pt = Generics.getActualType(pt, o.getClass(), -1);
			}else{
				pc = Generics.getActualArgClass(pm.getDeclaringClass(), pm, i);
				pt = Generics.getActualType(pt, pm.getDeclaringClass(), -1);
			}
			
			GenericContext ctx = newGenericContext((o == null ? pm.getDeclaringClass() : o.getClass()), pt);
			
			convertedValues[i] = ctx.convert(values[i], pc);
		}
		
		// Exceptions thrown inside the method arrive wrapped in InvocationTargetException; they
		// are not unwrapped here.
		return pm.invoke(o, convertedValues);
	}
	
	/**
	 * 调用某个方法，参数通过values自动产生
	 * 参数可以通过[属性.方法]来调用
	 * 
	 * 	id1.id2.method
	 * 
	 * @param o 要调用方法的对象
	 * @param mn 要调用的方法名字
	 * @param types 要调用的方法的参数类型
	 * @param values 传递的数据
	 * @throws Exception 抛出在调用方法过程中产生的异常
	 */
	public Object callMethod(Object o, String mn, Class<?>[] types, Object[] values) throws Exception{
		
		int lastIndex = mn.lastIndexOf(".");
		
		// Example: "a.b.run" resolves o.getA().getB() and calls run on that object. A leading dot
		// gives index 0 and is not treated as a path.
		if(lastIndex > 0){
			String s1 = mn.substring(0, lastIndex);
			String s2 = mn.substring(lastIndex + 1);
			
			Object oldtarget = o;
			
			o = getProperty(o, s1);
			mn = s2;
			
			if(o == null){
				throw new IllegalArgumentException(String.format(Messages.errCallNullTarget, oldtarget, oldtarget.getClass().getName(), s1, s2));
			}
		}
		
		Object ret = null;
		if (values == null) {
			values = new Object[0];
		}

		// Candidates come from Clazzs.findMostMatchMethods and are tried in the order returned.
		Method[] pms = Clazzs.findMostMatchMethods(o.getClass(), mn, types, true);
		
		if(pms.length <= 0){
			throw new IllegalArgumentException(String.format(Messages.noMthdWithArg, o.getClass().getName(), mn, Strings.toString(types)));
		}
		
		MethodCall[] mcs = toMethodCall(o, pms, values);
		
		CompositeCall<MethodCall> cc = new CompositeCall<MethodCall>(mcs);

		ret = cc.call();
		
		return ret;
	}

	/**
	 * 调用某个方法，参数通过values自动产生
	 * 参数可以通过[属性.方法]来调用
	 * 
	 * 
	 * @param o 要调用方法的对象
	 * @param mn 要调用的方法名字
	 * @param values 传递的数据
	 * @throws Exception 抛出在调用方法过程中产生的异常
	 */
	public Object callMethod(Object o, String mn, Object[] values) throws Exception{
		// Parameter types are derived from values by Clazzs.getClassArray.
		return callMethod(o, mn, Clazzs.getClassArray(values), values);
	}
	
	
	
	/**
	 * 设置某对象的属性
	 * @param o
	 * @param name
	 * @param value
	 */
	public void setPropertyIfExist(Object o, String name, Object value) throws Exception{
		setProperty(o, name, value, false);
	}
	
	/**
	 * 设置某对象的属性，如果属性不存在，则抛出异常
	 * @param target
	 * @param name
	 * @param value
	 * @throws Exception
	 */
	public void setProperty(Object target, String name, Object value) throws Exception{
		setProperty(target, name, value, true);
	}
	
	private void setProperty(Object o , String name, Object value, boolean mustExist) throws Exception{
		//XXX 目前没有考虑多参数的注入，由于涉及到多类型的转换，目前先只考虑单一参数的
		
		int lastIndex = name.lastIndexOf(".");
		
		Object now = o;
		
		if(lastIndex > 0){
			String s1 = name.substring(0, lastIndex);
			String s2 = name.substring(lastIndex + 1);
			
			Object oldtarget = now;
			
			now = getProperty(o, s1);
			name = s2;
			
			if(now == null){
				throw new IllegalArgumentException(String.format(Messages.errSetNullTarget, oldtarget, oldtarget.getClass().getName(), s1, s2));
			}
		}
		
		String wmn = new StringBuilder("set").append(Strings.capitalize(name)).toString();
		
		//获取本名的方法
		Method[] pms = Clazzs.findMostMatchMethods(now.getClass(), wmn, new Class<?>[]{value != null ? value.getClass() : null});
		
		// If mustExist is false and no setter matches, CompositeCall gets an empty array, runs
		// nothing and returns null, so the call silently does nothing.
		if(mustExist && pms.length <= 0){
			throw new IllegalArgumentException(String.format(Messages.noProp, now.getClass().getName(), name, value == null? "null" : value.getClass()));
		}
		
		CompositeCall<MethodCall> cc = new CompositeCall<MethodCall>(toMethodCall(now, pms, new Object[]{value}));
		
		cc.call();
	}
	
	private GenericContext newGenericContext(Class<?> baseClass, Type toType){
		return new GenericContext(converterManager, baseClass, toType);
	}
	
	public ConverterManager getConverterManager(){
		return converterManager;
	}

	
	private MethodCall[] toFactoryMethodCall(Object target , Method[] ms, Object[] args, boolean isStatic){
		//静态与否须与isStatic一致，并且有返回值的方法才是工厂方法
		
		ArrayList<MethodCall> list = new ArrayList<Objects.MethodCall>();
		
		for(int i=0;i<ms.length;i++){
			if(Modifier.isStatic(ms[i].getModifiers()) != isStatic || ms[i].getReturnType() == void.class){
				continue;
			}
			
			list.add(new MethodCall(target, ms[i], args));
		}
		
		return list.toArray(new MethodCall[list.size()]);
	}
	
	private MethodCall[] toMethodCall(Object target , Method[] ms, Object[] args){
		MethodCall[] mns = new MethodCall[ms.length];
		for(int i=0;i<ms.length;i++){
			mns[i] = new MethodCall(target, ms[i], args);
		}
		return mns;
	}
	
	private CtorCall[] toCtorCall(Constructor<?>[] ctors, Object[] args){
		CtorCall[] cns = new CtorCall[ctors.length];
		for(int i=0;i<ctors.length;i++){
			cns[i] = new CtorCall(ctors[i], args);
		}
		return cns;
	}
	
	
	private class CompositeCall<T extends Call> implements Call{
		private T[] news;
		T used;

		public CompositeCall(T[] ctors){
			news = ctors;
		}
		
		
		@Override
		public Object call() throws Exception {
			Throwable cause = null;
			Object result = null;
			
			// Candidates are tried in array order. The first success records used and stops the
			// loop, and only the first failure is kept, so that failure is the one rethrown. An
			// Error or Exception is rethrown as it is; any other Throwable is wrapped. An empty
			// array returns null and leaves used null.
			for(int i=0;i<news.length;i++){
				T ctor = news[i];
				
				try{
					result = ctor.call();
					used = ctor;
					cause = null;
					break;
				}catch (Throwable e) {
					if(cause == null){
						cause = e;
					}
				}
			}
			
			if(cause != null){
				if(cause instanceof Error){
					throw (Error)cause;
				}else if(cause instanceof Exception){
					throw (Exception)cause;
				}else{
					throw new InvocationTargetException(cause);
				}
			}
			
			return result;
		}
		
	}
	
	private interface Call{
		Object call() throws Exception;
	}

	private class CtorCall implements Call{
		Constructor<?> ctor;
		Object[] args;
		
		public CtorCall(Constructor<?> ctor, Object[] args){
			this.ctor = ctor;
			this.args = args;
			// setAccessible lets non-public constructors be called.
			this.ctor.setAccessible(true);
		}

		@Override
		public Object call() throws Exception {
			// Goes through newObject so that arguments are converted and the constructor's own
			// exception is unwrapped.
			return newObject(ctor, args);
		}
		
	}
	
	private class MethodCall implements Call{
		Method method;
		Object[] args;
		Object target;
		
		public MethodCall(Object target, Method m, Object[] args){
			method = m;
			this.args = args;
			this.target = target;
			method.setAccessible(true);
		}

		@Override
		public Object call() throws Exception {
			// Goes through callMethod so that each argument is converted; a failure inside the
			// method stays wrapped in InvocationTargetException.
			return Objects.this.callMethod(target, method, args);
		}
		
	}
	
	
}
