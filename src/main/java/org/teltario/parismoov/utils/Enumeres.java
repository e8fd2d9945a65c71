/*
 * Groups string constants by topic in nested interfaces: result providers, travel types, exception
 * labels, connection values, bundle and intent keys, thread names, units, punctuation and accent
 * tables. Nested interfaces and their fields are implicitly public and static, so each value is
 * read as Enumeres.GROUP.NAME and is a compile-time constant inlined wherever it is used.
 */
package org.teltario.parismoov.utils;

@SuppressWarnings("ucd")
public interface Enumeres {

	interface RESULT_PROVIDER {
		String INTERNAL = "INTERNAL";
		String NAVITIA = "NAVITIA";
	}

	interface TRAVEL_TYPE {
		String BUS = "BUS";
		String RER = "RER";
		String RAIL = "RAIL";
		String WALK = "WALK";
		/**
		 * METRO holds "ligne", the same text as TRANSPORT_CONSTANT.LINE, while METRO_NAVITIA holds
		 * "metro".
		 */
		String METRO = "ligne";
		String TRAMWAY = "TRAMWAY";
		String AUTOLIB = "AUTOLIB";
		String VELIB = "VELIB";
		String METRO_NAVITIA = "metro";
	}

	interface EXCEPTION {
		String EXCEPTION = "Exception";
		String OUT_OF_MEMORY_ERROR = "OutOfMemoryError";
		String UPDATE_FROM_HTTP_PROMOTIONAL_DATA = "updateFromHttpPromotionalData";
		String COPY_DEFAULT_PROMOTIONAL_FILES_TO_INTERNAL_MEMORY = "copyDefaultPromotionalFilesToInternalMemory";
		String COPY_DEFAULT_DATA_FILES_TO_INTERNAL_MEMORY = "copyDefaultDataFilesToInternalMemory";
		String GPS_ILLEGAL_STATE_EXCEPTION = "Terminal current position unavailable";
		String UPDATE_FROM_HTTP_DATA = "updateFromHttpData";
		String LAUNCH_UPDATE_FROM_HTTP_DATA = "LaunchUpdateFromHttpData";
		/**
		 * DATA_CONNECTIVITY_STATE_EXCEPTION and OFFLINE_MODE_VIOLATION_EXCEPTION hold identical
		 * text, so comparing strings cannot tell them apart.
		 */
		String DATA_CONNECTIVITY_STATE_EXCEPTION = "Terminal data connectivity unavailable";
		String OVER_QUERY_LIMIT = "Google over query limit";
		String OFFLINE_MODE_VIOLATION_EXCEPTION = "Terminal data connectivity unavailable";
	}

	interface CONNECTION {
		String GET = "GET";
		String HTTP = "http";
		String HTTP_URL_PREFIXE = "http://";
		String MARKET_URL = "market://search?q=pub:SampleStudio";
		String OFFLINE_MODE = "OFFLINE_MODE";
		String CONTENT_TYPE = "application/octet-stream";
		String EMAIL_ADDRESS = "contact@mail.example";
	}

	interface BUNDLE {
		String ZOOM_CRITERIA = "zoomCriteria";
	}

	interface THREAD {
		String GMAPTHREAD_ID = "LaunchGMapThread";
		String GMAPTHREAD_ACTIVITY_ID = "LaunchGMapThreadActivity";
		String SEARCH_THREAD_ID = "SearchRouteThread";
		String BITMAP_ACTIVITY_ID = "LaunchBitmapThread";
		String BITMAP_ACTIVITY_ID_2 = "LaunchBitmapThread2";
	}

	interface LOG {
		String PACKAGE_PREFIXE = "org.teltario";
	}

	interface INDEX {
		/**
		 * FIRST_INDEX and ZERO hold the same string, "0".
		 */
		String FIRST_INDEX = "0";
		String ONE = "1";
		String ZERO = "0";
	}

	interface UNIT {
		String KILOMETER = "km";
		String METER = "m";
		String HECTAR = "ha";
		String SQUARE_KILOMETER = "km" + (char) 178;
		String SQUARE_METER = "m" + (char) 178;
		String SQUARE_MILES = "miles" + (char) 178;
		String MILES = "miles";
		String SPACED_MILES = " " + MILES;
		String SPACED_KILOMETER = " " + KILOMETER;
		String SPACED_METER = " " + METER;
		String MINUTE = "min";
		String HOUR = "h";
		String SECOND = "s";
	}

	interface STR {
		/**
		 * ESCAPED_PIPE is a backslash followed by a pipe, the regular-expression form of PIPE;
		 * String.split treats its argument as a regex, so splitting on a literal pipe needs this
		 * form.
		 */
		String EMPTY_STR = "", CLOSING_PARENTHESIS = ")",
				OPENING_PARENTHESIS = "(", COMMA = ",", DOT = ".",
				THREE_DOTS = "...", DOUBLE_LINE_BREAK = "\n\n",
				DOUBLE_QUOTE = "\"", ESCAPED_PIPE = "\\|";
		String UNKNOW = "n/a";
		String TAB = "\t\t ";
		String LINE_BREAK = "\n";
		String QUOTE = "'";
		String CLOSING_BRACKET = "]";
		String OPENING_BRACKET = "[";
		String SLASH = "/";
		String PIPE = "|";
		String SPACE = " ";
		String SPACED_COMMA = ", ";
		String SPACED_COLON = " : ";
		String SPACED_TILD = " ~ ";
		String GPS_SEPARATOR = "_";
		String SEPARATOR = ";#;";
	}

	interface SPECIAL_CHARACTER {
		/**
		 * CHARS and REPLACE are both fifteen characters long and pair up by index: "é" at index 3
		 * of CHARS lines up with "e" at index 3 of REPLACE.
		 */
		String REPLACE = "aaaeeeeiioouuuc", CHARS = "àâäéèêëîïôöùûüç",
				SUPPRESS = "- —\n\r";
	}

	interface GPS {
		String LATITUDE = "lat. ";
		String LONGITUDE = " long. ";
	}

	interface TRANSPORT_CONSTANT {
		String RER = "RER", LINE = "ligne", METRO = "Métro";
	}

	interface INTENT_EXTRA {
		String SELECTED_ACTIVITY = "selectedActivity";
	}

}
