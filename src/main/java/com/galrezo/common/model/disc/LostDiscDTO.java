package com.galrezo.common.model.disc;

import com.galrezo.common.model.BaseResponseModel;

import java.util.List;

/**
 * Answer of getAllLostDiscs: the discs reported as lost.
 */
public class LostDiscDTO extends BaseResponseModel {

    private List<LostDiscBean> lostDiscs;

    public List<LostDiscBean> getLostDiscs() {
        return lostDiscs;
    }
}
