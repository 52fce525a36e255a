/*
 * Stores rounds of play in a local SQLite database and reads them back: a score card row, a copy
 * of the played course with its holes and doglegs, link rows for the card's players and discs, one
 * score row per player and hole, and throw distance records. Creating a round goes through
 * insertScoreCard, which writes the card, copies the course through insertPlayedCourse and
 * insertPlayedCourseHoles, points the card at that copy, and then lets insertInitialScores write
 * the disc, player and score rows. Reading reverses this: getScoreCard loads the card and, through
 * getCourseData, getHolesData and getDoglegData, its course copy, while getScores and
 * bindScoreData attach score rows to players, discs and holes. New keys are learned with MAX
 * queries on the shared db field right after each insert, so those lookups must come before the
 * handle is closed. Most methods catch and print exceptions and then return an empty list, false,
 * zero or the object as built so far.
 */
package com.galrezo.common.model.score;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.util.Log;

import com.galrezo.common.db.DBhelper;
import com.galrezo.common.model.course.CourseDTO;
import com.galrezo.common.model.course.DogLegDTO;
import com.galrezo.common.model.course.HoleDTO;
import com.galrezo.common.model.course.ParseJsonForCourses;
import com.galrezo.common.model.disc.DiscDTO;
import com.galrezo.common.model.disc.SQLiteDiscDAO;
import com.galrezo.common.model.graphs_n_stats.AllAverageOverUnderScoreDTO;
import com.galrezo.common.model.graphs_n_stats.AllThrowsByDistanceDTO;
import com.galrezo.common.model.save_player.PlayerDTO;
import com.galrezo.common.model.save_player.SQLiteSavedPlayerDAO;
import com.galrezo.common.utils.constants.AppConstants;
import com.galrezo.common.utils.helpers.HelperFunctions;
import com.galrezo.common.utils.helpers.LocalLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Two course keys run through these tables: course_id holds courseDTO.courseId as passed in, while
 * pk_course_id and fk_course_id hold the key of the course copy made for one card. Queries by
 * course_id span every card on that course; queries by fk_course_id reach one card's copy. Methods
 * reassign the inherited db field on each open, and the getLastPK methods read that field without
 * opening a handle.
 */
public class SQLiteScoreCardDAO extends DBhelper {
    /**
     * Kept for building SQLiteSavedPlayerDAO and SQLiteDiscDAO when a card's players and discs are
     * loaded, and for reading shared preferences in getDefaultPlayer.
     */
    Context context;

    public SQLiteScoreCardDAO(Context context)
            throws SQLException {
        super(context);
        this.context = context;
    }

    /**
     * Creates a whole round. The card row takes its key from scoreCardDTO.scorecard_id instead of
     * a generated one, and its course_id column holds the courseId value, while fk_course_id is
     * filled in later. A failed card insert is only printed, and the course copy and score rows
     * are still written. The returned object is the one passed in, with courseDTO replaced by the
     * stored copy that carries pk_course_id and a pk_hole_id on each copied hole.
     */
    public ScoreCardDTO insertScoreCard(ScoreCardDTO scoreCardDTO, List<ScoreCardsBean> scoreCardsBeans) {
        try {
            db = this.getWritableDatabase();

            ContentValues statisticsvalues = new ContentValues();
            statisticsvalues.put("pk_score_card_id", scoreCardDTO.scorecard_id);
            statisticsvalues.put("created", scoreCardDTO.createdDate);
            statisticsvalues.put("end_date", scoreCardDTO.endDate);
            statisticsvalues.put("finished", scoreCardDTO.isFinished);
            statisticsvalues.put("number_of_holes", scoreCardDTO.numberOfHoles);
            statisticsvalues.put("course_id", scoreCardDTO.courseDTO.courseId);
            // Inserting Row
            db.insertOrThrow("score_cardm", null, statisticsvalues);
            this.closeDatabase(db);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The steps below depend on their order: insertPlayedCourse sets pk_course_id and each
        // copied hole's pk_hole_id, updatePkCourseIdInScoreBoard writes that pk_course_id into the
        // card's fk_course_id, and insertInitialScores parses each hole's pk_hole_id into the
        // hole_id of its score rows.
        LocalLog.d("scorecard_id", "" + scoreCardDTO.scorecard_id);

        // INSERT PLAYED COURSE
        scoreCardDTO.courseDTO = insertPlayedCourse(scoreCardDTO.courseDTO);

        // UPDATE PK COURSE ID IN SCORE BOARD
        updatePkCourseIdInScoreBoard(scoreCardDTO.scorecard_id,
                scoreCardDTO.courseDTO.pk_course_id);


        // INSERT INITIAL SCORE WITH NO_THROW AS PAR
        insertInitialScores(scoreCardDTO, scoreCardsBeans);


        return scoreCardDTO;
    }

    /**
     * Links one player to one card in played_players; getPlayersForScore reads these links back in
     * the order the query returns them. No check for an existing link is made, so calling it twice
     * for the same pair stores two links and the player is loaded twice.
     */
    private void insertPlayedPlayers(int fk_score_card_id, int player_id) {
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("fk_score_card_id", fk_score_card_id);
            values.put("player_id", player_id);
            // Inserting Row
            db.insertOrThrow("played_players", null, values);
            this.closeDatabase(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the played discs, the played players and the starting score rows of a new card. It
     * needs playerDTOList, courseDTO.holeDTO and scoreCardsBeans to be non-null, each player id to
     * parse as an int, and each hole's pk_hole_id to be set and numeric; a NumberFormatException
     * from those ids leaves this method, since only the hole_par parse is caught. Rows written
     * before such a failure stay in place.
     */
    public void insertInitialScores(ScoreCardDTO scoreCardDTO, List<ScoreCardsBean> scoreCardsBeans) {
        int playerLength = scoreCardDTO.playerDTOList.size();
        // holeCount comes from the hole list, which insertPlayedCourse may have filled with
        // placeholder holes, not from numberOfHoles on the card.
        int holeCount = scoreCardDTO.courseDTO.holeDTO.size();

        ArrayList<HoleDTO> holeDTO = scoreCardDTO.courseDTO.holeDTO;

        // Both branches build the same score rows; only on API level 18 and above are played_discs
        // rows written, and getScores likewise attaches discs only on those levels. On those
        // levels discDTOList must be non-null, as its size is read here before the null check
        // further down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

            // One played_discs row per disc in the list, all tied to this card, so
            // getDiscsForScore later returns the whole list and not just the disc recorded in the
            // score rows.
            for (int j = 0; j < scoreCardDTO.discDTOList.size(); j++) {
                insertPlayedDisc(scoreCardDTO.scorecard_id,
                        scoreCardDTO.discDTOList.get(j).getId());
            }
            for (int i = 0; i < playerLength; i++) {
                // One ScoreDTO is reused for all holes of this player. That works because
                // insertScores copies its fields into ContentValues at the time of the call,
                // before the next hole overwrites hole_id, par, throws and pk_scoreid.
                ScoreDTO scoreDTO = new ScoreDTO();
                // ENTER ALL CORE DATA AND LEAVE SCORE CARDS
                scoreDTO.playerDTO = scoreCardDTO.playerDTOList.get(i);
                scoreDTO.fk_score_card_id = scoreCardDTO.scorecard_id;
                scoreDTO.player_id = Integer.parseInt(scoreCardDTO.playerDTOList
                        .get(i).getId());
                // Each score row this method writes records a single disc, the first in
                // discDTOList. Example: discs with ids "12" and "7" give disc_id 12 on all of this
                // card's rows; an empty list, or a first disc with a null id, gives 0.
                if (scoreCardDTO.discDTOList != null &&
                        scoreCardDTO.discDTOList.size() != 0 &&
                        scoreCardDTO.discDTOList.get(0).getId() != null) {
                    scoreDTO.disc_id = Integer
                            .parseInt(scoreCardDTO.discDTOList.get(0)
                                    .getId());

                } else {
                    scoreDTO.disc_id = 0;
                }
                // The player link is stored once per player, before that player's hole rows, and
                // even when no bean matches any of those holes.
                insertPlayedPlayers(scoreDTO.fk_score_card_id, scoreDTO.player_id);


                for (int j = 0; j < holeCount; j++) {
                    scoreDTO.holeDTO = scoreCardDTO.courseDTO.holeDTO.get(j);
                    // hole_id holds the key of the copied hole in holesm, not the hole number;
                    // bindScoreData matches it against pk_hole_id for that reason.
                    scoreDTO.hole_id = Integer
                            .parseInt(holeDTO.get(j).pk_hole_id);
                    scoreDTO.hole_played = 0;
                    // Throws start at the hole's par. When par is null, empty or the text "null",
                    // a card whose course id is "-1" starts at 18 and any other at 3. Example: par
                    // "4" gives 4; no par on course "-1" gives 18; no par elsewhere gives 3.
                    if (holeDTO.get(j).par != null
                            && !holeDTO.get(j).par.equals("")
                            && !holeDTO.get(j).par.equals("null")) {
                        scoreDTO.nThrows = Integer
                                .parseInt(holeDTO.get(j).par);
                    } else {
                        if (scoreCardDTO.courseDTO.courseId.equals("-1")) {
                            scoreDTO.nThrows = 18;
                        } else {
                            scoreDTO.nThrows = 3;
                        }
                    }
                    scoreDTO.strokes = 0;
                    scoreDTO.penalty = 0;
                    // hole_par is parsed separately and any failure falls back to 3, so a parless
                    // hole on course "-1" ends up with 18 starting throws against a par of 3.
                    try {
                        scoreDTO.hole_par = Integer
                                .parseInt(holeDTO.get(j).par);
                    } catch (Exception e) {
                        e.printStackTrace();
                        scoreDTO.hole_par = 3;
                    }
                    scoreDTO.score = 0;
                    // average is (hole index + 1) times this hole's par, a running par that counts
                    // each earlier hole at this hole's par. Example: the third hole (index 2) with
                    // par 4 gives 12, even when the first two holes were par 3.
                    scoreDTO.average = (j + 1)
                            * scoreDTO.hole_par;

                    // MATCH THE SCORE ENTRIES BY HOLE AND PLAYER

                    for (int k = 0; k < scoreCardsBeans.size(); k++) {

                        // Bean ids are turned into text so they can be compared with the string
                        // ids held by the hole and player DTOs.
                        String beanPlayerId = String.valueOf(scoreCardsBeans.get(k).getPlayer().getId());

                        // A score row is written only for beans that match this player and hole by
                        // getHoleId and getPlayerId. With no match for a pair no row is written
                        // for it, and with several matches one row is written per match, each
                        // keyed by that bean's id.
                        if (String.valueOf(scoreCardsBeans.get(k).getHoles().getId()).equals(scoreDTO.holeDTO.getHoleId()) &&
                                beanPlayerId.equals(scoreDTO.playerDTO.getPlayerId())) {

                            // The row key comes from the bean, so it is the same value
                            // updateScores later uses to find the row through
                            // scoreCardsBean.getId().
                            scoreDTO.pk_scoreid = scoreCardsBeans.get(k).getId();

                            insertScores(scoreDTO, scoreCardDTO);
                        }
                    }
                }
            }
        } else {
            // Same per-player and per-hole work as the branch above, without the played_discs
            // rows; a change to one branch needs the same change in the other, or the rows written
            // will differ by API level.
            for (int i = 0; i < playerLength; i++) {
                ScoreDTO scoreDTO = new ScoreDTO();
                // ENTER ALL CORE DATA AND LEAVE SCORE CARDS
                scoreDTO.playerDTO = scoreCardDTO.playerDTOList.get(i);
                scoreDTO.fk_score_card_id = scoreCardDTO.scorecard_id;
                scoreDTO.player_id = Integer.parseInt(scoreCardDTO.playerDTOList.get(i).getId());
                if (scoreCardDTO.discDTOList != null &&
                        scoreCardDTO.discDTOList.size() != 0 &&
                        scoreCardDTO.discDTOList.get(0).getId() != null) {
                    scoreDTO.disc_id = Integer.parseInt(scoreCardDTO.discDTOList.get(0)
                            .getId());
                } else {
                    scoreDTO.disc_id = 0;
                }
                insertPlayedPlayers(scoreDTO.fk_score_card_id, scoreDTO.player_id);


                for (int j = 0; j < holeCount; j++) {
                    scoreDTO.holeDTO = scoreCardDTO.courseDTO.holeDTO.get(j);
                    scoreDTO.hole_id = Integer.parseInt(holeDTO.get(j).pk_hole_id);
                    scoreDTO.hole_played = 0;
                    if (holeDTO.get(j).par != null
                            && !holeDTO.get(j).par.equals("")
                            && !holeDTO.get(j).par.equals("null")) {
                        scoreDTO.nThrows = Integer
                                .parseInt(holeDTO.get(j).par);
                    } else {
                        if (scoreCardDTO.courseDTO.courseId.equals("-1")) {
                            scoreDTO.nThrows = 18;
                        } else {
                            scoreDTO.nThrows = 3;
                        }
                    }
                    scoreDTO.strokes = 0;
                    scoreDTO.penalty = 0;
                    try {
                        scoreDTO.hole_par = Integer
                                .parseInt(holeDTO.get(j).par);
                    } catch (Exception e) {
                        e.printStackTrace();
                        scoreDTO.hole_par = 3;
                    }
                    scoreDTO.score = 0;
                    scoreDTO.average = (j + 1)
                            * scoreDTO.hole_par;


                    // MATCH THE SCORE ENTRIES BY HOLE AND PLAYER


                    for (int k = 0; k < scoreCardsBeans.size(); k++) {

                        String beanPlayerId = String.valueOf(scoreCardsBeans.get(k).getPlayer().getId());

                        if (String.valueOf(scoreCardsBeans.get(k).getHoles().getId()).equals(scoreDTO.holeDTO.getHoleId()) &&
                                beanPlayerId.equals(scoreDTO.playerDTO.getPlayerId())) {

                            scoreDTO.pk_scoreid = scoreCardsBeans.get(k).getId();

                            insertScores(scoreDTO, scoreCardDTO);
                        }
                    }
                }
            }
        }
    }

    /**
     * Links one disc to one card. The disc id is stored as the string passed in, while
     * getDiscsForScore reads it back with getInt.
     */
    private void insertPlayedDisc(int fk_score_card_id, String disc_id) {
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("fk_score_card_id", fk_score_card_id);
            values.put("disc_id", disc_id);
            // Inserting Row
            db.insertOrThrow("played_discs", null, values);
            this.closeDatabase(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads each score row of the card and attaches the card's PlayerDTO and, on API level 18 and
     * above, DiscDTO objects by id. Rows come in the order SQLite returns them, as the query has
     * no ORDER BY. A row whose player or disc is not in the card's lists is left without one. If
     * the query fails, the list is empty or partial and the binding below still runs.
     */
    public ArrayList<ScoreDTO> getScores(ScoreCardDTO scoreCardDTO) {
        int scorecardID = scoreCardDTO.scorecard_id;
        ArrayList<ScoreDTO> listOfScores = new ArrayList<ScoreDTO>();
        try {
            db = this.getReadableDatabase();
            // scorecard_id is an int, so the concatenated filter is a plain number such as
            // score_card_id=42.
            String selectQuery = "select * from scorem"
                    + " where score_card_id=" + scorecardID;
            Cursor c = db.rawQuery(selectQuery, null);
            // looping through all rows and adding to list
            while (c.moveToNext()) {
                ScoreDTO scoreDTO = new ScoreDTO();
                scoreDTO.pk_scoreid = c.getInt(c.getColumnIndex("pk_scoreid"));
                scoreDTO.fk_score_card_id = c.getInt(c.getColumnIndex("score_card_id"));
                scoreDTO.hole_id = c.getInt(c.getColumnIndex("hole_id"));
                scoreDTO.hole_played = c.getInt(c.getColumnIndex("hole_played"));
                scoreDTO.player_id = c.getInt(c.getColumnIndex("player_id"));
                scoreDTO.disc_id = c.getInt(c.getColumnIndex("disc_id"));
                scoreDTO.nThrows = c.getInt(c.getColumnIndex("throws"));
                scoreDTO.strokes = c.getInt(c.getColumnIndex("strokes"));
                scoreDTO.penalty = c.getInt(c.getColumnIndex("penalty"));
                scoreDTO.hole_par = c.getInt(c.getColumnIndex("hole_par"));
                scoreDTO.score = c.getInt(c.getColumnIndex("score"));
                scoreDTO.average = c.getInt(c.getColumnIndex("average"));
                // Both course keys are read as integers and turned into text, so ScoreDTO carries
                // courseID and pk_course_id as strings.
                scoreDTO.courseID = c.getInt(c.getColumnIndex("course_id")) + "";
                scoreDTO.pk_course_id = c.getInt(c.getColumnIndex("pk_course_id"))
                        + "";

                listOfScores.add(scoreDTO);
            }
            c.close();
            this.closeDatabase(db);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Bind scorecard with player info
        for (int i = 0; i < scoreCardDTO.playerDTOList.size(); i++) {

            // SET THE PLAYER DTO
            PlayerDTO playerDTO = scoreCardDTO.playerDTOList.get(i);

            for (int j = 0; j < listOfScores.size(); j++) {
                ScoreDTO scoreDTO = listOfScores.get(j);
                // Ids are compared as text: a player with id "-1", the default player from
                // getDefaultPlayer, matches rows stored with player_id -1. A player with a null id
                // matches nothing.
                if (playerDTO.getId() != null
                        && playerDTO.getId().equals(
                        String.valueOf(scoreDTO.player_id))) {
                    scoreDTO.playerDTO = playerDTO;
                    listOfScores.set(j, scoreDTO);
                }
            }
        }

        // Bind scorecard with disc info
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // discDTOList must be non-null here. Rows written by insertInitialScores all carry the
            // first disc's id, so those rows match that disc only, and rows with disc_id 0 match
            // none.
            for (int j = 0; j < scoreCardDTO.discDTOList.size(); j++) {

                // SET THE DISC DTO
                DiscDTO discDTO = scoreCardDTO.discDTOList.get(j);
                LocalLog.d("DISC ID ", "" + discDTO.getId());
                for (int k = 0; k < listOfScores.size(); k++) {
                    ScoreDTO scoreDTO = listOfScores.get(k);
                    LocalLog.d("SCORE DISC ID ", "" + scoreDTO.disc_id);
                    if (discDTO.getId() != null
                            && discDTO.getId().equals(
                            String.valueOf(scoreDTO.disc_id))) {
                        scoreDTO.discDTO = discDTO;
                        listOfScores.set(k, scoreDTO);
                    }
                }
            }
        }

        return listOfScores;
    }


    // get scores for single score id
    public ArrayList<ScoreDTO> getScoresByScoreID(String scoreID) {
        ArrayList<ScoreDTO> listOfScores = new ArrayList<>();
        try {
            db = this.getReadableDatabase();
            String selectQuery = "select * from scorem"
                    + " where pk_scoreid=" + scoreID;
            Cursor c = db.rawQuery(selectQuery, null);
            // looping through all rows and adding to list
            while (c.moveToNext()) {
                ScoreDTO scoreDTO = new ScoreDTO();
                scoreDTO.pk_scoreid = c.getInt(c.getColumnIndex("pk_scoreid"));
                scoreDTO.fk_score_card_id = c.getInt(c.getColumnIndex("score_card_id"));
                scoreDTO.hole_id = c.getInt(c.getColumnIndex("hole_id"));
                scoreDTO.hole_played = c.getInt(c.getColumnIndex("hole_played"));
                scoreDTO.player_id = c.getInt(c.getColumnIndex("player_id"));
                scoreDTO.disc_id = c.getInt(c.getColumnIndex("disc_id"));
                scoreDTO.nThrows = c.getInt(c.getColumnIndex("throws"));
                scoreDTO.strokes = c.getInt(c.getColumnIndex("strokes"));
                scoreDTO.penalty = c.getInt(c.getColumnIndex("penalty"));
                scoreDTO.hole_par = c.getInt(c.getColumnIndex("hole_par"));
                scoreDTO.score = c.getInt(c.getColumnIndex("score"));
                scoreDTO.average = c.getInt(c.getColumnIndex("average"));
                scoreDTO.courseID = c.getInt(c.getColumnIndex("course_id")) + "";
                scoreDTO.pk_course_id = c.getInt(c.getColumnIndex("pk_course_id")) + "";

                listOfScores.add(scoreDTO);

            }
            c.close();
            this.closeDatabase(db);

        } catch (Exception e) {

            e.printStackTrace();
        }

        return listOfScores;
    }


    // get scores for score card id and player id
    public ArrayList<ScoreDTO> getScoresByScoreCardIDAndPlayerId(ScoreCardDTO scoreCardDTO, String id) {
        ArrayList<ScoreDTO> listOfScores = new ArrayList<>();
        try {
            db = this.getReadableDatabase();
            String selectQuery = "select * from scorem"
                    + " where player_id = ?" + " and score_card_id = ?";
            // The card id is bound as its decimal text, for example "42".
            Cursor c = db.rawQuery(selectQuery, new String[]{id, new String(String.valueOf(scoreCardDTO.scorecard_id))});
            // looping through all rows and adding to list
            while (c.moveToNext()) {
                ScoreDTO scoreDTO = new ScoreDTO();
                scoreDTO.pk_scoreid = c.getInt(c.getColumnIndex("pk_scoreid"));
                scoreDTO.fk_score_card_id = c.getInt(c.getColumnIndex("score_card_id"));
                scoreDTO.hole_id = c.getInt(c.getColumnIndex("hole_id"));
                scoreDTO.hole_played = c.getInt(c.getColumnIndex("hole_played"));
                scoreDTO.player_id = c.getInt(c.getColumnIndex("player_id"));
                scoreDTO.disc_id = c.getInt(c.getColumnIndex("disc_id"));
                scoreDTO.nThrows = c.getInt(c.getColumnIndex("throws"));
                scoreDTO.strokes = c.getInt(c.getColumnIndex("strokes"));
                scoreDTO.penalty = c.getInt(c.getColumnIndex("penalty"));
                scoreDTO.hole_par = c.getInt(c.getColumnIndex("hole_par"));
                scoreDTO.score = c.getInt(c.getColumnIndex("score"));
                scoreDTO.average = c.getInt(c.getColumnIndex("average"));
                scoreDTO.courseID = c.getInt(c.getColumnIndex("course_id")) + "";
                scoreDTO.pk_course_id = c.getInt(c.getColumnIndex("pk_course_id")) + "";
                listOfScores.add(scoreDTO);
            }
            c.close();
            this.closeDatabase(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listOfScores;
    }

    // AVG THROWS
    public Double getAVGThrows(int course_id, String playerId) {
        Double avgthrows = 0.0;
        try {
            db = this.getReadableDatabase();
            String selectQuery = "select avg(throws) as 'avgcount' from "
                    + "scorem where throws is not null and player_id="
                    + playerId + " and course_id=" + course_id;
            Cursor c = db.rawQuery(selectQuery, null);
            while (c.moveToNext()) {
                avgthrows = c.getDouble(c.getColumnIndex("avgcount"));
            }
            c.close();
            this.closeDatabase(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return avgthrows;
    }

    /**
     * Averages hole_par the same way getAVGThrows averages throws, over all score rows of the
     * player on that course id. Example: one card of pars 3, 3 and 4 gives about 3.33. Returns 0.0
     * when the query fails.
     */
    public Double getAVGPars(int course_id, String playerId) {
        Double avgpars = 0.0;
        try {
            db = this.getReadableDatabase();
            String selectQuery = "select avg(hole_par) as 'avgcount' from "
                    + "scorem where hole_par is not null and player_id="
                    + playerId + " and course_id=" + course_id;
            Cursor c = db.rawQuery(selectQuery, null);
            while (c.moveToNext()) {
                avgpars = c.getDouble(c.getColumnIndex("avgcount"));
            }
            c.close();
            this.closeDatabase(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return avgpars;
    }

    /**
     * Writes one score row from scoreDTO, taking both course keys from the card: course_id from
     * courseDTO.courseId and pk_course_id from the copy, so insertPlayedCourse must have run
     * first. A failed insert is printed and skipped, and the caller is not told.
     */
    public void insertScores(ScoreDTO scoreDTO, ScoreCardDTO scoreCardDTO) {
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("pk_scoreid", scoreDTO.pk_scoreid);
            values.put("score_card_id", scoreDTO.fk_score_card_id);
            values.put("hole_id", scoreDTO.hole_id);
            values.put("hole_played", scoreDTO.hole_played);
            values.put("player_id", scoreDTO.player_id);
            values.put("disc_id", scoreDTO.disc_id);
            values.put("throws", scoreDTO.nThrows);
            values.put("strokes", scoreDTO.strokes);
            values.put("penalty", scoreDTO.penalty);
            values.put("hole_par", scoreDTO.hole_par);
            values.put("score", scoreDTO.score);
            values.put("average", scoreDTO.average);
            values.put("course_id", scoreCardDTO.courseDTO.courseId);
            values.put("pk_course_id", scoreCardDTO.courseDTO.pk_course_id);
            // Inserting Row
            db.insertOrThrow("scorem", null, values);
            this.closeDatabase(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* UPDATE COURSE ID IN SCORE BOARD */
    public boolean updatePkCourseIdInScoreBoard(int scoreCardID,
                                                String pkCourseId) {
        boolean isSuccess = false;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            db.setLockingEnabled(false);
            ContentValues values = new ContentValues();
            values.put("fk_course_id", pkCourseId);
            int rowaffected = db.update("score_cardm", values,
                    "pk_score_card_id=" + scoreCardID, null);
            LocalLog.i("updateCourseId in Score card Info", "ROWS AFFECTED: "
                    + rowaffected);
            isSuccess = rowaffected > 0 ? true : false;
            // Marked successful only after the update ran; if an exception skips this line,
            // endTransaction below rolls the update back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db.inTransaction())
                db.endTransaction();
            this.closeDatabase(db);
        }
        return isSuccess;
    }

    /* GET THE LAST PK ID */
    public int getLastPKScoreCardId() {
        SQLiteDatabase sqLiteDatabase = this.db;
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT MAX(pk_score_card_id) FROM score_cardm", null);
        cursor.moveToFirst();
        int lastid = cursor.getInt(0);
        cursor.close();
        return lastid;
    }

    /**
     * Stores a copy of the course in played_coursem for this card, then copies its holes. The
     * stored copy has distance_to_course 0.0 and is_free taken from the course id. When the course
     * has no holes, placeholder holes are created first. Returns the same CourseDTO with
     * pk_course_id set and each copied hole replaced by its stored version.
     */
    public CourseDTO insertPlayedCourse(CourseDTO played_course) {
        try {
            db = this.getWritableDatabase();
            ContentValues statisticsvalues = new ContentValues();

            statisticsvalues.put("course_id",
                    played_course.courseId);
            statisticsvalues.put("email", played_course.emailId);
            statisticsvalues.put("name",
                    played_course.courseName);
            statisticsvalues.put("description",
                    played_course.courseDescription);
            statisticsvalues.put("address",
                    played_course.address);
            statisticsvalues.put("city", played_course.city);
            statisticsvalues.put("state", played_course.state);
            statisticsvalues.put("zip_code", played_course.zipCode);
            statisticsvalues.put("number_of_holes",
                    played_course.noOfHoles);
            statisticsvalues.put("contact_person",
                    played_course.contactPerson);
            statisticsvalues.put("year_established",
                    played_course.establishedYear);
            statisticsvalues.put("tee",
                    played_course.teeType);
            statisticsvalues.put("basket",
                    played_course.basketType);
            statisticsvalues.put("course_length",
                    played_course.courseLength);
            statisticsvalues.put("long_course_length",
                    played_course.longCourse);
            statisticsvalues.put("short_course_length",
                    played_course.shortCourse);
            statisticsvalues.put("website",
                    played_course.website);
            statisticsvalues.put("park",
                    played_course.parkName);
            statisticsvalues.put("contact",
                    played_course.contact);
            statisticsvalues.put("pdga_dir",
                    played_course.pdga_dir);
            statisticsvalues.put("lat",
                    played_course.latitude);
            statisticsvalues.put("lng",
                    played_course.longitude);

            statisticsvalues.put("distance_to_course", 0.0);

            // Mark the course as free if it is the free course
            if (played_course.courseId.equals("-1"))
                statisticsvalues.put("is_free", 1);
            else
                statisticsvalues.put("is_free", 0);

            // Inserting Row
            db.insertOrThrow("played_coursem", null, statisticsvalues);
            // The new key is the highest pk_course_id after the insert. getLastPKPlayedCourseId
            // reads the db field, so this call has to come before closeDatabase. If the insert
            // throws, this line is skipped and pk_course_id keeps its earlier value.
            played_course.pk_course_id = getLastPKPlayedCourseId() + "";
            this.closeDatabase(db);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LocalLog.d("played course pk_course_id",
                played_course.pk_course_id + "");

        LocalLog.d("played course number of holes in DB",
                played_course.noOfHoles + "");

        // numHoles falls back to 3 when noOfHoles is null or not an integer; the empty catch keeps
        // that default. Example: "18" gives 18, "" gives 3.
        int numHoles = 3;
        try {
            numHoles = Integer.parseInt(played_course.noOfHoles);
        } catch (Exception e) {
        }
        // Only for a course with no holes: placeholder holes get holeId 1 to numHoles, holeName
        // "Hole 0" to "Hole numHoles-1", length "0" and no par, so insertInitialScores gives them
        // its default throws and par.
        if (played_course.holeDTO.size() == 0) {
            for (int i = 0; i < numHoles; ++i) {
                HoleDTO holesDto = new HoleDTO();
                holesDto.holeName = "Hole " + i;
                holesDto.holeId = (i + 1) + "";
                holesDto.holeLength = "0";
                played_course.holeDTO.add(holesDto);
            }
        }
        // At most numHoles holes are copied. Example: a course listing 20 holes with noOfHoles
        // "18" gets its first 18 copied, and the last two stay in the list without a pk_hole_id.
        for (int i = 0; i < numHoles && i < played_course.holeDTO.size(); ++i) {
            HoleDTO holeDTO = insertPlayedCourseHoles(
                    played_course.pk_course_id, played_course.holeDTO.get(i));
            // The stored hole, now carrying pk_hole_id, takes the place of the entry passed in.
            played_course.holeDTO.set(i, holeDTO);
        }
        return played_course;
    }

    /**
     * Same rule as getLastPKScoreCardId: it reads the db field without opening it, so
     * insertPlayedCourse calls it right after its insert and before closing.
     */
    public int getLastPKPlayedCourseId() {
        SQLiteDatabase sqLiteDatabase = this.db;
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT MAX(pk_course_id) FROM played_coursem", null);
        cursor.moveToFirst();
        int lastid = cursor.getInt(0);
        cursor.close();
        return lastid;
    }

    /**
     * Writes one hole of a course copy under fk_course_id, then its doglegs. longTPadDTO,
     * shortTPadDTO, longBasketDTO and shortBasketDTO must all be non-null; otherwise the exception
     * is printed, the hole row is not written and pk_hole_id stays as it was. Returns the same
     * HoleDTO, with pk_hole_id set on success.
     */
    public HoleDTO insertPlayedCourseHoles(String fk_course_id,
                                           HoleDTO holesDto) {
        try {
            db = this.getWritableDatabase();
            ContentValues statisticsvalues = new ContentValues();

            statisticsvalues.put("fk_course_id", fk_course_id);
            statisticsvalues.put("holeId", holesDto.holeId);
            statisticsvalues.put("holeLength",
                    holesDto.holeLength);
            statisticsvalues.put("holeName",
                    holesDto.holeName);
            statisticsvalues.put("par", holesDto.par);
            statisticsvalues.put("panalty", holesDto.panalty);
            statisticsvalues.put("isPlayed", holesDto.isPlayed);
            statisticsvalues.put("strokes", holesDto.strokes);
            statisticsvalues.put("putts", holesDto.putts);

            // Long tPad
            statisticsvalues.put("ltpad_id", holesDto.longTPadDTO.lTPadId);
            statisticsvalues.put("ltpad_lat", holesDto.longTPadDTO.lat);
            statisticsvalues.put("ltpad_lng", holesDto.longTPadDTO.lng);

            // Short tPad
            statisticsvalues.put("stpad_id", holesDto.shortTPadDTO.sTPadId);
            statisticsvalues.put("stpad_lat", holesDto.shortTPadDTO.lat);
            statisticsvalues.put("stpad_lng", holesDto.shortTPadDTO.lng);

            // Long Basket
            statisticsvalues.put("lbasket_id", holesDto.longBasketDTO.lBasketId);
            statisticsvalues.put("lbasket_lat", holesDto.longBasketDTO.lat);
            statisticsvalues.put("lbasket_lng", holesDto.longBasketDTO.lng);

            // Short Basket
            statisticsvalues.put("sbasket_id", holesDto.shortBasketDTO.sBasketId);
            statisticsvalues.put("sbasket_lat", holesDto.shortBasketDTO.lat);
            statisticsvalues.put("sbasket_lng", holesDto.shortBasketDTO.lng);


            // Inserting Row
            db.insertOrThrow("holesm", null, statisticsvalues);
            // pk_hole_id is the highest key in holesm after the insert, read before closeDatabase
            // for the same reason as in insertPlayedCourse.
            holesDto.pk_hole_id = getLastPKPlayedCourseHoleId()
                    + "";
            this.closeDatabase(db);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // INSERT INTO DOGLEGS
        if (holesDto.dogLegList != null) {
            int dogLegCount = 0;
            try {
                dogLegCount = holesDto.dogLegList.size();
            } catch (Exception e) {
                e.printStackTrace();
            }
            LocalLog.d("plyaed course number of doglegs for hole in DB",
                    holesDto.dogLegList.size() + "");
            for (int i = 0; i < dogLegCount; i++) {
                insertPlayedCourseHolesDogLegs(fk_course_id,
                        holesDto.pk_hole_id, holesDto.dogLegList.get(i));
            }
        }

        return holesDto;
    }

    /**
     * Same rule as the other getLastPK methods: it depends on the db field still holding the
     * handle used for the insert.
     */
    public int getLastPKPlayedCourseHoleId() {
        SQLiteDatabase sqLiteDatabase = this.db;
        Cursor cursor = sqLiteDatabase.rawQuery("SELECT MAX(pk_hole_id) FROM holesm", null);
        cursor.moveToFirst();
        int lastid = cursor.getInt(0);
        cursor.close();
        return lastid;
    }

    /**
     * Writes one dogleg of a copied hole and returns its input unchanged. dogLegDTO.dogLegId is
     * stored in dogleg_id, while getDoglegData fills dogLegId from pk_dogleg_id, so a dogleg read
     * back carries the table key and not the id stored here.
     */
    public DogLegDTO insertPlayedCourseHolesDogLegs(String fk_course_id,
                                                    String fk_hole_id, DogLegDTO dogLegDTO) {
        try {
            db = this.getWritableDatabase();

            ContentValues statisticsvalues = new ContentValues();

            statisticsvalues.put("fk_course_id", fk_course_id);
            statisticsvalues.put("fk_hole_id", fk_hole_id);
            statisticsvalues.put("dogleg_id", dogLegDTO.dogLegId);
            statisticsvalues.put("lat", dogLegDTO.lat);
            statisticsvalues.put("lng", dogLegDTO.lng);
            statisticsvalues.put("turnDirection",
                    dogLegDTO.turnDirection);
            statisticsvalues.put("type", dogLegDTO.doglegType);
            statisticsvalues.put("sequence",
                    dogLegDTO.sequence);

            // Inserting Row
            db.insertOrThrow("doglegsm", null, statisticsvalues);
            this.closeDatabase(db);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dogLegDTO;

    }

    /**
     * Changes one hole's par in a course copy. courseId is compared with fk_course_id, so it must
     * be the copy key and not the courseId value. Par is stored as the text held by holeDTO.
     * Returns true only when a row changed.
     */
    public boolean updateParValueForHole(String courseId, HoleDTO holeDTO) {
        boolean isSuccess = false;
        try {
            db = this.getWritableDatabase();

            db.beginTransaction();
            db.setLockingEnabled(false);

            ContentValues contentValues = new ContentValues();
            contentValues.put("par", holeDTO.par);

            int success = db.update("holesm", contentValues,
                    "fk_course_id=" + courseId + " and "
                            + "pk_hole_id="
                            + holeDTO.pk_hole_id, null);

            LocalLog.i("updateVarValueForHole", "ROWS AFFECTED: " + success);
            isSuccess = success > 0 ? true : false;
            db.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db.inTransaction())
                db.endTransaction();
            this.closeDatabase(db);
        }
        return isSuccess;
    }

    /**
     * Loads one card by key, then its course copy, players and discs with separate queries. The
     * course is found through fk_course_id, so a card whose updatePkCourseIdInScoreBoard step
     * failed does not reach its copy. With no matching card row the DTO keeps its initial field
     * values and the follow-up lookups still run with them.
     */
    public ScoreCardDTO getScoreCard(int scoreCardId) {
        ScoreCardDTO scoreCardDTO = new ScoreCardDTO();
        try {
            db = this.getReadableDatabase();
            String selectQuery = "select * from score_cardm"
                    + " where pk_score_card_id="
                    + scoreCardId;
            Cursor c = db.rawQuery(selectQuery, null);
            // looping through all rows and adding to list
            while (c.moveToNext()) {

                scoreCardDTO.scorecard_id = c.getInt(c
                        .getColumnIndex("pk_score_card_id"));
                scoreCardDTO.createdDate = c.getString(c
                        .getColumnIndex("created"));
                scoreCardDTO.endDate = c.getString(c
                        .getColumnIndex("end_date"));
                scoreCardDTO.isFinished = c.getInt(c
                        .getColumnIndex("finished"));
                scoreCardDTO.fk_courseid = c.getInt(c
                        .getColumnIndex("fk_course_id"));
                scoreCardDTO.numberOfHoles = c.getInt(c
                        .getColumnIndex("number_of_holes"));

            }
            c.close();
            this.closeDatabase(db);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // COURSE
        scoreCardDTO.courseDTO = getCourseData(scoreCardDTO.fk_courseid);

        // PLAYERS
        scoreCardDTO.playerDTOList = getPlayersForScore(scoreCardDTO.scorecard_id);

        // DISC
        scoreCardDTO.discDTOList = getDiscsForScore(scoreCardDTO.scorecard_id);

        return scoreCardDTO;
    }

    /**
     * Attaches score rows to holes and fills running totals. Scores are appended to each hole's
     * scoreDTOList, so the lists must start empty; calling this twice on one card lists each score
     * twice. Each hole's pk_hole_id must parse as an int.
     */
    public ScoreCardDTO bindScoreData(ScoreCardDTO scoreCardDTO,
                                      ArrayList<ScoreDTO> listOfScores) {
        // attach each score to its hole
        for (int i = 0; i < scoreCardDTO.courseDTO.holeDTO.size(); i++) {
            HoleDTO holeDTO = scoreCardDTO.courseDTO.holeDTO.get(i);
            for (int j = 0; j < listOfScores.size(); j++) {
                String pkHoleIdText = "" + holeDTO.pk_hole_id;
                int pkHoleId = Integer.parseInt(pkHoleIdText);
                // hole_id of a score row holds the copied hole's key, so it is matched against
                // pk_hole_id, not holeId.
                if (listOfScores.get(j).hole_id == pkHoleId) {
                    ScoreDTO scoreDTO = listOfScores.get(j);
                    holeDTO.scoreDTOList.add(scoreDTO);
                }
            }
            scoreCardDTO.courseDTO.holeDTO.set(i, holeDTO);
        }

        // running totals of score and throws up to each hole
        for (int i = 0; i < scoreCardDTO.courseDTO.holeDTO.size(); i++) {
            for (int j = 0; j < scoreCardDTO.courseDTO.holeDTO.get(i).scoreDTOList
                    .size(); j++) {
                for (int k = 0; k < scoreCardDTO.courseDTO.holeDTO.size(); k++) {
                    // grossScore is the sum of score plus penalty from the first hole through hole
                    // k for the row at index j. Example: scores 1 and 0 with penalties 0 and 1
                    // give totals of 1 at the first hole and 2 at the second.
                    int grossScore = 0;
                    for (int l = 0; l <= k
                            && l < scoreCardDTO.courseDTO.holeDTO.size(); l++) {
                        grossScore = grossScore
                                + scoreCardDTO.courseDTO.holeDTO.get(l).scoreDTOList
                                .get(j).score
                                + scoreCardDTO.courseDTO.holeDTO.get(l).scoreDTOList
                                .get(j).penalty;
                    }
                    scoreCardDTO.courseDTO.holeDTO.get(k).scoreDTOList.get(j).totalScore = grossScore;
                    for (int m = 0; m < scoreCardDTO.courseDTO.holeDTO.get(k).scoreDTOList
                            .size(); m++) {
                        int parBeforeHole = 0;
                        // parBeforeHole sums the par of the holes before k. Adding hole k's par and
                        // grossScore gives totalThrows, the running par plus the running score.
                        // Example: pars 3 and 4 with a running gross of 1 give 3 + 1 + 4 = 8 at
                        // the second hole. Every hole's par must parse as an integer here; there
                        // is no fallback as in insertInitialScores.
                        for (int n = 0; n < k
                                && n < scoreCardDTO.courseDTO.holeDTO.size(); n++) {
                            parBeforeHole = parBeforeHole
                                    + Integer
                                    .parseInt(scoreCardDTO.courseDTO.holeDTO
                                            .get(n).par);
                        }
                        scoreCardDTO.courseDTO.holeDTO.get(k).scoreDTOList
                                .get(j).totalThrows = parBeforeHole
                                + grossScore
                                + Integer
                                .parseInt(scoreCardDTO.courseDTO.holeDTO
                                        .get(k).par);
                    }
                }
            }
        }
        return scoreCardDTO;
    }

    /**
     * Loads each card whose course_id equals the given id, then each card's course copy, players
     * and discs. Each card costs several more queries, including one per hole for doglegs. Unlike
     * getAllScoreCards, the result is not sorted.
     */
    public ArrayList<ScoreCardDTO> getScoreCardsWithCourseId(int course_id) {
        ArrayList<ScoreCardDTO> scoreCardDTOs = new ArrayList<ScoreCardDTO>();
        try {
            db = this.getReadableDatabase();
            String selectQuery = "select * from score_cardm"
                    + " where course_id=" + course_id;
            Cursor c = db.rawQuery(selectQuery, null);
            // looping through all rows and adding to list
            while (c.moveToNext()) {
                ScoreCardDTO scoreCardDTO = new ScoreCardDTO();
                scoreCardDTO.scorecard_id = c.getInt(c
                        .getColumnIndex("pk_score_card_id"));
                scoreCardDTO.createdDate = c.getString(c
                        .getColumnIndex("created"));
                scoreCardDTO.endDate = c.getString(c
                        .getColumnIndex("end_date"));
                scoreCardDTO.isFinished = c.getInt(c
                        .getColumnIndex("finished"));
                scoreCardDTO.fk_courseid = c.getInt(c
                        .getColumnIndex("fk_course_id"));
                scoreCardDTO.numberOfHoles = c.getInt(c
                        .getColumnIndex("number_of_holes"));
                scoreCardDTOs.add(scoreCardDTO);
            }
            c.close();
            this.closeDatabase(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i = 0; i < scoreCardDTOs.size(); i++) {
            ScoreCardDTO scoreCardDTO = scoreCardDTOs.get(i);
            // COURSE
            scoreCardDTO.courseDTO = getCourseData(scoreCardDTO.fk_courseid);
            // PLAYERS
            scoreCardDTO.playerDTOList = getPlayersForScore(scoreCardDTO.scorecard_id);
            // DISC
            scoreCardDTO.discDTOList = getDiscsForScore(scoreCardDTO.scorecard_id);
            scoreCardDTOs.set(i, scoreCardDTO);
        }

        return scoreCardDTOs;
    }

    // get all score cards
    public ArrayList<ScoreCardDTO> getAllScoreCards() {
        ArrayList<ScoreCardDTO> scoreCardDTOs = new ArrayList<ScoreCardDTO>();
        try {
            db = this.getReadableDatabase();
            String selectQuery = "select * from score_cardm";
            Cursor c = db.rawQuery(selectQuery, null);
            // looping through all rows and adding to list
            while (c.moveToNext()) {
                ScoreCardDTO scoreCardDTO = new ScoreCardDTO();
                scoreCardDTO.scorecard_id = c.getInt(c
                        .getColumnIndex("pk_score_card_id"));
                scoreCardDTO.createdDate = c.getString(c
                        .getColumnIndex("created"));
                scoreCardDTO.endDate = c.getString(c
                        .getColumnIndex("end_date"));
                scoreCardDTO.isFinished = c.getInt(c
                        .getColumnIndex("finished"));
                scoreCardDTO.fk_courseid = c.getInt(c
                        .getColumnIndex("fk_course_id"));
                scoreCardDTO.numberOfHoles = c.getInt(c
                        .getColumnIndex("number_of_holes"));
                scoreCardDTOs.add(scoreCardDTO);
            }
            c.close();
            this.closeDatabase(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int i = 0; i < scoreCardDTOs.size(); i++) {
            ScoreCardDTO scoreCardDTO = scoreCardDTOs.get(i);
            // COURSE
            scoreCardDTO.courseDTO = getCourseData(scoreCardDTO.fk_courseid);
            // PLAYERS
            scoreCardDTO.playerDTOList = getPlayersForScore(scoreCardDTO.scorecard_id);
            // DISC
            scoreCardDTO.discDTOList = getDiscsForScore(scoreCardDTO.scorecard_id);
            scoreCardDTOs.set(i, scoreCardDTO);
        }

        Collections.sort(scoreCardDTOs, new ScoreCardComparator());

        return scoreCardDTOs;
    }

    // get best score of player
    public int getBestScoreOfPlayer(String playerId) {
        int bestScore = 0;
        try {
            db = this.getReadableDatabase();
            String selectQuery = "select MIN(score) from scorem"
                    + " where player_id = ?";
            Cursor c = db.rawQuery(selectQuery, new String[]{playerId});
            c.moveToFirst();
            bestScore = c.getInt(0);
            c.close();
            this.closeDatabase(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bestScore;
    }

    // sum of total score for perticular player in score card
    public int getSumOfTotalScoreOfPlayer(int scoreCardId, int player_id) {
        int totalResult = 0;
        try {
            db = this.getReadableDatabase();
            String selectQuery = "select SUM(score) from scorem"
                    + " where score_card_id=" + scoreCardId
                    + " and player_id=" + player_id;
            Cursor c = db.rawQuery(selectQuery, null);
            c.moveToFirst();
            totalResult = c.getInt(0);
            c.close();
            this.closeDatabase(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalResult;
    }

    /* GET ALL SCORE DATA OF A PLAYER */
    public ArrayList<ScoreDTO> getPlayerScoreData(String pID) {
        ArrayList<ScoreDTO> arrScore = new ArrayList<ScoreDTO>();
        try {
            db = this.getReadableDatabase();
            String selectQuery = "select * from scorem"
                    + " where player_id = ?";
            Cursor c = db.rawQuery(selectQuery, new String[]{pID});
            while (c.moveToNext()) {
                ScoreDTO scoreDTO = new ScoreDTO();
                scoreDTO.pk_scoreid = c.getInt(c
                        .getColumnIndex("pk_scoreid"));
                scoreDTO.fk_score_card_id = c.getInt(c
                        .getColumnIndex("score_card_id"));
                scoreDTO.hole_id = c.getInt(c
                        .getColumnIndex("hole_id"));
                scoreDTO.hole_played = c.getInt(c
                        .getColumnIndex("hole_played"));
                scoreDTO.player_id = c.getInt(c
                        .getColumnIndex("player_id"));
                scoreDTO.disc_id = c.getInt(c
                        .getColumnIndex("disc_id"));
                scoreDTO.nThrows = c.getInt(c
                        .getColumnIndex("throws"));
                scoreDTO.strokes = c.getInt(c
                        .getColumnIndex("strokes"));
                scoreDTO.penalty = c.getInt(c
                        .getColumnIndex("penalty"));
                scoreDTO.hole_par = c.getInt(c
                        .getColumnIndex("hole_par"));
                scoreDTO.score = c.getInt(c
                        .getColumnIndex("score"));
                scoreDTO.average = c.getInt(c
                        .getColumnIndex("average"));
                scoreDTO.courseID = c.getInt(c
                        .getColumnIndex("course_id")) + "";
                scoreDTO.pk_course_id = c.getInt(c
                        .getColumnIndex("pk_course_id")) + "";
                arrScore.add(scoreDTO);
            }
            c.close();
            this.closeDatabase(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrScore;
    }

    /* GET OVERALL SCORE LIST */
    public AllAverageOverUnderScoreDTO getPlayerOverAllScoreList(
            String playerID, String courseID) {
        AllAverageOverUnderScoreDTO dto = null;
        try {
            db = this.getReadableDatabase();
            int avgPar = 0;
            // The inner query groups rows by score_card_id, so each card contributes one total and
            // the outer avg weights cards equally whatever their number of holes.
            String selectQuery =
                    "select avg(partotal) as 'totalpar' "
                            + "from ("
                            + "select sum(hole_par) as partotal "
                            + "from scorem where player_id = ? and "
                            + "course_id = ? "
                            + "group by score_card_id"
                            + ")";
            Cursor cursor = db.rawQuery(selectQuery, new String[]{playerID,
                    courseID});
            while (cursor.moveToNext()) {
                avgPar = cursor.getInt(cursor.getColumnIndex("totalpar"));
            }
            cursor.close();
            int avgScore = 0;
            String selectQuery2 = "select avg(scoretotal) as 'totalscore' "
                    + "from ("
                    + "select sum(score + penalty) as scoretotal "
                    + "from scorem where player_id = ? and "
                    + "course_id = ? "
                    + "group by score_card_id"
                    + ")";
            Cursor cursor2 = db.rawQuery(selectQuery2, new String[]{playerID,
                    courseID});
            while (cursor2.moveToNext()) {
                avgScore = cursor2.getInt(cursor2.getColumnIndex("totalscore"));
            }
            cursor2.close();
            dto = new AllAverageOverUnderScoreDTO();
            dto.course_id = Integer.parseInt(courseID);
            dto.avg_Par = avgPar;
            dto.avg_score = avgScore;
            this.closeDatabase(db);
        } catch (Exception e) {
            e.printStackTrace();
            dto = null;
        }
        return dto;
    }

    // get list of players for particular score
    private ArrayList<PlayerDTO> getPlayersForScore(int scoreCardId) {
        ArrayList<PlayerDTO> players = new ArrayList<PlayerDTO>();
        ArrayList<Integer> playerIds = new ArrayList<Integer>();
        try {
            db = this.getReadableDatabase();
            String selectQuery = "select player_id from played_players"
                    + " where fk_score_card_id=" + scoreCardId;
            Cursor c = db.rawQuery(selectQuery, null);
            // looping through all rows and adding to list
            while (c.moveToNext()) {
                playerIds.add(c.getInt(0));
            }
            c.close();
            this.closeDatabase(db);
        } catch (Exception e) {
            e.printStackTrace();
        }

        SQLiteSavedPlayerDAO playerDAO = new SQLiteSavedPlayerDAO(context);
        for (int i = 0; i < playerIds.size(); i++) {
            PlayerDTO playerDTO;
            // Comparing the text form is the same test as id == -1.
            if ("-1".equals(String.valueOf(playerIds.get(i)))) {
                playerDTO = getDefaultPlayer();
            } else {
                playerDTO = playerDAO.getPlayerInfo(playerIds.get(i));
            }
            players.add(playerDTO);
        }
        return players;
    }

    // get list of discs for particular score
    private ArrayList<DiscDTO> getDiscsForScore(int scoreCardId) {
        ArrayList<DiscDTO> discs = new ArrayList<DiscDTO>();

        ArrayList<Integer> discIds = new ArrayList<Integer>();
        try {
            db = this.getReadableDatabase();
            String selectQuery = "select disc_id from played_discs"
                    + " where fk_score_card_id=" + scoreCardId;
            Cursor c = db.rawQuery(selectQuery, null);
            // looping through all rows and adding to list
            while (c.moveToNext()) {
                Integer discID = c.getInt(0);
                discIds.add(discID);
                LocalLog.d("++++ disc id from DISC SCORE ++++", "" + discID);
            }
            c.close();
            this.closeDatabase(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SQLiteDiscDAO discDAO = new SQLiteDiscDAO(context);
        for (int i = 0; i < discIds.size(); i++) {
            DiscDTO discDTO = discDAO.getDiscInfo(discIds.get(i));

            LocalLog.d("++++ disc id ++++", "" + discDTO.getId());

            discs.add(discDTO);
        }
        return discs;
    }


    // returns default player(logged in user)
    private PlayerDTO getDefaultPlayer() {
        SharedPreferences shareprefs = context.getSharedPreferences(
                AppConstants.MyPREFERENCES, Context.MODE_PRIVATE);
        String userName = shareprefs.getString(AppConstants.USERNAME, "");
        String userEmail = shareprefs.getString(AppConstants.EMAIL, "");
        PlayerDTO player = new PlayerDTO();
        player.setName(userName);
        player.setId("-1");
        player.setEmail(userEmail);
        player.isSelected = "true";
        return player;
    }

    /**
     * Loads one course copy by its key and then its holes with their doglegs. The hole lookup uses
     * the pk_course_id read from the row; with no row it uses whatever pk_course_id the new
     * CourseDTO starts with.
     */
    public CourseDTO getCourseData(int pk_course_id) {
        CourseDTO playedCourse = new CourseDTO();
        try {
            db = this.getReadableDatabase();
            String selectQuery = "select * from played_coursem"
                    + " where pk_course_id="
                    + pk_course_id;
            Cursor c = db.rawQuery(selectQuery, null);
            // looping through all rows and adding to list
            while (c.moveToNext()) {
                playedCourse.pk_course_id = c.getString(c
                        .getColumnIndex("pk_course_id"));
                playedCourse.courseId = c.getString(c
                        .getColumnIndex("course_id"));
                playedCourse.emailId = c.getString(c
                        .getColumnIndex("email"));
                playedCourse.courseName = c.getString(c
                        .getColumnIndex("name"));
                playedCourse.courseDescription = c.getString(c
                        .getColumnIndex("description"));
                playedCourse.address = c.getString(c
                        .getColumnIndex("address"));
                playedCourse.city = c.getString(c
                        .getColumnIndex("city"));
                playedCourse.state = c.getString(c
                        .getColumnIndex("state"));
                playedCourse.zipCode = c.getString(c
                        .getColumnIndex("zip_code"));
                playedCourse.noOfHoles = c.getString(c
                        .getColumnIndex("number_of_holes"));
                playedCourse.contactPerson = c.getString(c
                        .getColumnIndex("contact_person"));
                playedCourse.establishedYear = c.getString(c
                        .getColumnIndex("year_established"));
                playedCourse.teeType = c.getString(c
                        .getColumnIndex("tee"));
                playedCourse.basketType = c.getString(c
                        .getColumnIndex("basket"));
                playedCourse.courseLength = c.getString(c
                        .getColumnIndex("course_length"));
                playedCourse.longCourse = c.getString(c
                        .getColumnIndex("long_course_length"));
                playedCourse.shortCourse = c.getString(c
                        .getColumnIndex("short_course_length"));
                playedCourse.website = c.getString(c
                        .getColumnIndex("website"));
                playedCourse.parkName = c.getString(c
                        .getColumnIndex("park"));
                playedCourse.contact = c.getString(c
                        .getColumnIndex("contact"));
                playedCourse.pdga_dir = c.getString(c
                        .getColumnIndex("pdga_dir"));
                playedCourse.latitude = c.getString(c
                        .getColumnIndex("lat"));
                playedCourse.longitude = c.getString(c
                        .getColumnIndex("lng"));
                playedCourse.distance_to_course = c.getString(c
                        .getColumnIndex("distance_to_course"));

            }
            c.close();
            this.closeDatabase(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // fetch related holes and doglegs
        playedCourse.holeDTO = getHolesData(playedCourse.pk_course_id);
        return playedCourse;
    }

    /**
     * Looks up a course copy by its courseId value. Each card made on a course stores its own
     * copy, so several rows can match, and the fields of the last row read win. Unlike
     * getCourseData, holes and doglegs are not loaded, so holeDTO keeps the CourseDTO's initial
     * value.
     */
    public CourseDTO getCourseDataByCourseId(int courseId) {
        CourseDTO playedCourse = new CourseDTO();
        try {
            db = this.getReadableDatabase();
            String selectQuery = "select * from played_coursem"
                    + " where course_id="
                    + courseId;
            Cursor c = db.rawQuery(selectQuery, null);
            // looping through all rows and adding to list
            while (c.moveToNext()) {
                playedCourse.pk_course_id = c.getString(c
                        .getColumnIndex("pk_course_id"));
                playedCourse.courseId = c.getString(c
                        .getColumnIndex("course_id"));
                playedCourse.emailId = c.getString(c
                        .getColumnIndex("email"));
                playedCourse.courseName = c.getString(c
                        .getColumnIndex("name"));
                playedCourse.courseDescription = c.getString(c
                        .getColumnIndex("description"));
                playedCourse.address = c.getString(c
                        .getColumnIndex("address"));
                playedCourse.city = c.getString(c
                        .getColumnIndex("city"));
                playedCourse.state = c.getString(c
                        .getColumnIndex("state"));
                playedCourse.zipCode = c.getString(c
                        .getColumnIndex("zip_code"));
                playedCourse.noOfHoles = c.getString(c
                        .getColumnIndex("number_of_holes"));
                playedCourse.contactPerson = c.getString(c
                        .getColumnIndex("contact_person"));
                playedCourse.establishedYear = c.getString(c
                        .getColumnIndex("year_established"));
                playedCourse.teeType = c.getString(c
                        .getColumnIndex("tee"));
                playedCourse.basketType = c.getString(c
                        .getColumnIndex("basket"));
                playedCourse.courseLength = c.getString(c
                        .getColumnIndex("course_length"));
                playedCourse.longCourse = c.getString(c
                        .getColumnIndex("long_course_length"));
                playedCourse.shortCourse = c.getString(c
                        .getColumnIndex("short_course_length"));
                playedCourse.website = c.getString(c
                        .getColumnIndex("website"));
                playedCourse.parkName = c.getString(c
                        .getColumnIndex("park"));
                playedCourse.contact = c.getString(c
                        .getColumnIndex("contact"));
                playedCourse.pdga_dir = c.getString(c
                        .getColumnIndex("pdga_dir"));
                playedCourse.latitude = c.getString(c
                        .getColumnIndex("lat"));
                playedCourse.longitude = c.getString(c
                        .getColumnIndex("lng"));
                playedCourse.distance_to_course = c.getString(c
                        .getColumnIndex("distance_to_course"));

            }
            c.close();
            this.closeDatabase(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playedCourse;
    }

    /**
     * Returns the holes of one played course, ordered by holeId (shorter ids first, then as
     * text), each with its doglegs attached.
     */
    public ArrayList<HoleDTO> getHolesData(String pCourseID) {
        ArrayList<HoleDTO> arrholeDTOs = new ArrayList<HoleDTO>();
        try {
            db = this.getReadableDatabase();
            // pCourseID goes into the SQL text as given; a null becomes fk_course_id=null, which
            // matches no row in SQL, so the result is empty.
            String selectQuery = "select * from holesm"
                    + " where fk_course_id="
                    + pCourseID;
            Cursor c = db.rawQuery(selectQuery, null);
            while (c.moveToNext()) {
                HoleDTO holeDTO = new HoleDTO();
                holeDTO.pk_hole_id = c.getString(c
                        .getColumnIndex("pk_hole_id"));
                holeDTO.holeId = c.getString(c
                        .getColumnIndex("holeId"));
                holeDTO.holeLength = c.getString(c
                        .getColumnIndex("holeLength"));
                holeDTO.holeName = c.getString(c
                        .getColumnIndex("holeName"));
                holeDTO.par = c.getString(c.getColumnIndex("par"));
                holeDTO.panalty = c.getString(c
                        .getColumnIndex("panalty"));
                holeDTO.isPlayed = c.getString(c
                        .getColumnIndex("isPlayed"));
                holeDTO.strokes = c.getString(c
                        .getColumnIndex("strokes"));
                holeDTO.putts = c.getString(c
                        .getColumnIndex("putts"));

                // Long TPad
                holeDTO.longTPadDTO.lTPadId = c.getString(c
                        .getColumnIndex("ltpad_id"));
                holeDTO.longTPadDTO.lat = c.getString(c
                        .getColumnIndex("ltpad_lat"));
                holeDTO.longTPadDTO.lng = c.getString(c
                        .getColumnIndex("ltpad_lng"));

                // Short TPad
                holeDTO.shortTPadDTO.sTPadId = c.getString(c
                        .getColumnIndex("stpad_id"));
                holeDTO.shortTPadDTO.lat = c.getString(c
                        .getColumnIndex("stpad_lat"));
                holeDTO.shortTPadDTO.lng = c.getString(c
                        .getColumnIndex("stpad_lng"));

                // Long Basket
                holeDTO.longBasketDTO.lBasketId = c.getString(c
                        .getColumnIndex("lbasket_id"));
                holeDTO.longBasketDTO.lat = c.getString(c
                        .getColumnIndex("lbasket_lat"));
                holeDTO.longBasketDTO.lng = c.getString(c
                        .getColumnIndex("lbasket_lng"));

                // Short Basket
                holeDTO.shortBasketDTO.sBasketId = c.getString(c
                        .getColumnIndex("sbasket_id"));
                holeDTO.shortBasketDTO.lat = c.getString(c
                        .getColumnIndex("sbasket_lat"));
                holeDTO.shortBasketDTO.lng = c.getString(c
                        .getColumnIndex("sbasket_lng"));

                arrholeDTOs.add(holeDTO);
            }
            c.close();
            this.closeDatabase(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Doglegs are attached with one query per hole before sorting, so each dogleg list travels
        // with its hole.
        if (arrholeDTOs.size() > 0) {
            for (int i = 0; i < arrholeDTOs.size(); i++) {
                HoleDTO dto = arrholeDTOs.get(i);
                dto.dogLegList = getDoglegData(pCourseID,
                        dto.pk_hole_id);
                arrholeDTOs.set(i, dto);
            }
            Collections.sort(arrholeDTOs, new ParseJsonForCourses.HolesComparator());
        }
        return arrholeDTOs;
    }

    /**
     * Returns the doglegs of one copied hole, filtered on both the course copy key and the hole
     * key, and sorted by sequence when there are two or more.
     */
    public ArrayList<DogLegDTO> getDoglegData(String pCourseID, String pHoleID) {
        ArrayList<DogLegDTO> arrDoglegDTOs = new ArrayList<DogLegDTO>();
        try {
            db = this.getReadableDatabase();
            String selectQuery = "select * from doglegsm"
                    + " where fk_course_id="
                    + pCourseID + " and fk_hole_id"
                    + "=" + pHoleID;
            Cursor c = db.rawQuery(selectQuery, null);
            while (c.moveToNext()) {
                DogLegDTO dogLegDTO = new DogLegDTO();
                dogLegDTO.dogLegId = c.getString(c
                        .getColumnIndex("pk_dogleg_id"));
                dogLegDTO.lat = c.getString(c
                        .getColumnIndex("lat"));
                dogLegDTO.lng = c.getString(c
                        .getColumnIndex("lng"));
                dogLegDTO.turnDirection = c.getString(c
                        .getColumnIndex("turnDirection"));
                dogLegDTO.doglegType = c.getString(c
                        .getColumnIndex("type"));
                dogLegDTO.sequence = c.getString(c
                        .getColumnIndex("sequence"));
                arrDoglegDTOs.add(dogLegDTO);
            }
            c.close();
            this.closeDatabase(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (arrDoglegDTOs.size() > 1) {
            Collections.sort(arrDoglegDTOs, new DogLegComparator());
        }
        return arrDoglegDTOs;
    }

    /* UPDATE THROWS IN SCORE */
    public boolean updateThrowsInScore(int scoreCardId, int holeID,
                                       int pk_scoreID, int playerID, ScoreDTO scoreDTO) {
        boolean isSuccess = false;
        try {
            db = this.getWritableDatabase();
            db.beginTransaction();
            db.setLockingEnabled(false);
            ContentValues contentValues = new ContentValues();
            contentValues.put("throws", scoreDTO.nThrows);
            contentValues.put("strokes", scoreDTO.strokes);
            contentValues.put("score", scoreDTO.score);
            contentValues.put("average", scoreDTO.average);
            contentValues.put("hole_par", scoreDTO.hole_par);
            contentValues.put("hole_played", 1);

            int rowaffected = db.update("scorem", contentValues,
                    "pk_scoreid=" + pk_scoreID + " and "
                            + "score_card_id=" + scoreCardId
                            + " and hole_id=" + holeID
                            + " and player_id=" + playerID,
                    null);
            isSuccess = true;
            LocalLog.i("updateParInScore in Score", "ROWS AFFECTED: "
                    + rowaffected);
            isSuccess = rowaffected > 0 ? true : false;
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db.inTransaction())
                db.endTransaction();
            this.closeDatabase(db);
        }
        return isSuccess;
    }

    /* UPDATE SCORE OBJECT */
    public boolean updateScores(ScoreCardsBean scoreCardsBean) {

        boolean isSuccess = false;
        try {
            db = this.getWritableDatabase();
            db.beginTransaction();
            ContentValues contentValues = new ContentValues();
            contentValues.put("throws", scoreCardsBean.getNoThrows());
            contentValues.put("strokes", scoreCardsBean.getStrokes());
            contentValues.put("penalty", scoreCardsBean.getPenalty());
            contentValues.put("score", scoreCardsBean.getScore());
            contentValues.put("average", scoreCardsBean.getAverage());
            contentValues.put("hole_par", scoreCardsBean.getHole_par());
            contentValues.put("hole_played", 1);

            int rowaffected = db.update("scorem", contentValues,
                    "pk_scoreid=" + scoreCardsBean.getId(), null);

            isSuccess = rowaffected > 0 ? true : false;
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db.inTransaction())
                db.endTransaction();
            this.closeDatabase(db);
        }
        return isSuccess;
    }

    /**
     * Sets the card's finished column to status as given; getAllScoreCards sorts on this value,
     * lower first. Returns true only when a card with that key exists.
     */
    public boolean updateGameStatus(int scoreCardId, int status) {
        boolean isSuccess = false;
        try {
            db = this.getWritableDatabase();
            db.beginTransaction();
            ContentValues contentValues = new ContentValues();
            contentValues.put("finished", status);
            int rowaffected = db.update("score_cardm", contentValues,
                    "pk_score_card_id=" + scoreCardId, null);
            isSuccess = rowaffected > 0 ? true : false;
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db.inTransaction())
                db.endTransaction();
            this.closeDatabase(db);
        }
        return isSuccess;
    }

    // comparators
    private class DogLegComparator implements Comparator<DogLegDTO> {
        @Override
        public int compare(DogLegDTO dogOne, DogLegDTO dogTwo) {
            // When either sequence is null the pair counts as equal. Otherwise sequences compare
            // as text ignoring case, so "10" sorts before "2".
            if (dogOne.sequence == null || dogTwo.sequence == null) {
                return 0;
            }
            return dogOne.sequence
                    .compareToIgnoreCase(dogTwo.sequence);
        }
    }

    // unfinished score cards first
    private class ScoreCardComparator implements Comparator<ScoreCardDTO> {
        @Override
        public int compare(ScoreCardDTO scoreUno, ScoreCardDTO scoreDos) {
            // Orders cards by finished in ascending order, so 0 sorts before 1; Integer.compare
            // gives the sign without the overflow a subtraction could hit at extreme values.
            return Integer.compare(scoreUno.isFinished, scoreDos.isFinished);
        }
    }

    /**
     * The course name is resolved per row through getScoreCard, which also loads the card's
     * players and discs. A distance that is null or not a number becomes 0.0. Only the throws of
     * the given player are read.
     */
    public ArrayList<AllThrowsByDistanceDTO> getAllThrowsByDistanceEntries(String playerId) {
        ArrayList<AllThrowsByDistanceDTO> throwsByDistance = new ArrayList<AllThrowsByDistanceDTO>();
        try {
            db = this.getReadableDatabase();
            // Rows are matched by player only, across all cards, and come back in the order SQLite
            // returns them.
            String selectQuery = "select * from throwsbydistancem where player_id = ?";
            Cursor c = db.rawQuery(selectQuery, new String[]{playerId});
            while (c.moveToNext()) {
                AllThrowsByDistanceDTO allThrowsByDistanceDTO = new AllThrowsByDistanceDTO();
                allThrowsByDistanceDTO.pk_distanceid = c.getInt(c
                        .getColumnIndex("pk_distanceid"));
                allThrowsByDistanceDTO.score_card_id = c.getInt(c
                        .getColumnIndex("score_card_id"));
                allThrowsByDistanceDTO.scoreid = c.getInt(c
                        .getColumnIndex("score_id"));
                allThrowsByDistanceDTO.hole_id = c.getInt(c
                        .getColumnIndex("hole_id"));
                allThrowsByDistanceDTO.player_id = c.getInt(c
                        .getColumnIndex("player_id"));
                allThrowsByDistanceDTO.disc_id = c.getInt(c
                        .getColumnIndex("disc_id"));
                allThrowsByDistanceDTO.sLat = c.getString(c
                        .getColumnIndex("s_lat"));
                allThrowsByDistanceDTO.sLng = c.getString(c
                        .getColumnIndex("s_lng"));
                allThrowsByDistanceDTO.dLat = c.getString(c
                        .getColumnIndex("d_lat"));
                allThrowsByDistanceDTO.dLng = c.getString(c
                        .getColumnIndex("d_lng"));
                allThrowsByDistanceDTO.courseName = getScoreCard(
                        allThrowsByDistanceDTO.score_card_id).courseDTO.courseName;
                try {
                    allThrowsByDistanceDTO.distance = Double.parseDouble(c.getString(c
                            .getColumnIndex("distance")));
                } catch (Exception e) {
                    e.printStackTrace();
                    allThrowsByDistanceDTO.distance = 0.0;
                }
                throwsByDistance.add(allThrowsByDistanceDTO);
            }
            LocalLog.d("Fetching all throws by distance",
                    "All throws ny distance = " + throwsByDistance.size());
            c.close();
            this.closeDatabase(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return throwsByDistance;
    }

    /**
     * Stores one throw distance record with each value as text. No check for an existing record is
     * made here; isAllThrowsByDistanceEntry tests for one on the same card and hole, and
     * updateAllThrowsByDistanceEntry changes records by that pair.
     */
    public void insertAllThrowsByDistanceEntry(String score_card_id,
                                               String score_id, String hole_id, String player_id,
                                               String disc_id, String s_lat, String s_lng, String d_lat,
                                               String d_lng, String distance) {
        try {
            db = this.getWritableDatabase();
            ContentValues contentVal = new ContentValues();
            contentVal.put("score_card_id", score_card_id);
            contentVal.put("score_id", score_id);
            contentVal.put("hole_id", hole_id);
            contentVal.put("player_id", player_id);
            contentVal.put("disc_id", disc_id);
            contentVal.put("s_lat", s_lat);
            contentVal.put("s_lng", s_lng);
            contentVal.put("d_lat", d_lat);
            contentVal.put("d_lng", d_lng);
            contentVal.put("distance", distance);
            db.insertOrThrow("throwsbydistancem", null, contentVal);
            this.closeDatabase(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the coordinates and distance of records matched on card and hole alone, so each
     * record for that hole on that card, whichever player or disc it belongs to, receives the same
     * values. Returns true only when at least one record changed.
     */
    public boolean updateAllThrowsByDistanceEntry(String score_card_id,
                                                  String score_id, String hole_id, String player_id,
                                                  String disc_id, String s_lat, String s_lng, String d_lat,
                                                  String d_lng, String distance) {
        boolean isSuccess = false;
        try {
            db = this.getWritableDatabase();
            db.beginTransaction();
            db.setLockingEnabled(false);
            ContentValues contentValues = new ContentValues();
            contentValues.put("s_lat", s_lat);
            contentValues.put("s_lng", s_lng);
            contentValues.put("d_lat", d_lat);
            contentValues.put("d_lng", d_lng);
            contentValues.put("distance", distance);

            int rowaffected = db.update("throwsbydistancem",
                    contentValues, "score_card_id="
                            + score_card_id + " and hole_id"
                            + "=" + hole_id, null);
            LocalLog.i("updateAllThrowsByDistanceEntry in Score",
                    "ROWS AFFECTED: " + rowaffected);
            isSuccess = rowaffected > 0 ? true : false;
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db.inTransaction())
                db.endTransaction();
            this.closeDatabase(db);
        }
        return isSuccess;
    }

    // Check if a throws by distance entry exists for the hole
    public boolean isAllThrowsByDistanceEntry(String score_card_id,
                                              String score_id, String hole_id) {
        boolean isSuccess = false;
        try {
            db = this.getReadableDatabase();
            String selectQuery = "select count(1) as 'count' from "
                    + "throwsbydistancem where "
                    + "score_card_id=? and hole_id=?";

            Cursor c = db.rawQuery(selectQuery, new String[]{score_card_id, hole_id});
            boolean result;
            if (c.moveToNext()) {
                String count = c.getString(0);
                c.close();
                if (count != null && Integer.parseInt(count) > 0)
                    result = true;
                else
                    result = false;
            } else {
                result = false;
            }
            c.close();
            this.closeDatabase(db);
            isSuccess = result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;

    }

    /* UPDATE PENALTY IN SCORE */
    public boolean updatePenaltyInScore(int scoreCardId, int holeID,
                                        int pk_scoreID, int playerID, ScoreDTO scoreDTO) {
        boolean isSuccess = false;
        try {
            db = this.getWritableDatabase();
            db.beginTransaction();
            db.setLockingEnabled(false);
            ContentValues contentValues = new ContentValues();
            contentValues.put("penalty", scoreDTO.penalty);
            contentValues.put("score", scoreDTO.score);
            contentValues.put("average", scoreDTO.average);
            contentValues.put("hole_played", 1);

            int rowaffected = db.update("scorem", contentValues,
                    "pk_scoreid=" + pk_scoreID + " and "
                            + "score_card_id=" + scoreCardId
                            + " and hole_id=" + holeID
                            + " and player_id=" + playerID,
                    null);
            isSuccess = true;
            LocalLog.i("updatePenaltyInScore in Score", "ROWS AFFECTED: "
                    + rowaffected);
            isSuccess = rowaffected > 0 ? true : false;
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db.inTransaction())
                db.endTransaction();
            this.closeDatabase(db);
        }
        return isSuccess;
    }

    /**
     * Marks the hole played in the score rows of all players on the card, since only card and hole
     * are matched. holeID is the copied hole's key, as stored in hole_id. The caller is not told
     * how many rows changed.
     */
    public void updateHolePlayedInScore(int scoreCardId, String holeID) {

        try {

            db = this.getWritableDatabase();
            db.beginTransaction();

            ContentValues contentValues = new ContentValues();

            contentValues.put("hole_played", 1);


            db.update("scorem", contentValues,
                    "score_card_id=" + scoreCardId
                            + " and hole_id=" + holeID,
                    null);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db.inTransaction())
                db.endTransaction();
            this.closeDatabase(db);
        }

    }

    /**
     * Marks one hole of a course copy as played; both arguments are copy keys, matched against
     * pk_hole_id and fk_course_id.
     */
    public void updateHolePlayedInHole(String holeID, String fk_course) {

        try {

            db = this.getWritableDatabase();
            db.beginTransaction();

            ContentValues contentValues = new ContentValues();

            contentValues.put("isPlayed", 1);


            db.update("holesm", contentValues,


                    "pk_hole_id=" + holeID
                            + " and fk_course_id=" + fk_course,
                    null);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db.inTransaction())
                db.endTransaction();
            this.closeDatabase(db);
        }

    }

    /**
     * Finishes a card by setting finished to 1 and end_date to the current time from
     * HelperFunctions. course_id is compared with fk_course_id, so it must be the card's course
     * copy key; a key that does not match leaves the card unfinished and returns false.
     */
    public boolean updateAllPlayedInScoreCard(int scoreCardId,
                                              int course_id) {
        boolean isSuccess = false;
        try {
            db = this.getWritableDatabase();
            db.beginTransaction();
            db.setLockingEnabled(false);
            ContentValues contentValues = new ContentValues();
            contentValues.put("finished", 1);
            contentValues.put("end_date",
                    HelperFunctions.getDateTimeForDatabase());

            int rowaffected = db.update("score_cardm",
                    contentValues, "pk_score_card_id="
                            + scoreCardId + " and "
                            + "fk_course_id=" + course_id,
                    null);
            LocalLog.i("updateAllPlayedInScoreCard in Score Card",
                    "ROWS AFFECTED: " + rowaffected);
            isSuccess = rowaffected > 0 ? true : false;
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db.inTransaction())
                db.endTransaction();
            this.closeDatabase(db);
        }
        return isSuccess;
    }

    // check if the player has at least one score on the course.
    public boolean isCourseFavoriteExist(String courseID, String player_id) {
        boolean isFav = false;
        try {
            db = this.getReadableDatabase();
            String selectQuery = "select count(1) as 'count' from "
                    + "scorem where score is not null and "
                    + "player_id=" + player_id + " and "
                    + "course_id=" + courseID;
            Cursor c = db.rawQuery(selectQuery, null);
            boolean result;
            if (c.moveToNext()) {
                String count = c.getString(0);
                c.close();
                if (count != null && Integer.parseInt(count) > 0)
                    result = true;
                else
                    result = false;
            } else {
                result = false;
            }
            c.close();
            this.closeDatabase(db);
            isFav = result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFav;

    }

    /**
     * Returns the finished column as text: "0" when the card is not found or the query fails, and
     * null if the column holds NULL.
     */
    public String isScoreCardFinished(String scoreCardId) {
        String isFinished = "0";
        try {
            db = this.getReadableDatabase();
            String selectQuery = "select finished from score_cardm"
                    + " where pk_score_card_id=" + scoreCardId;
            Cursor c = db.rawQuery(selectQuery, null);
            if (c.moveToNext()) {
                isFinished = c.getString(c.getColumnIndex("finished"));
            }
            c.close();
            this.closeDatabase(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFinished;
    }


    /**
     * scoreCardId is the score card key, and courseId is the key of its played course copy, not
     * course_id. All seven deletes run in one transaction, so a failure in any of them rolls them
     * all back.
     */
    public void deleteGame(String scoreCardId, String courseId) {
        try {
            db = this.getWritableDatabase();
            db.beginTransaction();

            String scoreCardDelete = "delete from score_cardm where pk_score_card_id=" + scoreCardId;
            String playedCourseDelete = "delete from played_coursem where pk_course_id=" + courseId;
            // Holes and doglegs are removed by the course copy key, while played discs, players
            // and scores are removed by the card key, so both arguments are needed to clear a
            // round.
            String holeDelete = "delete from holesm where fk_course_id=" + courseId;
            String dogLegsDelete = "delete from doglegsm where fk_course_id=" + courseId;
            String playedDiscsDelete = "delete from played_discs where fk_score_card_id=" + scoreCardId;
            String playedPlayersDelete = "delete from played_players where fk_score_card_id=" + scoreCardId;
            String scoreDelete = "delete from scorem where score_card_id=" + scoreCardId;

            db.execSQL(scoreCardDelete);
            db.execSQL(playedCourseDelete);
            db.execSQL(holeDelete);
            db.execSQL(dogLegsDelete);
            db.execSQL(playedDiscsDelete);
            db.execSQL(playedPlayersDelete);
            db.execSQL(scoreDelete);

            db.setTransactionSuccessful();
            Log.e("Delete Game ", "Successfully");
        } catch (Exception e) {
            // On failure only the message is logged and the method returns normally, so callers
            // cannot tell whether the round was removed.
            Log.e("Delete Game ", e.getMessage());
        } finally {
            db.endTransaction();
        }

        this.closeDatabase(db);

    }
}
