/*
 * Holds one dogleg point as public String fields and implements Parcelable so lists of them can
 * travel inside HoleDTO's parcel. writeToParcel and readFromParcel handle the six fields in one
 * fixed order, which differs from the declaration order. The two methods must change together,
 * since values are matched by position.
 */
package com.galrezo.common.model.course;

import android.os.Parcel;
import android.os.Parcelable;

public class DogLegDTO implements Parcelable {
    public static final Creator<DogLegDTO> CREATOR = new Creator<DogLegDTO>() {
        public DogLegDTO createFromParcel(Parcel parcel) {
            return new DogLegDTO(parcel);
        }

        public DogLegDTO[] newArray(int i) {
            return new DogLegDTO[i];
        }
    };
    /**
     * All values, coordinates included, are Strings; none is parsed or checked here.
     */
    public String sequence, lat, lng, dogLegId, turnDirection, doglegType;

    public DogLegDTO() {
        super();
    }

    public DogLegDTO(Parcel parcel) {
        readFromParcel(parcel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeString(this.dogLegId);
        parcel.writeString(this.turnDirection);
        parcel.writeString(this.lat);
        parcel.writeString(this.lng);
        parcel.writeString(this.doglegType);
        parcel.writeString(this.sequence);
    }

    private void readFromParcel(Parcel parcel) {
        this.dogLegId = parcel.readString();
        this.turnDirection = parcel.readString();
        this.lat = parcel.readString();
        this.lng = parcel.readString();
        this.doglegType = parcel.readString();
        this.sequence = parcel.readString();
    }

}
