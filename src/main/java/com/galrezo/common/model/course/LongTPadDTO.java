/*
 * Holds one long tee pad's type, id and coordinates as strings and makes it Parcelable. The
 * CREATOR rebuilds it through the Parcel constructor, which reads the strings back in the order
 * writeToParcel wrote them (teeType, lTPadId, lat, lng), so changing one side without the other
 * shifts every later field.
 */
package com.galrezo.common.model.course;

import android.os.Parcel;
import android.os.Parcelable;

public class LongTPadDTO implements Parcelable {
    public String teeType;
    public String lTPadId;
    public String lat, lng;

    public LongTPadDTO() {
    }


    public static final Creator<LongTPadDTO> CREATOR = new Creator<LongTPadDTO>() {
        @Override
        public LongTPadDTO createFromParcel(Parcel in) {
            return new LongTPadDTO(in);
        }

        @Override
        public LongTPadDTO[] newArray(int size) {
            return new LongTPadDTO[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public LongTPadDTO(Parcel source) {
        readFromParcel(source);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeString(teeType);
        parcel.writeString(lTPadId);
        parcel.writeString(lat);
        parcel.writeString(lng);
    }

    private void readFromParcel(Parcel source) {
        this.teeType = source.readString();
        this.lTPadId = source.readString();
        this.lat = source.readString();
        this.lng = source.readString();
    }
}
