/*
 * Builds the options screen inside a given Activity, using one shared instance. It colours the
 * header views, fills an OptionExpandableListAdapter into the list with a gradient background, and
 * listens for group expansion. Each expansion collapses the other groups and applies the header
 * theme again, using the adapter and list stored by onCreate.
 */
package org.teltario.parismoov.controller;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.teltario.parismoov.R;
import org.teltario.parismoov.controller.adapter.OptionExpandableListAdapter;
import org.teltario.parismoov.controller.manager.ThemeManager;

public class OptionsActivity {


	/**
	 * Shared instance; each onCreate replaces the stored Activity, adapter and list.
	 */
	static OptionsActivity optionsActivity = new OptionsActivity();

	Activity context;
	
	ExpandableListAdapter adapter;
	ExpandableListView expandableListView;
	
	public static OptionsActivity getInstance() {
		return optionsActivity;
	}

	public void onCreate(Activity context) { 
		this.context = context;
		
		// Theme configuration
		configureTheme();
				
		// Theme runs before the adapter exists because configureTheme only touches the header and
		// layout views.
		adapter = new OptionExpandableListAdapter(context);

		expandableListView = (ExpandableListView) context.findViewById(R.id.ExpOptionList);
		expandableListView.setAdapter(adapter);
		// The list gets the same gradient as mainOptionsLayout.
		expandableListView.setBackgroundDrawable(ThemeManager.getInstance().getBackgroundGradientTheme(context));
		
		expandableListView.setOnGroupExpandListener(onGroupExpandListener);
	}

	private void configureTheme() { 
		TextView optionsHeaderText = (TextView) context.findViewById(R.id.optionsHeaderText);
				
		//Title background color
		optionsHeaderText.setBackgroundDrawable(ThemeManager.getInstance()
		.getRouteSearchTheme(context, true));
		//Text color
		optionsHeaderText.setTextColor(ThemeManager.getInstance().getTextColorTheme());

		//Subtitle background color
		LinearLayout linearLayoutHeader = (LinearLayout) context
				.findViewById(R.id.LinearLayoutHeader);
		linearLayoutHeader.setBackgroundDrawable(ThemeManager.getInstance()
				.getSubTitleBackgroundTheme(context));
		
		//The option menu background
		ViewGroup mainOptionsLayout = (ViewGroup) context.findViewById(R.id.mainOptionsLayout);
		mainOptionsLayout.setBackgroundDrawable(ThemeManager.getInstance().getBackgroundGradientTheme(context));
		
	}
	
	ExpandableListView.OnGroupExpandListener onGroupExpandListener = new ExpandableListView.OnGroupExpandListener() {
		@Override
		public void onGroupExpand(int groupPosition) {
			// Closes every group except the one just opened. The cast requires the adapter's first
			// child of that group to be a View, or ClassCastException is thrown.
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				if (i != groupPosition) { // collapse all other Groups
					expandableListView.collapseGroup(i);					
					expandableListView.clearChildFocus((View) adapter.getChild(groupPosition, 0));
				}
				expandableListView.requestFocus();
			}
			// Only the header and layout views are recoloured; the list background set in onCreate
			// is left as is.
			configureTheme();
		}
	};
	
	
}
