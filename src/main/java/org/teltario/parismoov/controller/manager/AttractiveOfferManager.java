/*
 * Looks up nearby offers, either around the end of the current route or around the user's GPS
 * position, and keeps the resulting list in one shared instance. Each lookup hands its first offer
 * to MapInformationManager, or null when nothing came back. Both public searches replace the
 * stored list through private overloads that do the lookup and the map update.
 */
package org.teltario.parismoov.controller.manager;

import android.location.Address;

import com.google.android.maps.GeoPoint;

import java.util.List;

import org.teltario.parismoov.exception.GpsIllegalStateException;
import org.teltario.parismoov.model.offer.Offer;
import org.teltario.parismoov.model.result.SearchResultEntity;
import org.teltario.parismoov.model.transport.Station;
import org.teltario.parismoov.services.gps.GpsConversionService;
import org.teltario.parismoov.services.gps.GpsService;
import org.teltario.parismoov.services.transport.LookAroundServices;
import org.teltario.parismoov.utils.Tools;

public class AttractiveOfferManager
{

    /**
     * Last result list: null after a route search with no usable route, and left as it was when
     * the GPS position cannot be read.
     */
    List<Offer> offers;
    static AttractiveOfferManager attractiveOfferManager = new AttractiveOfferManager();

    public static AttractiveOfferManager getInstance()
    {
        return attractiveOfferManager;
    }

    public void searchAttractiveOffer()
    {
        // Uses the route currently held by RouteManager.
        SearchResultEntity searchResultEntity = RouteManager.getInstance().getCurrentRouteEntity();

        this.offers = searchAttractiveOffer(searchResultEntity);
    }

    public void searchNearbyAttractiveOffers()
    {
        try
        {
            GeoPoint geoPoint = GpsService.getInstance().getUserCurrentGeoPoint();
            this.offers = searchAttractiveOffer(geoPoint);
        } catch (GpsIllegalStateException e)
        {
            // The offers assignment is skipped, so the previous list and the previous map offer
            // remain.
            e.printStackTrace();
        }
    }

    private List<Offer> searchAttractiveOffer(SearchResultEntity searchResultEntity)
    {
        List<Offer> offers = null;
        // With no route or an empty switch-station list, no lookup is made, null is returned and
        // MapInformationManager keeps its previous offer.
        if (searchResultEntity != null && searchResultEntity.getSwitchStation().size() > 0)
        {
            // The last switch station is taken as the destination; with three switch stations,
            // that is index 2.
            Station destination = searchResultEntity.getSwitchStation(searchResultEntity.getSwitchStation().size() - 1);
            Address endAddress = searchResultEntity.getEndAddress();
            GeoPoint destGeoPoint;
            // An end address takes priority; the station's GPS string is converted only when there
            // is no address.
            if (endAddress != null)
            {
                destGeoPoint = GpsConversionService.getInstance().convertAddressToGeoPoint(endAddress);
            }
            else
            {
                destGeoPoint = GpsConversionService.getInstance().convertGpsStringToGeoPoint(destination.getGpsPosition());
            }
            offers = LookAroundServices.getInstance().getNearestAttractiveOffers(destGeoPoint);

            // Set the first deal of the list
            if (!Tools.isNullOrEmpty(offers))
            {
                MapInformationManager.getInstance().setAttractiveOffer(offers.get(0));
            }
            else
            {
                // A null or empty result clears the map offer, so an offer from an earlier search
                // does not stay set.
                MapInformationManager.getInstance().setAttractiveOffer(null);
            }
        }
        return offers;
    }

    private List<Offer> searchAttractiveOffer(GeoPoint geoPoint)
    {
        List<Offer> offers = null;

        // Unlike the route overload, this path always queries and always updates the map offer,
        // even when the result is empty.
        offers = LookAroundServices.getInstance().getNearestAttractiveOffers(geoPoint);

        // Set the first deal of the list
        if (!Tools.isNullOrEmpty(offers))
        {
            MapInformationManager.getInstance().setAttractiveOffer(offers.get(0));
        }
        else
        {
            MapInformationManager.getInstance().setAttractiveOffer(null);
        }
        return offers;
    }

    public List<Offer> getOffers()
    {
        return offers;
    }

    public void setOffers(List<Offer> offers)
    {
        // Replaces the list without changing the map offer set by the searches.
        this.offers = offers;
    }

}
