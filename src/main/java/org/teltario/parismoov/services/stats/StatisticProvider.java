/*
 * Exposes one eagerly created StatisticProvider through getInstance, and the private constructor
 * blocks any other instance.
 */
package org.teltario.parismoov.services.stats;

public class StatisticProvider {
	
	static StatisticProvider statisticProvider = new StatisticProvider();

	private StatisticProvider() { }
	
	public static StatisticProvider getInstance() {
		return statisticProvider;
	}
	
	public void initAndStoreUserPersonnalGeodata() {
		
	}
	
}
