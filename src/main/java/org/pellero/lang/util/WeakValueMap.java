package org.pellero.lang.util;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * map with weak value ref
 * 
 *
 * @param <K>
 * @param <V>
 */
public class WeakValueMap<K,V> extends RefValueMap<K, V> {

    /**
     * create the map with default settings
     */
	public WeakValueMap(){
		super();
	}

    /**
     * create the map with given parameters
     * @param initialCapacity
     * @param loadFactor
     */
    public WeakValueMap(int initialCapacity, float loadFactor) {
        super(initialCapacity, loadFactor);
    }

    /**
     * create the map with given parameters
     * @param initialCapacity
     */
    public WeakValueMap(int initialCapacity) {
        super(initialCapacity);
    }

    /**
     * create the map with default settings and initialized with given map
     * @param m
     */
    public WeakValueMap(Map<? extends K, ? extends V> m) {
        super(m);
    }

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected Reference<Entry<K, V>> createReference(
			Entry<K, V> value,
                        ReferenceQueue<Entry<K, V>> queue) {
		// Only the value is weakly held, since nothing else holds the entry; get() rebuilds the
		// entry while the value lives. Registering with the given queue lets the map drop cleared
		// mappings on its next operation.
		final K key = value.getKey();
		return new WeakReference(value.getValue(), queue) {
			@Override
			public Object get() {
				Object v = super.get();
				return v == null ? null : new Entry<K, V>(key, (V) v);
			}
		};
	}
	
}
