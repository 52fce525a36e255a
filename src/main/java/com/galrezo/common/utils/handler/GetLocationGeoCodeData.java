package com.galrezo.common.utils.handler;

import java.util.ArrayList;

/**
 * What GetLocationHandler reads from a reverse-geocoding answer: every formatted address in the
 * order given, and the city, state and country of the first result that names them.
 */
public class GetLocationGeoCodeData {

    public String city;
    public String state;
    public String country;
    private final ArrayList<String> address = new ArrayList<>();

    public ArrayList<String> getAddress() {
        return address;
    }
}
