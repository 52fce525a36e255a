/*
 * Carries a tee's type, id and coordinates, all as strings, and moves them across an Android
 * Parcel. writeToParcel and readFromParcel handle the four fields in the same order, because a
 * Parcel stores values by position with no names.
 */
package com.galrezo.common.model.course;

import android.os.Parcel;
import android.os.Parcelable;

public class ShortTPadDTO implements Parcelable {
    public String teeType;
    public String sTPadId;
    public String lat;
    public String lng;

    public ShortTPadDTO() {
        super();
    }

    /**
     * Used by CREATOR to rebuild an instance from a Parcel written by writeToParcel.
     */
    public ShortTPadDTO(Parcel in) {
        super();
        readFromParcel(in);
    }

    /**
     * Android looks up this static CREATOR to unmarshal single instances and arrays.
     */
    public static final Parcelable.Creator<ShortTPadDTO> CREATOR = new Parcelable.Creator<ShortTPadDTO>() {
        public ShortTPadDTO createFromParcel(Parcel in) {
            return new ShortTPadDTO(in);
        }

        public ShortTPadDTO[] newArray(int size) {
            return new ShortTPadDTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(teeType);
        dest.writeString(sTPadId);
        dest.writeString(lat);
        dest.writeString(lng);
    }

    /**
     * The read order must match writeToParcel field for field.
     */
    private void readFromParcel(Parcel in) {
        teeType = in.readString();
        sTPadId = in.readString();
        lat = in.readString();
        lng = in.readString();
    }
}
