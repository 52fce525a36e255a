/*
 * A menu screen for starting a game. The three course links open the search, favorite or nearby
 * course screens and close this one. Free play asks DefaultCourse for a course and, on result code
 * 1, opens disc selection with a new score card. The invited-games button opens
 * ContinueGameActivity in invited mode and keeps this screen on the back stack.
 */
package com.galrezo.common.ui.play_game;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galrezo.common.BaseActivity;
import com.galrezo.common.R;
import com.galrezo.common.model.course.CourseDTO;
import com.galrezo.common.model.course.DefaultCourse;
import com.galrezo.common.model.score.ScoreCardDTO;
import com.galrezo.common.utils.callbacks.DataCallback;
import com.galrezo.common.utils.helpers.LocalLog;

import java.lang.ref.WeakReference;

public class PlayGameActivity extends BaseActivity implements View.OnClickListener 
{
    TextView txtSearchCourses, txtFavoriteCourses, txtNearbyCourses;
    Button btnFreePlay;
    Button invitedGameBtn;

    /**
     * The Context passed to DefaultCourse and the invited-games intent comes from this weak
     * reference.
     */
    private WeakReference<PlayGameActivity> playGameActivityWR;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_game);

        playGameActivityWR = new WeakReference<PlayGameActivity>(this);

        getSupportActionBar().setTitle(getResources().getString(R.string.str_play_game));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        txtSearchCourses = (TextView) findViewById(R.id.txt_search_courses);
        txtFavoriteCourses = (TextView) findViewById(R.id.txt_favorite_courses);
        txtNearbyCourses = (TextView) findViewById(R.id.txt_nearby_courses);

        btnFreePlay = (Button) findViewById(R.id.btn_free_play);
        // The label is set in code from a string resource.
        btnFreePlay.setText(getString(R.string.str_free_play));
        
        //Play/Continue Game
        invitedGameBtn = (Button) findViewById(R.id.invitedGameBtn);
        // This activity is the click listener for all five views, and onClick routes by view id.
        invitedGameBtn.setOnClickListener(this);

        txtSearchCourses.setOnClickListener(this);
        txtFavoriteCourses.setOnClickListener(this);
        txtNearbyCourses.setOnClickListener(this);
        btnFreePlay.setOnClickListener(this);
    }

    /* (non-javadoc)
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onClick(View view) 
    {
        switch (view.getId()) 
        {
            case android.R.id.home:
                finish();
                break;

            case R.id.txt_search_courses:
                Intent intentSearch = new Intent(PlayGameActivity.this, PlayGameSearchCourseActivity.class);
                startActivity(intentSearch);
                // Each course option closes this menu after starting its screen, so Back skips it.
                finish();
                break;

            case R.id.txt_favorite_courses:
                Intent intentFavorite = new Intent(PlayGameActivity.this, PlayGameFavoriteCoursesActivity.class);
                startActivity(intentFavorite);
                finish();
                break;

            case R.id.txt_nearby_courses:
                Intent intentNearby = new Intent(PlayGameActivity.this, PlayGameFindCourseNearbyActivity.class);
                startActivity(intentNearby);
                finish();
                break;

            case R.id.btn_free_play:
                // The result arrives asynchronously in dataCallback; nothing else happens here.
                DefaultCourse defaultCourse = new DefaultCourse(dataCallback, playGameActivityWR.get());
                defaultCourse.getDefaultCourse();
                break;
                
            case R.id.invitedGameBtn:
                Intent continueGameIntent = new Intent(playGameActivityWR.get(), ContinueGameActivity.class);
                // The flag makes ContinueGameActivity request both incomplete and completed games
                // and list only games that are not stored locally.
                continueGameIntent.putExtra(ContinueGameActivity.IS_INVITED_GAME, true);
                startActivity(continueGameIntent);
                // Unlike the course options, this does not finish, so Back returns to this menu.
                break;

            default:
                break;
        }

    }
    
    private DataCallback dataCallback = new DataCallback() 
    {
        @Override
        public void getData(Object object, int resultCode) 
        {
            // Only result code 1 is handled; any other code is ignored without feedback.
            if (resultCode == 1) 
            {
                Toast.makeText(getApplicationContext(), getString(R.string.str_selected_free_play_option), Toast.LENGTH_LONG).show();
                Intent intent = new Intent(PlayGameActivity.this, SelectDiscForPlayGameActivity.class);
                // The free-play score card starts as unfinished and carries the default course,
                // which the callback casts from the object it receives.
                intent.putExtra("RDISC", true);
                ScoreCardDTO dto = new ScoreCardDTO();
                dto.courseDTO = (CourseDTO) object;
                dto.isFinished = 0;
                intent.putExtra("parcable_score", dto);

                startActivity(intent);
                finish();
            }
        }
    };

    /* (non-Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
        LocalLog.d(getClass().getName(), "onKeyDown");

        // Back finishes explicitly and then still passes the event to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LocalLog.d(getClass().getName(), "back button pressed");
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

}
