/*
 * Reflection helpers that rank public methods and constructors by how closely given argument types
 * fit their parameters. They also collect annotated methods and build JVM-style method descriptors
 * and a hash over them. Matching runs from the public find methods through toPta or toPtas, which
 * wrap members behind PtAccessor, to getMatchFactors, which scores each argument with
 * getMatchFactor. findMostMatch keeps the single best candidate, while findMostMatchs sorts every
 * candidate. Scores between primitives and wrappers come from the rank table in Lazy.
 */
package org.pellero.lang.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.security.CodeSource;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.pellero.Messages;

@SuppressWarnings({ "unchecked","rawtypes" })
public final class Clazzs {

	/**
	 * 系数
	 */
	private final static int MAX_FACTOR = 1024;

	// Ranks of primitives and wrappers, where the distance between two ranks is their match
	// factor: int to long scores 3, int to Integer 1 and int to char 28. The map is built on first
	// use of Lazy.lazy. Types missing from it score MAX_FACTOR (1024), the no-fit value.
	private static class Lazy {
		private Map<Class<?>, Integer> PRI_FACTORS = new HashMap<Class<?>, Integer>();
		static Lazy lazy = new Lazy();

		Lazy() {
			PRI_FACTORS.put(byte.class, 1);
			PRI_FACTORS.put(Byte.class, 2);
			PRI_FACTORS.put(short.class, 4);
			PRI_FACTORS.put(Short.class, 5);
			PRI_FACTORS.put(int.class, 7);
			PRI_FACTORS.put(Integer.class, 8);
			PRI_FACTORS.put(long.class, 10);
			PRI_FACTORS.put(Long.class, 11);
			PRI_FACTORS.put(float.class, 13);
			PRI_FACTORS.put(Float.class, 14);
			PRI_FACTORS.put(double.class, 16);
			PRI_FACTORS.put(Double.class, 17);
			PRI_FACTORS.put(char.class, 35);
			PRI_FACTORS.put(Character.class, 36);
			PRI_FACTORS.put(boolean.class, 38);
			PRI_FACTORS.put(Boolean.class, 39);
		}
	}

	/**
	 * 内部控制类
	 * 
	 * @param <T>
	 */
	private static class FactorHolder<T> {
		T obj;
		/**
		 * One factor per argument, in argument order, compared position by position when sorting.
		 */
		int[] factors;

		public FactorHolder(T obj, int[] factors) {
			this.obj = obj;
			this.factors = factors;
		}
	}

	/**
	 * 取参数类型接口
	 */
	private static interface PtAccessor {
		/**
		 * Lets the ranking code treat methods and constructors alike.
		 */
		public Class<?>[] getParameterTypes();
	}

	/**
	 * {@link Method} 取参数类型
	 */
	private static class MethodPtAccessor implements PtAccessor {
		private Method method;

		public MethodPtAccessor(Method m) {
			this.method = m;
		}

		@Override
		public Class<?>[] getParameterTypes() {
			return this.method.getParameterTypes();
		}

	}

	/**
	 * {@link Constructor}取参数类型
	 */
	private static class CtorPtAccessor implements PtAccessor {
		private Constructor<?> ctor;

		public CtorPtAccessor(Constructor<?> c) {
			this.ctor = c;
		}

		@Override
		public Class<?>[] getParameterTypes() {
			return this.ctor.getParameterTypes();
		}
	}

	private Clazzs() {
	}

	/**
	 * 获得对象数组类型
	 * 
	 * @param objs
	 * @return
	 */
	public static Class<?>[] getClassArray(Object[] objs) {
		// A null element yields a null type, which getMatchFactor scores 0 against any reference
		// parameter; a null array yields an empty one.
		Class[] rets = null;
		if (objs != null) {
			rets = new Class[objs.length];
			for (int i = 0; i < rets.length; i++) {
				rets[i] = objs[i] == null ? null : objs[i].getClass();
			}
		} else {
			rets = new Class[0];
		}
		return rets;
	}

	/**
	 * 模糊搜索最适合的方法<br/>
	 * see {@link Clazzs#findMostMatchMethods(Class, String, Class[], boolean)}<br/>
	 * @param c
	 * @param methodName
	 * @param types
	 * @return 没有就返回空数组，不会返回null的数组
	 */
	public static Method[] findMostMatchMethods(Class<?> c, String methodName, Class<?>[] types) {
		return findMostMatchMethods(c, methodName, types, false);
	}

	/**
	 * 模糊搜索最适合的方法<br/>
	 * 1、模糊比配参数<br/>
	 * 2、目前不比配泛型返回值<br/>
	 *
	 * @param c
	 * @param methodName
	 * @param types
	 *           可以为null或者长度为0的 <br/>
	 *           <li>types = null 或 types.length=0，模糊比配时将比配所有的方法，严格比配时将比配无参的方法</li>
	 * @param strict
	 * @return 没有就返回空数组，不会返回null的数组
	 */
	public static Method[] findMostMatchMethods(Class<?> c, String methodName, Class<?>[] types, boolean strict) {
		Method[] ms = null;
		// The non-strict branch returns every public method named methodName, fewest parameters
		// first.
		if (types == null || types.length == 0) {
			if (strict) {
				try {
					// Strict with no types means only the public no-argument method; if it is
					// absent, the result is an empty array rather than an exception.
					ms = new Method[]{c.getMethod(methodName)};
				} catch (Exception e) {
					ms = new Method[0];
				}
			} else {
				MethodPtAccessor[] mptas = toPta(c.getMethods(), methodName);
				ms = new Method[mptas.length];
				for (int i = 0; i < mptas.length; i++) {
					ms[i] = mptas[i].method;
				}
				// 模糊搜索将按照参数个数来排序，比配个数越少越靠前
				Arrays.sort(ms, new Comparator<Method>() {
					@Override
					public int compare(Method m1, Method m2) {
						// Only parameter counts are ordered here; methods with equal counts keep
						// their getMethods order, since Arrays.sort on objects is stable.
						return m1.getParameterTypes().length - m2.getParameterTypes().length;
					}
				});
			}
		} else {
			// With types, strict keeps methods with exactly that many parameters. Non-strict also
			// keeps longer ones and compares only their leading parameters.
			MethodPtAccessor[] mptas = findMostMatchs(toPta(c.getMethods(), methodName), types, strict);
			ms = new Method[mptas.length];
			for (int i = 0; i < mptas.length; i++) {
				ms[i] = mptas[i].method;
			}
		}

		return ms;
	}

	/**
	 * 模糊搜索最适合的方法 <br/>
	 * 1、如果不指定类型，只获得无参的方法<br/>
	 * 2、模糊比配参数<br/>
	 * 3、目前不比配泛型返回值<br/>
	 *
	 * @param c
	 * @param methodName
	 * @param types
	 *           可以为null或者长度为0的
	 * @return
	 * @throws Exception
	 */
	public static Method findMostMatchMethod(Class<?> c, String methodName, Class<?>[] types) throws Exception {
		Method retMethod = null;
		if (types == null || types.length == 0) {
			// getMethod throws NoSuchMethodException itself when there is no public no-argument
			// method.
			retMethod = c.getMethod(methodName);
		} else {
			Method[] ms = c.getMethods();
			// findMostMatch needs an exact parameter count and drops no candidate for a factor of
			// MAX_FACTOR. It returns the best-scoring method even if some argument does not fit.
			MethodPtAccessor mpa = findMostMatch(toPta(ms, methodName), types);
			if (mpa != null) {
				retMethod = mpa.method;
			}
		}
		if (retMethod == null) {
			throw new NoSuchMethodException(String.format(Messages.noMthdWithArg, c.getName(), methodName, Strings.toString(types)));
		}
		return retMethod;
	}

	/**
	 * 搜索相同名字的非静态方法<br/>
	 * @param c
	 * @param methodName
	 * @return 没有就返回空数组，不会返回null的数组
	 */
	public static Method[] findMethod(Class<?> c, String methodName) {
		ArrayList<Method> list = new ArrayList<Method>();
		Method[] ms = c.getMethods();

		for (int i = 0; i < ms.length; i++) {
			if (ms[i].getName().equals(methodName)) {
				// getMethods includes inherited public methods; static ones are left out here.
				if ((ms[i].getModifiers() & Modifier.STATIC) == 0) {
					list.add(ms[i]);
				}
			}
		}
		return list.toArray(new Method[list.size()]);
	}

	/**
	 * 模糊获取构造函数
	 * 
	 * @param c
	 * @param types
	 * @return 没有就返回空数组，不会返回null的数组
	 */
	public static Constructor<?>[] findMostMatchCtors(Class<?> c, Class<?>[] types) {
		return findMostMatchCtors(c, types, false);
	}

	/**
	 * 模糊获取构造函数<br/>
	 * see {@link Clazzs#findMostMatchCtor(Class, Class[])} <br/>
	 * @param c
	 * @param types
	 *           可以为null或者长度为0的 <br/>
	 *           <li>types = null 或 types.length=0，模糊比配时将比配所有的构造函数，严格比配时将比配无参的构造函数</li>
	 * @param strict
	 * @return 没有就返回空数组，不会返回null的数组
	 */
	public static Constructor<?>[] findMostMatchCtors(Class<?> c, Class<?>[] types, boolean strict) {
		Constructor<?>[] retCtors = null;
		if (types == null || types.length == 0) {
			if (strict) {
				try {
					// Same rules as the method search: an empty array instead of an exception when
					// there is no public no-argument constructor.
					retCtors = new Constructor[]{c.getConstructor()};
				} catch (Exception e) {
					retCtors = new Constructor[0];
				}
			} else {
				retCtors = c.getConstructors();
				// 模糊搜索将按照参数个数来排序，比配个数越少越靠前
				Arrays.sort(retCtors, new Comparator<Constructor<?>>() {
					@Override
					public int compare(Constructor<?> ctor1, Constructor<?> ctor2) {
						return ctor1.getParameterTypes().length - ctor2.getParameterTypes().length;
					}
				});
			}
		} else {
			Constructor[] ctors = c.getConstructors();
			CtorPtAccessor[] cptas = findMostMatchs(toPtas(ctors), types, strict);
			retCtors = new Constructor[cptas.length];
			for (int i = 0; i < cptas.length; i++) {
				retCtors[i] = cptas[i].ctor;
			}
		}
		return retCtors;
	}

	/**
	 * 模糊获取构造函数 <br/>
	 * 1、如果不指定类型，只获得无参的构造函数<br/>
	 * 2、先精确获得，失败后模糊比配构造函数<br/>
	 * 
	 * @param <T>
	 * @param c
	 * @param types
	 *           可以为null或者长度为0的
	 * @return
	 * @throws Exception
	 */
	public static <T> Constructor<T> findMostMatchCtor(Class<T> c, Class<?>[] types) throws Exception {
		Constructor<T> retCtor = null;
		if (types == null || types.length == 0) {
			// getConstructor throws NoSuchMethodException itself when there is no public
			// no-argument constructor.
			retCtor = c.getConstructor();
		} else {
			// 精确获得
			try {
				// Exact lookup fails when an argument type is a subtype, a wrapper or null, e.g.
				// {ArrayList} against a List constructor. Any exception falls through to fuzzy
				// ranking.
				retCtor = c.getConstructor(types);
			} catch (Exception e) {
				// 模糊获得
				Constructor[] ctors = c.getConstructors();
				CtorPtAccessor cpa = findMostMatch(toPtas(ctors), types);
				if (cpa != null)
					retCtor = (Constructor<T>) cpa.ctor;
			}
		}
		if (retCtor == null) {
			throw new NoSuchMethodException(String.format(Messages.noCtorFound, c.getName(), Strings.toString(types)));
		}

		return retCtor;
	}

	/**
	 * 获得比配系数
	 * 
	 * @param fromClass
	 * @param toClass
	 * @return
	 */
	private static int getMatchFactor(Class<?> fromClass, Class<?> toClass) {
		assert toClass != null : "toClass arguement can't be null";

		// Lower is closer: 0 is the same type, each superclass or interface step adds 1, and
		// MAX_FACTOR means no fit.
		int ret = MAX_FACTOR;

		// A null argument fits any reference parameter with 0 but no primitive.
		if (fromClass == null) {
			// 如果实参为null，无原始类型，不能比配原始类型
			if (!toClass.isPrimitive()) {
				ret = 0;
			}
		} else if (toClass.isArray()) {
			// Arrays match only arrays and are scored by their component types, so Integer[] to
			// Number[] scores like Integer to Number. A non-array argument for an array parameter
			// keeps MAX_FACTOR.
			if (fromClass.isArray()) {
				// 数组比较 如果fc是子类型 it[] 变为 b[]
				ret = getMatchFactor(fromClass.getComponentType(), toClass.getComponentType());
			}
		} else if (fromClass.equals(toClass)) {
			// 两个类型相等
			ret = 0;
		} else if (toClass.isAssignableFrom(fromClass)) {
			// fc是子类型
			Class<?> sc = fromClass.getSuperclass();
			// Walks up the superclass while it still fits, otherwise through the first fitting
			// interface. For ArrayList to List, AbstractList is reached by superclass (+1) and
			// List by interface (+1), giving 2.
			if (sc == null || !toClass.isAssignableFrom(sc)) {
				for (Class<?> itf : fromClass.getInterfaces()) {
					if (toClass.isAssignableFrom(itf)) {
						ret = getMatchFactor(itf, toClass) + 1;
						break;
					}
				}
			} else {
				ret = getMatchFactor(sc, toClass) + 1;
			}
		} else {
			// 原始类型精度比较
			Integer from = Lazy.lazy.PRI_FACTORS.get(fromClass);
			if (from != null) {
				Integer to = Lazy.lazy.PRI_FACTORS.get(toClass);
				if (to != null) {
					ret = Math.abs(from - to);
				}
			}
		}

		return ret;
	}

	/**
	 * 获得比配系数数组 按参数顺序 返回的依次为每个参数的系数
	 * 
	 * @param fcs
	 * @param tcs
	 * @return
	 */
	private static int[] getMatchFactors(Class<?>[] fcs, Class<?>[] tcs) {
		// tcs may be longer than fcs; parameters beyond the arguments are not scored.
		assert fcs.length <= tcs.length : "the target class array is short than the from class array";

		int[] mfs = new int[fcs.length];
		for (int i = 0; i < fcs.length; i++) {
			mfs[i] = getMatchFactor(fcs[i], tcs[i]);
		}

		return mfs;
	}

	private static MethodPtAccessor[] toPta(Method[] ms, String methodName) {
		ArrayList<MethodPtAccessor> ptaList = new ArrayList<MethodPtAccessor>();
		if (ms != null) {
			for (int i = 0; i < ms.length; i++) {
				// A null name keeps every method.
				if (methodName == null) {
					ptaList.add(new MethodPtAccessor(ms[i]));
				} else if (methodName.equals(ms[i].getName())) {
					ptaList.add(new MethodPtAccessor(ms[i]));
				}
			}
		}
		return ptaList.toArray(new MethodPtAccessor[ptaList.size()]);
	}

	private static CtorPtAccessor[] toPtas(Constructor<?>[] ms) {
		CtorPtAccessor[] ptas = new CtorPtAccessor[ms == null ? 0 : ms.length];
		for (int i = 0; i < ptas.length; i++) {
			ptas[i] = new CtorPtAccessor(ms[i]);
		}
		return ptas;
	}

	/**
	 * 搜索最匹配
	 * 
	 * @param ptas
	 * @param types 
	 * @return 返回寻找到的最匹配的一个，没有则返回null
	 */
	@SuppressWarnings("unchecked")
	private static <T extends PtAccessor> T findMostMatch(T[] ptas, Class<?>[] types) {
		assert ptas != null;

		T retCtor = null;
		int[] factors = null, tfactors = null;
		T ctor = null;

		// 判断比配
		for (int j = 0; j < ptas.length; j++) {
			ctor = ptas[j];
			// Only exact parameter counts compete. Factors are compared left to right and the
			// first difference decides, so [0,1024] beats [1,0]. For an Integer argument,
			// m(Integer) scores 0, m(int) 1, m(Object) 2 and m(long) 3.
			if (ctor.getParameterTypes().length == types.length) {
				tfactors = getMatchFactors(types, ctor.getParameterTypes());
				if (factors == null) {
					factors = tfactors;
					retCtor = ctor;
				} else {
					// 0，相等，正数 大于，负数 小于
					int val = 0;
					for (int i = 0; i < tfactors.length; i++) {
						val = factors[i] - tfactors[i];
						if (val != 0)
							break;
					}
					// A candidate replaces the current one only when strictly better, so on a full
					// tie the one met first in the array stays.
					if (val > 0) {// 相等和小于情况已经处理
						factors = tfactors;
						retCtor = ctor;
					}
				}
			}
		}
		return retCtor;
	}

	/**
	 * 模糊找比配的方法或者构造器
	 * 
	 * @param ptas
	 * @param types
	 * @param strict 是否严格的，strict=true时，参数个数必须与types长度相等
	 * @param <T>
	 * @return
	 */
	private static <T extends PtAccessor> T[] findMostMatchs(T[] ptas, Class<?>[] types, boolean strict) {
		ArrayList<FactorHolder<T>> list = new ArrayList<FactorHolder<T>>();
		T pta = null;

		// 判断比配
		for (int j = 0; j < ptas.length; j++) {
			pta = ptas[j];
			// 模糊比较，只少于等长，不和长于
			if (strict ? types.length == pta.getParameterTypes().length : types.length <= pta.getParameterTypes().length) {
				list.add(new FactorHolder<T>(pta, getMatchFactors(types, pta.getParameterTypes())));
			}
		}

		// 比配参数排序,按照每级参数泛化匹配，从根源开始
		java.util.Collections.sort(list, new Comparator<FactorHolder<T>>() {
			@Override
			public int compare(FactorHolder<T> o1, FactorHolder<T> o2) {
				int val = 0;

				// Same left-to-right comparison as findMostMatch; on a tie the candidate with
				// fewer parameters comes first, and Collections.sort keeps equal ones in input
				// order.
				for (int i = 0; i < o1.factors.length; i++) {
					val = o1.factors[i] - o2.factors[i];
					if (val != 0)
						break;
				}
				if (val == 0) {
					val = o1.obj.getParameterTypes().length - o2.obj.getParameterTypes().length;
				}

				return val;
			}
		});
		// Created with the runtime component type of ptas, so the unchecked cast to T[] holds.
		T[] retPtas = (T[]) Array.newInstance(ptas.getClass().getComponentType(), list.size());
		for (int i = 0; i < list.size(); i++) {
			retPtas[i] = list.get(i).obj;
		}

		return retPtas;
	}

	public static String getClassDetail(Class<?> clazz) {
		StringBuffer sb = new StringBuffer();
		// A class from the bootstrap loader prints its loader as null.
		sb.append("class trace, loader: ").append(clazz.getClassLoader()).append(" class: ").append(clazz.getName());
		// A class of the bootstrap loader has no code source, so its location is null.
		CodeSource cs = clazz.getProtectionDomain().getCodeSource();
		sb.append(" location: ").append(cs == null ? null : cs.getLocation());

		return sb.toString();
	}

	public static Collection<Method> getAnnotatedMethods(final Class<?> target, final Class<? extends Annotation> acls) {
		Collection<Method> methods = new LinkedList<Method>();
		// Public methods, inherited ones included, come first, then every method declared on
		// target itself; a method found by both calls is kept once.
		addAnnotatedMethods(acls, target.getMethods(), methods);
		addAnnotatedMethods(acls, target.getDeclaredMethods(), methods);
		return methods;
	}

	private static void addAnnotatedMethods(final Class<? extends Annotation> acls, final Method[] methods, final Collection<Method> annotatedMethods) {
		for (Method method : methods) {
			// Method.equals compares declaring class, name, parameter types and return type, so
			// this check drops the second copy of a public method declared on target.
			if (method.getAnnotation(acls) != null && !annotatedMethods.contains(method))
				annotatedMethods.add(method);
		}

	}

	public static long computeMethodHash(Method method) {
		String methodDesc = getMethodDesc(method);

		long hash = 0;

		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream(512);
			MessageDigest digest = MessageDigest.getInstance("SHA");
			DataOutputStream dataOut = new DataOutputStream(new DigestOutputStream(bout, digest));

			// writeUTF writes a two-byte length before the modified UTF-8 text, and all of it
			// passes through the digest; the bytes collected in bout are not read.
			dataOut.writeUTF(methodDesc);
			dataOut.flush();

			byte[] digestBytes = digest.digest();
			// The first eight digest bytes are packed little-endian, with byte i landing at bits
			// 8*i to 8*i+7. Masking with 255 keeps a negative byte from spreading sign bits into
			// higher positions.
			for (int i = 0; i < Math.min(8, digestBytes.length); i++)
				hash += (long) (digestBytes[i] & 255) << i * 8;
		} catch (Exception exp) {
			// Only the message is kept; the cause is not attached.
			throw new RuntimeException(exp.getMessage());
		}

		return hash;
	}

	public static String getMethodDesc(Method method) {
		// Name followed by the JVM descriptor, e.g. equals(Object) returning boolean gives
		// "equals(Ljava/lang/Object;)Z".
		StringBuffer sb = new StringBuffer(method.getName());
		sb.append('(');
		Class[] ptypes = method.getParameterTypes();
		for (int i = 0; i < ptypes.length; i++)
			sb.append(getTypeDesc(ptypes[i]));
		sb.append(')');
		Class<?> retType = method.getReturnType();
		sb.append(getTypeDesc(retType));

		return sb.toString();
	}

	/**
	 * Return a string describing the type of the given class
	 */
	public static String getTypeDesc(Class<?> cl) {
		if (cl == byte.class)
			return "B";
		if (cl == char.class)
			return "C";
		if (cl == double.class)
			return "D";
		if (cl == float.class)
			return "F";
		if (cl == int.class)
			return "I";
		if (cl == long.class)
			return "J";
		if (cl == short.class)
			return "S";
		if (cl == boolean.class)
			return "Z";
		if (cl == void.class)
			return "V";
		// Arrays recurse on the component, so String[][] gives "[[Ljava/lang/String;". Other
		// classes use L, then the binary name with slashes, then ;.
		return (cl.isArray()) ? ("[" + getTypeDesc(cl.getComponentType())) : ("L" + cl.getName().replace('.', '/') + ";");
	}
}
