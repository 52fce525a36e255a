/*
 * Carries a user's account and profile fields, plus a status and message, as returned by the
 * getUserById endpoint, and can be passed between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel must handle the same fields in the same order, because a Parcel
 * stores values by position with no names.
 */
package com.galrezo.common.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString for every field.
 */
@Data
public class UserDTO implements Parcelable {

    private String status;
    private String message;
    private String user_id;
    private int icon;

    private String userName;
    private String emailAddress;
    private String birthYear;
    private String gender,location;
    private String securityQuestion;
    private String securityAnswer;
    private String playerphoto;
    private float playerHeight;
    private boolean socialLogin;


    /**
     * Reads values back by position. A field added, removed or reordered here without the same
     * change in writeToParcel makes every later field read the wrong bytes.
     */
    protected UserDTO(Parcel in) {
        status = in.readString();
        message = in.readString();
        user_id = in.readString();
        icon = in.readInt();
        userName = in.readString();
        emailAddress = in.readString();
        birthYear = in.readString();
        gender = in.readString();
        location = in.readString();
        securityQuestion = in.readString();
        securityAnswer = in.readString();
        playerphoto = in.readString();
        playerHeight = in.readFloat();
        // The boolean is written as one byte, 1 for true and 0 for false, so any nonzero byte
        // reads back as true.
        socialLogin = in.readByte() != 0;
    }

    public static final Creator<UserDTO> CREATOR = new Creator<UserDTO>() {
        @Override
        public UserDTO createFromParcel(Parcel in) {
            return new UserDTO(in);
        }

        @Override
        public UserDTO[] newArray(int size) {
            return new UserDTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(status);
        parcel.writeString(message);
        parcel.writeString(user_id);
        parcel.writeInt(icon);
        parcel.writeString(userName);
        parcel.writeString(emailAddress);
        parcel.writeString(birthYear);
        parcel.writeString(gender);
        parcel.writeString(location);
        parcel.writeString(securityQuestion);
        parcel.writeString(securityAnswer);
        parcel.writeString(playerphoto);
        parcel.writeFloat(playerHeight);
        parcel.writeByte((byte) (socialLogin ? 1 : 0));
    }
}
