/*
 * A theme entry with a name, id, icon and index. Equality and the hash depend only on the id, so
 * two items with the same id but different names or indexes count as equal in sets and maps.
 */
package com.android.keyboard.theme;

import android.graphics.drawable.Drawable;

public class ThemeItem {
	private String name;
	private String id;
	private Drawable icon;
	private int index;

	public ThemeItem(String name, String id, int index) {
		this.name = name;
		this.id = id;
		this.icon = null;
		this.index = index;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ThemeItem other = (ThemeItem) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null id hashes to 31 * 1 + 31 = 62. Equal ids give equal hashes, which matches equals.
		result = prime * result + ((id == null) ? prime : id.hashCode());
		return result;
	}

}
