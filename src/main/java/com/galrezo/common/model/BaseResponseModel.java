package com.galrezo.common.model;

/**
 * Status and message that every server response carries; the callers compare the status with
 * "SUCCESS". The response models of the other endpoints extend it.
 */
public class BaseResponseModel {

    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
