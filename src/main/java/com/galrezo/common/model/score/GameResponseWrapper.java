package com.galrezo.common.model.score;

import com.galrezo.common.model.BaseResponseModel;

import java.util.List;

/**
 * Answer of the game endpoints: createGame fills game, the searches fill games.
 */
public class GameResponseWrapper extends BaseResponseModel {

    private GameBean game;
    private List<GameBean> games;

    public GameBean getGame() {
        return game;
    }

    public List<GameBean> getGames() {
        return games;
    }
}
