// Stand-in for the Object Teams runtime (org.objectteams): only the members TestTeam calls.
package org.objectteams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.WeakHashMap;

/** A map that holds neither its keys nor its values strongly; a value that is gone counts as absent. */
public class DoublyWeakHashMap<K, V> {

	private final WeakHashMap<K, WeakReference<V>> map = new WeakHashMap<K, WeakReference<V>>();

	public boolean containsKey(Object key) {
		return get(key) != null;
	}

	public V get(Object key) {
		WeakReference<V> ref = map.get(key);
		return ref == null ? null : ref.get();
	}

	public V put(K key, V value) {
		WeakReference<V> old = map.put(key, new WeakReference<V>(value));
		return old == null ? null : old.get();
	}

	public V remove(Object key) {
		WeakReference<V> old = map.remove(key);
		return old == null ? null : old.get();
	}

	public Collection<V> values() {
		Collection<V> result = new ArrayList<V>();
		for (WeakReference<V> ref : map.values()) {
			V value = ref.get();
			if (value != null)
				result.add(value);
		}
		return result;
	}
}
