package org.pellero.lang.util;

import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.GenericDeclaration;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.List;

/**
 * Get class's actual class variable(s), this method can handle nest generic
 * parameters, generic array, generic wildcard.
 * 
 */
public final class Generics {
	/**
	 * pathList holds the parameterized supertypes met while walking from fromClass toward
	 * superClass, nearest to fromClass first; terminateClass is the last class reached through a
	 * raw supertype, or fromClass if none.
	 */
	private static class ParamHierarchyPath {
		List<ParameterizedType> pathList;
		Class<?> terminateClass;

		public ParamHierarchyPath(List<ParameterizedType> pathList,
				Class<?> terminateClass)
		{
			super();
			this.pathList = pathList;
			this.terminateClass = terminateClass;
		}
	}

	/**
	 * Try to extract the class's actual parameter class of the given
	 * super-class, with upper-value infer recursively.
	 * @param fromClass
	 *            try to resolve the actual class with
	 * @param superClass
	 *            super-class with at least one parameter
	 * @param index
	 * @return Extracted actual class for super-class, null if can't be
	 *         extracted.
	 */
	public static Class<?> getActualClass(Class<?> fromClass, Class<?> superClass, int index) {
		return getActualClass(fromClass, null, superClass, index);
	}

	private static ParamHierarchyPath getParamHierarchyPath(Class<?> fromClass, Class<?> superClass) {
		List<ParameterizedType> list = new ArrayList<ParameterizedType>();
		Class<?> tc, oc = fromClass;

		tc = oc.getSuperclass();
		Class<?> terminateClass = fromClass;
		// The walk continues while the next superclass is still a subtype of superClass, so when
		// superClass is a class it ends with oc equal to superClass.
		while (tc != null && superClass.isAssignableFrom(tc)) {
			
			Type st = oc.getGenericSuperclass(); // 不管该类本身是否是带泛型的，或者是泛型未定义的，或者是带参数的都能通过如下方法获得它的父类的 extend 声明
		
			// A class extending a raw generic class gets a plain Class here; that superclass is
			// stepped over and becomes terminateClass.
			if (!(st instanceof ParameterizedType)) { 
				// for implicit ParameterizedType , the declared super-class type was interpreted as Class  not ParameterizedType !
				// The raw super class of a non-generic class may be a generic class !
				// so if the fromClass is extends a raw generic-class, the extends clause for it will be a Class, not a ParameterizedType
				oc = tc;// 需要跳过一个父类
				terminateClass = oc;
				tc = tc.getSuperclass();
				continue;
			}
			
			Type rawType = ((ParameterizedType)(st)).getRawType();
			
			if(rawType instanceof Class && superClass.isAssignableFrom((Class<?>) rawType)){
				list.add((ParameterizedType) st);
				oc = (Class<?>) rawType;
				tc = oc.getSuperclass();
	 			continue;
			}
			break;// 如果当前的父类不是目标参数的子类，则结束循环
		}

		int i=0;
		Type rawType = null;
		Type[] ifcs = null;

		// Repeats while one of oc's interfaces is a subtype of superClass, stepping into the first
		// such interface; stops when a full scan finds none.
		do{
			ifcs = oc.getGenericInterfaces();
			for (i = 0; i < ifcs.length; i++) {
				Type ifc = ifcs[i];
				rawType = ifc;
				
				if (ifc instanceof ParameterizedType) {
					rawType = ((ParameterizedType) ifc).getRawType();
					if (rawType instanceof Class && superClass.isAssignableFrom((Class<?>)rawType)) {
						list.add((ParameterizedType) ifc); 
						oc = (Class<?>) rawType;// 需要跳过一个父类
						break;
					}
				}else if (ifc instanceof Class
						&& superClass.isAssignableFrom((Class<?>) ifc))
				{
					oc = (Class<?>) ifc;// 需要跳过一个父类
					terminateClass = oc;
					break;
				}
			}
		}while(i!=ifcs.length);// 接口中没有 superClass的父类
		
		return new ParamHierarchyPath(list, terminateClass);
	}

	/**
	 * Try to extract the class's actual parameter class of the given
	 * super-class, with upper-value infer recursively.
	 * @param fromClass
	 *            try to resolve the actual class with
	 * @param baseClass
	 *            the sub-class of fromClass, super-class will be resolve from
	 *            the sub-class ' super-class type parameter with given fomClass
	 * @param superClass
	 *            super-class
	 * @param index
	 * @return Extracted actual class for super-class, null if can't be
	 *         extracted.
	 */
	public static Class<?> getActualClass(Class<?> fromClass, Class<?> baseClass, Class<?> superClass,
			int index)
	{

		Class<?> ret = null;

		if (superClass != null) {

			ParamHierarchyPath path = getParamHierarchyPath(fromClass, superClass);

			List<ParameterizedType> list = path.pathList;
			Class<?> terminateClass = path.terminateClass;

			int ptindex = index;
			Type t = null;
			int termIndex = -1;
			// Walks from the entry nearest superClass back toward fromClass; a type-variable
			// argument is turned into its position in the declaring class, so the index follows it
			// one level down. Example: class A<X> extends B<String, X> and class C extends
			// A<Integer>; for (C, B, 1) the list is [A<Integer>, B<String, X>], X gives index 0,
			// and A<Integer> yields Integer.
			for (int i = list.size() - 1; i >= 0; i--) {
				t = list.get(i).getActualTypeArguments()[ptindex];
				if (t instanceof TypeVariable) {
					TypeVariable<?> tv = (TypeVariable<?>) t;
					int p = getTVIndex(tv);
					if (p < 0) {
						break;
					}
					ptindex = p;
					termIndex = i;
				} else {
					// Index -1 asks for the argument itself as a class. A concrete argument ends
					// the walk.
					ret = getActualClass(t,fromClass,-1); //May be a ParameterizedType
					break;
				}
			}

			if (ret == null) {
				// 上推型变量到到了 fromClass 的第一个父类
				if (termIndex > 0) {
					ParameterizedType pt = list.get(termIndex - 1);
					Type[] atas = pt.getActualTypeArguments();
					t = atas[ptindex];
					
					if(t instanceof Class){
						ret = (Class<?>) t; 
					}else{
						ret = getActualClass(t, baseClass,-1); // may be a Class also.
					}
					
				} else
					// 型变量是从接口推出的
					if (termIndex == 0) {
						if(ptindex<0){
							// 型变量为非泛型参数
							return null;
						}
						TypeVariable<?>[] tms = terminateClass
								.getTypeParameters();
						ret = getActualClass(tms[ptindex],baseClass,-1);
					} else
					// The parameter specified by user directly .
					{
						// With no type variable traced, index is read against fromClass's own type
						// parameters.
						TypeVariable<?>[] tvs = fromClass.getTypeParameters();
						if (tvs != null && index < tvs.length) {
							ret = getActualClass(tvs[index],baseClass,-1);
						}
					}
			}

			return ret;

		} 
		else {
			// Without a superClass, index selects a type argument or bound of fromClass itself.
			ret = getActualClass((Type) fromClass, baseClass, index);
			return ret;
		}
	}
	
	public static Class<?> getActualClass(Type type, int index) {
		return getActualClass(type, null, index);
	}

	/**
	 * Try to extract the actual class variable of type.
	 * @param type
	 * @param index
	 * @return Extracted type variable class, null if can't be extracted.
	 */

	public static Class<?> getActualClass(Type type, Class<?> baseClass, int index) {
		// Index -1 asks for the class of type itself; any other value selects its index-th type
		// argument or bound.
		Class<?> ret = null;
		if (type instanceof WildcardType) {
			ret = getActualClass((WildcardType) type, baseClass, index);
		}
		else if (type instanceof TypeVariable) {
			ret = getActualClass((TypeVariable<?>) type, baseClass, index);
		}
		else if (type instanceof GenericArrayType) {
			ret = getActualClass((GenericArrayType) type, baseClass, index);
		}
		else if (type instanceof ParameterizedType) {
			ret = getActualClass((ParameterizedType) type,baseClass, null, index);
		}
		else if (type instanceof Class) {
			if (index == -1) {
				ret = (Class<?>) type;
			} else {
				Class<?> clazz = (Class<?>) type;
				TypeVariable<?>[] tvs = clazz.getTypeParameters();
				if (tvs != null && index < tvs.length) {
					// A type parameter of a Class is resolved through baseClass or falls back to
					// its bound.
					ret = getActualClass(tvs[index], baseClass, -1);
				}
			}
		}
		return ret;
	}
	
	/**
	 * Try to extract the actual type variable of type. If want's to extract the
	 * superclass or super interface method's generic parameter , will be wrong
	 * if type is what is extended from superclass or super interface.
	 * 
	 * @param type
	 * @param index
	 *            return upper generic parameter type.
	 * @return Extracted type variable of type, null if can't be extracted.
	 */
	public static Type getActualType(Type type,final Class<?> baseClass, int index)
	{
		return getActualType(type, baseClass, null, index);
	}
	
	public static Type getActualType(Type type, int index) {
		return getActualType(type, null, index);
	}
	
	/**
	 * 由于用户可能直接返回的为泛型类作为方法的返回类型,此时需要获得用户实际的类，即使用修改方法的过程中可能将超类的泛型变量变换
	 * 所以需要获得内部的实际的类 baseClass
	 * @param  baseClass : 可能进行带入超类的泛型变量，通过指定该类可替换调用 Class.getMethod 方法的第一个参数
	 * @param m : 待读取参数类型的方法
	 * @param argIndex
	 * @return
	 */
	public static Class<?> getActualArgClass(Class<?> baseClass,Method m,int argIndex){
		
		if(baseClass==null){
			baseClass = m.getDeclaringClass();
		}
		
		// An argIndex past the parameter count throws ArrayIndexOutOfBoundsException; an
		// unresolved type variable falls back to the erased parameter type.
		Type pt = m.getGenericParameterTypes()[argIndex];
		Class<?> pc = m.getParameterTypes()[argIndex];
		if(pt instanceof TypeVariable<?>){
			// 使用修改后的method , 可以保证类型变量的名称匹配
			Class<?> mc = getActualClass(pt,baseClass,-1);
			if(mc!=null){
				pc = mc;
			}
		}
		return pc;
	}
		
	private static Type getActualType(Type type, Class<?> baseClass, Class<?> superClass, int index){

		Class<?> fromClass = null;
		Type ret = null;
		if (type instanceof ParameterizedType) {
			if(((ParameterizedType) type).getRawType() instanceof Class){
				fromClass = (Class<?>) ((ParameterizedType) type).getRawType();
			}
		} else if (type instanceof Class) {
			fromClass = (Class<?>) type;
		}
		
		// type is a unknown type variable , search it in the superClass
		if (fromClass != null && superClass != null) {

			ParamHierarchyPath path = getParamHierarchyPath(fromClass, superClass);

			List<ParameterizedType> list = path.pathList;
			Class<?> terminateClass = path.terminateClass;

			int ptindex = index;
			Type t = null;
			int termIndex = -1;

			for (int i = list.size() - 1; i >= 0; i--) {
				t = list.get(i).getActualTypeArguments()[ptindex];
				if (t instanceof TypeVariable) {
					TypeVariable<?> tv = (TypeVariable<?>) t;
					int p = getTVIndex(tv);
					if (p < 0) {
						break;
					}
					ptindex = p;
					termIndex = i;
				} else {
					ret = getActualType(t,fromClass,-1); //May be a ParameterizedType
					break;
				}
			}

			if (ret == null) {
				// 上推型变量到到了 fromClass 的第一个父类
				if (termIndex > 0) {
					ParameterizedType pt = list.get(termIndex - 1);
					Type[] atas = pt.getActualTypeArguments();
					ret = atas[ptindex];
					
					ret = getActualType(ret, baseClass,-1); // may be a Class also.
					
				} else
				// 型变量是从接口推出的
				if (termIndex == 0) {
					if (ptindex < 0) {
						// 型变量为非泛型参数
						return null;
					}
					TypeVariable<?>[] tms = terminateClass.getTypeParameters();
					ret = getActualType(tms[ptindex],baseClass,-1);
				} else
				// The parameter specified by user directly .
				{
					TypeVariable<?>[] tvs = fromClass.getTypeParameters();
					if (tvs != null && index < tvs.length) {
						ret = getActualType(tvs[index],baseClass,-1);
					}
				}
			}

		} else if (type instanceof WildcardType) {
			WildcardType wtype = (WildcardType) type;

			Type[] bounds = null;

			// The wildcard kind is read from its text: "? extends X" uses upper bounds; anything
			// else, including "? super X" and a bare "?", uses lower bounds, and a bare "?" has
			// none, so the result is null.
			if (wtype.toString().indexOf("extends") > 0) {
				bounds = wtype.getUpperBounds();
			} else {
				bounds = wtype.getLowerBounds();
			}
			if (bounds != null && bounds.length > index && bounds.length > 0) {
				if (index == -1) {
					ret = bounds[0];
				} else {
					ret = bounds[index];
				}
			}
		} else if(type instanceof TypeVariable){
			
			// A type variable is resolved through baseClass only when an explicit index is given;
			// otherwise its first bound is used.
			if (baseClass != null && index!=-1) {
				TypeVariable<?> tv = (TypeVariable<?>) type;
				GenericDeclaration gd = tv.getGenericDeclaration();
				if (gd instanceof Class && ((Class<?>) gd).isAssignableFrom(baseClass))
				{
					int tindex = getTVIndex(tv);
					if (tindex > -1) {
						ret = getActualType(baseClass,null,(Class<?>)gd,tindex);
					}
				}
			} 
			
			if (ret == null) {
				Type[] ts = ((TypeVariable<?>) type).getBounds();
				if (ts != null && ts.length > index && ts.length > 0) {
					if (index == -1) {
						ret = ts[0];
					} else {
						ret = ts[index];
					}
				}
			}
			 
		} else if (type instanceof ParameterizedType) {
			if (index == -1) {
				ret = type;
			} else {
				ParameterizedType ptype = (ParameterizedType) type;
				Type[] actualTypes = ptype.getActualTypeArguments();
				if (actualTypes != null && index < actualTypes.length) {
					ret = actualTypes[index];
				}
			}
		} else if (type instanceof GenericArrayType) {
			if (index > 0) {
				throw new IllegalArgumentException(
						"GenericArrayType only have one component type");
			}
			if (index == -1) {
				ret = type;
			} else {
				ret = ((GenericArrayType) type).getGenericComponentType();
			}		
		} else if (type instanceof Class) {
			if (index == -1) {
				ret = type;
			} else {
				TypeVariable<?>[] tvs = ((Class<?>) type).getTypeParameters();
				if (tvs != null && tvs.length > index && tvs.length > 0) {
					ret = tvs[index];
				}else{
					// A class with fewer type parameters than index is returned as is.
					ret = type; // may be a raw class
				}
			}
		}
		
		// An unresolved type variable or wildcard is resolved again with index 0, repeating until
		// the result is neither.
		if(ret instanceof TypeVariable || ret instanceof WildcardType){
			ret = getActualType(ret, baseClass, superClass, 0);
		}
		return ret;
	}

	private static Class<?> getActualClass(WildcardType wtype,Class<?> baseClass, int index) {

		if (index == -1) {
			index = 0;
		}

		Type[] bounds = null;

		if (wtype.toString().indexOf("extends") > 0) {
			bounds = wtype.getUpperBounds();
		} else {
			bounds = wtype.getLowerBounds();
		}
		Class<?> ret = null;
		if (bounds != null && bounds.length > index) {
			Type bound = bounds[index];
			if (bound instanceof Class) {
				ret = (Class<?>) bound;
			} else {
				ret = getActualClass(bound,baseClass, -1);
			}
		}

		return ret;
	}

	private static int getTVIndex(TypeVariable<?> tv) {
		// Returns tv's position among the type parameters of its own declaration, which may be a
		// class, method or constructor, and -1 if absent. Example: for Map<K, V>, V gives 1.
		GenericDeclaration gd = tv.getGenericDeclaration();

		int ptindex = -1;
		boolean found = false;

		TypeVariable<?>[] tvs = gd.getTypeParameters();

		if (tvs != null) {
			for (TypeVariable<?> t1 : tvs) {
				ptindex++;
				if (t1.equals(tv)) {
					found = true;
					break;
				}
			}
		}

		return found ? ptindex : -1;
	}

	private static Class<?> getActualClass(TypeVariable<?> tv, Class<?> baseClass, int index) {

		Class<?> pc = null;
		// If tv is declared by a supertype of baseClass, its actual argument is first looked up
		// through baseClass's hierarchy.
		if (baseClass != null) {
			GenericDeclaration gd = tv.getGenericDeclaration();
			if (gd instanceof Class && ((Class<?>) gd).isAssignableFrom(baseClass))
			{
				int tindex = getTVIndex(tv);
				if (tindex > -1) {
					pc = getActualClass(baseClass, (Class<?>)gd, tindex);
				}
			}
		}

		if (pc == null) {

			if (index == -1) {
				index = 0;
			}
			// Otherwise falls back to the bound; a variable with no declared bound reports Object.
			Type[] ts = tv.getBounds();
			if (ts != null && ts.length > index) {
				if (ts[index] instanceof Class) {
					pc = (Class<?>) ts[index];
				} else {
					pc = getActualClass(ts[index], baseClass, -1);
				}
			}
		}
		return pc;
	}

	private static Class<?> getActualClass(GenericArrayType t, Class<?> c, int index) {
		if (index > 0) {
			throw new IllegalArgumentException(
					"GenericArrayType only have one component type");
		}
		Type compType = t.getGenericComponentType();
		Class<?> z = getActualClass(compType,c, -1);
		if (z != null) {
			// Index -1 returns the array class: T[] with T resolved to String gives
			// String[].class; index 0 gives the component class.
			z = index == -1 ? Array.newInstance(z, 0).getClass() : z;
		}
		return z;
	}

	public static Class<?> getActualClass(ParameterizedType ptype, Class<?> c, Class<?> s, int index) {
		Class<?> ret = null;
		// Index -1 returns the raw class.
		if (index == -1) {			
			if(ptype.getRawType() instanceof Class){
				ret = (Class<?>) ptype.getRawType();
			}
		}
		else if(s!=null&&!s.equals(ptype) && s!=ptype.getRawType()) {
			// When s is a supertype of the raw class, index refers to s's parameters and is
			// resolved through the raw class's hierarchy.
			if(s.isAssignableFrom((Class<?>)ptype.getRawType())){
				ret = getActualClass((Class<?>)ptype.getRawType(), c, s, index);
			}
		}else {
			Type[] actualTypes = ptype.getActualTypeArguments();
			if (actualTypes != null && index < actualTypes.length) {
				Type specType = actualTypes[index];
				if (specType instanceof Class) {
					ret = (Class<?>) specType;
				} else if (specType instanceof TypeVariable) {
					TypeVariable<?> tv = (TypeVariable<?>) specType;
					ret = getActualClass(tv, c, -1);
				} else {
					ret = getActualClass(specType,c, -1);
				}

			}
		}
		return ret;
	}

}
