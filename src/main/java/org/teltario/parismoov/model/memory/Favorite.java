/*
 * Mutable holder pairing a display name with a position stored as one string. Nothing is parsed or
 * validated, so the position comes back in whatever format it was stored.
 */
package org.teltario.parismoov.model.memory;

public class Favorite {

   String gpsPosition;
   String favoriteName;
    
    
    public Favorite() {
		super();
	}


	/**
	 * Arguments come name first, then position, which is the reverse of the field order above.
	 */
	public Favorite(String favoriteName, String gpsPosition) {
		super();
		this.favoriteName = favoriteName;
		this.gpsPosition = gpsPosition;
	}


	public String getFavoriteName() {
		return favoriteName;
	}


	public void setFavoriteName(String favoriteName) {
		this.favoriteName = favoriteName;
	}


	public String getGpsPosition() {
		return gpsPosition;
	}


	public void setGpsPosition(String gpsPosition) {
		this.gpsPosition = gpsPosition;
	}
    
    
    
    
    
}
