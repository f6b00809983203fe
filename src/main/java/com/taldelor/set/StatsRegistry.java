/*
 * Keeps one Stat per name in a static map. Each Stat is created lazily under the class lock, so
 * every caller asking for a name shares the same object, and entries are never removed.
 */
package com.taldelor.set;

import java.util.HashMap;
import java.util.Map;

/** Named statistics values, each made on first use. */
public class StatsRegistry {
	private static final Map<String, Stat> stats = new HashMap<String, Stat>();

	public static synchronized Stat get(String name) {
		Stat stat = stats.get(name);
		if (stat == null) {
			stat = new Stat();
			stats.put(name, stat);
		}
		return stat;
	}

	public static class Stat {
		private volatile Object value;

		public Object getValue() {
			return value;
		}

		public void setValue(Object value) {
			this.value = value;
		}
	}
}
