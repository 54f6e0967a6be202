package org.pellero.lang.util;

import java.util.ArrayList;
import java.util.List;

/**
 * thread based list
 * 
 *
 * @param <T>
 */
public class ThreadLocalList<T> {

	/**
	 * Each thread gets its own ArrayList, created on first access, so callers see only their own
	 * thread's elements.
	 */
	ThreadLocal<List<T>> v = new ThreadLocal<List<T>>(){
		
		@Override
		protected List<T> initialValue() {
			return new ArrayList<T>();
		}
		
	};

    /**
     * get current thread list
     * @return 
     */
    public List<T> getList(){
        return v.get();
    }
    
    /**
     * clear list
     */
    public void clear(){
        getList().clear();
    }
    
    /**
     * get list size
     * @return 
     */
    public int size(){
        return getList().size();
    }
    
    /**
     * get list element at position
     * @param i
     * @return 
     */
    public T get(int i){
        // Throws IndexOutOfBoundsException when i is outside 0 to size minus 1.
        return getList().get(i);
    }
    
    /**
     * append element
     * @param obj
     */
    public void add(T obj){
        getList().add(obj);
    }
    
    /**
     * remove element
     * @param obj
     */
    public void remove(Object obj){
        // Removes only the first equal element and does nothing if none matches.
        getList().remove(obj);
    }
}
