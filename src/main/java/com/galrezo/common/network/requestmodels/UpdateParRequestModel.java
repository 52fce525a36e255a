/*
 * Request body that Gson serializes with its list of per-hole score entries under the JSON key
 * scoreCards; the setter stores the given list reference as is.
 */
package com.galrezo.common.network.requestmodels;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UpdateParRequestModel {
    @SerializedName("scoreCards")
    private List<UpdateScoreRequestModel> scoreList;

    public void setScoreList(List<UpdateScoreRequestModel> scoreList) {
        this.scoreList = scoreList;
    }

    public List<UpdateScoreRequestModel> getScoreList() {
        return scoreList;
    }
}
