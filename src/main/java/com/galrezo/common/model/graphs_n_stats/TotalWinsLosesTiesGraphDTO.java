/*
 * Holds a player's win, loss and tie results as percentages and raw counts.
 */
package com.galrezo.common.model.graphs_n_stats;

public class TotalWinsLosesTiesGraphDTO {

	public float wins_percentage = 0;
	public float loses_percentage = 0;
	public float ties_percentage = 0;
	public String playerName = "";
	
	public int wins = 0;
	public int loses = 0;
	public int ties = 0;
}
