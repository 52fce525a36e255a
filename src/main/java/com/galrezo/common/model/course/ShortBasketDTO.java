/*
 * Carries a basket's type, id and coordinates, all as strings, and moves them across an Android
 * Parcel. writeToParcel and readFromParcel handle the four fields in the same order, because a
 * Parcel holds values by position without field names.
 */
package com.galrezo.common.model.course;

import android.os.Parcel;
import android.os.Parcelable;

public class ShortBasketDTO implements Parcelable {
    public String basketType;
    public String sBasketId;
    public String lat;
    public String lng;

    public ShortBasketDTO() {
        super();
    }

    /**
     * Used by CREATOR to rebuild an instance from a Parcel written by writeToParcel.
     */
    public ShortBasketDTO(Parcel in) {
        super();
        readFromParcel(in);
    }

    /**
     * Android uses this static CREATOR to unmarshal single instances and arrays of this type.
     */
    public static final Parcelable.Creator<ShortBasketDTO> CREATOR = new Parcelable.Creator<ShortBasketDTO>() {
        public ShortBasketDTO createFromParcel(Parcel in) {
            return new ShortBasketDTO(in);
        }

        public ShortBasketDTO[] newArray(int size) {
            return new ShortBasketDTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(basketType);
        dest.writeString(sBasketId);
        dest.writeString(lat);
        dest.writeString(lng);
    }

    /**
     * Reads must mirror the write order exactly; swapping lat and lng here would silently exchange
     * the coordinates.
     */
    private void readFromParcel(Parcel in) {
        basketType = in.readString();
        sBasketId = in.readString();
        lat = in.readString();
        lng = in.readString();
    }
}
