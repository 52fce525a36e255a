/*
 * Groups one user's flight readings under their id; Lombok supplies the accessors.
 */
package com.galrezo.common.model.flight_data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.Data;

@Data
public class FlightDataPerUser {
    private String userId;

    /**
     * Gson maps this list to the JSON key flightDatas.
     */
    @SerializedName("flightDatas")
    private List<FlightDataModel> flightDataList;

}
