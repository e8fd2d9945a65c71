/*
 * Wraps one options panel in a LinearLayout: the constructor inflates the given layout into
 * itself, then hands the inflated view to the OptionsManager singleton. The loader is chosen by
 * comparing the layout id against the known option layouts. Inflation must come before
 * loadManager, because each loader works on that inflated view.
 */
package org.teltario.parismoov.controller.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import org.teltario.parismoov.R;
import org.teltario.parismoov.controller.manager.OptionsManager;

public class ExpandableViewAdapter extends LinearLayout  
{

	View view;
	int layoutId;

	public ExpandableViewAdapter(Activity context, int layoutId) 
	{
		super(context);
		this.layoutId = layoutId;
		  LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  // With attachToRoot set to true, inflate returns the root, so view is this adapter
		  // itself, now holding the inflated children.
		  view = inflater.inflate(layoutId, this, true);
		  
		  loadManager(layoutId,view);
	}
	
	public ExpandableViewAdapter(Context context) 
	{
		super(context);
		  LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  // No layout id is given here, so nothing is inflated and the view stays empty.
		  if (layoutId != 0)
		  {
			  view = inflater.inflate(layoutId, this, true);
		  }
		  
		  // Here layoutId is still the field's default 0 and view is null, so no loader branch is
		  // taken.
		  loadManager(layoutId,view);
	}
	
	private void loadManager(int layoutId, View view)
	{

		  // A layout id that matches none of these layouts gets no loader.
		  if (layoutId == R.layout.option_transport)
		  {
			  OptionsManager.getInstance().loadTransportOptions(view);
		  }
		  else if (layoutId == R.layout.option_gmap)
		  {
			  OptionsManager.getInstance().loadGmapOptions(view);
		  }
		  else if (layoutId == R.layout.option_bitmap)
		  {
			  OptionsManager.getInstance().loadBitmapOptions(view);
		  }
		  else if (layoutId == R.layout.option_theme)
		  {
			  OptionsManager.getInstance().loadThemeOptions(view,true);
		  }
		  else if (layoutId == R.layout.option_rotation)
		  {
			  OptionsManager.getInstance().loadRotationOptions(view);
		  }

		  else if (layoutId == R.layout.option_langage)
		  {
			  OptionsManager.getInstance().loadLangageOptions(view);
		  }

		  else if (layoutId == R.layout.option_timeparam)
		  {
			  OptionsManager.getInstance().loadTimeParamOptions(view);
		  }
		  else if (layoutId == R.layout.option_usergeodata)
		  {
			  OptionsManager.getInstance().loadUserDataOptions(view);
		  }

		  else if (layoutId == R.layout.option_reset)
		  {
			  OptionsManager.getInstance().loadResetOptions(view);
		  }
		
	}
}
