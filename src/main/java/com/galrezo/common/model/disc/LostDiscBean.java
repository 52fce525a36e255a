/*
 * Holds one lost disc record: an int id, disc and owner details, a creation date and coordinates,
 * each with a plain getter and setter. Gson serialization annotations map three fields to JSON
 * keys that differ from their Java names. All other fields are matched under their own names, and
 * none of the fields is parsed or checked here.
 */
package com.galrezo.common.model.disc;

import com.google.gson.annotations.SerializedName;

public class LostDiscBean {

    private int id;

    private String discName;

    private String ownerName;

    private String ownerEmail;

    /**
     * Gson reads and writes this field under the key "color" instead of discColor, both when
     * serializing and when deserializing.
     */
    @SerializedName("color")
    private String discColor;

    @SerializedName("brand")
    private String discBrand;

    /**
     * The JSON key is "plasticType", while the Java field is discPlastic.
     */
    @SerializedName("plasticType")
    private String discPlastic;

    /**
     * Kept as raw text; no date parsing or format check happens here.
     */
    private String createdDate;

    /**
     * Latitude and longitude stay strings, so any numeric conversion is left to the caller.
     */
    private String latitude;

    private String longitude;

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setDiscBrand(String discBrand) {
        this.discBrand = discBrand;
    }

    public void setDiscColor(String discColor) {
        this.discColor = discColor;
    }

    public void setDiscName(String discName) {
        this.discName = discName;
    }

    public void setDiscPlastic(String discPlastic) {
        this.discPlastic = discPlastic;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setOwnerEmail(String ownerEmail) {
        this.ownerEmail = ownerEmail;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public int getId() {
        return id;
    }

    public String getDiscName() {
        return discName;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getOwnerEmail() {
        return ownerEmail;
    }

    public String getDiscColor() {
        return discColor;
    }

    public String getDiscBrand() {
        return discBrand;
    }

    public String getDiscPlastic() {
        return discPlastic;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
