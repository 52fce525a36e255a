/*
 * Computes a player's scoring statistics for graphs: per-course averages, a breakdown of hole
 * results by how throws compare with par, and win, loss and tie results against other players on
 * the same score card. Some methods query the scorem and played_coursem tables directly through
 * the inherited database handle; others lean on SQLiteScoreCardDAO to load score cards, courses
 * and score rows. Per-course averages load every card of a course, attach its scores to holes with
 * bindScoreData, then summarise the player's rows with getSavedScoreCardDTO. Each query method
 * opens a readable database, reads the cursor to the end and closes it. On an exception it prints
 * the stack trace and returns whatever it had gathered.
 */
package com.galrezo.common.model.graphs_n_stats;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.galrezo.common.db.DBhelper;
import com.galrezo.common.model.course.CourseDTO;
import com.galrezo.common.model.course.HoleDTO;
import com.galrezo.common.model.saved_scorecard.SavedScoreCardDTO;
import com.galrezo.common.model.score.SQLiteScoreCardDAO;
import com.galrezo.common.model.score.ScoreCardDTO;
import com.galrezo.common.model.score.ScoreDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

public class SQLiteGraphsNStatsDAO extends DBhelper {
	/**
	 * Kept so every method can build its own SQLiteScoreCardDAO on the same context.
	 */
	Context context;

	public SQLiteGraphsNStatsDAO(Context ctx) throws SQLException {
		super(ctx);
		context = ctx;
	}

	/*
	 * All Average Over /Under Scores with All Courses
	 */

	public ArrayList<AllAverageOverUnderScoreDTO> getAllAverageOverUnderScores(
			String player_id) {
		SQLiteScoreCardDAO tempScoreCardDAO = new SQLiteScoreCardDAO(context);
		// The course list comes from every row of played_coursem, not only this player's, so a
		// course is kept only when getPlayerOverAllScoreList returns non-null for it.
		ArrayList<Integer> courseList = getCoursesFromScoreCards();
		ArrayList<AllAverageOverUnderScoreDTO> data = new ArrayList<AllAverageOverUnderScoreDTO>();
		for (int i = 0; i < courseList.size(); i++) {
			AllAverageOverUnderScoreDTO obj = tempScoreCardDAO
					.getPlayerOverAllScoreList(player_id,
							courseList.get(i) + "");
			if (obj != null) {
				obj.course_name = tempScoreCardDAO
						.getCourseDataByCourseId(courseList.get(i)).courseName;
				// avg_Par is set to 0 on every entry returned here, whatever
				// getPlayerOverAllScoreList had put in it.
				obj.avg_Par = 0;
				data.add(obj);
			}
		}

		return data;
	}

	/*
	 * Total Player Average Score
	 */
	public ArrayList<OverAllScoresDTO> getPlayerAvgScoresParCourse(
			String player_id) {
		SQLiteScoreCardDAO tempScoreCardDAO = new SQLiteScoreCardDAO(context);
		ArrayList<Integer> courseIds = getCoursesFromScoreCards();
		ArrayList<OverAllScoresDTO> data = new ArrayList<OverAllScoresDTO>();
		for (int k = 0; k < courseIds.size(); k++) {
			OverAllScoresDTO objData = new OverAllScoresDTO();
			objData.course_id = courseIds.get(k);
			CourseDTO obj = tempScoreCardDAO.getCourseDataByCourseId(courseIds
					.get(k));
			// Only avg_Par is read from this result, and only once the player has at least one
			// scored card on the course.
			AllAverageOverUnderScoreDTO objDTO = tempScoreCardDAO
					.getPlayerOverAllScoreList(player_id, ""
							+ courseIds.get(k));
			objData.course_name = obj.courseName;

			ArrayList<ScoreCardDTO> scoreCardList = tempScoreCardDAO
					.getScoreCardsWithCourseId(courseIds.get(k));
			double totalIntThrows = 0;
			int playedCards = 0;

			for (int i = 0; i < scoreCardList.size(); i++) {
				ArrayList<ScoreDTO> scoreList = tempScoreCardDAO
						.getScores(scoreCardList.get(i));
				ScoreCardDTO statVar = scoreCardList.get(i);
				// bindScoreData fills the card's holes in place and returns the same object, so
				// this set keeps the same reference in the list.
				scoreCardList.set(i, bindScoreData(statVar, scoreList));
				SavedScoreCardDTO savedScoreCardDTO = getSavedScoreCardDTO(
						scoreCardList.get(i), player_id);

				// A score card with no scores for this player is skipped and not averaged in.
				if (savedScoreCardDTO == null) {
					continue;
				}
				playedCards++;
				// totalOverAllScore is the card's integer sum of throws plus penalties, stored as
				// a string by getSavedScoreCardDTO and parsed back here.
				double totalOverAllScore = Double
						.parseDouble(savedScoreCardDTO.totalOverAllScore);

				totalIntThrows = totalIntThrows + totalOverAllScore;

			}
			if (playedCards > 0) {
				// Average over score cards, e.g. totals 54, 60 and 57 on three cards give 57.0.
				// Courses where the player has no score card are skipped, which keeps this
				// division away from zero.
				totalIntThrows = totalIntThrows / playedCards;
				objData.avg_Par = objDTO.avg_Par;
				objData.avg_score = totalIntThrows;
				data.add(objData);
			}

		}

		return data;
	}

	/**
	 * Attaches each score to its hole, then writes running totals into every attached score. Index
	 * i in a hole's scoreDTOList is treated as the same scorer across all holes, so each hole must
	 * hold at least as many scores as the hole being walked, or get(i) throws.
	 */
	public ScoreCardDTO bindScoreData(ScoreCardDTO varReportData,
			ArrayList<ScoreDTO> scoreDatalist) {
		for (int i = 0; i < varReportData.courseDTO.holeDTO.size(); i++) {
			HoleDTO varHole = varReportData.courseDTO.holeDTO.get(i);
			for (int j = 0; j < scoreDatalist.size(); j++) {
				// pk_hole_id is parsed on every comparison; a non-numeric id throws
				// NumberFormatException.
				int varHoleId = Integer.parseInt(varHole.pk_hole_id);
				if (scoreDatalist.get(j).hole_id == varHoleId) {
					ScoreDTO varScore = scoreDatalist.get(j);
					varHole.scoreDTOList.add(varScore);
				}
			}
			varReportData.courseDTO.holeDTO.set(i, varHole);
		}
		// Second pass: for score index i and hole j, totals run from hole 0 through hole j.
		for (int h = 0; h < varReportData.courseDTO.holeDTO.size(); h++) {
			for (int i = 0; i < varReportData.courseDTO.holeDTO.get(h).scoreDTOList
					.size(); i++) {
				for (int j = 0; j < varReportData.courseDTO.holeDTO.size(); j++) {
					int varTotal = 0;
					for (int k = 0; k <= j
							&& k < varReportData.courseDTO.holeDTO.size(); k++) {
						varTotal = varTotal
								+ varReportData.courseDTO.holeDTO.get(k).scoreDTOList
										.get(i).score
								+ varReportData.courseDTO.holeDTO.get(k).scoreDTOList
										.get(i).penalty;
					}
					// totalScore is the cumulative score plus penalty through hole j, e.g. scores
					// 1, 0, 2 with no penalties give totals 1, 1, 3.
					varReportData.courseDTO.holeDTO.get(j).scoreDTOList
							.get(i).totalScore = varTotal;

					// k only repeats the write below; the value depends on i and j alone.
					for (int k = 0; k < varReportData.courseDTO.holeDTO.get(j).scoreDTOList
							.size(); k++) {
						int varPars = 0;
						for (int l = 0; l < j
								&& l < varReportData.courseDTO.holeDTO.size(); l++) {
							varPars = varPars
									+ Integer.parseInt(varReportData.courseDTO.holeDTO
											.get(l).par);
						}
						// totalThrows is the sum of pars before hole j, plus the running total,
						// plus hole j's par. Example with pars 3 and 4 and scores 1 and 0: at j =
						// 1, varPars = 3, varTotal = 1, so totalThrows = 3 + 1 + 4 = 8.
						varReportData.courseDTO.holeDTO
								.get(j).scoreDTOList.get(i).totalThrows = varPars
								+ varTotal
								+ Integer
										.parseInt(varReportData.courseDTO.holeDTO
												.get(j).par);
					}

				}
			}
		}
		return varReportData;
	}

	/*
	 * Average Over /Under Scores with our particular course
	 */

	public AllAverageOverUnderScoreDTO getAllAverageOverUnderScoresForScoreCard(
			String scoreCardId, String player_id) {
		SQLiteScoreCardDAO tempScoreCardDAO = new SQLiteScoreCardDAO(context);
		ScoreCardDTO varReportData = tempScoreCardDAO.getScoreCard(Integer
				.parseInt(scoreCardId));
		AllAverageOverUnderScoreDTO data = new AllAverageOverUnderScoreDTO();

		// Only a course marked favourite for this player is filled in; otherwise the DTO comes
		// back with its default field values.
		if (tempScoreCardDAO.isCourseFavoriteExist(
				varReportData.courseDTO.courseId + "", player_id)) {
			int courseId = Integer.parseInt(varReportData.courseDTO.courseId);
			Double avgScores = tempScoreCardDAO
					.getAVGThrows(courseId, player_id);
			Double avgParScores = tempScoreCardDAO.getAVGPars(courseId,
					player_id);
			data.course_id = courseId;
			data.course_name = tempScoreCardDAO.getCourseDataByCourseId(
					courseId).courseName;
			// Average over or under par, e.g. an average of 58.0 throws against an average par of
			// 54.0 gives 4.0.
			data.avg_score = avgScores - avgParScores;
			data.avg_Par = avgParScores;
		}

		return data;
	}

	/*
	 * Holes throw count vs Distance
	 */
	public ArrayList<AllThrowsByDistanceDTO> getAllThrowsByDistance(String playerId) {
		SQLiteScoreCardDAO tempScoreCardDAO = new SQLiteScoreCardDAO(context);
		return tempScoreCardDAO.getAllThrowsByDistanceEntries(playerId);
	}

	/*
	 * Birdies/Bogeys comparison Result
	 */

	public BirdiesBogeysGraphDTO getBirdiesBogeysForAPlayer(String playerId) {
		BirdiesBogeysGraphDTO birdiesBogeys = new BirdiesBogeysGraphDTO();
		SQLiteScoreCardDAO tempScoreCardDAO = new SQLiteScoreCardDAO(context);
		// With a null card id every score row of the player is counted, across all cards, finished
		// or not.
		ArrayList<Integer> scores = getScoresWithScoreIdForAPlayer(playerId, null);
		int ace = 0;
		int eagles = 0;
		int birdies = 0;
		int pars = 0;
		int bogeys = 0;
		int double_plus = 0;
		for (int i = 0; i < scores.size(); i++) {
			// One query per score row, since the ids list holds one entry per row.
			ArrayList<ScoreDTO> scoreList = tempScoreCardDAO.getScoresByScoreID(scores.get(i)+"");
			for(int k=0; k<scoreList.size(); k++){
			
			// The checks are not exclusive: one throw on a par-3 hole counts as both an ace and an
			// eagle, and on a par-2 hole as both an ace and a birdie.
			boolean hit_ace = (scoreList.get(k).nThrows ==1) ? true : false;
			if (hit_ace == true) {
				ace++;
			}
			boolean hit_eagle = (scoreList.get(k).nThrows+2 == scoreList.get(k).hole_par) ? true : false;
			if (hit_eagle == true) {
				eagles++;
			}
			boolean hit_birdie = (scoreList.get(k).nThrows+1 == scoreList.get(k).hole_par) ? true : false;
			if (hit_birdie == true) {
				birdies++;
			}
			boolean hit_par = (scoreList.get(k).nThrows == scoreList.get(k).hole_par) ? true : false;
			if (hit_par == true) {
				pars++;
			}
			// Bogey means exactly one over par; two or more over falls to the next check.
			// Penalties are not part of nThrows here.
			boolean hit_bogeys = (scoreList.get(k).nThrows-1 == scoreList.get(k).hole_par) ? true : false;
			if (hit_bogeys == true) {
				bogeys++;
			}
			boolean hit_double = (scoreList.get(k).nThrows-2 >= scoreList.get(k).hole_par) ? true : false;
			if (hit_double == true) {
				double_plus++;
			}
			
			}
			
		}
		// Because categories overlap, this can be larger than the number of score rows.
		int totalVar = ace + eagles + birdies + pars + bogeys + double_plus;
		// With nothing counted the percentage fields keep their DTO defaults, which also keeps the
		// divisions below away from zero.
		if(totalVar > 0 ){
		// Integer division truncates, e.g. 1 ace out of 3 counted results gives 33, so the six
		// percentages can sum to less than 100.
		int percentage_1 = (ace * 100) / totalVar;
		int percentage_2 = (eagles * 100) / totalVar;
		int percentage_3 = (birdies * 100) / totalVar;
		int percentage_4 = (pars * 100) / totalVar;
		int percentage_5 = (bogeys * 100) / totalVar;
		int percentage_6 = (double_plus * 100) / totalVar;
		birdiesBogeys.ace_percentage = percentage_1;
		birdiesBogeys.eagles_percentage = percentage_2;
		birdiesBogeys.birdies_percentage = percentage_3;
		birdiesBogeys.pars_percentage = percentage_4;
		birdiesBogeys.bogeys_percentage = percentage_5;
		birdiesBogeys.double_plus_percentage = percentage_6;
		}
		return birdiesBogeys;

	}

	/**
	 * Same classification as getBirdiesBogeysForAPlayer, returning raw counts instead of
	 * percentages. A scoreCardId counts only that card's scores; null counts all of them.
	 */
	public BirdiesBogeysGraphDTO getBirdiesBogeysValuesForAPlayer(
			String playerId, String scoreCardId) {
		BirdiesBogeysGraphDTO birdiesBogeys = new BirdiesBogeysGraphDTO();
		SQLiteScoreCardDAO tempScoreCardDAO = new SQLiteScoreCardDAO(context);
		ArrayList<Integer> scores = getScoresWithScoreIdForAPlayer(playerId, scoreCardId);
		int ace = 0;
		int eagles = 0;
		int birdies = 0;
		int pars = 0;
		int bogeys = 0;
		int double_plus = 0;
		for (int i = 0; i < scores.size(); i++) {
			ArrayList<ScoreDTO> scoreList = tempScoreCardDAO.getScoresByScoreID(scores.get(i)+"");
			for(int k=0; k<scoreList.size(); k++){
			boolean hit_ace = (scoreList.get(k).nThrows ==1) ? true : false;
			if (hit_ace == true) {
				ace++;
			}
			boolean hit_eagle = (scoreList.get(k).nThrows+2 == scoreList.get(k).hole_par) ? true : false;
			if (hit_eagle == true) {
				eagles++;
			}
			boolean hit_birdie = (scoreList.get(k).nThrows+1 == scoreList.get(k).hole_par) ? true : false;
			if (hit_birdie == true) {
				birdies++;
			}
			boolean hit_par = (scoreList.get(k).nThrows == scoreList.get(k).hole_par) ? true : false;
			if (hit_par == true) {
				pars++;
			}
			boolean hit_bogeys = (scoreList.get(k).nThrows-1 == scoreList.get(k).hole_par) ? true : false;
			if (hit_bogeys == true) {
				bogeys++;
			}
			boolean hit_double = (scoreList.get(k).nThrows-2 >= scoreList.get(k).hole_par) ? true : false;
			if (hit_double == true) {
				double_plus++;
			}
			
			}

		}
		// Counts are stored as they are, with the same overlap between categories as the
		// percentage version.
		birdiesBogeys.ace = ace;
		birdiesBogeys.eagles = eagles;
		birdiesBogeys.birdies = birdies;
		birdiesBogeys.pars = pars;
		birdiesBogeys.bogeys = bogeys;
		birdiesBogeys.double_plus = double_plus;
		return birdiesBogeys;

	}

	public TotalWinsLosesTiesGraphDTO getTotalWinsLosesTiesForAPlayer(
			String playerId) {
		TotalWinsLosesTiesGraphDTO TotalWinsLosesTies = new TotalWinsLosesTiesGraphDTO();
		SQLiteScoreCardDAO tempScoreCardDAO = new SQLiteScoreCardDAO(context);
		// Score card ids, taken only from finished cards.
		ArrayList<Integer> scoreCardIds = getScoresWithScoreCardIdAPlayer(playerId);

		ArrayList<Integer> players;
		HashMap<Integer, Integer> playerScoreMap_position1;
		HashMap<Integer, Integer> playerScoreMap_position2;
		// Both lists get one map per card, so index i in each refers to the same card.
		ArrayList<HashMap<Integer, Integer>> MapList_position1 = new ArrayList<HashMap<Integer, Integer>>();
		ArrayList<HashMap<Integer, Integer>> MapList_position2 = new ArrayList<HashMap<Integer, Integer>>();
		for (int i = 0; i < scoreCardIds.size(); i++) {
			players = getPlayers(scoreCardIds.get(i) + "");
			playerScoreMap_position2 = new HashMap<Integer, Integer>();
			playerScoreMap_position1 = new HashMap<Integer, Integer>();
			for (int j = 0; j < players.size(); j++) {
				int player_id_new = Integer
						.parseInt(players.get(j).toString());
				// Matching is by string, so playerId must be written exactly as the integer
				// prints: "007" never equals "7", and that player would be filed with the
				// opponents.
				if (playerId.equals(player_id_new + "")) {
					int ret = tempScoreCardDAO
							.getSumOfTotalScoreOfPlayer(scoreCardIds.get(i),
									player_id_new);
					playerScoreMap_position1.put(player_id_new, ret);
				} else {
					int ret = tempScoreCardDAO
							.getSumOfTotalScoreOfPlayer(scoreCardIds.get(i),
									player_id_new);
					playerScoreMap_position2.put(player_id_new, ret);
				}
			}
			MapList_position1.add(playerScoreMap_position1);
			MapList_position2.add(playerScoreMap_position2);

		}
		int win = 0;
		int lose = 0;
		int tie = 0;

		// Both lists grow once per card, so their sizes always match here.
		if (MapList_position1.size() == MapList_position2.size()) {

			for (int i = 0; i < MapList_position1.size(); i++) {

				// This map holds at most the one player, so each card adds at most one result.
				for (Integer k1 : MapList_position1.get(i).keySet()) {

					System.out.println("Key = " + k1 + ", Value - "
							+ MapList_position1.get(i).get(k1));
					int val1 = MapList_position1.get(i).get(k1);
					HashMap<Integer, Integer> tempMapPostion2 = MapList_position2
							.get(i);

					// HashMap key order is unspecified, so the result below does not depend on
					// the order opponents are compared in.
					Iterator it2 = tempMapPostion2.keySet().iterator();
					boolean setwin = false, setLost = false, setTie = false;
					// any loss decides the card, then any tie, otherwise a win
					while (it2.hasNext()) {
						Integer myPosition2Key = (Integer) it2.next();
						int val2 = tempMapPostion2.get(myPosition2Key);

						// A lower total beats a higher one. Player 50 against opponents 48 and 55
						// sets both win and loss flags, and the loss decides the card.
						if (val1 == val2) {
							setTie = true;
						} else if (val1 < tempMapPostion2.get(myPosition2Key)) {
							setwin = true;
						} else {
							setLost = true;
						}
					}
					// A card with no other players sets no flag and is not counted.
					if (setLost == true) {
						lose++;
					} else if (setTie == true) {
						tie++;
					} else if (setwin == true) {
						win++;
					}

				}

			}
		}

		// Percentages are truncated integers stored into float fields, e.g. 2 wins, 1 loss and 0
		// ties give 66, 33 and 0.
		int totalVar = win + lose + tie;
		if(totalVar > 0){
		int win_percentage = (win * 100) / totalVar;
		int tie_percentage = (tie * 100) / totalVar;
		int loses_percentage = (lose * 100) / totalVar;

		TotalWinsLosesTies.wins_percentage = win_percentage;
		TotalWinsLosesTies.ties_percentage = tie_percentage;
		TotalWinsLosesTies.loses_percentage = loses_percentage;
		}
		return TotalWinsLosesTies;

	}

	/**
	 * Same comparison as getTotalWinsLosesTiesForAPlayer, returning raw counts. A scoreCardId,
	 * one of the player's finished cards, compares only that card; null compares all of them.
	 */
	public TotalWinsLosesTiesGraphDTO getTotalWinsLosesTiesValuesForAPlayer(
			String playerId, String scoreCardId) {
		TotalWinsLosesTiesGraphDTO TotalWinsLosesTies = new TotalWinsLosesTiesGraphDTO();
		SQLiteScoreCardDAO tempScoreCardDAO = new SQLiteScoreCardDAO(context);
		// A given card id is compared as it is, without the finished-card check; a non-numeric id
		// throws NumberFormatException.
		ArrayList<Integer> scoreCardIds = scoreCardId == null ? getScoresWithScoreCardIdAPlayer(playerId)
				: new ArrayList<Integer>(Collections.singletonList(Integer.valueOf(scoreCardId)));
		ArrayList<Integer> players;
		HashMap<Integer, Integer> playerScoreMap_position1;
		HashMap<Integer, Integer> playerScoreMap_position2;
		ArrayList<HashMap<Integer, Integer>> MapList_position1 = new ArrayList<HashMap<Integer, Integer>>();
		ArrayList<HashMap<Integer, Integer>> MapList_position2 = new ArrayList<HashMap<Integer, Integer>>();
		for (int i = 0; i < scoreCardIds.size(); i++) {
			players = getPlayers(scoreCardIds.get(i) + "");
			playerScoreMap_position2 = new HashMap<Integer, Integer>();
			playerScoreMap_position1 = new HashMap<Integer, Integer>();
			for (int j = 0; j < players.size(); j++) {
				int player_id_new = Integer
						.parseInt(players.get(j).toString());
				if (playerId.equals(player_id_new + "")) {
					int ret = tempScoreCardDAO
							.getSumOfTotalScoreOfPlayer(scoreCardIds.get(i),
									player_id_new);
					playerScoreMap_position1.put(player_id_new, ret);
				} else {
					int ret = tempScoreCardDAO
							.getSumOfTotalScoreOfPlayer(scoreCardIds.get(i),
									player_id_new);
					playerScoreMap_position2.put(player_id_new, ret);
				}
			}
			MapList_position1.add(playerScoreMap_position1);
			MapList_position2.add(playerScoreMap_position2);

		}
		int win = 0;
		int lose = 0;
		int tie = 0;

		if (MapList_position1.size() == MapList_position2.size()) {

			for (int i = 0; i < MapList_position1.size(); i++) {

				for (Integer k1 : MapList_position1.get(i).keySet()) {

					System.out.println("Key = " + k1 + ", Value - "
							+ MapList_position1.get(i).get(k1));
					int val1 = MapList_position1.get(i).get(k1);
					HashMap<Integer, Integer> tempMapPostion2 = MapList_position2
							.get(i);

					Iterator it2 = tempMapPostion2.keySet().iterator();
					boolean setwin = false, setLost = false, setTie = false;
					// any loss decides the card, then any tie, otherwise a win
					while (it2.hasNext()) {
						Integer myPosition2Key = (Integer) it2.next();
						int val2 = tempMapPostion2.get(myPosition2Key);

						if (val1 == val2) {
							setTie = true;
						} else if (val1 < tempMapPostion2.get(myPosition2Key)) {
							setwin = true;
						} else {
							setLost = true;
						}
					}
					if (setLost == true) {
						lose++;
					} else if (setTie == true) {
						tie++;
					} else if (setwin == true) {
						win++;
					}

				}

			}
		}
		// Raw counts; each counted card adds to exactly one of the three.
		TotalWinsLosesTies.wins = win;
		TotalWinsLosesTies.loses = lose;
		TotalWinsLosesTies.ties = tie;
		return TotalWinsLosesTies;
	}

	/**
	 * Returns the distinct player ids holding score rows on the given card, or an empty list if
	 * none or on error.
	 */
	public ArrayList<Integer> getPlayers(String scoreCardId) {

		String selectQuery;
		ArrayList<Integer> data = new ArrayList<Integer>();
		try {
			// db is the inherited handle, reassigned on each query and closed through
			// closeDatabase.
			db = this.getReadableDatabase();
			selectQuery = "select distinct player_id from scorem where score_card_id = ?";
			Cursor cursor = db.rawQuery(selectQuery, new String[] { scoreCardId });
			while (cursor.moveToNext()) {
				data.add(cursor.getInt(cursor.getColumnIndex("player_id")));

			}

			cursor.close();
			closeDatabase(db);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;

	}

	/**
	 * Returns distinct ids of the cards on which the player has score rows, keeping only cards
	 * whose finished flag reads "1".
	 */
	public ArrayList<Integer> getScoresWithScoreCardIdAPlayer(String player_id) {
		ArrayList<Integer> data = new ArrayList<Integer>();
		try {
			db = this.getReadableDatabase();

			Cursor cursor = db
					.rawQuery(
							"select distinct score_card_id from scorem where player_id = ?",
							new String[] { player_id });

			while (cursor.moveToNext()) {
				data.add(cursor.getInt(cursor.getColumnIndex("score_card_id")));

			}

			cursor.close();
			closeDatabase(db);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// filtering the scoreCards which are only completed
		ArrayList<Integer> filterData  = new ArrayList<Integer>();
		SQLiteScoreCardDAO scoreDAO = new SQLiteScoreCardDAO(context);
		for (int i = 0; i < data.size(); i++) {
			// One lookup per card; any flag other than "1" drops the card.
			if(scoreDAO.isScoreCardFinished(data.get(i)+"").equals("1")){
				 filterData.add(data.get(i));	 
			}
		}
		return filterData;

	}

	/**
	 * Returns one id per score row of the player, not per score card. Callers then load each row
	 * with its own query. A scoreCardId keeps only that card's rows; null keeps all of them.
	 */
	public ArrayList<Integer> getScoresWithScoreIdForAPlayer(String player_id, String scoreCardId) {
		ArrayList<Integer> data = new ArrayList<Integer>();
		try {
			db = this.getReadableDatabase();

			Cursor cursor = scoreCardId == null ? db.rawQuery(
					"select pk_scoreid from scorem where player_id = ?",
					new String[] { player_id }) : db.rawQuery(
					"select pk_scoreid from scorem where player_id = ? and score_card_id = ?",
					new String[] { player_id, scoreCardId });

			while (cursor.moveToNext()) {
				data.add(cursor.getInt(cursor.getColumnIndex("pk_scoreid")));

			}

			cursor.close();
			closeDatabase(db);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;

	}

	/**
	 * Counts the player's rows on one score card where throws equals hole_par.
	 */
	public int getCourseSkippedHoles(String scoreCardId, String player_id) {
		int total = 0;
		try {
			String selectQuery;
			db = this.getReadableDatabase();
			selectQuery = "select pk_scoreid from scorem where player_id=?"
					+ " and throws=hole_par and score_card_id=?";
			Cursor cursor = db.rawQuery(selectQuery, new String[] {
					player_id, scoreCardId });
			while (cursor.moveToNext()) {

				total++;
			}

			cursor.close();
			closeDatabase(db);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return total;

	}

	/**
	 * Distinct course ids across all of played_coursem, for every player.
	 */
	public ArrayList<Integer> getCoursesFromScoreCards() {
		ArrayList<Integer> data = new ArrayList<Integer>();
		try {
			db = this.getReadableDatabase();
		

			Cursor cursor = db.rawQuery(
					"select distinct course_id from played_coursem", null);
			while (cursor.moveToNext()) {
				data.add(cursor.getInt(cursor.getColumnIndex("course_id")));


			}

			cursor.close();
			closeDatabase(db);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;

	}

	/**
	 * Summarises the player's score rows on one card, split into a first and second half by
	 * position in the loaded list. Returns null when the player has no rows on the card.
	 */
	public SavedScoreCardDTO getSavedScoreCardDTO(ScoreCardDTO varReportData,
			String varPlayerID) {
		SQLiteScoreCardDAO tempScoreCardDAO = new SQLiteScoreCardDAO(context);
		ArrayList<ScoreDTO> scoreArrayList = tempScoreCardDAO
				.getScoresByScoreCardIDAndPlayerId(varReportData, varPlayerID);

		if (scoreArrayList.size() == 0) {
			return null;
		}
		// An odd count gives the extra row to the second half, e.g. 9 rows split into 4 and 5; a
		// single row leaves the first half empty.
		int firstHalf = scoreArrayList.size() / 2;
		int secondHalf = scoreArrayList.size() - firstHalf;
		SavedScoreCardDTO savedScoreCardDTO = new SavedScoreCardDTO();
		int tempfirstHalfTotalUnderOverPars = 0,
				tempsecondHalfTotalUnderOverPars = 0;
		int tempfirstHalfOverAllScore = 0, tempsecondHalfOverAllScore = 0;
		for (int i = 0; i < scoreArrayList.size(); i++) {
			if (i < firstHalf) {
				tempfirstHalfTotalUnderOverPars = tempfirstHalfTotalUnderOverPars
						+ scoreArrayList.get(i).hole_par;
				tempfirstHalfOverAllScore = tempfirstHalfOverAllScore
						+ scoreArrayList.get(i).nThrows
						+ scoreArrayList.get(i).penalty;

			} else if (i >= firstHalf) {
				tempsecondHalfTotalUnderOverPars = tempsecondHalfTotalUnderOverPars
						+ scoreArrayList.get(i).hole_par;
				tempsecondHalfOverAllScore = tempsecondHalfOverAllScore
						+ scoreArrayList.get(i).nThrows
						+ scoreArrayList.get(i).penalty;
			}
		}
		// Each half stores its average par per hole, truncated, not its par total; an empty half
		// gives 0 instead of dividing by zero.
		int final_firstHalfTotalUnderOverPars = firstHalf != 0 ? tempfirstHalfTotalUnderOverPars
				/ firstHalf
				: 0;
		int final_secondHalfTotalUnderOverPars = secondHalf != 0 ? tempsecondHalfTotalUnderOverPars
				/ secondHalf
				: 0;
		// Sum of the two per-hole averages, e.g. nine par-3 holes give 12 / 4 = 3 and 15 / 5 = 3,
		// so 6.
		int final_totalUnderOverPars = final_firstHalfTotalUnderOverPars
				+ final_secondHalfTotalUnderOverPars;
		int final_firstHalfOverAllScore = tempfirstHalfOverAllScore;
		int final_secondHalfOverAllScore = tempsecondHalfOverAllScore;
		// Unlike the par values, the scores are plain sums of throws plus penalty over all rows.
		int final_totalOverAllScore = tempfirstHalfOverAllScore
				+ tempsecondHalfOverAllScore;

		savedScoreCardDTO.firstHalfTotalUnderOverPars = final_firstHalfTotalUnderOverPars
				+ "";
		savedScoreCardDTO.secondHalfTotalUnderOverPars = final_secondHalfTotalUnderOverPars
				+ "";
		savedScoreCardDTO.totalUnderOverPars = final_totalUnderOverPars + "";
		savedScoreCardDTO.firstHalfOverAllScore = final_firstHalfOverAllScore
				+ "";
		savedScoreCardDTO.secondHalfOverAllScore = final_secondHalfOverAllScore
				+ "";
		savedScoreCardDTO.totalOverAllScore = final_totalOverAllScore + "";
		savedScoreCardDTO.scoreList = scoreArrayList;
		return savedScoreCardDTO;
	}
}
