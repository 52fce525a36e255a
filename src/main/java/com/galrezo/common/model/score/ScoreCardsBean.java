/*
 * Bean for one scorecard entry that ties a hole and a player to throw, stroke, penalty, par, score
 * and average counts. Values are filled through setters and read back unchanged.
 */
package com.galrezo.common.model.score;

import com.google.gson.annotations.SerializedName;

/**
 * Holds a single scorecard entry
 *
 *
 */
public class ScoreCardsBean
{
    private int id;

    /**
     * Gson fills noThrows from the JSON key "distanceThrown"; the key "noThrows" is never read for
     * this value.
     */
    @SerializedName("distanceThrown")
    private int noThrows;
	private int strokes;
	private int penalty;
	/**
	 * Without an annotation, Gson's default naming reads this from the key "hole_par", underscore
	 * included.
	 */
	private int hole_par;
	private int score;
	private int average;
    private HolesBean holes;
    private PlayerBean player;

	public void setId(int id)
	{
		this.id = id;
	}

    public void setNoThrows(int noThrows)
    {
        this.noThrows = noThrows;
    }

    public void setStrokes(int strokes)
	{
		this.strokes = strokes;
	}

	public void setPenalty(int penalty)
	{
		this.penalty = penalty;
	}
    public void setHoles(HolesBean holes)
    {
        this.holes = holes;
    }
	public void setHole_par(int hole_par)
	{
		this.hole_par = hole_par;
	}

	public void setScore(int score)
	{
		this.score = score;
	}

	public void setAverage(int average)
	{
		this.average = average;
	}

	public void setPlayer(PlayerBean player)
	{
		this.player = player;
	}

	public int getId()
	{
		return id;
	}

	public int getNoThrows()
	{
		return noThrows;
	}
    public int getStrokes()
	{
		return strokes;
	}

	public int getPenalty()
	{
		return penalty;
	}

	public int getHole_par()
	{
		return hole_par;
	}
    public int getScore() { return score;}

	public int getAverage()
	{
		return average;
	}
    public HolesBean getHoles()
    {
        return holes;
    }
	public PlayerBean getPlayer()
	{
		return player;
	}

}
