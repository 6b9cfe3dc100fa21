/*
 * Caches child-view lookups in a SparseArray kept as the parent view's tag, so repeated calls for
 * the same id skip findViewById.
 */
package com.ralvador.lottery.util;

import android.util.SparseArray;
import android.view.View;

public class ViewFinder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T findCachedView(View parentView, int viewId) {
		// The parent's tag must be unset or this cache; any other tag object makes this cast throw
		// ClassCastException.
		SparseArray<View> cachedViews = (SparseArray<View>) parentView.getTag();
		if (cachedViews == null) {
			cachedViews = new SparseArray<>();
			parentView.setTag(cachedViews);
		}
		View viewFind = cachedViews.get(viewId);
		if (viewFind == null) {
			viewFind = parentView.findViewById(viewId);
			cachedViews.put(viewId, viewFind);
		}
		return (T) viewFind;
	}
}
