package com.galrezo.common;

import android.content.Context;

import com.galrezo.common.model.course.CourseDTO;
import com.galrezo.common.model.course.HoleDTO;
import com.galrezo.common.model.save_player.PlayerDTO;
import com.galrezo.common.model.save_player.SQLiteSavedPlayerDAO;
import com.galrezo.common.model.score.SQLiteScoreCardDAO;
import com.galrezo.common.model.score.ScoreCardDTO;
import com.galrezo.common.model.score.ScoreCardsBean;
import com.galrezo.common.model.score.ScoreDTO;
import com.galrezo.common.utils.helpers.Appstore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test data: stores games the way the game screens do. The new card goes through insertScoreCard
 * with the server's score entries (read by Gson, as Retrofit reads them), each hole's throws
 * through updateThrowsInScore with score = throws - par (as the scorecard writes them), and the end
 * of the game through updateGameStatus.
 */
public class ScoreCardFixture {

    private static int nextId = 1;

    /** Signs "ann" (server id 1) in and returns her as the game screens list her: local id -1. */
    public static PlayerDTO user(Context context) {
        new Appstore().saveUser(context, "ann", "1", "ann@mail.example", "user");
        PlayerDTO user = new PlayerDTO();
        user.setName("ann");
        user.setId("-1");
        user.setPlayerId("1");
        return user;
    }

    public static PlayerDTO savedPlayer(Context context, String name, String serverId) {
        PlayerDTO player = new PlayerDTO();
        player.setName(name);
        player.setPlayerId(serverId);
        player.setPlayerphoto("");
        return new SQLiteSavedPlayerDAO(context).insertPlayer(player);
    }

    /** One game on a course with the given pars; throwsOf[p][h] is player p's throws on hole h. */
    public static ScoreCardDTO play(Context context, String courseId, String courseName, int[] pars,
                                    boolean finished, List<PlayerDTO> players, int[]... throwsOf) {
        ScoreCardDTO card = new ScoreCardDTO();
        card.scorecard_id = nextId++;
        card.numberOfHoles = pars.length;
        card.courseDTO = new CourseDTO();
        card.courseDTO.courseId = courseId;
        card.courseDTO.courseName = courseName;
        card.courseDTO.noOfHoles = "" + pars.length;
        for (int h = 0; h < pars.length; h++) {
            HoleDTO hole = new HoleDTO();
            hole.holeId = "" + (h + 1);
            hole.par = "" + pars[h];
            card.courseDTO.holeDTO.add(hole);
        }
        card.playerDTOList = new ArrayList<>(players);
        card.discDTOList = new ArrayList<>();
        int firstScoreId = nextId;
        StringBuilder json = new StringBuilder("[");
        for (PlayerDTO player : players)
            for (int h = 0; h < pars.length; h++)
                json.append(json.length() > 1 ? "," : "").append("{\"id\":").append(nextId++)
                        .append(",\"holes\":{\"id\":").append(h + 1)
                        .append("},\"player\":{\"id\":").append(player.getPlayerId()).append("}}");
        List<ScoreCardsBean> beans = new Gson().fromJson(json.append("]").toString(),
                new TypeToken<List<ScoreCardsBean>>() {}.getType());
        SQLiteScoreCardDAO dao = new SQLiteScoreCardDAO(context);
        card = dao.insertScoreCard(card, beans);
        for (int p = 0; p < players.size(); p++)
            for (int h = 0; h < pars.length; h++) {
                ScoreDTO score = new ScoreDTO();
                score.nThrows = throwsOf[p][h];
                score.hole_par = pars[h];
                score.score = score.nThrows - pars[h];
                score.average = pars[h];
                dao.updateThrowsInScore(card.scorecard_id, Integer.parseInt(card.courseDTO.holeDTO.get(h).pk_hole_id),
                        firstScoreId + p * pars.length + h, Integer.parseInt(players.get(p).getId()), score);
            }
        if (finished)
            dao.updateGameStatus(card.scorecard_id, 1);
        return card;
    }

    public static List<PlayerDTO> players(PlayerDTO... players) {
        return Arrays.asList(players);
    }
}
