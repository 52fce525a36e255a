/*
 * Holds one flight reading with every value kept as a String; Lombok @Data generates the getters,
 * setters, equals, hashCode and toString.
 */
package com.galrezo.common.model.flight_data;

import lombok.Data;

@Data
public class FlightDataModel {
    private String timeAloft;
    private String speed;
    private String distance;
    private String releaseAngle;
    private String rotation;
    private String impact;
    private String height;
    private String pullCurve;
    private String createdDate;
    private String discName;

}
