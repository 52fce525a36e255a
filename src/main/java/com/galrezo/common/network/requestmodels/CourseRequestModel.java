/*
 * A plain holder sent as a request body. Every field is a String, even the numeric ones (start
 * index, length, coordinates and radius), so callers turn numbers into text before setting them.
 * Fields that are not set stay null. The search fields have getters, but latitude, longitude and
 * radius are only written.
 */
package com.galrezo.common.network.requestmodels;

/**
 * Course search: key, column and page for searchCourses; position and radius (the body of
 * searchNearByCourses).
 */
public class CourseRequestModel {

    private String searchKey;
    private String searchFilterType;
    /**
     * Text here, unlike the int ids used in the game request models.
     */
    private String userId;
    private String startIdx;
    private String length;
    private String latitude;
    private String longitude;
    private String radius;

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setSearchFilterType(String searchFilterType) {
        this.searchFilterType = searchFilterType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setStartIdx(String startIdx) {
        this.startIdx = startIdx;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setRadius(String radius) {
        this.radius = radius;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public String getSearchFilterType() {
        return searchFilterType;
    }

    public String getUserId() {
        return userId;
    }

    public String getStartIdx() {
        return startIdx;
    }

    public String getLength() {
        return length;
    }
}
