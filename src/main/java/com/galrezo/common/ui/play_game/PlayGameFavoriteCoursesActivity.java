package com.galrezo.common.ui.play_game;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.galrezo.common.model.course.CourseDTO;
import com.galrezo.common.model.score.ScoreCardDTO;
import com.galrezo.common.ui.search_course.FavoriteCoursesActivity;

/**
 * The favourite courses, opened from PlayGameActivity: a chosen course goes on to disc selection
 * for a new game, as in PlayGameSearchCourseActivity, instead of to its details.
 */
public class PlayGameFavoriteCoursesActivity extends FavoriteCoursesActivity {

    @Override
    public void showCourseDetails(CourseDTO course) {
        playCourse(this, course);
    }

    /** Goes on to disc selection for a new game on the course, and closes the course screen. */
    static void playCourse(Activity activity, CourseDTO course) {
        Intent intent = new Intent(activity, SelectDiscForPlayGameActivity.class);
        intent.putExtra("RDISC", true);
        ScoreCardDTO scoreCardDTO = new ScoreCardDTO();
        scoreCardDTO.courseDTO = course;
        scoreCardDTO.isFinished = 0;
        intent.putExtra("parcable_score", scoreCardDTO);
        activity.startActivity(intent);
        activity.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // PlayGameActivity closed itself when it opened this screen, so Back opens it again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, PlayGameActivity.class));
        }
        return super.onKeyDown(keyCode, event);
    }
}
