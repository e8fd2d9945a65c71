package org.teltario.parismoov.data;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.teltario.parismoov.controller.manager.OptionsManager;
import org.teltario.parismoov.model.transport.Line;
import org.teltario.parismoov.model.transport.Station;
import org.teltario.parismoov.services.transport.AutolibServices;
import org.teltario.parismoov.services.transport.LookAroundServices;
import org.teltario.parismoov.services.transport.VelibServices;
import org.teltario.parismoov.utils.FileUtils;
import org.xml.sax.SAXException;

/**
 * Singleton over static referentials. The active and filtered lists split the loaded lines between
 * them, and init replaces both.
 */
public class TransportNetworkDataProvider {

	private static TransportNetworkDataProvider metroData = new TransportNetworkDataProvider();
	/**
	 * These start empty, so the getters return empty lists before init or after a failed load.
	 */
	private static List<Line> activeTransportReferential = new ArrayList<Line>();
	private static List<Line> filteredMetropolitanReferential = new ArrayList<Line>();
	private static final String DATA_XML_FILE = "data.xml";

	private TransportNetworkDataProvider() {
		super();
	}

	public static TransportNetworkDataProvider getInstance() {
		return metroData;
	}

	/**
	 * Gets the active metropolitan referential
	 * @return the Lines list
	 */
	public List<Line> getMetropolitanReferential() {
		// Returns the stored list itself, so changes made by callers change the referential.
		return activeTransportReferential;
	}

	/**
	 * Gets the filtered (removed or disabled lines) referential
	 * @return the Lines list
	 */
	public List<Line> getFilteredMetropolitanReferential() {
		return filteredMetropolitanReferential;
	}

	/**
	 * Gets the all metropolitan referential(the filtered and the active)
	 * @return the Lines list
	 */
	public List<Line> getFullMetropolitanReferential() {
		List<Line> result = new ArrayList<Line>();
		// Adds the active referential
		if (activeTransportReferential != null) {
			result.addAll(activeTransportReferential);
		}
		// Add the filtered lines
		if (filteredMetropolitanReferential != null) {
			result.addAll(filteredMetropolitanReferential);
		}
		return result;
	}

	/**
	 * Loads the data and initializes the referentials.
	 * @param c the context
	 */
	public void init(Context c) {
		// On a parse or I/O failure the trace is printed and the previous referentials are kept.
		// Callers are not told.
		try {
			// Gets the raw data
			List<Line> reference = loadXmlData(c);
			// Filter the metropolitan lines, and update the active metropolitan referential
			activeTransportReferential = getFilteredResult(reference);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the raw XML data
	 * @param c the context
	 * @return the lines read from the data file
	 * @throws ParserConfigurationException if there an error occurs
	 * @throws SAXException if there an error occurs
	 * @throws IOException if there an error occurs
	 */
	public static ArrayList<Line> loadXmlData(Context c) throws ParserConfigurationException, SAXException, IOException {
		// Creates a SAX parser
		SAXParserFactory parserFactory = SAXParserFactory.newInstance();
		parserFactory.setNamespaceAware(true);
		SAXParser parser = parserFactory.newSAXParser();
		// Classical data handler
		XmlHandler myHandler = new XmlHandler();
		// Access to the file
		FileInputStream dataInput = c.openFileInput(DATA_XML_FILE);

		// Reads the file content through FileUtils
		String content = FileUtils.readEncStream(dataInput);

		// Parse the XML file
		parser.parse(FileUtils.getUtfInputStreamFromString(content), myHandler);

		// Besides returning the lines, this loads offers, velib and autolib stations into their
		// services. Each set goes to the active or the filtered referential according to the
		// current options.
		LookAroundServices.getInstance().setAttractiveOffers(myHandler.getAttractiveOffersData());
		if (OptionsManager.getInstance().isVelibActivated()) {
			VelibServices.getInstance().setVelibStations(myHandler.getVelibData());
		} else {
			// As the velib is not required, we can set the filtered velib station referential.
			VelibServices.getInstance().setFilteredVelibStations(myHandler.getVelibData());
		}
		if (OptionsManager.getInstance().isAutolibActivated()) {
			AutolibServices.getInstance().setAutolibStations(myHandler.getAutolibData());
		} else {
			// As the autolib is not required, we can set the filtered autolib station referential.
			AutolibServices.getInstance().setFilteredAutolibStations(myHandler.getAutolibData());
		}
		return myHandler.getData();
	}

	/**
	 * Filters the dataset with the user's active options
	 * @param res the full data set
	 * @return the filtered data set
	 */
	private List<Line> getFilteredResult(List<Line> res) {
		List<Line> result = new ArrayList<Line>();
		List<Line> lineFiltered = new ArrayList<Line>();
		for (Line r : res) {
			// A line is active only when the metro option is on and its travel type is "ligne".
			// With the option off, every line ends up filtered.
			if (OptionsManager.getInstance().isMetroActivated() && "ligne".equals(r.getTravelType())) {
				result.add(r);
			} else {
				lineFiltered.add(r);
			}
		}
		// Side effect: the filtered partition is written here, so one init call sets both lists.
		filteredMetropolitanReferential = lineFiltered;
		return result;
	}

	/**
	 * Key set of stations names
	 * @return the station names
	 */
	public Set<String> getStationsNamesRefential() {
		// A station name shared by several lines appears once in the set.
		Set<String> resultSet = new HashSet<String>();
		List<Line> res = getMetropolitanReferential();
		for (Line r : res) {
			resultSet.addAll(r.getStationsNames());
		}
		return resultSet;
	}

	/**
	 * Gets the whole set of stations
	 * @return the stations
	 */
	public Set<Station> getStationsRefential() {
		Set<Station> resultSet = new HashSet<Station>();
		List<Line> res = getMetropolitanReferential();
		for (Line r : res) {
			resultSet.addAll(r.getStations());
		}
		return resultSet;
	}

	/**
	 * Filtered stations refential (the filtered lines removed or disabled by the user)
	 * @return the filtered stations refenrential
	 */
	public Set<Station> getFilteredStationsRefential() {
		Set<Station> resultSet = new HashSet<Station>();
		List<Line> res = getFilteredMetropolitanReferential();
		for (Line r : res) {
			resultSet.addAll(r.getStations());
		}
		return resultSet;
	}

	/**
	 * All stations referential (the filtered lines and the active lines)
	 * @return all stations referential
	 */
	public Set<Station> getFullStationsRefential() {
		Set<Station> resultSet = new HashSet<Station>();
		List<Line> res = getFullMetropolitanReferential();
		for (Line r : res) {
			resultSet.addAll(r.getStations());
		}
		return resultSet;
	}

	/**
	 * Gets the stations list with the line data completion
	 * @return the stations
	 */
	public List<Station> getStationsRefentialWithLineCompletion() {

		List<Station> resultSet = new ArrayList<Station>();
		List<Line> res = getMetropolitanReferential();
		// For each lines in the referential...
		for (Line r : res) {
			// For each station in the line
			for (Station st : r.getStations()) {
				// Check if the station has already been recorded in the result set
				// to avoid double data...
				int i = containsStationName(resultSet, st);
				if (i != -1) {
					// The station is present
					Station s = resultSet.get(i).clone();
					// Add the new line
					s.addLine(r.getLineId());
					// remove the current station and add the new one
					resultSet.remove(i);
					// Reinserting at the same index keeps the order in which each station was
					// first seen.
					resultSet.add(i, s);
				} else {
					// If the station is not present just add it
					Station s = st.clone();
					// Updates/completes the station with the current line
					s.addLine(r.getLineId());
					resultSet.add(s);
				}
			}
		}
		return resultSet;
	}

	/**
	 * Allows to know if an entry is contained in the list, we have to use the station name as an identifier
	 * @param lst : list
	 * @param station: the station
	 * @return the station position in the list(-1 if not found)
	 */
	public int containsStationName(List<Station> lst, Station station) {
		int res = -1;
		// Linear scan, so building the completed list grows quadratically with the station count.
		// The first name match wins.
		for (int j = 0; j < lst.size(); j++) {
			Station data = lst.get(j);
			// A station with a null name throws here.
			if (station.getName().equals(data.getName())) {
				res = j;
				break;
			}
		}
		return res;
	}

	/**
	 * Search method : Gets a line from it ID
	 * @param id the line identifier
	 * @return a Line (or an empty Line if not found)
	 */
	public Line getLine(String id) {
		// When nothing matches, a new empty Line is returned rather than null. A null id never
		// matches. A line with a null id throws.
		Line resultLine = new Line();
		List<Line> lines = getMetropolitanReferential();
		for (Line l : lines) {
			if (l.getLineId().equals(id)) {
				resultLine = l;
				break;
			}
		}
		return resultLine;
	}

	/**
	 * Search method : gets the line(s) from a station
	 * @param s the station to search
	 * @return a list of lines crossing this station
	 */
	public List<Line> searchStationLine(Station s) {
		List<Line> resultList = new ArrayList<Line>();
		List<Line> lines = getMetropolitanReferential();
		for (Line l : lines) {
			// Membership relies on Station equality, not on the name.
			if (l.getStations().contains(s)) {
				resultList.add(l);
			}
		}
		return resultList;
	}

	/**
	 * Search a station from an input String
	 * @param textInput : the input
	 * @return the station (null if not found)
	 */
	public Station searchStation(String textInput) {
		Station result = null;
		// The set has no order, so if two stations share a name, which one is returned is
		// unspecified. A null input throws.
		for (Station s : getStationsRefential()) {
			if (textInput.equals(s.getName())) {
				result = s;
				break;
			}
		}
		return result;
	}

	/**
	 * Search a station from an input String
	 * @param textInput : the input
	 * @return the filtered station (null if not found)
	 */
	public Station searchFilteredStation(String textInput) {
		Station result = null;
		// Same rules as searchStation, applied to the stations of filtered lines.
		for (Station s : getFilteredStationsRefential()) {
			if (textInput.equals(s.getName())) {
				result = s;
				break;
			}
		}
		return result;
	}

}
