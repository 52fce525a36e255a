package com.galrezo.common.network.requestmodels;

/**
 * A player of a new game, by user id.
 */
public class PlayerBeanRequestModel {

    private int id;

    public void setId(int id) {
        this.id = id;
    }
}
