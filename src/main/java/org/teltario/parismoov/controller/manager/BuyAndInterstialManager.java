/*
 * Sends the user from a buy button or an ad to an app-market page, or back to the main screen on
 * cancel, through three click listeners held as public fields. The market links open only when
 * AdManager reports a non-official version; otherwise the buy and ad clicks do nothing. init must
 * be called before any listener fires, because every action uses the stored context.
 */
package org.teltario.parismoov.controller.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.teltario.parismoov.Main;
import org.teltario.parismoov.R;
import org.teltario.parismoov.services.net.UpdateServices;
import org.teltario.parismoov.utils.FileUtils;
import org.teltario.parismoov.utils.Tools;

public class BuyAndInterstialManager {
	
	/**
	 * Set only by init; cancel casts it to Main, so it must be that activity for the cancel button
	 * to work.
	 */
	private Context context ;
	
	/**
	 * Created eagerly when the class loads, so every getInstance caller shares this one object and
	 * its context.
	 */
	static BuyAndInterstialManager buyAndInterstialManager = new BuyAndInterstialManager();
	
	public static BuyAndInterstialManager getInstance() {
		return buyAndInterstialManager;
	}
	
	
	public void init(Context context) {
		this.context = context;
	}
	
	
	  public View.OnClickListener buyButtonOKListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchMarket();
			}

		};
		
		public View.OnClickListener cancelButtonListener = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				cancel();
			}
		};
		
		
		public View.OnClickListener adsOnClickListener = new View.OnClickListener() {
			public void onClick(final View view) {
				launchAutoPromoteLink();
			}

		};
		
		
		
	
		
		private void launchAutoPromoteLink() {
			if ( !AdManager.getInstance().isOfficialVerion() ) {
				Uri marketOpenIntentData = null;
				try {
					// Any failure in reading the redirection file or parsing its text falls back
					// to the fixed market search URI below.
					marketOpenIntentData = Uri.parse(FileUtils.readFileData(UpdateServices.REDIRECTION_FILE_NAME,context));
				}catch(Exception e) {
					try {
					marketOpenIntentData = Uri.parse("market://search?q=pub:SamplePublisher");
				} catch (Exception e1) {
					Tools.toast(R.string.android_market_not_found);
					return;
				}
				}
				try {
					Intent myIntent = new Intent(Intent.ACTION_VIEW, marketOpenIntentData);
					// If no activity can handle the URI, startActivity throws and a toast is shown
					// instead of crashing.
					context.startActivity(myIntent);
				}catch(Exception e) {
					Tools.toast(R.string.android_market_not_found);
				}
			}
			
			
		}
		
		private void launchMarket() {
			if ( !AdManager.getInstance().isOfficialVerion() ) {
				Uri marketOpenIntentData = null;
				try {
					marketOpenIntentData = Uri.parse("market://search?q=pub:SamplePublisher");
				} catch (Exception e1) {
					Tools.toast(R.string.android_market_not_found);
					return;
				}
				
				try {
					Intent myIntent = new Intent(Intent.ACTION_VIEW, marketOpenIntentData);
					context.startActivity(myIntent);
				}catch(Exception e) {
					Tools.toast(R.string.android_market_not_found);
				}
			}
			
			
			
			
		}
		
		/**
		 * Throws ClassCastException if init was given a context that is not a Main.
		 */
		private void cancel() {
			((Main)context).initMainContent();
		}
	
	
}
