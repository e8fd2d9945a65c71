/*
 * Builds and refreshes the list of nearby attractive offers inside the route detail table. Each
 * call to feedAttractiveOffer does three things in order. It removes the offer rows and the
 * trailing add-offer row left by the previous call. It inflates one row per offer from
 * AttractiveOfferManager. It appends a fresh add-offer row last. Each row's map button passes its
 * offer and GPS position to the map managers and then asks the Main activity to open the map,
 * while its info views open the offer URL. The add-offer row shows a dialog whose OK button zooms
 * to the current route's destination, when one exists, before opening the map.
 */
package org.teltario.parismoov.controller.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.teltario.parismoov.Main;
import org.teltario.parismoov.R;
import org.teltario.parismoov.controller.manager.AttractiveOfferManager;
import org.teltario.parismoov.controller.manager.MapInformationManager;
import org.teltario.parismoov.controller.manager.MapPositionAndZoomManager;
import org.teltario.parismoov.controller.manager.RouteManager;
import org.teltario.parismoov.controller.manager.ThemeManager;
import org.teltario.parismoov.model.offer.Offer;
import org.teltario.parismoov.services.gps.GpsConversionService;
import org.teltario.parismoov.services.net.NetworkConnectionService;
import org.teltario.parismoov.utils.Tools;

public class RouteInfoDetailedAttractiveOfferAdapter {

	/**
	 * Created eagerly, so every caller shares this one instance, its stored Activity and its row
	 * lists.
	 */
	private static RouteInfoDetailedAttractiveOfferAdapter attractiveOfferAdapter = new RouteInfoDetailedAttractiveOfferAdapter();
	/**
	 * Set on every feedAttractiveOffer call and read later by the click listeners and the dialog,
	 * so it refers to the Activity of the most recent feed; the map actions cast it to Main.
	 */
	private Activity context;
	/**
	 * Offer rows added by the last feed; it is null until the first call, which is why the removal
	 * loop checks it.
	 */
	List<LinearLayout> attractiveOfferLayouts;
	/**
	 * Trailing add-offer row from the last feed, rebuilt each time so it stays below the offer
	 * rows.
	 */
	LinearLayout addAttractiveOfferLayout;
	
	public static RouteInfoDetailedAttractiveOfferAdapter getInstance(){
		return attractiveOfferAdapter;
	}
	
	
	
	/**
	 * The order of steps matters: old rows are removed, the list is reset, new rows are added, and
	 * then the add-offer row is moved to the end. With null or empty offers only the add-offer row
	 * is left.
	 */
	public void feedAttractiveOffer (Activity context, boolean isRouteSearch) {
		this.context = context;
		List<Offer> offers = AttractiveOfferManager.getInstance().getOffers();
		TableLayout tableLayout = (TableLayout) context.findViewById(R.id.detailTableLayout);
		int i;
		// Removes only the views this adapter added earlier, so other children of the table are
		// kept.
		for (i = 0; attractiveOfferLayouts != null && i < attractiveOfferLayouts.size(); i++) {
			tableLayout.removeView(attractiveOfferLayouts.get(i));
		}
		attractiveOfferLayouts = new ArrayList<LinearLayout>();
		if (!Tools.isNullOrEmpty(offers)) {
			for (i = 0; i < offers.size(); i++) {
				feedAttractiveOffer(context, tableLayout, offers, i, isRouteSearch);
			}
		}
		// Removing the old row before adding the new one keeps a single add-offer row, placed
		// after the offer rows just appended.
		tableLayout.removeView(addAttractiveOfferLayout);
		addAttractiveOfferLayout = feedButtonAddAttractiveOffer(context);
		tableLayout.addView(addAttractiveOfferLayout);
	}
	
	
	
	/**
	 * Fills the row for offers[i], adds it to the table and records it so the next feed can remove
	 * it; i decides the first-row padding and the separator.
	 */
	private void feedAttractiveOffer (Activity context, TableLayout tableLayout, List<Offer> offers, int i, boolean isRouteSearch) {
		Offer offer = offers.get(i);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with the table as parent but not attached (false), so the layout params fit the
		// table while addView below does the attaching.
		View view = inflater.inflate(R.layout.route_attractive_offer_adapter, tableLayout, false);
		// Only the first row gets a 5-pixel top padding.
		if (i == 0) {
			view.setPadding(0, 5, 0, 0);
		}
		View aoTableLayout = view.findViewById(R.id.AO_table);
		View mainAttractiveOfferBackgoundLayout = view.findViewById(R.id.mainAttractiveOfferBackgoundLayout);
		
		View header = view.findViewById(R.id.AO_header);
		TextView title = ((TextView) view.findViewById(R.id.AO_title));
		TextView category = ((TextView) view.findViewById(R.id.AO_category));
		TextView offerName = ((TextView) view.findViewById(R.id.AO_name));
		TextView description =((TextView) view.findViewById(R.id.AO_desc));
		TextView address = ((TextView) view.findViewById(R.id.AO_adresse));
		View mapButton = view.findViewById(R.id.AO_map_button);
		View urlButton = view.findViewById(R.id.AO_Button_more_info);
		View urlButton2 = view.findViewById(R.id.AO_moreInfo);
		View categoryImageView = view.findViewById(R.id.AO_category_image);
		
		// The separator is hidden only for the first row of a non-route search: with isRouteSearch
		// false, i 0 gives GONE and i 1 gives VISIBLE; with isRouteSearch true every row shows it.
		if (isRouteSearch || (!isRouteSearch && i != 0)) {
			View separatorView = view.findViewById(R.id.attractiveOfferDashedSeparator);
			separatorView.setVisibility(View.VISIBLE);
		} else {
			View separatorView = view.findViewById(R.id.attractiveOfferDashedSeparator);
			separatorView.setVisibility(View.GONE);
		}
		
		
		// The prefix is the destination string for a route search and the current-location string
		// otherwise, followed by the offer distance and the spaced meter suffix.
		title.setText((isRouteSearch?context.getString(R.string.attractive_offer_nearby_destination):context.getString(R.string.attractive_offer_nearby_current_location)) + offer.getDistance() + context.getString(R.string.spaced_meter));
		title.setTextColor(Color.parseColor("#777777"));
		category.setText(context.getString(R.string.category) + offer.getCategory());
		offerName.setText(offer.getOfferName());
		
		categoryImageView.setBackgroundDrawable(ThemeManager.getInstance().getAttractiveOfferCategoryDrawable(context, offer.getCategory()));
		
		addMapButtonOnClickListener(offer, mapButton);
		// The listener is attached only when the offer has a URL, and the same listener goes on
		// both info views.
		if (!Tools.isNullOrEmpty(offer.getUrl())) {
			urlButton.setVisibility(View.VISIBLE);
			addUrlButtonOnClickListener(offer, urlButton, urlButton2);
		} else {
			urlButton.setVisibility(View.GONE);
		}
		// The description and the address below are each hidden when the offer value is null or
		// empty, so rows without them take no space.
		if (!Tools.isNullOrEmpty(offer.getContent())) {
			description.setVisibility(View.VISIBLE);
			description.setText(offer.getContent());
		} else {
			description.setVisibility(View.GONE);
		}
		if (!Tools.isNullOrEmpty(offer.getAddress())) {
			address.setVisibility(View.VISIBLE);
			address.setText(context.getString(R.string.address) + offer.getAddress());
		} else {
			address.setVisibility(View.GONE);
		}
		
		configureTheme(context, header, mainAttractiveOfferBackgoundLayout, aoTableLayout, offerName, urlButton, mapButton, tableLayout);
		tableLayout.addView(view);
		
		// The cast requires the root of route_attractive_offer_adapter to be a LinearLayout;
		// otherwise a ClassCastException is thrown here.
		attractiveOfferLayouts.add((LinearLayout) view);
	}
	
	/**
	 * Sets fixed white backgrounds and the grey header gradient, and takes the button backgrounds
	 * and the name color from ThemeManager; the whole table is painted white again for each row.
	 */
	private void configureTheme(Activity context, View header, View mainAttractiveOfferBackgoundLayout, View aoTableLayout, TextView offerName, View urlButton, View mapButton, View tableLayout) {
		header.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.degrade_grey_bright));
		mainAttractiveOfferBackgoundLayout.setBackgroundColor(Color.WHITE);
		urlButton.setBackgroundDrawable(ThemeManager.getInstance().getAttractiveOfferButtontTheme(context));
		offerName.setTextColor(ThemeManager.getInstance().getAttractiveOfferTextColor(context));
		mapButton.setBackgroundDrawable(ThemeManager.getInstance().getAttractiveOfferButtonDarkTheme(context));
		aoTableLayout.setBackgroundColor(Color.WHITE);
		tableLayout.setBackgroundColor(Color.WHITE);
	}
	
	/**
	 * Builds the row in code: a horizontal layout with the separator gradient holding one
	 * wrap-content button with 5-pixel margins, whose click shows the explanatory dialog.
	 */
	private LinearLayout feedButtonAddAttractiveOffer (final Activity context) {
		LinearLayout addAttractiveOfferLayout = new LinearLayout(context);
		addAttractiveOfferLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.degrade_separator));
		addAttractiveOfferLayout.setOrientation(LinearLayout.HORIZONTAL);
		addAttractiveOfferLayout.setGravity(Gravity.CENTER_VERTICAL);
		addAttractiveOfferLayout.setGravity(Gravity.RIGHT);
		Button button = new Button(context);
		button.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_theme_white_with_grey_border));
		button.setText(R.string.click_to_add_attractive_offer);
		button.setTextColor(Color.parseColor("#FF909090"));
		button.setTextSize(11);
		LayoutParams paramsV1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		paramsV1.setMargins(5, 5, 5, 5);
		button.setLayoutParams(paramsV1);
		button.setOnClickListener(new OnClickListener () {
			@Override
			public void onClick(View view) {
				sendMail();
			}
		});
		addAttractiveOfferLayout.addView(button);
		return addAttractiveOfferLayout;
	}
	
	
	/**
	 * The anonymous listener stores the URL through setUrl, which returns the listener itself so
	 * it can be built in one expression; each row thus holds its own URL, and a click opens it
	 * with the stored context.
	 */
	private void addUrlButtonOnClickListener(Offer offer, View urlButton, View urlButton2) {
		OnClickListener listener = new OnClickListener () {
			String url;
			@Override
			public void onClick(View v) {
				NetworkConnectionService.getInstance().openUrl(url, context);
			}
			public OnClickListener setUrl (String url) {
				this.url = url;
				return this;
			}
		}.setUrl(offer.getUrl());
		urlButton.setOnClickListener(listener);
		urlButton2.setOnClickListener(listener);
	}
	
	/**
	 * Follows the same pattern with the row's offer: a click hands the offer to
	 * MapInformationManager, converts its GPS string into the point used as zoom criterion, and
	 * opens the map.
	 */
	private void addMapButtonOnClickListener(Offer offer, View mapButton) {
		OnClickListener listener = new OnClickListener() {
			Offer offer;
			@Override
			public void onClick(View view) {
				MapInformationManager.getInstance().setAttractiveOffer(offer);
				MapPositionAndZoomManager.getInstance().setZoomCriteriaGeoPoint(GpsConversionService.getInstance().convertGpsStringToGeoPoint(offer.getGpsPosition()));
				openGmap();
			}
			public OnClickListener setOffer (Offer offer) {
				this.offer = offer;
				return this;
			}
		}.setOffer(offer);
		mapButton.setOnClickListener(listener);
	}
	
	/**
	 * If the stored Activity is not a Main, this cast fails with ClassCastException at click time.
	 */
	private void openGmap () {
		((Main) context).createAndManageGMap();
	}
	
	/**
	 * OK handler shared by the dialog. When a current route exists, its destination index becomes
	 * the zoom criterion; otherwise the map opens with whatever zoom criteria were already set.
	 */
	private DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
        	int index;
        	if (RouteManager.getInstance().getCurrentRouteEntity() !=null) {
        		index = RouteManager.getInstance().getCurrentRouteEntity().getDestinationIndex();
        		MapPositionAndZoomManager.getInstance().setZoomCriteria(index);
        	}
        	((Main) context).createAndManageGMap();
        }
    };

    /**
     * Shows a cancelable dialog with a fixed title and message and an OK button wired to listener;
     * cancelling it leads to nothing further.
     */
    private void sendMail () {
    	 AlertDialog.Builder builder = new AlertDialog.Builder(context);
         builder.setTitle("Pour référencer un bon plan");
         builder.setMessage("Afin de référencer un bon plan, nous devons connaitre la position GPS de ce dernier.\n\n Pour cela, il suffit de cliquer à la position désiré dans le mode 'Carte' et de séléctionner la fonction 'Référencer un bon plan à cette position'. Nous vous conseillons d'utiliser le zoom maximum de la carte afin d'obtenir une position GPS précise.");
         builder.setCancelable(true).setPositiveButton(R.string.ok, listener);
         AlertDialog alert = builder.create();
         alert.show();
    }
}
