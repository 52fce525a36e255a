/*
 * Represents one hole of a course: scalar values as Strings, four nested tee-pad and basket
 * objects, and lists of doglegs, mandos and scores. The no-argument constructor fills defaults so
 * a fresh hole has no null parts, while the full constructor and the setters store exactly what
 * they are given. For Parcelable it writes nine strings, then the four nested objects via
 * writeParcelable, then three Bundles, one per list. readFromParcel consumes them in the same
 * order, so both methods must change together.
 */
package com.galrezo.common.model.course;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.galrezo.common.model.score.ScoreDTO;

import java.util.ArrayList;

public class HoleDTO implements Parcelable {
    /**
     * All scalar values are Strings, so any arithmetic on par, strokes or putts needs the caller
     * to parse them.
     */
    public String holeId, holeLength, holeName, par, panalty, isPlayed, strokes, putts, pk_hole_id;
    /**
     * Each nested object must be Parcelable, since writeToParcel passes it to writeParcelable.
     */
    public LongTPadDTO longTPadDTO;
    public ShortTPadDTO shortTPadDTO;
    public LongBasketDTO longBasketDTO;
    public ShortBasketDTO shortBasketDTO;
    public ArrayList<DogLegDTO> dogLegList;
    public ArrayList<MandoDTO> mandoList;
    public ArrayList<ScoreDTO> scoreDTOList;

    /**
     * Used by Android to rebuild holes, including those inside CourseDTO's holes Bundle.
     */
    public static final Creator<HoleDTO> CREATOR = new Creator<HoleDTO>() {
        public HoleDTO createFromParcel(Parcel parcel) {
            return new HoleDTO(parcel);
        }

        public HoleDTO[] newArray(int i) {
            return new HoleDTO[i];
        }
    };

    public void setDogLegList(ArrayList<DogLegDTO> dogLegList) {
        this.dogLegList = dogLegList;
    }

    public void setHoleId(String holeId) {
        this.holeId = holeId;
    }

    public void setHoleLength(String holeLength) {
        this.holeLength = holeLength;
    }

    public void setHoleName(String holeName) {
        this.holeName = holeName;
    }

    public void setIsPlayed(String isPlayed) {
        this.isPlayed = isPlayed;
    }

    public void setLongBasketDTO(LongBasketDTO longBasketDTO) {
        this.longBasketDTO = longBasketDTO;
    }

    public void setLongTPadDTO(LongTPadDTO longTPadDTO) {
        this.longTPadDTO = longTPadDTO;
    }

    public void setMandoList(ArrayList<MandoDTO> mandoList) {
        this.mandoList = mandoList;
    }

    public void setPanalty(String panalty) {
        this.panalty = panalty;
    }

    public void setPar(String par) {
        this.par = par;
    }

    public void setPk_hole_id(String pk_hole_id) {
        this.pk_hole_id = pk_hole_id;
    }

    public void setPutts(String putts) {
        this.putts = putts;
    }

    public void setScoreDTOList(ArrayList<ScoreDTO> scoreDTOList) {
        this.scoreDTOList = scoreDTOList;
    }

    public void setShortBasketDTO(ShortBasketDTO shortBasketDTO) {
        this.shortBasketDTO = shortBasketDTO;
    }

    public void setShortTPadDTO(ShortTPadDTO shortTPadDTO) {
        this.shortTPadDTO = shortTPadDTO;
    }

    public void setStrokes(String strokes) {
        this.strokes = strokes;
    }

    /**
     * Stores every argument as given and supplies no defaults, so null arguments stay null.
     */
    public HoleDTO(String holeId, String holeLength, String holeName, String par, String panalty,
                   String isPlayed, String strokes, String putts, String pk_hole_id,
                   LongTPadDTO longTPadDTO, ShortTPadDTO shortTPadDTO,
                   LongBasketDTO longBasketDTO, ShortBasketDTO shortBasketDTO,
                   ArrayList<DogLegDTO> dogLegList, ArrayList<MandoDTO> mandoList, ArrayList<ScoreDTO> scoreDTOList) {
        this.holeId = holeId;
        this.holeLength = holeLength;
        this.holeName = holeName;
        this.par = par;
        this.panalty = panalty;
        this.isPlayed = isPlayed;
        this.strokes = strokes;
        this.putts = putts;
        this.pk_hole_id = pk_hole_id;
        this.longTPadDTO = longTPadDTO;
        this.shortTPadDTO = shortTPadDTO;
        this.longBasketDTO = longBasketDTO;
        this.shortBasketDTO = shortBasketDTO;
        this.dogLegList = dogLegList;
        this.mandoList = mandoList;
        this.scoreDTOList = scoreDTOList;
    }

    /**
     * Defaults: par 3; penalty, played flag, strokes and putts 0; fresh nested objects and empty
     * lists, so getters on a new hole do not return null. Example: new HoleDTO().getPar() returns
     * "3" and getDogLegList().size() is 0.
     */
    public HoleDTO() {
        par = "3";
        panalty = "0";
        isPlayed = "0";
        strokes = "0";
        putts = "0";
        longTPadDTO = new LongTPadDTO();
        shortTPadDTO = new ShortTPadDTO();
        longBasketDTO = new LongBasketDTO();
        shortBasketDTO = new ShortBasketDTO();
        dogLegList = new ArrayList<>();
        mandoList = new ArrayList<>();
        scoreDTOList = new ArrayList<>();
    }

    public String getHoleId() {
        return holeId;
    }

    public String getHoleLength() {
        return holeLength;
    }

    public String getHoleName() {
        return holeName;
    }

    /**
     * Does not run the defaults of the no-argument constructor; every field comes from
     * readFromParcel instead.
     */
    public HoleDTO(Parcel parcel) {
        readFromParcel(parcel);
    }

    public String getPar() {
        return par;
    }

    public String getPanalty() {
        return panalty;
    }

    public String getIsPlayed() {
        return isPlayed;
    }

    public String getStrokes() {
        return strokes;
    }

    public String getPutts() {
        return putts;
    }

    public String getPk_hole_id() {
        return pk_hole_id;
    }

    public LongTPadDTO getLongTPadDTO() {
        return longTPadDTO;
    }

    public ShortTPadDTO getShortTPadDTO() {
        return shortTPadDTO;
    }

    public LongBasketDTO getLongBasketDTO() {
        return longBasketDTO;
    }

    public ShortBasketDTO getShortBasketDTO() {
        return shortBasketDTO;
    }

    public ArrayList<DogLegDTO> getDogLegList() {
        return dogLegList;
    }

    public ArrayList<MandoDTO> getMandoList() {
        return mandoList;
    }

    public ArrayList<ScoreDTO> getScoreDTOList() {
        return scoreDTOList;
    }

    @Override
    public int describeContents() {
        // 0 signals that the parcel carries no file descriptors.
        return 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeString(this.holeId);
        parcel.writeString(this.holeLength);
        parcel.writeString(this.holeName);
        parcel.writeString(this.par);
        parcel.writeString(this.panalty);
        parcel.writeString(this.isPlayed);
        parcel.writeString(this.strokes);
        parcel.writeString(this.putts);
        parcel.writeString(this.pk_hole_id);
        // writeParcelable records the object's class name ahead of its data so readParcelable can
        // pick the right CREATOR. A null object is written as a null marker and read back as null.
        parcel.writeParcelable(this.longTPadDTO, flag);
        parcel.writeParcelable(this.shortTPadDTO, flag);
        parcel.writeParcelable(this.longBasketDTO, flag);
        parcel.writeParcelable(this.shortBasketDTO, flag);

        // Each list gets its own Bundle with a distinct key and the class loader of its element
        // type, so unpacking can locate the DogLegDTO, MandoDTO and ScoreDTO creators. A null list
        // is stored as null under its key.
        Bundle bundle = new Bundle(DogLegDTO.class.getClassLoader());
        bundle.putParcelableArrayList("doglegs", this.dogLegList);
        parcel.writeBundle(bundle);

        Bundle bundle2 = new Bundle(MandoDTO.class.getClassLoader());
        bundle2.putParcelableArrayList("mandos", this.mandoList);
        parcel.writeBundle(bundle2);

        Bundle bundle3 = new Bundle(ScoreDTO.class.getClassLoader());
        bundle3.putParcelableArrayList("scores", this.scoreDTOList);
        parcel.writeBundle(bundle3);
    }

    @SuppressWarnings("unchecked")
    private void readFromParcel(Parcel parcel) {
        // Reads the nine strings in write order; swapping any two would put values into the wrong
        // fields.
        this.holeId = parcel.readString();
        this.holeLength = parcel.readString();
        this.holeName = parcel.readString();
        this.par = parcel.readString();
        this.panalty = parcel.readString();
        this.isPlayed = parcel.readString();
        this.strokes = parcel.readString();
        this.putts = parcel.readString();
        this.pk_hole_id = parcel.readString();
        // Each nested object is read with its own class's loader, in the order written.
        this.longTPadDTO = parcel.readParcelable(LongTPadDTO.class.getClassLoader());
        this.shortTPadDTO = parcel.readParcelable(ShortTPadDTO.class.getClassLoader());
        this.longBasketDTO = parcel.readParcelable(LongBasketDTO.class.getClassLoader());
        this.shortBasketDTO = parcel.readParcelable(ShortBasketDTO.class.getClassLoader());

        // The Bundles are read back as doglegs, mandos, scores, matching the write order. Each
        // list is null if null was written, even though the no-argument constructor never leaves
        // them null.
        Bundle bundle = parcel.readBundle(DogLegDTO.class.getClassLoader());
        this.dogLegList = bundle.getParcelableArrayList("doglegs");

        Bundle bundle2 = parcel.readBundle(MandoDTO.class.getClassLoader());
        this.mandoList = bundle2.getParcelableArrayList("mandos");

        Bundle bundle3 = parcel.readBundle(ScoreDTO.class.getClassLoader());
        this.scoreDTOList = bundle3.getParcelableArrayList("scores");
    }
}
