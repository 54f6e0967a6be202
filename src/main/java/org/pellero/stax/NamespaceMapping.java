package org.pellero.stax;

import java.util.HashMap;

/**
 * Mapping between prefix and namespace
 * 
 *
 */
public class NamespaceMapping {

	/**
	 * maps for fast search
	 */
	private HashMap<String, String> p2nMap = new HashMap<String, String>();
	/**
	 * The two maps are kept as inverses of each other; every add and remove updates both.
	 */
	private HashMap<String, String> n2pMap = new HashMap<String, String>();

	/**
	 * get namespace of prefix
	 * 
	 * @param prefix
	 * @return
	 */
	public String getNamespaceURI(String prefix) {
		return p2nMap.get(prefix);
	}

	/**
	 * get prefix of namespace
	 * 
	 * @param namespaceURI
	 * @return
	 */
	public String getPrefix(String namespaceURI) {
		return n2pMap.get(namespaceURI);
	}

	/**
	 * add mapping
	 * 
	 * @param prefix
	 * @param namespaceURI
	 * @throws IllegalArgumentException
	 *             if prefix or namespaceURI is already in the map
	 */
	public void addMapping(String prefix, String namespaceURI) {
		// Checks both directions so the mapping stays one-to-one: a second prefix for a mapped
		// namespace is rejected, and so is a second namespace for a mapped prefix.
		if (p2nMap.containsKey(prefix) || n2pMap.containsKey(namespaceURI))
			throw new IllegalArgumentException("either prefix: " + prefix
					+ " or " + "namespace: " + namespaceURI + " has been mapped ");

		p2nMap.put(prefix, namespaceURI);
		n2pMap.put(namespaceURI, prefix);
	}

	/**
	 * remove mapping
	 * 
	 * @param prefix
	 */
	public void removeByPrefix(String prefix) {
		// Removing a prefix also drops its namespace from the reverse map.
		String namespaceURI = p2nMap.remove(prefix);
		if (namespaceURI != null)
			n2pMap.remove(namespaceURI);
	}
	
	/**
	 * remove by ns
	 * @param ns
	 */
	public void removeByNS(String ns) {
		// Removing a namespace also drops its prefix from the forward map.
		String prefix = n2pMap.remove(ns);
		if (prefix != null)
			p2nMap.remove(prefix);
	}
}
