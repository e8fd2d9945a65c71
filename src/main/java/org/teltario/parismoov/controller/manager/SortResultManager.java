/*
 * Filters, sorts and trims route search results according to the transport modes enabled in
 * OptionsManager. The pre-execution pipeline sorts, keeps only enabled route types, caps the list
 * at 20 and drops results that InternalRouteSearchService flags as inconsistent. The
 * post-execution pipeline filters by route type, sorts, has each result compute its exact travel
 * time, then sorts again because that refinement changes the results. Sorting reorders the list it
 * is given in place, while filtering always builds a new list.
 */
package org.teltario.parismoov.controller.manager;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.teltario.parismoov.data.TransportNetworkDataProvider;
import org.teltario.parismoov.model.result.LineResultEntity;
import org.teltario.parismoov.model.result.SearchResultEntity;
import org.teltario.parismoov.model.transport.Line;
import org.teltario.parismoov.model.transport.Station;
import org.teltario.parismoov.services.transport.InternalRouteSearchService;
import org.teltario.parismoov.utils.Tools;

/**
 * filter && sort results depending user options
 * 
 */
public class SortResultManager {

    /**
     * Eagerly created shared instance returned by getInstance; the class has no instance fields,
     * so sharing it carries no state between calls.
     */
    static SortResultManager sortResultManager = new SortResultManager();

    public static SortResultManager getInstance() {
        return sortResultManager;
    }

    /**
     * Sorts the results, keeps the first 20 results of an enabled route type
     * and drops the inconsistent ones.
     * 
     * @param result
     * @return
     */
    public List<SearchResultEntity> resultSortPreExecution(List<SearchResultEntity> result) {
        // Order matters: filtering runs before the 20-item cut so disabled types take no slots,
        // and the per-leg consistency check then runs on at most 20 results.
        return this.suppressInconsistentResult(this.limiteResults(this.sortResult(result)));
    }

    public List<SearchResultEntity> resultSortPostExecution(List<SearchResultEntity> result) {
        // The first sort hands refineTravelTimes an ordered list, and the final sort reorders
        // after refinement has mutated the results; unlike the pre-execution path, no 20-result
        // cap applies here.
        return this.sortResult(this.refineTravelTimes(this.sortResult(this.filterRouteType(result))));

    }

    /**
     * Keeps a result only if none of its legs is flagged; the subWay list is shared by the checks
     * of all legs of one result and recreated for the next result. A result with no lines is kept,
     * since the flag stays false.
     */
    private List<SearchResultEntity> suppressInconsistentResult(List<SearchResultEntity> inputSearchResult) {
        List<SearchResultEntity> result = new ArrayList<SearchResultEntity>();
        for (SearchResultEntity searchResultEntity : inputSearchResult) {
            boolean isInconsistentSubWay = false;
            // Loop on lines to check each line one by one
            List<Station> subWay = new ArrayList<Station>();
            for (int i = 0; i < searchResultEntity.getLines().size(); i++) {
                LineResultEntity lineResultEntity = searchResultEntity.getLine(i);
                // Looks up the network Line for the leg's id so the check can test the ride-in and
                // ride-out stations against it.
                Line line = TransportNetworkDataProvider.getInstance().getLine(lineResultEntity.getId());
                isInconsistentSubWay = InternalRouteSearchService.getInstance().isInconsistentSubWay(line,
                        lineResultEntity.getRideInStation(), lineResultEntity.getRideOutStation(), subWay);
                // The first inconsistent leg rejects the whole result, and later legs are not
                // checked.
                if (isInconsistentSubWay)
                    break;
            }
            if (!isInconsistentSubWay)
                result.add(searchResultEntity);
        }
        return result;
    }

    /**
     * Sorts the results with the SearchResultEntity comparator.
     * 
     * @param result
     * @return
     */
    private List<SearchResultEntity> sortResult(List<SearchResultEntity> result) {
        // A SearchResultEntity instance is used as the Comparator, so the caller's list is
        // reordered and that same list is returned.
        Collections.sort(result, new SearchResultEntity(0));
        if (result.size() == 1) {
            result.get(0).getTravelTime();
        }
        return result;
    }

    /**
     * Keeps at most 20 results of an enabled route type.
     * 
     * @param result
     * @return
     */
    private List<SearchResultEntity> limiteResults(List<SearchResultEntity> result) {
        // Filtering comes before the cap, so up to 20 enabled results survive; e.g. 30 inputs with
        // 12 disabled leave 18, and all 18 are kept.
        return this.limiteResult(this.filterRouteType(result), 20);

    }

    /**
     * Returns a new list of results whose route type matches an enabled option, compared
     * case-insensitively; null or empty input gives an empty list. Calling equalsIgnoreCase on the
     * constant means a null route type never throws but reaches the else branch.
     */
    private List<SearchResultEntity> filterRouteType(List<SearchResultEntity> in) {
        List<SearchResultEntity> result = new ArrayList<SearchResultEntity>();

        if (Tools.isNullOrEmpty(in))
            return result;
        for (SearchResultEntity searchResultEntity : in) {
            if (OptionsManager.getInstance().isAutolibActivated && "AUTOLIB".equalsIgnoreCase(searchResultEntity.getRouteType())) {
                result.add(searchResultEntity);
            } else if (OptionsManager.getInstance().isVelibActivated && "VELIB".equalsIgnoreCase(searchResultEntity.getRouteType())) {
                result.add(searchResultEntity);
            } else if ((OptionsManager.getInstance().isMetroActivated && "ligne".equalsIgnoreCase(searchResultEntity
                    .getRouteType())) || (OptionsManager.getInstance().isMetroActivated && "metro".equalsIgnoreCase(searchResultEntity.getRouteType()))) {
                result.add(searchResultEntity);
            } else if (OptionsManager.getInstance().isRERActivated && ("RER".equalsIgnoreCase(searchResultEntity.getRouteType()) || "RAIL".equalsIgnoreCase(searchResultEntity
                    .getRouteType()))) {
                result.add(searchResultEntity);
            } else if (OptionsManager.getInstance().isTramwayActivated && "TRAMWAY".equalsIgnoreCase(searchResultEntity.getRouteType())) {
                result.add(searchResultEntity);
            } else if (OptionsManager.getInstance().isWalkActivated && "WALK".equalsIgnoreCase(searchResultEntity.getRouteType())) {
                result.add(searchResultEntity);
            } else if (OptionsManager.getInstance().isBusActivated && "BUS".equalsIgnoreCase(searchResultEntity.getRouteType())) {
                result.add(searchResultEntity);
            } else {
                // Disabled or unrecognised types are only logged, at error level, and are left out
                // of the result.
                Log.e(this.getClass().getName(), searchResultEntity.getRouteType() + " result disabled");
            }
        }

        return result;

    }

    /**
     * Mutates each result in place and returns the same list, so the sort that follows sees the
     * refined values.
     */
    private List<SearchResultEntity> refineTravelTimes(List<SearchResultEntity> result) {
        for (SearchResultEntity searchResultEntity : result) {
            searchResultEntity.calculateExactTravelTimeAndRefineResult();
        }
        return result;
    }

    private List<SearchResultEntity> limiteResult(List<SearchResultEntity> result, int limit) {
        // subList returns a view backed by the filtered list rather than a copy; e.g. 25 results
        // with limit 20 keep indices 0 to 19, and 20 or fewer come back unchanged.
        return (result.size() > limit) ? result.subList(0, limit) : result;
    }
}
