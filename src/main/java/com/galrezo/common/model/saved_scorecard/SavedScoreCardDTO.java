/*
 * Groups a player's scorecard summary with that player's per-hole ScoreDTO entries. Totals for the
 * first half, the second half and the whole round are kept as strings, both relative to par and as
 * overall scores. scoreList starts empty and is filled by callers.
 */
package com.galrezo.common.model.saved_scorecard;

import com.galrezo.common.model.score.ScoreDTO;

import java.util.ArrayList;

/**
 * Holds a player's saved scorecard data
 * 
 * 
 */
public class SavedScoreCardDTO
{

	public String							firstHalfTotalUnderOverPars;
	public String							secondHalfTotalUnderOverPars;
	public String							totalUnderOverPars;
	public String 							firstHalfOverAllScore;
	public String 							secondHalfOverAllScore;
	public String 							totalOverAllScore;
	public String							player_name;
	ScoreDTO								score							= new ScoreDTO();
	public ArrayList<ScoreDTO>				scoreList						= new ArrayList<ScoreDTO>();

	ArrayList<String>						nThrowsList						= new ArrayList<String>();
	
	

}
