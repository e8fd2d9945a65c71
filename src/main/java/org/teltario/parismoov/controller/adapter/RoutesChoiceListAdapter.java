/*
 * Feeds route search results into the result list view through one shared adapter. initialize must
 * run first. It binds the activity, creates an empty backing list and its ArrayAdapter subclass,
 * hides the list view and attaches the adapter. displayAdaptedResult can be called from any
 * thread: it stores the results, error and timer in fields and posts returnRes to the UI thread.
 * returnRes appends the results to the adapter and hands everything to RouteManager's execution
 * dialog. detroyAdapter detaches the adapter, and initialize must run again before more results
 * are shown.
 */
package org.teltario.parismoov.controller.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import org.teltario.parismoov.R;
import org.teltario.parismoov.controller.manager.RouteManager;
import org.teltario.parismoov.controller.manager.ThemeManager;
import org.teltario.parismoov.model.result.SearchResultEntity;

public class RoutesChoiceListAdapter
{
   /**
    * Created eagerly; getInstance returns this one object, so its fields are shared by every
    * caller.
    */
   private static RoutesChoiceListAdapter resultListAdapter = new RoutesChoiceListAdapter();

   private Activity context;

   private List<SearchResultEntity> searchResult;

   private SearchResultEntityAdapter searchResultEntityAdapter;

   private String validationError;

   /**
    * Passed unchanged to RouteManager.displayServiceExecutionDialog.
    */
   long timer;

   public static RoutesChoiceListAdapter getInstance()
   {
      return resultListAdapter;
   }

   public void initialize(Activity mainActivity)
   {
      this.context = mainActivity;
      this.searchResult = new ArrayList<SearchResultEntity>();
      this.searchResultEntityAdapter = new SearchResultEntityAdapter(mainActivity, R.layout.route_choice_adapter, this.searchResult);
      RouteManager.getInstance().getResultListView().setVisibility(View.GONE);
      RouteManager.getInstance().getResultListView().setAdapter(this.searchResultEntityAdapter);
   }

   private void configureListTheme(View v)
   {
      if (v != null)
      {
         View separator = v.findViewById(R.id.AO_separator);
         separator.setBackgroundDrawable(ThemeManager.getInstance().getRouteChoiceElementLine1Theme(context));
         View b = v.findViewById(R.id.AO_main_content);
         b.setBackgroundColor(Color.WHITE);
         b = v.findViewById(R.id.AO_footer);
         b.setBackgroundColor(Color.parseColor(("#EEEEEE")));
      }
   }

   /**
    * Reads the fields when it runs, not when it is posted, so a later displayAdaptedResult call
    * made before it runs replaces the values it uses. A null or empty result adds nothing, but the
    * dialog is still shown with the validation error.
    */
   private Runnable returnRes = new Runnable()
   {
      @Override
      public void run()
      {
         if (searchResult != null && searchResult.size() > 0)
         {
            searchResultEntityAdapter.notifyDataSetChanged();
            for (int i = 0; i < searchResult.size(); i++)
            {
               searchResultEntityAdapter.add(searchResult.get(i));
            }
            searchResultEntityAdapter.notifyDataSetChanged();
         }
         RouteManager.getInstance().displayServiceExecutionDialog(searchResult, validationError, timer);
      }
   };

   public void displayAdaptedResult(List<SearchResultEntity> result, String validationError, long timer)
   {
      this.searchResult = result;
      this.validationError = validationError;
      this.timer = timer;
      context.runOnUiThread(returnRes);
   }

   public void detroyAdapter()
   {
      RouteManager.getInstance().getResultListView().setAdapter(null);
      // After this, a returnRes run with a non-empty result meets a null adapter until initialize
      // is called again.
      searchResultEntityAdapter = null;
   }

   public class SearchResultEntityAdapter extends ArrayAdapter<SearchResultEntity>
   {
      private List<SearchResultEntity> items;

      public SearchResultEntityAdapter(Context context, int textViewResourceId, List<SearchResultEntity> items)
      {
         super(context, textViewResourceId, items);
         this.items = items;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent)
      {
         View v = convertView;
         // Reuses the recycled row when one is given; otherwise it inflates the same layout the
         // adapter was built with.
         if (v == null)
         {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.route_choice_adapter, null);
         }
         configureListTheme(v);
         SearchResultEntity searchResultEntity = this.items.get(position);
         // With a validation error set, the row keeps its inflated or recycled content and is not
         // filled from the entity.
         if (validationError == null)
         {
            RoutesChoiceAdapter.getInstance().feedRouteSequenceSelector(position, v, searchResultEntity, context);
         }
         return v;
      }
   }

}
