package com.galrezo.common.model.score;

/**
 * The course hole a score card belongs to; its id is the hole's id in the course details.
 */
public class HolesBean {

    private int id;

    public int getId() {
        return id;
    }
}
