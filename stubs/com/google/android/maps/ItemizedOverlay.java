// Stand-in for the Google Maps add-on, written for this app: an overlay of items that the
// subclass hands over through size() and createItem(i) each time it calls populate(). The app
// gives no marker and draws its items itself.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

	private List<Item> items = new ArrayList<Item>();

	/**
	 * The marker is ignored; the add-on's ItemizedOverlay draws every item with it, which this
	 * class never does.
	 */
	public ItemizedOverlay(Drawable defaultMarker) {
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		List<Item> populated = new ArrayList<Item>();
		for (int i = 0; i < size(); i++) {
			populated.add(createItem(i));
		}
		items = populated;
	}
}
