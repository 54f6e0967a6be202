package org.pellero.hash;

/**
 * 定义hash的接口.
 *
 */
public interface IHash {
	
	/**
	 * hash对象时计算出其在虚拟环上的位置.
	 */
    long hash(Object obj);
}
