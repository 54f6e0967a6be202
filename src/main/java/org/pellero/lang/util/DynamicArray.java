/*
 * Keeps objects in a growable array whose free slots hold a marker, either null or the shared
 * EMPTY_OBJECT, and counts the occupied slots. add fills the lowest free slot and grows the array
 * by stepSize when no slot is free. set and remove keep count in step, and toArray copies the
 * occupied slots in index order.
 */
package org.pellero.lang.util;

import java.util.Arrays;

public class DynamicArray {
	public static final Object EMPTY_OBJECT = new Object();
	private int stepSize;
	private Object[] objs;
	private int count;
	/**
	 * Compared by identity. With null as the marker, null cannot be stored; with EMPTY_OBJECT,
	 * null counts as a real element.
	 */
	private final Object emptyObject;

	/**
	 * The constructor
	 * @param capacity
	 *            新初始大小
	 */
	public DynamicArray(int capacity) {
		this(capacity, 32, true);
	}

	/**
	 * 
	 * @param capacity
	 *            the capacity for the array
	 * @param stepSize
	 *            步长
	 */
	public DynamicArray(int capacity, int stepSize) {
		this(capacity, stepSize, true);
	}

	/**
	 * 
	 * @param capacity
	 *            the capacity for the array
	 * @param stepSize
	 *            步长
	 * @param nullAsEmpty
	 *            如果 nullAsEmpty为true的话就使用null值作做为空对象否则使用 DynamicArray.EMPTY_OBJECT 专门作为空对象
	 */
	public DynamicArray(int capacity, int stepSize, boolean nullAsEmpty) {
		if (capacity < 0 || stepSize < 0) {
			throw new IllegalArgumentException(
					"Invalid paramter, capacity=" + capacity + " ,stepSize="
							+ stepSize);
		}
		objs = new Object[capacity];
		this.stepSize = stepSize;
		if (nullAsEmpty) {
			emptyObject = null;
		} else {
			emptyObject = EMPTY_OBJECT;
		}
		// New arrays start as null, so this fill is what puts EMPTY_OBJECT in every slot when it
		// is the marker.
		for (int i = 0; i < objs.length; i++) {
			objs[i] = emptyObject;
		}
		count = 0;
	}

	/**
	 * 设置索引值为index的值
	 * @param index
	 * @param obj
	 */
	public void set(int index, Object obj) {
		if (index >= objs.length) {
			// Clearing a slot past the end changes nothing, so the array does not grow.
			if (obj == emptyObject) {
				return;// 无需进行任何操作
			}
			Object[] objss = new Object[objs.length + stepSize];
			System.arraycopy(objs, 0, objss, 0, objs.length);
			// The new tail must hold the marker, or getEmptyIndex and count would treat null slots
			// as occupied.
			Arrays.fill(objss, objs.length, objss.length, emptyObject);
			objs = objss;
			objs[index] = obj;
			count++;
		} else {
			// count changes only on a transition: empty to filled adds one, filled to empty
			// subtracts one, and replacing one element with another leaves it unchanged.
			if (objs[index] == emptyObject) {
				if (obj != emptyObject) {
					objs[index] = obj;
					count++;
				}
			} else {
				objs[index] = obj;

				if (obj == emptyObject) {
					count--;
				}
			}
		}
	}

	public Object remove(int index) {
		Object oldObj = get(index);
		set(index, emptyObject);
		return oldObj;
	}

	/**
	 * 根据指定索引值获得相应的数据对象,该方法会检查索引值是否越界,如果越界,将抛出 ArrayIndexOutOfBoundsException
	 * @param index
	 * @return 该数组中的某一个数组对象
	 */
	public Object get(int index) {
		if (index >= objs.length) {
			throw new ArrayIndexOutOfBoundsException("objs.length="+objs.length+", but index="+index);
		}
		return objs[index];
	}

	/**
	 * 添加一个对象至该对象列表中,新对象添加的索引位置getEmptyIndex()方法返回的值
	 * @param obj
	 * @return 返回该对象被添加到列表中的索引值
	 */
	public int add(Object obj) {
		if (obj == emptyObject) {
			return -1;
		}
		// Example: with capacity 0 and stepSize 32, this returns 0; set grows the array to 32
		// slots, stores there, and count becomes 1.
		int index = this.getEmptyIndex();
		set(index, obj);
		return index;
	}

	/**
	 * 找到第一个未被使用的空(空对象会用null填充，或者用DynamicArray.EMPTY_OBJECT填充)对象的索引值
	 * @return 返回一个未被使用过的array元素的索引值
	 */
	private int getEmptyIndex() {
		int i = 0;
		for (; i < objs.length; i++) {
			if (objs[i] == emptyObject) {
				return i;
			}
		}
		return i;
	}

	/**
	 * @return 返回该容器中的元素数量
	 */
	public int getCount() {
		return count;
	}

	/**
	 * 判断该对象是否是 空对象
	 * @param obj
	 * @return
	 */
	public boolean isEmptyObject(Object obj) {
		if(obj==emptyObject){
			return true;
		}
		return false;
	}
	
	/**
	 * 用该对象列表的所有对象填充指定的对象数组,在该对象列表中,剔除所有的空对象
	 * @param objss
	 * @return
	 */
	public Object[] toArray(Object[] objss) {
		return toArray(objss, 0);
	}
	
	public Object[] toArray(Object[] objss,int start) {
		int j = start;
		// Stops once the destination is full; destination slots after the last copied element keep
		// their old values.
		for (int i = 0; i < objs.length&&j<objss.length; i++) {
			if (this.isEmptyObject(objs[i])) {
				continue;
			} else {
				objss[j++] = objs[i];
			}
		}
		return objss;
	}
}
