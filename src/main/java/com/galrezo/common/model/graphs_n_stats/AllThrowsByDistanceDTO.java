/*
 * Public-field record of one throw's distance, with its score, card, hole, player and disc ids,
 * plus two latitude/longitude pairs held as strings and the course name.
 */
package com.galrezo.common.model.graphs_n_stats;

public class AllThrowsByDistanceDTO {

    public int pk_distanceid;
    public int scoreid;
    public int score_card_id;
    public int hole_id;
    public int player_id;
    public int disc_id;
    public double distance;
    public String sLat;
    public String sLng;
    public String dLat;
    public String dLng;
    public String courseName;
}
