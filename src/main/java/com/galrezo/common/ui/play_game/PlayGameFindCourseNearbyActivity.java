package com.galrezo.common.ui.play_game;

import android.content.Intent;
import android.view.KeyEvent;

import com.galrezo.common.model.course.CourseDTO;
import com.galrezo.common.ui.search_course.FindCourseByMapActivity;

/**
 * The courses near the user on the map, opened from PlayGameActivity: a course's info window goes
 * on to disc selection for a new game, as in PlayGameSearchCourseActivity, instead of to its
 * details.
 */
public class PlayGameFindCourseNearbyActivity extends FindCourseByMapActivity {

    @Override
    public void showCourseDetails(CourseDTO dto) {
        PlayGameFavoriteCoursesActivity.playCourse(this, dto);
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
