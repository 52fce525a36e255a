/*
 * Holds one long basket's type, id and coordinates, all as strings, and lets Android pass it
 * through a Parcel. The CREATOR rebuilds instances through the Parcel constructor, and
 * writeToParcel and readFromParcel must keep the same four-field order (basketType, lBasketId,
 * lat, lng) or fields come back swapped.
 */
package com.galrezo.common.model.course;

import android.os.Parcel;
import android.os.Parcelable;

public class LongBasketDTO implements Parcelable {
    public String basketType;
    public String lBasketId;
    public String lat, lng;

    /**
     * Empty constructor for callers that fill the public fields directly, as the course details
     * parser does.
     */
    public LongBasketDTO() {
    }

    public static final Creator<LongBasketDTO> CREATOR = new Creator<LongBasketDTO>() {
        @Override
        public LongBasketDTO createFromParcel(Parcel in) {
            return new LongBasketDTO(in);
        }

        @Override
        public LongBasketDTO[] newArray(int size) {
            return new LongBasketDTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public LongBasketDTO(Parcel source) {
        readFromParcel(source);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeString(basketType);
        parcel.writeString(lBasketId);
        parcel.writeString(lat);
        parcel.writeString(lng);
    }

    private void readFromParcel(Parcel source) {
        this.basketType = source.readString();
        this.lBasketId = source.readString();
        this.lat = source.readString();
        this.lng = source.readString();
    }

}
