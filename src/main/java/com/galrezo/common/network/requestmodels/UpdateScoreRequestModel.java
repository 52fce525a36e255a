/*
 * Holds one per-hole score entry that Gson turns into JSON, with a plain getter and setter for
 * each field. Every field is an int, so any value never set is sent as 0. Only noOfThrows is
 * renamed, to distanceThrown. The other fields keep their Java names as JSON keys, so hole_par is
 * sent as hole_par.
 */
package com.galrezo.common.network.requestmodels;

import com.google.gson.annotations.SerializedName;

public class UpdateScoreRequestModel {

    private int id;
    /**
     * The JSON key is distanceThrown, so code that reads the JSON must use that key rather than
     * noOfThrows.
     */
    @SerializedName("distanceThrown")
    private int noOfThrows;
    private int strokes;
    private int penalty;
    private int hole_par;
    private int score;
    private int average;
    private int holeScore;

    public void setAverage(int average) {
        this.average = average;
    }

    public void setHoleScore(int holeScore) {
        this.holeScore = holeScore;
    }

    public void setHole_par(int hole_par) {
        this.hole_par = hole_par;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNoOfThrows(int noOfThrows) {
        this.noOfThrows = noOfThrows;
    }

    public void setPenalty(int penalty) {
        this.penalty = penalty;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setStrokes(int strokes) {
        this.strokes = strokes;
    }

    public int getId() {
        return id;
    }

    public int getNoOfThrows() {
        return noOfThrows;
    }

    public int getStrokes() {
        return strokes;
    }

    public int getPenalty() {
        return penalty;
    }

    public int getHole_par() {
        return hole_par;
    }

    public int getScore() {
        return score;
    }

    public int getAverage() {
        return average;
    }

    public int getHoleScore() {
        return holeScore;
    }
}
