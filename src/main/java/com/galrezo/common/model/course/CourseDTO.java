/*
 * Carries one course as loaded from JSON and passed between Android components. Gson's
 * @SerializedName maps the JSON keys holes, id and favourite onto differently named fields, and
 * the holes arrive as a list of HoleDTO. For Parcelable, writeToParcel flattens 26 string fields
 * and then a Bundle holding the hole list. The Parcel constructor replays the same sequence
 * through readFromParcel. The two methods share nothing but the fields, so their order of writes
 * and reads must stay identical.
 */
package com.galrezo.common.model.course;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CourseDTO implements Parcelable {
    /**
     * Starts as an empty list, so a course built with the no-argument constructor returns an empty
     * list from getHoleDTO rather than null. The full constructor and setHoleDTO overwrite it with
     * whatever they are given, null included.
     */
    @SerializedName("holes")
    public ArrayList<HoleDTO> holeDTO = new ArrayList<>();
    /**
     * status and message are not written to the parcel, so a copy rebuilt through CREATOR has both
     * null.
     */
    public String status, message;
    @SerializedName("id")
    public String courseId;
    /**
     * Coordinates and counts such as latitude, noOfHoles and courseLength are kept as Strings;
     * nothing in this class parses or checks them.
     */
    public String courseName, approvalStatus, city, state, address, zipCode, latitude,
            longitude, noOfHoles, establishedYear, basketType, courseDescription, teeType, courseLength, longCourse, shortCourse,
            website, parkName, emailId, contactPerson;
    /**
     * Filled from the JSON key favourite and kept as a String; the class gives it no fixed set of
     * values.
     */
    @SerializedName("favourite")
    public String isFavourite;
    public String pk_course_id, contact, pdga_dir, distance_to_course;

    /**
     * Android looks up this static CREATOR field to rebuild instances. createFromParcel delegates
     * to the Parcel constructor, and newArray only allocates an array of nulls.
     */
    public static final Creator<CourseDTO> CREATOR = new Creator<CourseDTO>() {
        public CourseDTO createFromParcel(Parcel parcel) {
            return new CourseDTO(parcel);
        }

        public CourseDTO[] newArray(int i) {
            return new CourseDTO[i];
        }
    };

    public void setAddress(String address) {
        this.address = address;
    }

    public void setApprovalStatus(String approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    public void setBasketType(String basketType) {
        this.basketType = basketType;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public void setCourseDescription(String courseDescription) {
        this.courseDescription = courseDescription;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCourseLength(String courseLength) {
        this.courseLength = courseLength;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setDistance_to_course(String distance_to_course) {
        this.distance_to_course = distance_to_course;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setEstablishedYear(String establishedYear) {
        this.establishedYear = establishedYear;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to that list show
     * through getHoleDTO and in the parcel.
     */
    public void setHoleDTO(ArrayList<HoleDTO> holeDTO) {
        this.holeDTO = holeDTO;
    }

    public void setIsFavourite(String isFavourite) {
        this.isFavourite = isFavourite;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongCourse(String longCourse) {
        this.longCourse = longCourse;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNoOfHoles(String noOfHoles) {
        this.noOfHoles = noOfHoles;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public void setPdga_dir(String pdga_dir) {
        this.pdga_dir = pdga_dir;
    }

    public void setPk_course_id(String pk_course_id) {
        this.pk_course_id = pk_course_id;
    }

    public void setShortCourse(String shortCourse) {
        this.shortCourse = shortCourse;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTeeType(String teeType) {
        this.teeType = teeType;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    /**
     * Assigns every field from its argument with no checks. Passing null for holeDTO replaces the
     * default empty list with null, which getHoleDTO then returns.
     */
    public CourseDTO(String status, String message, ArrayList<HoleDTO> holeDTO, String courseId, String courseName,
                     String approvalStatus, String city, String state, String address, String zipCode, String latitude, String longitude,
                     String noOfHoles, String establishedYear, String basketType, String courseDescription, String teeType,
                     String courseLength, String longCourse, String shortCourse, String website, String parkName, String emailId,
                     String contactPerson, String isFavourite, String pk_course_id, String contact, String pdga_dir, String distance_to_course) {
        this.status = status;
        this.message = message;
        this.holeDTO = holeDTO;
        this.courseId = courseId;
        this.courseName = courseName;
        this.approvalStatus = approvalStatus;
        this.city = city;
        this.state = state;
        this.address = address;
        this.zipCode = zipCode;
        this.latitude = latitude;
        this.longitude = longitude;
        this.noOfHoles = noOfHoles;
        this.establishedYear = establishedYear;
        this.basketType = basketType;
        this.courseDescription = courseDescription;
        this.teeType = teeType;
        this.courseLength = courseLength;
        this.longCourse = longCourse;
        this.shortCourse = shortCourse;
        this.website = website;
        this.parkName = parkName;
        this.emailId = emailId;
        this.contactPerson = contactPerson;
        this.isFavourite = isFavourite;
        this.pk_course_id = pk_course_id;
        this.contact = contact;
        this.pdga_dir = pdga_dir;
        this.distance_to_course = distance_to_course;
    }

    /**
     * Leaves every String null and holeDTO as the empty list from its initializer; this is the
     * constructor reflective builders such as Gson can call.
     */
    public CourseDTO() {
        super();
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The holeDTO initializer runs first, then readFromParcel overwrites every parcelled field,
     * leaving status and message null.
     */
    public CourseDTO(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * Returns the live list, so adding or removing holes through it changes this course.
     */
    public ArrayList<HoleDTO> getHoleDTO() {
        return holeDTO;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getApprovalStatus() {
        return approvalStatus;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getAddress() {
        return address;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getNoOfHoles() {
        return noOfHoles;
    }

    public String getEstablishedYear() {
        return establishedYear;
    }

    public String getBasketType() {
        return basketType;
    }

    public String getCourseDescription() {
        return courseDescription;
    }

    public String getTeeType() {
        return teeType;
    }

    public String getCourseLength() {
        return courseLength;
    }

    public String getLongCourse() {
        return longCourse;
    }

    public String getShortCourse() {
        return shortCourse;
    }

    public String getWebsite() {
        return website;
    }

    public String getParkName() {
        return parkName;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public String getIsFavourite() {
        return isFavourite;
    }

    public String getPk_course_id() {
        return pk_course_id;
    }

    public String getContact() {
        return contact;
    }

    public String getPdga_dir() {
        return pdga_dir;
    }

    public String getDistance_to_course() {
        return distance_to_course;
    }

    @Override
    public int describeContents() {
        // 0 signals that the parcel holds no file descriptors; only strings and a Bundle are
        // written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // Write order is a contract with readFromParcel: each string is read back by position, not
        // by name. Adding, removing or reordering a field here without the same change there
        // shifts every later value into the wrong field. Example: writing courseName before
        // courseId here alone would load the name into courseId on the other side.
        parcel.writeString(this.courseId);
        parcel.writeString(this.courseName);
        parcel.writeString(this.approvalStatus);
        parcel.writeString(this.city);
        parcel.writeString(this.state);
        parcel.writeString(this.address);
        parcel.writeString(this.zipCode);
        parcel.writeString(this.latitude);
        parcel.writeString(this.longitude);
        parcel.writeString(this.noOfHoles);
        parcel.writeString(this.establishedYear);
        parcel.writeString(this.basketType);
        parcel.writeString(this.courseDescription);
        parcel.writeString(this.teeType);
        parcel.writeString(this.courseLength);
        parcel.writeString(this.longCourse);
        parcel.writeString(this.shortCourse);
        parcel.writeString(this.website);
        parcel.writeString(this.parkName);
        parcel.writeString(this.emailId);
        parcel.writeString(this.contactPerson);
        parcel.writeString(this.isFavourite);
        parcel.writeString(this.pk_course_id);
        parcel.writeString(this.contact);
        parcel.writeString(this.pdga_dir);
        parcel.writeString(this.distance_to_course);
        // The hole list goes inside a Bundle keyed holes and built with HoleDTO's class loader, so
        // the receiving side can find HoleDTO.CREATOR when it unpacks the entries. A null list is
        // stored as null under that key.
        Bundle bundle = new Bundle(HoleDTO.class.getClassLoader());
        bundle.putParcelableArrayList("holes", this.holeDTO);
        parcel.writeBundle(bundle);
    }

    @SuppressWarnings("unchecked")
    private void readFromParcel(Parcel parcel) {
        // Reads the 26 strings in exactly the order writeToParcel wrote them; readString returns
        // null for any field that was null when written.
        this.courseId = parcel.readString();
        this.courseName = parcel.readString();
        this.approvalStatus = parcel.readString();
        this.city = parcel.readString();
        this.state = parcel.readString();
        this.address = parcel.readString();
        this.zipCode = parcel.readString();
        this.latitude = parcel.readString();
        this.longitude = parcel.readString();
        this.noOfHoles = parcel.readString();
        this.establishedYear = parcel.readString();
        this.basketType = parcel.readString();
        this.courseDescription = parcel.readString();
        this.teeType = parcel.readString();
        this.courseLength = parcel.readString();
        this.longCourse = parcel.readString();
        this.shortCourse = parcel.readString();
        this.website = parcel.readString();
        this.parkName = parcel.readString();
        this.emailId = parcel.readString();
        this.contactPerson = parcel.readString();
        this.isFavourite = parcel.readString();
        this.pk_course_id = parcel.readString();
        this.contact = parcel.readString();
        this.pdga_dir = parcel.readString();
        this.distance_to_course = parcel.readString();
        // The Bundle comes last, matching writeToParcel. getParcelableArrayList yields null if a
        // null list was written, so holeDTO can be null after unparcelling even though the field
        // starts empty.
        Bundle bundle = parcel.readBundle(HoleDTO.class.getClassLoader());
        this.holeDTO = bundle.getParcelableArrayList("holes");
    }
}
