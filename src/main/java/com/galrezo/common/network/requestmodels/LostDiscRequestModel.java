package com.galrezo.common.network.requestmodels;

import com.galrezo.common.model.disc.LostDiscBean;

/**
 * Body of createLostDisc: the lost disc's details, as getAllLostDiscs lists them.
 */
public class LostDiscRequestModel extends LostDiscBean {
}
