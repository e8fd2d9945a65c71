/*
 * Plain container that keeps a selected activity number, a list of search results and a selected
 * id, so they can be handed over together as one object. Every field starts null, and the setters
 * store the given references directly, so the list is shared with the caller.
 */
package org.teltario.parismoov.model.memory;

import java.util.List;

import org.teltario.parismoov.model.result.SearchResultEntity;

public class RetainNonConfigurationInstance {
  
   Integer selectedActivity;
   List<SearchResultEntity> result;
   String selectedId;
	

	public Integer getSelectedActivity() {
	    return selectedActivity;
    }

	public void setSelectedActivity(Integer selectedActivity) {
	    this.selectedActivity = selectedActivity;
    }

	public List<SearchResultEntity> getResult() {
	    return result;
    }

	public void setResult(List<SearchResultEntity> result) {
	    this.result = result;
    }

	public String getSelectedId() {
	    return selectedId;
    }

	public void setSelectedId(String selectedId) {
	    this.selectedId = selectedId;
    }

    
}
