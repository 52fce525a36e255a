package com.galrezo.common.model.score;

/**
 * The course a game is played on, as the game lists name it.
 */
public class CourseBean {

    private int id;
    private String address;

    public int getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }
}
