/*
 * Builds an email to the feedback address and opens it through a chooser. The body wraps the given
 * map point, turned into text by the GPS conversion service, between two localized message parts.
 * The single shared instance holds no state, so calls are independent.
 */
package org.teltario.parismoov.services.net;

import android.content.Context;
import android.content.Intent;

import com.google.android.maps.GeoPoint;

import org.teltario.parismoov.R;
import org.teltario.parismoov.services.gps.GpsConversionService;

/**
 * This service allow to send email to the developpers
 * 
 */
public class MailService {

	// singleton instanciation
	static MailService mailService = new MailService();

	// private constructor to avoid instanciation
	private MailService() {
	}

	/**
	 * @return the service (singleton)
	 */
	public static MailService getInstance() {
		return mailService;
	}

	/**
	 * @param context The application context
	 * @param point The point concerned by the modif
	 */
	public void sendMail(Context context, GeoPoint point) {

		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("application/octet-stream");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "feedback@mail.example" });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, context.getString(R.string.add_attractive_offer));
		// The body is part1, then the point's text, then part2, joined in that order; the
		// conversion service decides how the point is written.
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
				context.getString(R.string.mail_with_gps_location_part1)
						+ GpsConversionService.getInstance().convertGeoPointToString(point)
						+ context.getString(R.string.mail_with_gps_location_part2));
		// A chooser is shown so the user picks the mail app each time instead of a default.
		context.startActivity(Intent.createChooser(emailIntent, context
				.getString(R.string.send_email_to_add_attractive_offer)));
	}
}
