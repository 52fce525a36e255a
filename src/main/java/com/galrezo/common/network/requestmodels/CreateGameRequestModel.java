/*
 * A request body with setters only and no getters. Any field the caller leaves unset stays at its
 * default: 0 for the int fields and null for the name, the status and the player list. The same
 * class serves both endpoints, so a caller sets only the fields its own request uses.
 */
package com.galrezo.common.network.requestmodels;

import java.util.List;

/**
 * Body of createGame (name, author, course, holes, players) and of updateGameStatus (id, status).
 */
public class CreateGameRequestModel {

    private int id;
    private String name;
    private int authorId;
    private int courseId;
    private int numberOfHoles;
    private String gameStatus;
    private List<PlayerBeanRequestModel> players;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setNumberOfHoles(int numberOfHoles) {
        this.numberOfHoles = numberOfHoles;
    }

    public void setGameStatus(String gameStatus) {
        this.gameStatus = gameStatus;
    }

    public void setPlayers(List<PlayerBeanRequestModel> players) {
        this.players = players;
    }
}
