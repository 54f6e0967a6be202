package org.pellero.lang.util;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * base object to buffer element with ref value
 * 
 *
 * @param <K>
 * @param <V>
 */
public abstract class RefValueMap<K,V> extends AbstractMap<K,V> implements Map<K,V> {

    /**
     * real map
     */
    private Map<K,Reference<Entry<K,V>>> hash = new HashMap<K,Reference<Entry<K,V>>>();

    /**
     * reference queue to clear gc elements
     */
    private ReferenceQueue<Entry<K,V>> queue = new ReferenceQueue<Entry<K,V>>();

    /**
     * subclasses must supply a reference object to wrap the value (e.g a SoftRefrence or
     * WeakReference) using the value and the supplied queue
     * 
     * @param value
     * @param queue
     * @return 
     */
    protected abstract Reference<Entry<K,V>> createReference(final Entry<K,V> value, ReferenceQueue<Entry<K,V>> queue);

    /**
     * create the backing map with given parameters
     * @param initialCapacity
     * @param loadFactor
     */
    public RefValueMap(int initialCapacity, float loadFactor) {
        // The map built by the field initializer is replaced here, so the given capacity and load
        // factor take effect.
        this.hash = new HashMap<K,Reference<Entry<K,V>>>(initialCapacity, loadFactor);
    }

    /**
     * create the backing map with given parameters
     * @param initialCapacity
     */
    public RefValueMap(int initialCapacity) {
        this.hash = new HashMap<K,Reference<Entry<K,V>>>(initialCapacity);
    }

    /**
     * creates the map with default settings
     */
    public RefValueMap() {
        this.hash = new HashMap<K,Reference<Entry<K,V>>>();
    }

    /**
     * creates the map with default settings and initializes with the
     * given map
     * @param m
     */
    public RefValueMap(Map<? extends K, ? extends V> m) {
    	// Sizes the backing map at twice the source size, at least 11, before copying; for example
    	// 20 entries give capacity 40 and 3 entries give 11.
    	this(Math.max(2*m.size(), 11), 0.75f);
	    putAll(m);
	} 
    
    /**
     * See Map.size
     */
    public int size() {
    	// Counts only what is left after queued references are purged; a mapping whose value is
    	// cleared but not yet queued is still counted.
    	processQueue();
        return hash.size();
    }

    /**
     * @see java.util.Map#isEmpty()
     */
    public boolean isEmpty() {
    	processQueue();
        return hash.isEmpty();
    }

    /**
     * @see java.util.Map#containsKey(java.lang.Object)
     */
    public boolean containsKey(Object key) {
    	processQueue();
        return hash.containsKey(key);
    }


    /**
     * @see java.util.Map#get(java.lang.Object)
     */
    public V get(Object key) {
    	processQueue();
    	// A missing key and a cleared value both give null, so null cannot tell them apart.
    	Reference<Entry<K,V>> ref = hash.get(key);
        if (ref != null) {
        	Entry<K,V> e = ref.get();
        	if (e != null)
        		return e.v;
        }
        
        return null;
    }

    /**
     * @see java.util.Map#put(java.lang.Object, java.lang.Object)
     */
    public V put(K key, V value) {
    	processQueue();
        // The reference is made from an Entry holding key and value, and is registered with the
        // map's queue so it can be purged later.
        Reference<Entry<K,V>> rtn = hash.put(key, createReference(new Entry<K,V>(key, value), queue));
        // The previous value is returned only if its entry has not been cleared yet; otherwise
        // null.
        if (rtn != null) {
        	Entry<K,V> e = rtn.get();
        	if (e != null)
        		return e.getValue();
        }

        return null;
    }

    /**
     * @see java.util.Map#remove(java.lang.Object)
     */
    public V remove(Object key) {
    	processQueue();
    	// Returns null when the removed mapping had already been cleared.
    	Reference<Entry<K,V>> rtn = hash.remove(key);
        if (rtn != null) {
        	Entry<K,V> e = rtn.get();
        	if (e != null)
        		return e.getValue();
        }
        
        return null;
    }

    /**
     * @see java.util.Map#clear()
     */
    public void clear() {
    	processQueue();
        hash.clear();
    }

    /**
     * @see java.util.Map#entrySet()
     */
    public Set<java.util.Map.Entry<K, V>> entrySet() {
        processQueue(); // throw out garbage collected values first
        // The result is filled from live entries; removing through its iterator, and so through
        // keySet() and values(), removes the mapping from the map too. Its entries reject setValue.
        Set<java.util.Map.Entry<K,Reference<Entry<K,V>>>> refs = hash.entrySet();
        final Set<Map.Entry<K,V>> result = new HashSet<Map.Entry<K,V>>();
        for (Map.Entry<K,Reference<Entry<K,V>>> entry : refs) {
            Entry<K,V> e = entry.getValue().get();
            if (e != null)
                result.add(e);
        }
        
        return new AbstractSet<Map.Entry<K,V>>() {
            public int size() {
                return result.size();
            }

            public Iterator<Map.Entry<K,V>> iterator() {
                final Iterator<Map.Entry<K,V>> it = result.iterator();
                return new Iterator<Map.Entry<K,V>>() {
                    private Map.Entry<K,V> last;

                    public boolean hasNext() {
                        return it.hasNext();
                    }

                    public Map.Entry<K,V> next() {
                        return last = it.next();
                    }

                    public void remove() {
                        it.remove();
                        hash.remove(last.getKey());
                    }
                };
            }
        };
    }

    /**
     * check if elements are gc clearted.
     */
    private void processQueue() {
    	 // Drains every cleared reference queued so far; each one is removed from the backing map
    	 // by a scan over its values, so cost grows with map size.
    	 Reference<? extends Entry<K,V>> ref = null;
         while ((ref = queue.poll()) != null) {
             /* the referent is already cleared, so the mapping is found by its reference */
             hash.values().remove(ref);
         }
	}  
   
    /**
     * entry class
     *
     * @param <K>
     * @param <V>
     */
    static class Entry<K, V> implements Map.Entry<K, V>  {

        /**
         * Key and value are fixed once built; the map holds the reference that createReference
         * makes from this Entry.
         */
        K k;
        V v;
        
        public Entry(K key, V value) {
            k = key;
            v = value;
        }

        public K getKey() {
            return k;
        }

        public V getValue() {
            return v;
        }

        public V setValue(V value) {
            // Entries are read-only; a value is changed only through put.
            throw new UnsupportedOperationException();
        }       

        // Equal and hashed by key and value, as Map.Entry asks, so equal maps hash alike.
        public boolean equals(Object o) {
            return o instanceof Map.Entry && java.util.Objects.equals(k, ((Map.Entry<?,?>) o).getKey())
                    && java.util.Objects.equals(v, ((Map.Entry<?,?>) o).getValue());
        }

        public int hashCode() {
            return java.util.Objects.hashCode(k) ^ java.util.Objects.hashCode(v);
        }
    }
}
