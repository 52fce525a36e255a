/*
 * Course id and name with average score and average par, both defaulting to zero.
 */
package com.galrezo.common.model.graphs_n_stats;

public class OverAllScoresDTO {
    public int course_id;
    public String course_name;
    public double avg_score=0;
    public double avg_Par=0;
}
