package org.pellero.lang.util;

/**
 * 类加载器
 * {@link ClassResolver#resolve(String)} 将根据指定的名字获取{@link Class}实例
 * 如果用户设定的有{@link ClassLoader}的话，将优先根据用户设定的去加载类，否则或者用户设定的{@link ClassLoader} 无法加载，
 * 则以当前线程上下文的{@link ClassLoader}去加载类，如果上下文的{@link ClassLoader}加载失败，将尝试以当前的{@link ClassLoader}加载去加载（也包括java内置的{@link ClassLoader}）<br/>
 */
public interface ClassResolver {

	/**
	 * 根据类名解析
	 * @param className
	 * @return
	 * @throws ClassNotFoundException
	 */
	public Class<?> resolve(String className) throws ClassNotFoundException;
}
