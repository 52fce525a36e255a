/*
 * Menu screen listing six player graphs and statistics as tappable rows. Each row opens the same
 * player picker, SelectPlayerForGraphsNStatisticsActivity, and the rows differ only in the string
 * placed under the "graphs" extra, so the choice of graph travels through that one key. The action
 * bar shows a localized title and an up arrow that closes this screen.
 */
package com.galrezo.common.ui.graphs_n_statistics;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.galrezo.common.BaseActivity;
import com.galrezo.common.R;

public class GraphsNStatisticsActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graphs_n_statistics);

        getSupportActionBar().setTitle(getResources().getString(R.string.str_graphs_and_statistics));
        // Together with the next line this shows the up arrow, whose tap reaches
        // onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setDisplayShowHomeEnabled(true);

        RelativeLayout rl_player_statistics = (RelativeLayout)findViewById(R.id.rl_player_statistics);
        RelativeLayout rl_total_birdies = (RelativeLayout)findViewById(R.id.rl_total_birdies);
        RelativeLayout rl_overall_scores_for_player = (RelativeLayout)findViewById(R.id.rl_overall_scores_for_player);
        RelativeLayout rl_all_throws_by_a_distance = (RelativeLayout)findViewById(R.id.rl_all_throws_by_a_distance);
        RelativeLayout rl_courses_avg_over = (RelativeLayout)findViewById(R.id.rl_courses_avg_over);
        RelativeLayout rl_total_wins_loses_ties = (RelativeLayout)findViewById(R.id.rl_total_wins_loses_ties);

        // The activity itself handles all six rows and tells them apart by view id in onClick.
        rl_player_statistics.setOnClickListener(this);
        rl_total_birdies.setOnClickListener(this);
        rl_overall_scores_for_player.setOnClickListener(this);
        rl_all_throws_by_a_distance.setOnClickListener(this);
        rl_courses_avg_over.setOnClickListener(this);
        rl_total_wins_loses_ties.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen; every item, home included, is still passed to the superclass
        // afterwards, and its return value is the one used.
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

        // Each case builds a fresh intent to the picker with its own "graphs" value, passed as a
        // literal string; adding a row needs a listener registered in onCreate plus a matching
        // case here.
        switch (v.getId()) {
            case R.id.rl_player_statistics: {
                Intent launchSelectPlayerActivity = new Intent(this, SelectPlayerForGraphsNStatisticsActivity.class);
                launchSelectPlayerActivity.putExtra("graphs", "statistics");
                startActivity(launchSelectPlayerActivity);
                break;
            }
            case R.id.rl_total_birdies: {
                Intent launchSelectPlayerActivity = new Intent(this, SelectPlayerForGraphsNStatisticsActivity.class);
                launchSelectPlayerActivity.putExtra("graphs", "birdie_bogey_graph");
                startActivity(launchSelectPlayerActivity);
                break;
            }
            case R.id.rl_overall_scores_for_player: {
                Intent launchSelectPlayerActivity = new Intent(this, SelectPlayerForGraphsNStatisticsActivity.class);
                launchSelectPlayerActivity.putExtra("graphs", "overall_scores_graph");
                startActivity(launchSelectPlayerActivity);
                break;
            }
            case R.id.rl_all_throws_by_a_distance: {
                Intent launchSelectPlayerActivity = new Intent(this, SelectPlayerForGraphsNStatisticsActivity.class);
                launchSelectPlayerActivity.putExtra("graphs", "all_throws_by_distance_graph");
                startActivity(launchSelectPlayerActivity);
                break;
            }
            case R.id.rl_courses_avg_over: {
                Intent launchSelectPlayerActivity = new Intent(this, SelectPlayerForGraphsNStatisticsActivity.class);
                launchSelectPlayerActivity.putExtra("graphs", "all_courses_avg_over_under_graph");
                startActivity(launchSelectPlayerActivity);
                break;
            }
            case R.id.rl_total_wins_loses_ties: {
                Intent launchSelectPlayerActivity = new Intent(this, SelectPlayerForGraphsNStatisticsActivity.class);
                launchSelectPlayerActivity.putExtra("graphs", "total_wins_loses_wins_graph");
                startActivity(launchSelectPlayerActivity);
                break;
            }
            // Clicks from views without a listed id are ignored.
            default:
                break;
        }
    }
}
