/*
 * Public-field record of one course's id, name, average score and average par, with both averages
 * starting at zero.
 */
package com.galrezo.common.model.graphs_n_stats;

public class AllAverageOverUnderScoreDTO {
    public int course_id;
    public String course_name;
    public double avg_score=0;
    public double avg_Par=0;
}
