/*
 * Per-player tally of hole results from ace to double plus, with an int count and a float
 * percentage for each; all of them start at zero and the name starts empty.
 */
package com.galrezo.common.model.graphs_n_stats;

public class BirdiesBogeysGraphDTO {
    public float ace_percentage = 0;
    public float eagles_percentage = 0;
    public float birdies_percentage = 0;
    public float pars_percentage = 0;
    public float bogeys_percentage = 0;
    public float double_plus_percentage = 0;
    public String playerName = "";
    public int ace = 0;
    public int eagles = 0;
    public int birdies = 0;
    public int pars = 0;
    public int bogeys = 0;
    public int double_plus = 0;
}
