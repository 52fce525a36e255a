/*
 * Holds one mando point, an id plus latitude and longitude strings, with getters, setters and
 * Parcelable support. An instance can start empty and be filled field by field, be built from all
 * three values at once, or be rebuilt from a Parcel through CREATOR. writeToParcel and
 * readFromParcel move the three strings in the same order, mandoID, lat, lng, and must stay
 * aligned.
 */
package com.galrezo.common.model.course;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Class Description - Mandoes DATA TRANSFER OBJECT
 */
public class MandoDTO implements Parcelable {
    public String mandoID, lat, lng;

    public MandoDTO() {
    }


    public static final Creator<MandoDTO> CREATOR = new Creator<MandoDTO>() {
        @Override
        public MandoDTO createFromParcel(Parcel in) {
            return new MandoDTO(in);
        }

        @Override
        public MandoDTO[] newArray(int size) {
            return new MandoDTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by CREATOR; Parcel.readString returns null where null was written, so unset fields come
     * back as null after the round trip.
     */
    public MandoDTO(Parcel source) {
        readFromParcel(source);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeString(mandoID);
        parcel.writeString(lat);
        parcel.writeString(lng);
    }

    private void readFromParcel(Parcel source) {
        this.mandoID = source.readString();
        this.lat = source.readString();
        this.lng = source.readString();
    }

    public MandoDTO(String mandoID, String lat, String lng) {
        this.mandoID = mandoID;
        this.lat = lat;
        this.lng = lng;
    }

    public String getMandoID() {
        return mandoID;
    }

    public void setMandoID(String mandoID) {
        this.mandoID = mandoID;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
