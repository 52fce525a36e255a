package com.galrezo.common.model.score;

/**
 * The player who created a game.
 */
public class AuthorBean extends PlayerBean {
}
