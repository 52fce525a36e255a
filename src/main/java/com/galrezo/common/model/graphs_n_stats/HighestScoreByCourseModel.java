package com.galrezo.common.model.graphs_n_stats;

import com.galrezo.common.model.BaseResponseModel;

import java.util.List;

/**
 * Answer of getHighestScoredGamesByCourseId: the best rounds played on one course.
 */
public class HighestScoreByCourseModel extends BaseResponseModel {

    private List<PlayerStatisticsBean> playerStatistics;

    public List<PlayerStatisticsBean> getPlayerStatistics() {
        return playerStatistics;
    }
}
