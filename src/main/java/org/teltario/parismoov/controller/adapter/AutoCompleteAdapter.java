/*
 * Backs an auto-complete drop-down of stations: getView shows each row's name with a coloured kind
 * label, and a private Filter narrows the rows as the user types. The rows shown always come from
 * dataList. The first filtering pass copies that list into autoCompleteValues, which from then on
 * is the full master list that filtering reads and that add, insert, remove and clear edit.
 * publishResults swaps dataList for each filtered result, so getCount, getItem and getPosition
 * report the filtered rows. The lock guards copies of the master list, since Filter runs
 * performFiltering on a worker thread and publishResults on the UI thread.
 */
package org.teltario.parismoov.controller.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.teltario.parismoov.R;
import org.teltario.parismoov.model.transport.AutolibStation;
import org.teltario.parismoov.model.transport.Station;
import org.teltario.parismoov.model.transport.VelibStation;
import org.teltario.parismoov.utils.Tools;

public class AutoCompleteAdapter extends ArrayAdapter<Station> implements
		Filterable {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Rows currently displayed; starts as the caller's list and is replaced by each filter result
	 * list.
	 */
	private List<Station> dataList;
	private Filter filter;
	private final Object lock = new Object();
	/**
	 * Stays null until the first filtering; after that it holds the unfiltered stations and
	 * receives add, insert, remove and clear.
	 */
	private ArrayList<Station> autoCompleteValues;

	public AutoCompleteAdapter(Context context, int textViewResourceId, List<Station> locationList) {

		super(context, textViewResourceId, locationList);
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dataList = locationList;
	}

	@Override
	public View getView(final int position, final View convertView,	final ViewGroup parent) {
		View v = convertView;
		TextView stationName;
		TextView stationType;
		// Reuses a recycled row when one is given; otherwise inflates dropdown_item, whose two
		// text views hold the name and the kind label.
		if (convertView == null) {
			v = inflater.inflate(R.layout.dropdown_item, parent, false);
		}
		stationName = (TextView) v.findViewById(android.R.id.text1);
		stationType = (TextView) v.findViewById(android.R.id.text2);
		stationName.setText(getItem(position).getName());

		// Row 0 is treated as the search row: after a non-empty query it is the synthetic station
		// built from the typed text, so its label echoes that text in quotes.
		if (position == 0) { 
			stationType.setText(context.getString(R.string.search_addressee)+getItem(position).getName()+"\"");
			stationType.setTextColor(Color.parseColor("#777777"));
		} else {
			Station station = getItem(position);
			if (station instanceof VelibStation) {
				stationType.setText(R.string.velib_station);
				stationType.setTextColor(Color.parseColor("#97ca97")); 
			}
			else if (station instanceof AutolibStation) {
				stationType.setText(R.string.autolib_station);
				stationType.setTextColor(Color.parseColor("#9000a3fe")); 
			}
			else if (station instanceof Station) {
				if ("ligne".equals(station.getType())) {
					stationType.setText(R.string.metro_station);
					stationType.setTextColor(Color.DKGRAY); 
				}
				else {
					stationType.setText(R.string.RER_station);
					stationType.setTextColor(Color.parseColor("#3d6482")); 
				}
			}
		}
		return v;
	}

	@Override
	public Filter getFilter() {
		if (filter == null)
			filter = new AutoCompleteSearchFilter();
		return filter;
	}

	@Override
	public void add(Station object) {
		// Once filtering has started, edits go to the master list rather than the displayed
		// subset, so they survive the next filter pass.
		if (autoCompleteValues != null) {
			synchronized (lock) {
				autoCompleteValues.add(object);
				notifyDataSetChanged();
			}
		} else {
			dataList.add(object);
			notifyDataSetChanged();
		}
	}

	@Override
	public void insert(Station object, int index) {
		if (autoCompleteValues != null) {
			synchronized (lock) {
				autoCompleteValues.add(index, object);
				notifyDataSetChanged();
			}
		} else {
			dataList.add(index, object);
			notifyDataSetChanged();
		}
	}

	@Override
	public void remove(Station object) {
		if (autoCompleteValues != null) {
			synchronized (lock) {
				autoCompleteValues.remove(object);
			}
		} else {
			dataList.remove(object);
		}
		notifyDataSetChanged();
	}

	@Override
	public void clear() {
		if (autoCompleteValues != null) {
			synchronized (lock) {
				autoCompleteValues.clear();
			}
		} else {
			dataList.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public void sort(Comparator<? super Station> comparator) {
		Collections.sort(dataList, comparator);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Station getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public int getPosition(Station item) {
		return dataList.indexOf(item);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class AutoCompleteSearchFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence charSequence) {
			
			FilterResults mResult = new FilterResults();
			// The first call snapshots the currently displayed list as the master list.
			if (autoCompleteValues == null) {
				synchronized (lock) {
					autoCompleteValues = new ArrayList<Station>(dataList);
				}
			}
			if (charSequence == null || charSequence.length() == 0) {
				synchronized (lock) {
					ArrayList<Station> list = new ArrayList<Station>(autoCompleteValues);
					mResult.values = list;
					mResult.count = list.size();
				}
			} else {
				String filterString = charSequence.toString().toLowerCase();
				ArrayList<Station> newValues = new ArrayList<Station>(autoCompleteValues.size());
				// Slot 0 always holds a station named after the lowercased query, so a non-empty
				// query never yields an empty result.
				newValues.add(new Station(filterString));
				ArrayList<Station> values;
				synchronized (lock) {
					values = new ArrayList<Station>(autoCompleteValues);
				}
				for (Station value : values) {
					// Both sides are normalized before the substring test: for example
					// "Saint-Michel" becomes "saintmichel", so typing "saint mi" matches it.
					String valueText = suppressSpecialCharAndConvertForQuery(value.getName().toString().toLowerCase());

					if (valueText.contains(suppressSpecialCharAndConvertForQuery(filterString))) 
						newValues.add(value);
				}
				mResult.values = newValues;
				mResult.count = newValues.size();
			}
			return mResult;
		}
		
		/**
		 * Builds a copy with hyphens, dashes, spaces and line breaks dropped, and with each listed
		 * lowercase accented letter replaced by the letter at the same index in the plain string,
		 * so "châtel" becomes "chatel"; input rejected by Tools.isNullOrEmpty gives an empty
		 * string.
		 */
		public String suppressSpecialCharAndConvertForQuery(String inputString) {
			final String STR_ACCENT =       "àâäéèêëîïôöùûüç";
			final String STR_REPLACE_ACCENT =   "aaaeeeeiioouuuc";
			final String STR_DELETE = "- " + "—" +"\n\r";   //caractere '-' mais aussi tiret '—', espace " ",  retour ligne "\n" et retour chariot "\r"
			StringBuffer res = new StringBuffer();
			if (!Tools.isNullOrEmpty(inputString)) {
				int pos;
				char ch;
				char[] tabCaract = inputString.toCharArray();
				for (int i = 0; i < tabCaract.length; i++) {
					ch = tabCaract[i];
					if (STR_DELETE.indexOf(ch) == -1) {
						pos = STR_ACCENT.indexOf(ch);
						if (pos != -1)
							res.append(STR_REPLACE_ACCENT.charAt(pos));
						else
							res.append(ch);
					}
				}
			}
			return res.toString();
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {

			dataList = (List<Station>) results.values;
			// The synthetic entry keeps any non-empty query at one or more rows, so invalidation
			// happens only when an empty query meets an empty master list.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}
