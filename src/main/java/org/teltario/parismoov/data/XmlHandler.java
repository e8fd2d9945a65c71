/*
 * Builds in-memory collections from a transport data XML document as a SAX callback handler:
 * startDocument allocates four empty result lists, startElement creates a line, station, offer,
 * velib station or autolib station from each matching element's attributes, and endElement appends
 * the finished line, offer or station to its list. Stations are attached to the most recently
 * opened line and offers take the most recently seen category, so the document must list each line
 * before its stations and each category before its offers. Results are read through the getters
 * after parsing ends.
 */
package org.teltario.parismoov.data;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.teltario.parismoov.model.offer.Offer;
import org.teltario.parismoov.model.transport.AutolibStation;
import org.teltario.parismoov.model.transport.Line;
import org.teltario.parismoov.model.transport.Station;
import org.teltario.parismoov.model.transport.VelibStation;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlHandler extends DefaultHandler {

	/**
	 * All four lists are null until startDocument runs, and each parse with this handler replaces
	 * them with new lists.
	 */
	private ArrayList<Line> dataResult;
	private ArrayList<Offer> attractiveOffersResult;
	private ArrayList<VelibStation> velibResult;
	private ArrayList<AutolibStation> autolibResult;
	/**
	 * These hold the object built at its start tag until its end tag adds it to a list; they are
	 * not reset after being added.
	 */
	private Offer currentAttractiveOffer;
	private VelibStation currentVelibStation;
	private AutolibStation currentAutolibStation;
	private Line currentLine;

	private static final String LINE = "line";
	private static final String STATION = "station";
	private static final String ATTRACTIVE_OFFER_CATEGORY = "attractiveOfferCategory";
	private static final String ATTRACTIVE_OFFER = "attractiveOffer";
	private static final String VELIB_STATION = "velibStation";
	private static final String AUTOLIB_STATION = "autolibStation";

	private static final String ID = "id";
	private static final String NAME = "name";
	private static final String WAY_RESTRICTION = "wayRestriction";
	private static final String DIRECT_CONNECTIONS = "directConnections";
	private static final String GPS_POSITION = "gpsPosition";
	private static final String DESTINATION = "destination";
	private static final String DESCRIPTION = "description";
	private static final String ADDRESS = "address";
	private static final String DATE = "lastDate";
	private static final String TYPE = "type";
	private static final String BCA = "bca";
	private static final String BCT = "bct";
	private static final String URL = "url";

	@Override
	public void processingInstruction(String target, String data) throws SAXException {
		super.processingInstruction(target, data);
	}

	// External entities are never resolved
	@Override
	public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
		// Returning an empty source makes every external entity expand to no text, so the parser
		// reads nothing from the systemId location.
		return new InputSource(new StringReader(""));
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		// Fresh lists are made for each document, so results from an earlier parse are not mixed
		// in.
		dataResult = new ArrayList<Line>();
		velibResult = new ArrayList<VelibStation>();
		autolibResult = new ArrayList<AutolibStation>();
		attractiveOffersResult = new ArrayList<Offer>();
	}

	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		// Matching uses localName, which the parser fills only when it is namespace aware, as the
		// provider's loader sets it; the check ignores case, so "Line" and "LINE" also match.
		if (localName.equalsIgnoreCase(LINE)) {
			String id = attributes.getValue(ID);
			String strName = attributes.getValue(NAME);
			String wayRestriction = attributes.getValue(WAY_RESTRICTION);
			String directConnection = attributes.getValue(DIRECT_CONNECTIONS);
			currentLine = new Line(id, strName, wayRestriction, directConnection);
		}

		if (localName.equalsIgnoreCase(STATION)) {
			String strName = attributes.getValue(NAME);
			String gpsPosition = attributes.getValue(GPS_POSITION);
			String destination = attributes.getValue(DESTINATION);
			Station station = new Station(strName, gpsPosition, destination);
			// The station inherits the travel type of the enclosing line and is stored in it at
			// once; a station before any line element finds currentLine null, and the
			// NullPointerException ends the parse.
			station.setType(currentLine.getTravelType());
			currentLine.addStation(station);
		}

		if (localName.equalsIgnoreCase(ATTRACTIVE_OFFER_CATEGORY)) {
			// The category name is kept and given to every following attractiveOffer until another
			// category element replaces it.
			setCurrentattractiveOfferCategory(attributes.getValue(NAME));
		}

		if (localName.equalsIgnoreCase(ATTRACTIVE_OFFER)) {
			String strName = attributes.getValue(NAME);
			String description = attributes.getValue(DESCRIPTION);
			String gpsPosition = attributes.getValue(GPS_POSITION);
			String address = attributes.getValue(ADDRESS);
			String url = attributes.getValue(URL);
			String date = attributes.getValue(DATE);
			currentAttractiveOffer = new Offer(strName, getCurrentattractiveOfferCategory(), description, gpsPosition, address, url, date);
		}

		if (localName.equalsIgnoreCase(VELIB_STATION)) {
			String strId = attributes.getValue(ID);
			String strName = attributes.getValue(NAME);
			String gpsPosition = attributes.getValue(GPS_POSITION);
			String address = attributes.getValue(ADDRESS);
			currentVelibStation = new VelibStation(strId, strName, gpsPosition, address);
		}

		if (localName.equalsIgnoreCase(AUTOLIB_STATION)) {
			String strId = attributes.getValue(ID);
			String strName = attributes.getValue(NAME);
			String address = attributes.getValue(ADDRESS);
			String gpsPosition = attributes.getValue(GPS_POSITION);
			String strType = attributes.getValue(TYPE);
			String bca = attributes.getValue(BCA);
			String bct = attributes.getValue(BCT);

			currentAutolibStation = new AutolibStation(strId, strName, gpsPosition, address, strType, bca, bct);
		}

	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		// A line is added only at its end tag, after its nested stations were already attached in
		// startElement; station end tags need no handling.
		if (localName.equalsIgnoreCase(LINE)) {
			dataResult.add(currentLine);
		}
		if (localName.equalsIgnoreCase(ATTRACTIVE_OFFER)) {
			attractiveOffersResult.add(currentAttractiveOffer);
		}

		if (localName.equalsIgnoreCase(VELIB_STATION)) {
			velibResult.add(currentVelibStation);
		}

		if (localName.equalsIgnoreCase(AUTOLIB_STATION)) {
			autolibResult.add(currentAutolibStation);
		}

	}

	/**
	 * The getters return the handler's own lists, not copies, and return null if no document has
	 * been parsed.
	 */
	public ArrayList<Line> getData() {
		return dataResult;
	}

	public ArrayList<Offer> getAttractiveOffersData() {
		return attractiveOffersResult;
	}

	public ArrayList<VelibStation> getVelibData() {
		return velibResult;
	}

	public ArrayList<AutolibStation> getAutolibData() {
		return autolibResult;
	}

	/**
	 * @return the currentattractiveOfferCategory
	 */
	public String getCurrentattractiveOfferCategory() {
		// This is null until the first category element, so an offer placed before any category
		// gets a null category.
		return currentattractiveOfferCategory;
	}

	/**
	 * @param currentattractiveOfferCategory the currentattractiveOfferCategory to set
	 */
	public void setCurrentattractiveOfferCategory(String currentattractiveOfferCategory) {
		this.currentattractiveOfferCategory = currentattractiveOfferCategory;
	}

	private String currentattractiveOfferCategory;

}
