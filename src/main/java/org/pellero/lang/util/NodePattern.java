/*
 * Builds a tree of path-segment patterns. The '*' and '?' wildcards in a segment become a regular
 * expression, and a "**" segment is held apart from the other children. After the tree is built
 * with addChild, freeze must be called on the root. It ranks sibling patterns by how many others
 * they cover and sorts them so that narrower ones come first.
 */
package org.pellero.lang.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

class NodePattern<T> {
	NodePattern<T> parent;
	List<NodePattern<T>> children = new ArrayList<NodePattern<T>>();
	String pattern;
	NodePattern<T> doubleStarChild;
	boolean doubleStar;
	boolean singleStar;

	/**
	 * Broader siblings whose regex matches this node's pattern text; compile fills this list and
	 * freeze sorts it.
	 */
	List<NodePattern<T>> matched = new ArrayList<NodePattern<T>>();
	
	/**
	 * The number of siblings this pattern covers. It stays 0 unless the parent has more children
	 * than PathPattern.CHILD_COUNT_FOR_COMPILE.
	 */
	private int priority;
	private List<SeqValue<T>> values = new ArrayList<SeqValue<T>>();
	private boolean emptyPattern;
	private transient String rep;
	
	private Pattern tempPattern;
	
	static class NPComparator<T> implements Comparator<NodePattern<T>>{

		@Override
		public int compare(NodePattern<T> o1, NodePattern<T> o2) {
			return o1.priority - o2.priority;
		}
		
	}
	
	public static class SeqValue<T> implements Comparable<SeqValue<T>>{
		public int seq;
		public T value;
		
		public SeqValue(T v, int s){
			value = v;
			seq = s;
		}

		@Override
		public int compareTo(SeqValue<T> o) {
			return seq - o.seq;
		}
		
	}
	
	

	public NodePattern() {
		this("");
	}

	public NodePattern(String p) {
		pattern = p;
		
		if(pattern != null && pattern.length() > 0){
			// Runs of '*' with an optional trailing '?' become ".+", and a remaining '?' becomes
			// '.'. So "user*" becomes "user.+", which matches "users" but not "user".
			// A '.' matches itself; it is escaped first, before '*' adds dots of its own.
			String sTemp = pattern.replaceAll("\\.", "\\\\.");
			sTemp = sTemp.replaceAll("(\\*{1,}+\\?*)+", ".+");
			sTemp = sTemp.replaceAll("\\?", ".");

			tempPattern = Pattern.compile(sTemp);
		}else{
			emptyPattern = true;
		}
		
		if("**".equals(pattern)){
			doubleStar = true;
		}else if("*".equals(pattern)){
			singleStar = true;
		}
	}

	public void addChild(NodePattern<T> pattern) {
		if (pattern.doubleStar) {
			// A later "**" child replaces an earlier one.
			doubleStarChild = pattern;
		} else {
			children.add(pattern);
		}
		pattern.parent = this;
	}

	public void addValue(SeqValue<T> value){
		values.add(value);
	}
	
	public List<SeqValue<T>> values(){
		return values;
	}
	
	
	public boolean match(String str) {
		if(singleStar){
			// A single "*" never matches a literal "**" segment, although its regex ".+" would.
			if(str.equals("**")){
				return false;
			}
		}
		
		if(emptyPattern){
			// A null or empty pattern matches any segment.
			return true;
		}else{
			return tempPattern.matcher(str).matches();
		}
		
	}
	
	@Override
	public String toString() {
		// The path is built on the first call and cached, so it reflects the tree as it was at
		// that moment.
		if(rep == null){
			if(parent == null)
				rep = (pattern == null ? "" : pattern);
			else
				rep = parent.toString() + "/" + (pattern == null ? "" : pattern);
		}
		return rep;
	}

	
	
	public void freeze(){
		// compile runs first because the sort below uses the priorities it sets. It walks the
		// whole tree, so it runs once, from the root. Sorting is ascending, so narrower patterns
		// come first.
		if (parent == null)
			compile();
		
		// Collections.sort is stable, so siblings with equal priority keep their insertion order.
		Collections.sort(matched, new NPComparator<T>());
		Collections.sort(children, new NPComparator<T>());
		
		for(int i=0;i<children.size();i++){
			children.get(i).freeze();
		}
		
		if(doubleStarChild != null){
			doubleStarChild.freeze();
		}
	}
	
	void compile(){
		if(children.size() > PathPattern.CHILD_COUNT_FOR_COMPILE){
			for(int i=0;i<children.size();i++){
				NodePattern<T> np = children.get(i);
				
				for(int j=i+1;j<children.size();j++){
					NodePattern<T> onp = children.get(j);
					// Only the first direction that matches is counted, so a pair of identical
					// patterns counts once. Example: with siblings "user*" then "*", the regex
					// ".+" of "*" matches the text "user*". So "user*" lists "*" in matched, and
					// "*" gets priority 1 and sorts after it.
					if(onp.match(np.pattern)){
						np.matched.add(onp);
						onp.priority ++;
					}else if(np.match(onp.pattern)){
						onp.matched.add(np);
						np.priority ++;
					}
				}
				
			}
		}
		
		for(int i=0;i<children.size();i++){
			NodePattern<T> np = children.get(i);
			np.compile();
		}
		
		if(doubleStarChild != null){
			doubleStarChild.compile();
		}
	}

}
