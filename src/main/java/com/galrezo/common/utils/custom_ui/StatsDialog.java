/*
 * Builds its views in onCreate from what the constructor stored: the course name, the statistics
 * list, and an optional background bitmap. The list goes to PlayerScoreRVAdapter unchanged, so
 * rows appear in the list's order with no sorting or filtering here.
 */
package com.galrezo.common.utils.custom_ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrezo.common.R;
import com.galrezo.common.model.graphs_n_stats.PlayerStatisticsBean;
import com.galrezo.common.ui.graphs_n_statistics.PlayerScoreRVAdapter;

import java.util.List;

/**
 * A course's top scores (player, date, total) in the order the server ranked them, over the
 * blurred screen behind.
 */
public class StatsDialog extends Dialog {

    private final String courseName;
    private final List<PlayerStatisticsBean> playerStatistics;
    private final Bitmap bg;

    public StatsDialog(String courseName, List<PlayerStatisticsBean> playerStatistics, Context context, Bitmap bgView) {
        // The dialogTheme style sets how this dialog's window looks.
        super(context, R.style.dialogTheme);
        this.courseName = courseName;
        this.playerStatistics = playerStatistics;
        bg = bgView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stats_dialog);
        ((TextView) findViewById(R.id.courseNameTV)).setText(courseName);
        RecyclerView statsRV = findViewById(R.id.statsRV);
        statsRV.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the same list object, so the caller's list order is the row order.
        statsRV.setAdapter(new PlayerScoreRVAdapter(playerStatistics));
        findViewById(R.id.cancelButton).setOnClickListener(view -> dismiss());
        // The background is optional; with a null bitmap the layout's own background stays.
        if (bg != null) {
            // Wrapping the bitmap with this context's resources gives it the screen's density.
            findViewById(R.id.backgroundView).setBackground(new BitmapDrawable(getContext().getResources(), bg));
        }
    }
}
