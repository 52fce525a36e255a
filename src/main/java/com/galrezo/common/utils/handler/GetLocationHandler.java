/*
 * Gathers what a reverse-geocoding XML answer holds while a SAX parser streams it. Each
 * formatted_address is appended in turn. Each component's long_name is held until the component
 * closes, and its collected types then decide whether it fills city, state or country. Results go
 * to the static _locationData, which startDocument replaces, so callers read it after parse
 * returns, before another parse.
 */
package com.galrezo.common.utils.handler;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * SAX handler of Google's reverse-geocoding XML (GeocodeResponse/result/formatted_address and
 * address_component with long_name and type). Each parse starts a new _locationData.
 */
public class GetLocationHandler extends DefaultHandler {

    public static GetLocationGeoCodeData _locationData;

    private final StringBuilder text = new StringBuilder();
    private final List<String> componentTypes = new ArrayList<>();
    private String longName;
    private boolean inComponent;

    @Override
    public void startDocument() {
        _locationData = new GetLocationGeoCodeData();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Clearing at each start tag drops the whitespace between tags, so endElement sees only
        // the innermost element's own text.
        text.setLength(0);
        if (name(localName, qName).equals("address_component")) {
            inComponent = true;
            componentTypes.clear();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String value = text.toString().trim();
        switch (name(localName, qName)) {
            case "formatted_address":
                _locationData.getAddress().add(value);
                break;
            case "long_name":
                longName = value;
                break;
            case "type":
                // Type elements outside an address_component are skipped, so only a component's
                // own types are counted.
                if (inComponent) componentTypes.add(value);
                break;
            case "address_component":
                inComponent = false;
                // The null checks keep the first matching component across all results. A
                // component listing several of these types fills each matching field.
                if (componentTypes.contains("locality") && _locationData.city == null) {
                    _locationData.city = longName;
                }
                if (componentTypes.contains("administrative_area_level_1") && _locationData.state == null) {
                    _locationData.state = longName;
                }
                if (componentTypes.contains("country") && _locationData.country == null) {
                    _locationData.country = longName;
                }
                break;
        }
        text.setLength(0);
    }

    /** localName is empty when the parser is not namespace aware. */
    private static String name(String localName, String qName) {
        return localName == null || localName.isEmpty() ? qName : localName;
    }
}
