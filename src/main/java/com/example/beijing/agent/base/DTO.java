/*
 * A HashMap whose put can be blocked by setting a readonly flag, plus a pass that drops entries
 * whose value is null or prints as empty text.
 */
package com.example.beijing.agent.base;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

public class DTO<K,V> extends HashMap<K,V> implements Serializable {

	private static final long serialVersionUID = -6377960213315892547L;

	/**
	 * is readonly
	 */
	private boolean readonly = false;

	/**
	 * rejects changes while readonly
	 */
	@Override
	public V put(K objKey, V objValue) {
		if (readonly) {
			throw new RuntimeException("属性只读");
		} else {
			return super.put(objKey, objValue);
		}
	}
	public void setReadonly(boolean readonly) {
		this.readonly = readonly;
	}

	public void removeEmptyValueItem() {
		Iterator<K> iterator = this.keySet().iterator();
		while (iterator.hasNext()) {
			K key = iterator.next();
			// String.valueOf turns any value into text, so an empty StringBuilder is dropped too.
			if (this.get(key) == null || "".equals(String.valueOf(this.get(key)))) {
				iterator.remove();
			}
		}

	}
}
