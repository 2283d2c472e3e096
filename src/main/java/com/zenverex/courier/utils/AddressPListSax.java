/*
 * Builds a province to city to district map from the bundled address plist and stores it through
 * PreferencesUtil. parseXml runs a SAX parse that feeds PlistHandler, then saves the handler's map
 * only if no exception was thrown. The handler counts dict nesting to tell province keys from city
 * keys, and it expects each key element to come right before its value.
 */
package com.zenverex.courier.utils;

import android.content.Context;
import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/**
 * Reads the province / city / district list from the plist file assets/address.plist
 * (a dict of provinces, each a dict of cities, each an array of district strings) and stores it
 * as a HashMap&lt;String, HashMap&lt;String, List&lt;String&gt;&gt;&gt; under "PREFERENCES_OBJ" in
 * PreferencesUtil.
 */
public class AddressPListSax {

    private static final String TAG = "AddressPListSax";

    public static void parseXml(Context context) {
        PlistHandler handler = new PlistHandler();
        try {
            InputStream in = context.getAssets().open("address.plist");
            try {
                // For a root dict with key P, whose value is a dict with key C and an array of the
                // strings D1 and D2, the result maps P to a map of C to [D1, D2].
                SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // Every failure returns before storing, so this call writes nothing to
            // PreferencesUtil.
            Log.e(TAG, "address list not read", e);
            return;
        } catch (SAXException e) {
            Log.e(TAG, "address list not read", e);
            return;
        } catch (ParserConfigurationException e) {
            Log.e(TAG, "address list not read", e);
            return;
        }
        PreferencesUtil.getInstance().setObj("PREFERENCES_OBJ", handler.provinces);
    }

    private static class PlistHandler extends DefaultHandler {
        final HashMap<String, HashMap<String, List<String>>> provinces = new HashMap<String, HashMap<String, List<String>>>();
        private final StringBuilder text = new StringBuilder();
        /**
         * 1 inside the root dict, 2 inside a province's dict.
         */
        private int dictDepth;
        private String province;
        private String city;
        private HashMap<String, List<String>> cities;
        private List<String> districts;

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            // Reset at each element start, so when a key or string ends the buffer holds only that
            // element's text.
            text.setLength(0);
            if ("dict".equals(qName)) {
                dictDepth++;
                if (dictDepth == 2) {
                    cities = new HashMap<String, List<String>>();
                }
            } else if ("array".equals(qName)) {
                districts = new ArrayList<String>();
            }
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            // Text can arrive in several chunks, so the chunks are appended.
            text.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            if ("key".equals(qName)) {
                if (dictDepth == 1) {
                    province = text.toString().trim();
                } else if (dictDepth == 2) {
                    city = text.toString().trim();
                }
            } else if ("string".equals(qName)) {
                districts.add(text.toString().trim());
            } else if ("array".equals(qName)) {
                // Keyed by the city read just before the array; a repeated city name replaces the
                // earlier list.
                cities.put(city, districts);
            } else if ("dict".equals(qName)) {
                if (dictDepth == 2) {
                    // Put before the decrement, while depth 2 still marks a province dict.
                    provinces.put(province, cities);
                }
                dictDepth--;
            }
        }
    }
}
