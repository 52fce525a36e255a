/*
 * Holds one disc's data: id, address and name, two on/off switches, a selection marker kept as
 * text, a type and four flight numbers as ints, descriptive strings, image bytes, owner contact
 * and a tag name. Getters and setters expose each field. writeToParcel and the Parcel constructor
 * move all the fields through an Android Parcel in one fixed order. SQLiteDiscDAO maps the same
 * fields to and from rows of its discm table.
 */
package com.galrezo.common.model.disc;

import android.os.Parcel;
import android.os.Parcelable;

public class DiscDTO implements Parcelable {

    private String id;
    private String bdAddress;
    private String name;
    /**
     * Parceled as a single byte, 1 for true and 0 for false.
     */
    private boolean isLighOn;
    private boolean isAlarmOn;
    /**
     * Kept as a string that defaults to "false"; the Parcel carries whatever text was set, without
     * checking it.
     */
    private String isSelected = "false";
    //disc type info

    private int discType;
    /**
     * The type and the four flight values default to 0 until they are set.
     */
    private int fpSpeed;
    private int fpGlide;
    private int fpTurn;
    private int fpFade;
    private String discColor;
    private String discBrand;
    private String discPlasticType;
    private String notes;
    /**
     * The setter stores the caller's array itself, not a copy, so later changes to that array show
     * through getDiscImage.
     */
    private byte[] discImage;
    private String ownerName;
    private String ownerEmail;

    private String tagName;

    public void setAlarmOn(boolean alarmOn) {
        isAlarmOn = alarmOn;
    }

    public void setBdAddress(String bdAddress) {
        this.bdAddress = bdAddress;
    }

    public void setDiscBrand(String discBrand) {
        this.discBrand = discBrand;
    }

    public void setDiscColor(String discColor) {
        this.discColor = discColor;
    }

    public void setDiscImage(byte[] discImage) {
        this.discImage = discImage;
    }

    public void setDiscPlasticType(String discPlasticType) {
        this.discPlasticType = discPlasticType;
    }

    public void setDiscType(int discType) {
        this.discType = discType;
    }

    public void setFpFade(int fpFade) {
        this.fpFade = fpFade;
    }

    public void setFpGlide(int fpGlide) {
        this.fpGlide = fpGlide;
    }

    public void setFpSpeed(int fpSpeed) {
        this.fpSpeed = fpSpeed;
    }

    public void setFpTurn(int fpTurn) {
        this.fpTurn = fpTurn;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsSelected(String isSelected) {
        this.isSelected = isSelected;
    }

    public void setLighOn(boolean lighOn) {
        isLighOn = lighOn;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setOwnerEmail(String ownerEmail) {
        this.ownerEmail = ownerEmail;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public DiscDTO() {
    }

    public String getId() {
        return id;
    }

    public String getBdAddress() {
        return bdAddress;
    }

    public String getName() {
        return name;
    }

    public boolean isLighOn() {
        return isLighOn;
    }

    public boolean isAlarmOn() {
        return isAlarmOn;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them. Each boolean becomes
     * true for any nonzero byte, so a written 1 reads back as true.
     */
    protected DiscDTO(Parcel in) {
        id = in.readString();
        bdAddress = in.readString();
        name = in.readString();
        isLighOn = in.readByte() != 0;
        isAlarmOn = in.readByte() != 0;
        // A null isSelected written by writeToParcel comes back as null, not as the "false"
        // default.
        isSelected = in.readString();
        discType = in.readInt();
        fpSpeed = in.readInt();
        fpGlide = in.readInt();
        fpTurn = in.readInt();
        fpFade = in.readInt();
        discColor = in.readString();
        discBrand = in.readString();
        discPlasticType = in.readString();
        notes = in.readString();
        ownerName = in.readString();
        ownerEmail = in.readString();
        // Pairs with writeByteArray, so in both directions the image sits after ownerEmail and
        // before tagName, not where the field is declared.
        discImage = in.createByteArray();
        tagName = in.readString();
    }

    public String getIsSelected() {
        return isSelected;
    }

    public int getDiscType() {
        return discType;
    }

    public int getFpSpeed() {
        return fpSpeed;
    }

    public int getFpGlide() {
        return fpGlide;
    }

    public int getFpTurn() {
        return fpTurn;
    }

    public int getFpFade() {
        return fpFade;
    }

    public String getDiscColor() {
        return discColor;
    }

    public String getDiscBrand() {
        return discBrand;
    }

    public String getDiscPlasticType() {
        return discPlasticType;
    }

    public String getNotes() {
        return notes;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getOwnerEmail() {
        return ownerEmail;
    }

    public byte[] getDiscImage() {
        return discImage;
    }

    public String getTagName() {
        return tagName;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the parceled values is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(bdAddress);
        dest.writeString(name);
        // For example, isLighOn true writes byte 1, and the Parcel constructor turns that back
        // into true.
        dest.writeByte((byte) (isLighOn ? 1 : 0));
        dest.writeByte((byte) (isAlarmOn ? 1 : 0));
        dest.writeString(isSelected);
        dest.writeInt(discType);
        dest.writeInt(fpSpeed);
        dest.writeInt(fpGlide);
        dest.writeInt(fpTurn);
        dest.writeInt(fpFade);
        dest.writeString(discColor);
        dest.writeString(discBrand);
        dest.writeString(discPlasticType);
        dest.writeString(notes);
        dest.writeString(ownerName);
        dest.writeString(ownerEmail);
        // Placed after ownerEmail to match the read order in the Parcel constructor.
        dest.writeByteArray(discImage);
        dest.writeString(tagName);
    }

    /**
     * Android finds this static CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<DiscDTO> CREATOR = new Creator<DiscDTO>() {
        @Override
        public DiscDTO createFromParcel(Parcel in) {
            return new DiscDTO(in);
        }

        @Override
        public DiscDTO[] newArray(int size) {
            return new DiscDTO[size];
        }
    };
}
