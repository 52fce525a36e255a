package com.galrezo.common.model.score;

/**
 * A registered user as a game names them: server id and user name.
 */
public class PlayerBean {

    private int id;
    private String username;

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }
}
