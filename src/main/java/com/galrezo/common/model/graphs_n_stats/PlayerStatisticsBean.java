/*
 * Mutable bean that ties a game and a player to a total score under an int id; its setters store
 * values without checks, so the object fields stay null and the ints stay zero until they are set.
 */
package com.galrezo.common.model.graphs_n_stats;

import com.galrezo.common.model.score.GameBean;
import com.galrezo.common.model.score.PlayerBean;

public class PlayerStatisticsBean {

    public void setGame(GameBean game) {
        this.game = game;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPlayer(PlayerBean player) {
        this.player = player;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public int getId() {
        return id;
    }

    public GameBean getGame() {
        return game;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public PlayerBean getPlayer() {
        return player;
    }

    private  int id;
    private GameBean game;
    private PlayerBean player;
    /**
     * Stored exactly as given; nothing here derives it from the game or the player.
     */
    private int totalScore;
}
