/*
 * Shows the app's home dashboard. It works out which player to show, fills a header with that
 * player's name, avatar, average score and best score, and draws three line charts and two pie
 * charts from statistics in the local database. onResume calls display(), which loads the header
 * on the UI thread and then starts IAmABackgroundTask. That task's doInBackground replaces the
 * shared statistic fields, and its onPostExecute passes them to initialisePaging, which builds
 * each chart. A side drawer maps item positions to other screens, and a remote-config fetch at
 * creation may prompt for an app update.
 */
package com.elvodex.navigation;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.DefaultYAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.elvodex.CustomView.CircularImageView;
import com.elvodex.adapter.NavigationAdapter;
import com.galrezo.common.BaseActivity;
import com.galrezo.common.R;
import com.galrezo.common.model.course.CourseDTO;
import com.galrezo.common.model.course.DefaultCourse;
import com.galrezo.common.model.graphs_n_stats.AllAverageOverUnderScoreDTO;
import com.galrezo.common.model.graphs_n_stats.AllThrowsByDistanceDTO;
import com.galrezo.common.model.graphs_n_stats.BirdiesBogeysGraphDTO;
import com.galrezo.common.model.graphs_n_stats.OverAllScoresDTO;
import com.galrezo.common.model.graphs_n_stats.SQLiteGraphsNStatsDAO;
import com.galrezo.common.model.graphs_n_stats.TotalWinsLosesTiesGraphDTO;
import com.galrezo.common.model.save_player.PlayerDTO;
import com.galrezo.common.model.save_player.SQLiteSavedPlayerDAO;
import com.galrezo.common.model.score.SQLiteScoreCardDAO;
import com.galrezo.common.model.score.ScoreCardDTO;
import com.galrezo.common.model.score.ScoreDTO;
import com.galrezo.common.ui.course.map.CourseSubmitMapActivity;
import com.galrezo.common.ui.dashboard.SelectPlayerForDashboardActivity;
import com.galrezo.common.ui.find_disc.FindDiscActivity;
import com.galrezo.common.ui.graphs_n_statistics.AllThrowsByDistanceActivity;
import com.galrezo.common.ui.graphs_n_statistics.AvgOverUnderScoreActivity;
import com.galrezo.common.ui.graphs_n_statistics.BirdiesBogeysGraphActivity;
import com.galrezo.common.ui.graphs_n_statistics.GraphsNStatisticsActivity;
import com.galrezo.common.ui.graphs_n_statistics.MyMarkerView;
import com.galrezo.common.ui.graphs_n_statistics.OverAllScoresActivity;
import com.galrezo.common.ui.graphs_n_statistics.StatisticsActivity;
import com.galrezo.common.ui.graphs_n_statistics.TotalWinsLosesTiesGraphActivity;
import com.galrezo.common.ui.login_registration.SignInActivity;
import com.galrezo.common.ui.lost_disc.LostDiscActivity;
import com.galrezo.common.ui.play_game.ContinueGameActivity;
import com.galrezo.common.ui.play_game.PlayGameActivity;
import com.galrezo.common.ui.play_game.SelectDiscForPlayGameActivity;
import com.galrezo.common.ui.rate.RateMeMaybe;
import com.galrezo.common.ui.register_disc.RegisteredDiscActivity;
import com.galrezo.common.ui.save_player.SavedPlayerActivity;
import com.galrezo.common.ui.saved_score_card.ScoreCardsForSavedScoreCardActivity;
import com.galrezo.common.ui.search_course.FindCourseByMapActivity;
import com.galrezo.common.ui.settings.SettingsActivity;
import com.galrezo.common.ui.settings.UserManualActivity;
import com.galrezo.common.ui.user_profile.UserProfileActivity;
import com.galrezo.common.utils.callbacks.DataCallback;
import com.galrezo.common.utils.constants.AppConstants;
import com.galrezo.common.utils.custom_ui.DialogUtils;
import com.galrezo.common.utils.custom_ui.FlightDataDialog;
import com.galrezo.common.utils.helpers.AlertCallback;
import com.galrezo.common.utils.helpers.ColorHelper;
import com.galrezo.common.utils.helpers.HelperFunctions;
import com.galrezo.common.utils.helpers.LocalLog;
import com.galrezo.common.utils.helpers.URLS;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Serves as its own click listener for the new-game and resume buttons. The chart-selection
 * callbacks it implements do nothing.
 */
public class NavigationMain extends BaseActivity implements OnClickListener, OnChartValueSelectedListener {
    Button btn_new_game, btn_resume_game;
    /**
     * Holds the latest statistics load so display() can cancel it before starting another. Only
     * the most recent task is referenced.
     */
    IAmABackgroundTask task;
    TextView playerName;
    CircularImageView profilePicImg, profilePicImgUser;
    TextView averageScore, bestScore;
    private DrawerLayout layoutDrawer;
    private LinearLayout linearDrawer;
    private ActionBarDrawerToggleCompat drawerToggle;
    private NavigationAdapter navigationAdapter;
    /**
     * Kept as fields, unlike the line charts, so freeUpSpace can clear them without looking them
     * up again. They stay null until initialisePaging first runs.
     */
    private PieChart birdiesBogeysPieChart, totalWinsLosesTiesPieChart;
    View divider_new_resume_game;
    private View mainView;
    /**
     * Index of the last drawer item chosen. It is written to the saved-instance bundle and
     * re-marked as checked after recreation.
     */
    private int lastPosition = 0;
    /**
     * Each label's array position is the x-index that setBirdiesBogeysData gives that category's
     * entry, so reordering these strings relabels the slices.
     */
    protected String[] birdiesBogeysOptions = new String[]{
            "Aces", "Eagles", "Birdies", "Pars", "Bogeys", "Double+"
    };
    /**
     * Labels for x-indexes 0 to 2 of the wins/losses/ties pie, in the same order that
     * setTotalWinsLosesTiesData adds entries.
     */
    protected String[] totalWinsLosesTiesOptions = new String[]{
            "Wins", "Loses", "Ties"
    };

    /**
     * "-1" or an empty string means the signed-in account rather than a saved player. Any other
     * value is parsed as an integer saved-player id, and the string itself is passed unchanged to
     * the statistics queries.
     */
    String player_id = "-1";
    /**
     * These five results are replaced wholesale on the background thread in doInBackground and
     * read on the UI thread in initialisePaging. Their initial empty values mean a draw before the
     * first load shows nothing.
     */
    ArrayList<OverAllScoresDTO> overAllScoresDTOList = new ArrayList<OverAllScoresDTO>();
    ArrayList<AllThrowsByDistanceDTO> allThrowsByDistanceList = new ArrayList<AllThrowsByDistanceDTO>();
    ArrayList<AllAverageOverUnderScoreDTO> allAverageOverUnderDTOList = new ArrayList<AllAverageOverUnderScoreDTO>();
    BirdiesBogeysGraphDTO birdieBogeyDTO = new BirdiesBogeysGraphDTO();
    TotalWinsLosesTiesGraphDTO totalWinLossDto = new TotalWinsLosesTiesGraphDTO();
    /**
     * The player passed to each detail screen as the "player" extra. It is built once in onCreate;
     * the avatar tap that opens player selection finishes this screen rather than updating this
     * field.
     */
    PlayerDTO player_dto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.navigation_main);
        mainView = findViewById(R.id.mainView);
        // The support action bar can be absent, so the home-button setup is guarded by the null
        // check.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setIcon(R.drawable.ic_launcher);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        ListView listDrawer = (ListView) findViewById(R.id.listDrawer);
        linearDrawer = (LinearLayout) findViewById(R.id.linearDrawer);
        layoutDrawer = (DrawerLayout) findViewById(R.id.layoutDrawer);
        RelativeLayout userDrawer = (RelativeLayout) findViewById(R.id.userDrawer);
        userDrawer.setOnClickListener(userOnClick);
        // The drawer list's positions come from this adapter, and setActivityList assumes the same
        // order when it maps a tapped position to a screen.
        navigationAdapter = NavigationList.getNavigationAdapter(this);
        listDrawer.setAdapter(navigationAdapter);
        listDrawer.setOnItemClickListener(new DrawerItemClickListener());
        // The toggle must be registered as a drawer listener for its open and close callbacks to
        // run. It also gets first refusal on menu items in onOptionsItemSelected.
        drawerToggle = new ActionBarDrawerToggleCompat(this, layoutDrawer);
        layoutDrawer.addDrawerListener(drawerToggle);

        playerName = (TextView) findViewById(R.id.dashboard_player_name);
        // Both avatars start on the default image; getScoreCardsFromDB replaces them on each
        // resume.
        profilePicImg = (CircularImageView) findViewById(R.id.profilepic);
        profilePicImg.setImageResource(R.drawable.default_avatar);
        profilePicImgUser = (CircularImageView) findViewById(R.id.img_profile_picture);
        profilePicImgUser.setImageResource(R.drawable.default_avatar);
        RelativeLayout relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
        // The top-row container and the account avatar open the profile screen, while the
        // dashboard avatar opens player selection instead.
        relativeLayout1.setOnClickListener(userProfileOnClick);
        profilePicImgUser.setOnClickListener(userProfileOnClick);
        profilePicImg.setOnClickListener(selectPlayerOnClick);
        averageScore = (TextView) findViewById(R.id.txt_average_score);
        bestScore = (TextView) findViewById(R.id.txt_best_score);
        TextView txt_user_name_drawer = (TextView) findViewById(R.id.txt_user_name_drawer);
        TextView txt_user_lastname_drawer = (TextView) findViewById(R.id.txt_user_lastname_drawer);

        ImageView facebook_link_img = (ImageView) findViewById(R.id.img_facebook_icon);
        ImageView twitter_link_img = (ImageView) findViewById(R.id.img_twitter_icon);
        ImageView instagram_link_img = (ImageView) findViewById(R.id.img_instgram_icon);

        facebook_link_img.setOnClickListener(faceBookLinkClick);
        twitter_link_img.setOnClickListener(twitterLinkClick);
        instagram_link_img.setOnClickListener(instagramLinkClick);

        SharedPreferences sharedpreferences;
        sharedpreferences = getSharedPreferences(AppConstants.MyPREFERENCES, Context.MODE_PRIVATE);
        String username_intent = sharedpreferences.getString(AppConstants.USERNAME, "");
        txt_user_name_drawer.setText(username_intent);
        txt_user_lastname_drawer.setText("");
        // An explicit player_id extra takes priority. Otherwise the player last chosen for the
        // dashboard is read from preferences, defaulting to "-1". Example: with no extra and no
        // stored choice the value is "-1", so the else branch below builds a PlayerDTO for the
        // account.
        if (getIntent().hasExtra("player_id")) {
            player_id = getIntent().getExtras().getString("player_id");
        } else {
            player_id = sharedpreferences.getString(AppConstants.USER_SELECTED_FOR_DASHBOARD, "-1");
        }
        btn_new_game = (Button) findViewById(R.id.btn_new_game);
        divider_new_resume_game = findViewById(R.id.divider_new_resume_game);
        btn_resume_game = (Button) findViewById(R.id.btn_resume_game);

        btn_new_game.setOnClickListener(this);
        btn_resume_game.setOnClickListener(this);

        // For a saved player the DTO comes from the saved-player table, and player_id must hold
        // only digits because parseInt throws on anything else. For the account, a DTO is
        // assembled from stored preferences with id "-1" and marked as selected.
        if (!player_id.equals("-1") && !player_id.isEmpty()) {
            SQLiteSavedPlayerDAO sQLiteSavedPlayerDAO = new SQLiteSavedPlayerDAO(this);
            int id = Integer.parseInt(player_id);
            player_dto = sQLiteSavedPlayerDAO.getPlayerInfo(id);
        } else {
            String userID = sharedpreferences.getString(AppConstants.USERID, "");
            String userEmail = sharedpreferences.getString(AppConstants.EMAIL, "");
            PlayerDTO playerDTO = new PlayerDTO();
            playerDTO.setName(username_intent);
            playerDTO.setId("-1");
            playerDTO.setEmail(userEmail);
            playerDTO.isSelected = "true";
            playerDTO.setPlayerId(userID);
            player_dto = playerDTO;
        }

        // Chart View
        RelativeLayout header_birdiesBogeys = (RelativeLayout) findViewById(R.id.header_birdies_bogeys);
        // Each chart header opens a full-screen version of its chart for the same player_dto. The
        // six listeners differ only in their target activity.
        header_birdiesBogeys.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NavigationMain.this, BirdiesBogeysGraphActivity.class);
                intent.putExtra("player", player_dto);
                startActivity(intent);
            }
        });

        RelativeLayout header_overall_score = (RelativeLayout) findViewById(R.id.header_overall_score);
        header_overall_score.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NavigationMain.this, OverAllScoresActivity.class);
                intent.putExtra("player", player_dto);
                startActivity(intent);
            }
        });

        RelativeLayout header_avg_over_under = (RelativeLayout) findViewById(R.id.header_avg_over_under);
        header_avg_over_under.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NavigationMain.this, AvgOverUnderScoreActivity.class);
                intent.putExtra("player", player_dto);
                startActivity(intent);
            }
        });

        RelativeLayout header_wins_loses_ties = (RelativeLayout) findViewById(R.id.header_wins_loses_ties);
        header_wins_loses_ties.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NavigationMain.this, TotalWinsLosesTiesGraphActivity.class);
                intent.putExtra("player", player_dto);
                startActivity(intent);
            }
        });

        RelativeLayout header_all_throws_by_distance = (RelativeLayout) findViewById(R.id.header_all_throws_by_distance);
        header_all_throws_by_distance.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NavigationMain.this, AllThrowsByDistanceActivity.class);
                intent.putExtra("player", player_dto);
                startActivity(intent);
            }
        });

        RelativeLayout header_player_statistics = (RelativeLayout) findViewById(R.id.header_player_statistics);
        header_player_statistics.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(NavigationMain.this, StatisticsActivity.class);
                intent.putExtra("player", player_dto);
                startActivity(intent);
            }
        });

        // On recreation the drawer's checked row is rebuilt from the saved position. All checks
        // are cleared first, so only that one row ends up marked.
        if (savedInstanceState != null) {
            setLastPosition(savedInstanceState.getInt("LAST_POSITION"));
            navigationAdapter.resetarCheck();
            navigationAdapter.setChecked(lastPosition, true);
        }
        // Called from onCreate rather than onResume, so the remote version check runs once per
        // activity instance.
        initializeFirebase();
    }

    @Override
    protected void onResume() {
        super.onResume();
        display();
        checkForPermissions();
    }

    /**
     * Fetches remote config, activates it, and only then compares versions, so the comparison
     * reads fetched values. A failed fetch skips both activation and the prompt. The activation
     * result is not inspected, so the comparison runs even when activation changed nothing.
     */
    public void initializeFirebase() {
        try {
            FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            // Default settings are applied asynchronously, and the fetch below does not wait for
            // that task.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

            // a cache expiration of 0 makes each fetch retrieve values from the service
            long cacheExpiration = 0;

            mFirebaseRemoteConfig.fetch(cacheExpiration)
                    .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            if (task.isSuccessful()) {
                                // After config data is successfully fetched, it must be activated before newly fetched
                                // values are returned.
                                mFirebaseRemoteConfig.activate().addOnCompleteListener(NavigationMain.this, new OnCompleteListener<Boolean>() {
                                    @Override
                                    public void onComplete(Task<Boolean> activateTask) {
                                        checkApplicationVersionNPromptForUpdate(mFirebaseRemoteConfig);
                                    }
                                });
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the remote version as a string and parses it. A missing or non-numeric value throws,
     * is caught, and no dialog appears. Example: a remote "42" against installed code 41 prompts,
     * as a forced update only if isForceUpdate is true; a remote 41 against installed 41 does
     * nothing.
     */
    private void checkApplicationVersionNPromptForUpdate(FirebaseRemoteConfig mFirebaseRemoteConfig) {
        try {
            String latestAppVersionCode = mFirebaseRemoteConfig.getString("androidAppVersion");
            boolean isForceUpdate = mFirebaseRemoteConfig.getBoolean("isForceUpdate");
            int latestVersionCode = Integer.parseInt(latestAppVersionCode);
            //getting current app version code
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;

            if (isForceUpdate && latestVersionCode > versionCode) {
                showAppUpdateDialog(true);
            } else if (latestVersionCode > versionCode) {
                showAppUpdateDialog(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows one dialog over a blurred snapshot of mainView, and for a forced update the final
     * argument is false. The callback opens the store without consulting isPositiveButtonClick.
     */
    private void showAppUpdateDialog(final boolean isForceUpdate) {
        DialogUtils.showAfterEffectConfirmationDialog(this,
                getString(R.string.applicationUpateMsg),
                ColorHelper.blur(this, mainView),
                "after_effects/warning.json", new AlertCallback() {
                    @Override
                    public void getButtonClick(boolean isPositiveButtonClick, Dialog dialog, Object forWhat) {
                        openPlayStore();
                    }
                },
                getString(R.string.app_name) + " " + getString(R.string.update),
                getString(R.string.update), !isForceUpdate);
    }

    /**
     * Tries the store app's market scheme first. If no installed app can handle it, startActivity
     * throws ActivityNotFoundException and the same package page opens over https instead.
     */
    private void openPlayStore() {
        String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Header values load on the UI thread before the chart task starts. Cancelling the previous
     * task stops it from reaching onPostExecute, so an older load cannot draw over a newer one.
     * Cancel failures are only logged.
     */
    private void display() {
        getScoreCardsFromDB(player_id);
        try {
            if (task != null)
                task.cancel(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A fresh task is created every time because an AsyncTask instance can run only once.
        task = new IAmABackgroundTask();
        task.execute();
    }

    /**
     * Decodes the image at profileUrl and falls back to the default avatar when decoding returns
     * null or throws. Catching Error as well as Exception also covers failures such as
     * OutOfMemoryError while decoding.
     */
    private void setUserProfileAvatar(CircularImageView circularImageView, String profileUrl) {
        if (circularImageView == null)
            return;
        try {
            Bitmap bitmap = HelperFunctions.getImageFromPath(profileUrl);
            if (bitmap != null) {
                circularImageView.setImageBitmap(bitmap);
            } else {
                circularImageView.setImageResource(R.drawable.default_avatar);
            }
        } catch (Exception e) {
            e.printStackTrace();
            circularImageView.setImageResource(R.drawable.default_avatar);
        } catch (Error error) {
            circularImageView.setImageResource(R.drawable.default_avatar);
        }
    }

    /**
     * Tapping the account header in the drawer only clears the list's checked state and closes the
     * drawer; it opens nothing.
     */
    private View.OnClickListener userOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (navigationAdapter != null)
                navigationAdapter.resetarCheck();
            layoutDrawer.closeDrawer(linearDrawer);
        }
    };

    private View.OnClickListener userProfileOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            layoutDrawer.closeDrawer(linearDrawer);
            startActivity(new Intent(NavigationMain.this, UserProfileActivity.class));
        }
    };

    /**
     * Finishing removes this dashboard from the back stack, so going back from the selection
     * screen does not return to this instance.
     */
    private View.OnClickListener selectPlayerOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            layoutDrawer.closeDrawer(linearDrawer);
            startActivity(new Intent(NavigationMain.this, SelectPlayerForDashboardActivity.class));
            finish();
        }
    };

    /**
     * The three social icons each close the drawer first, then pass their fixed URL from URLS to
     * whatever app handles ACTION_VIEW.
     */
    private View.OnClickListener faceBookLinkClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            layoutDrawer.closeDrawer(linearDrawer);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URLS.URL_FACEBOOK));
            startActivity(browserIntent);
        }
    };

    private View.OnClickListener twitterLinkClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            layoutDrawer.closeDrawer(linearDrawer);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URLS.URL_TWITTER));
            startActivity(browserIntent);
        }
    };

    private View.OnClickListener instagramLinkClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            layoutDrawer.closeDrawer(linearDrawer);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URLS.URL_INSTAGRAM));
            startActivity(browserIntent);
        }
    };

    /**
     * Shared handler for the two buttons registered in onCreate. Resume opens ContinueGameActivity
     * with isInvitedGame false, the same as option 1 in the play-game pop-up. Any other view id
     * does nothing.
     */
    @Override
    public void onClick(View view) {
        Intent intent = null;
        int id = view.getId();
        if (id == R.id.btn_new_game) {
            intent = new Intent(this, PlayGameActivity.class);
            startActivity(intent);
        } else if (id == R.id.btn_resume_game) {
            intent = new Intent(this, ContinueGameActivity.class);
            intent.putExtra("isInvitedGame", false);
            startActivity(intent);
        }
    }

    /**
     * Builds all five charts from the fields the background task has just filled, in a fixed
     * order, and logs the size of each source. It touches views, so it must run on the UI thread,
     * which onPostExecute provides.
     */
    private void initialisePaging() {

        LocalLog.d("DRAW initiated", "DRAW initiated");
        getBirdiesBogeysView(birdieBogeyDTO);
        LocalLog.d("DRAW BirdiesBogeys", "DRAW birdieBogeyDTO " + birdieBogeyDTO.ace_percentage);
        getOverAllScoreOfAPlayerView(overAllScoresDTOList);
        LocalLog.d("DRAW BirdiesBogeys", "DRAW overAllScoresDTOList " + overAllScoresDTOList.size());
        getAllThrowsByDistanceView(allThrowsByDistanceList);
        LocalLog.d("DRAW BirdiesBogeys", "DRAW allThrowsByDistanceList " + allThrowsByDistanceList.size());
        getAvgOverUnderView(allAverageOverUnderDTOList);
        LocalLog.d("DRAW AvgOverUnder", "DRAW allAverageOverUnderDTOList " + allAverageOverUnderDTOList.size());
        getTotalWinsLosesTiesView(totalWinLossDto);
        LocalLog.d("DRAW TotalWinsLoses", "DRAW TotalWinsLoses " + totalWinLossDto.wins);
    }

    ///// AllThrowsByDistance View/////
    private void getAllThrowsByDistanceView(ArrayList<AllThrowsByDistanceDTO> allThrowsByDistanceList) {
        LineChart lineChart = (LineChart) findViewById(R.id.all_throws_by_distance_line_chart);

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics size = new DisplayMetrics();
        display.getMetrics(size);
        int width = size.widthPixels;
        int sixthOfScreenWidth = width / 6;
        int height = size.heightPixels;
        double oneAndHalfScreenHeight = height * 1.5;
        // 1.5 / 3.5 equals 3/7, so this value is three-sevenths of the height and newHeight is the
        // remaining four-sevenths.
        int threeSeventhsScreenHeight = (int) (oneAndHalfScreenHeight / 3.5);
        int newHeight = height - threeSeventhsScreenHeight;

        lineChart.setLayoutParams(new RelativeLayout.LayoutParams(width - sixthOfScreenWidth, newHeight));

        // The typeface is created from the app's assets again on every draw.
        Typeface tf = Typeface.createFromAsset(this.getAssets(), "OpenSans-Regular.ttf");
        if (allThrowsByDistanceList != null && allThrowsByDistanceList.size() > 0)
            setupChartForAllThrowsByDistance(lineChart, getAllThrowsByDistanceData(allThrowsByDistanceList), Color.TRANSPARENT, tf);
    }

    /**
     * Plots distances from a zero baseline with a border and no left-axis grid lines.
     * setLabelCount(4, true) forces exactly four evenly spaced left-axis labels. Pinch zoom is off
     * while scaling is on, so the x and y axes scale independently.
     */
    private void setupChartForAllThrowsByDistance(LineChart lineChart, LineData lineData, int bgColor, Typeface tf) {
        lineChart.getAxisLeft().setStartAtZero(true);
        lineChart.getAxisLeft().setDrawTopYLabelEntry(false);
        lineChart.setDrawBorders(true);

        lineChart.setDescription("");
        lineChart.setNoDataTextDescription("NO data found.");
        lineChart.getAxisLeft().setDrawGridLines(false);
        lineChart.setDrawGridBackground(false);
        lineChart.getXAxis().setGridColor(Color.WHITE);
        lineChart.getAxisLeft().setTextColor(Color.WHITE);
        lineChart.getAxisRight().setTextColor(Color.WHITE);
        // enable touch gestures
        lineChart.setTouchEnabled(true);

        // enable scaling and dragging
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setPinchZoom(false);

        // set a background color
        lineChart.setBackgroundColor(bgColor);

        lineChart.setDescriptionTypeface(tf);

        MyMarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view);
        // Offsetting by minus half the width and minus the full height places the marker centred
        // above the touched point.
        mv.setOffsets(-mv.getMeasuredWidth() / 2, -mv.getMeasuredHeight());
        lineChart.setMarkerView(mv);

        // add data
        lineChart.setData(lineData);

        // customize legend
        Legend l = lineChart.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setFormSize(8f);
        l.setTextColor(Color.WHITE);
        l.setTypeface(tf);
        l.setTextSize(12f);

        YAxis yl = lineChart.getAxis(YAxis.AxisDependency.LEFT);
        yl.setTextColor(Color.WHITE);
        yl.setTypeface(tf);
        yl.setLabelCount(4, true);

        XAxis xl = lineChart.getXAxis();
        xl.setTextColor(Color.WHITE);
        xl.setTypeface(tf);
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);

        // animateX reveals the points from left to right over 2500 milliseconds.
        lineChart.animateX(2500);
    }

    /**
     * One empty x label per throw spaces the points by list index with no text under the axis.
     * Each entry carries the course name and the list size as attached data, and the distance is
     * cast to float. Example: distances 120 and 95 give entries (120, 0) and (95, 1).
     */
    private LineData getAllThrowsByDistanceData(ArrayList<AllThrowsByDistanceDTO> list) {
        ArrayList<String> xAxis = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            xAxis.add("");
        }
        ArrayList<Entry> yAxisEntries = new ArrayList<Entry>();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            float distance = (float) list.get(i).distance;
            yAxisEntries.add(new Entry(distance, i, list.get(i).courseName, list.size()));
        }
        LineDataSet lineDataSet = new LineDataSet(yAxisEntries, "Disc Distance");
        lineDataSet.setFillColor(ColorTemplate.ORANGE_COLOR[0]);
        lineDataSet.setLineWidth(1.75f);
        lineDataSet.setCircleSize(5f);
        lineDataSet.setCircleColor(ColorTemplate.ORANGE_COLOR[0]);
        lineDataSet.setColor(ColorTemplate.ORANGE_COLOR[0]);
        lineDataSet.setCircleColor(ColorTemplate.ORANGE_COLOR[0]);
        lineDataSet.setHighLightColor(ColorTemplate.ORANGE_COLOR[0]);
        lineDataSet.setValueTextColor(Color.WHITE);

        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(lineDataSet);

        LineData data = new LineData(xAxis, dataSets);
        return data;
    }
    ///// AllThrowsByDistance View/////

    // AvgOverUnder Score
    private void getAvgOverUnderView(ArrayList<AllAverageOverUnderScoreDTO> allAverageOverUnderDTOList) {
        LineChart lineChart = (LineChart) findViewById(R.id.avg_over_under_line_chart);

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics size = new DisplayMetrics();
        display.getMetrics(size);
        int width = size.widthPixels;
        int sixthOfScreenWidth = width / 6;
        int height = size.heightPixels;
        double oneAndHalfScreenHeight = height * 1.5;
        int threeSeventhsScreenHeight = (int) (oneAndHalfScreenHeight / 3.5);
        int newHeight = height - threeSeventhsScreenHeight;

        lineChart.setLayoutParams(new RelativeLayout.LayoutParams(width - sixthOfScreenWidth, newHeight));

        Typeface tf = Typeface.createFromAsset(this.getAssets(), "OpenSans-Regular.ttf");
        if (allAverageOverUnderDTOList.size() > 0)
            setupChartForAvgOverUnder(lineChart, getAvgOverUnderData(allAverageOverUnderDTOList), Color.TRANSPARENT, tf);
    }

    /**
     * Unlike the throws chart, the left axis does not start at zero, so values close together fill
     * the plot height. Highlighting by both tap and drag is enabled, which feeds the marker view.
     */
    private void setupChartForAvgOverUnder(LineChart lineChart, LineData lineData, int bgColor, Typeface tf) {
        lineChart.getAxisLeft().setStartAtZero(false);
        lineChart.getAxisLeft().setDrawTopYLabelEntry(false);
        lineChart.getAxisRight().setDrawTopYLabelEntry(false);
        lineChart.setDescription("");
        lineChart.setNoDataTextDescription("NO data found.");
        lineChart.getXAxis().setDrawGridLines(false);
        lineChart.setDrawGridBackground(false);
        lineChart.getXAxis().setGridColor(Color.WHITE);
        lineChart.getAxis(YAxis.AxisDependency.RIGHT).setTextColor(Color.WHITE);
        lineChart.getXAxis().setGridLineWidth(.75f);

        MyMarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view);
        mv.setOffsets(-mv.getMeasuredWidth() / 2, -mv.getMeasuredHeight());
        lineChart.setMarkerView(mv);

        // enable touch gestures
        lineChart.setTouchEnabled(true);
        lineChart.setHighlightPerDragEnabled(true);
        lineChart.setHighlightPerTapEnabled(true);

        // enable scaling and dragging
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setPinchZoom(false);

        // set a background color
        lineChart.setBackgroundColor(bgColor);
        lineChart.setDescriptionTypeface(tf);

        // add data
        lineChart.setData(lineData);

        // customize legend
        Legend l = lineChart.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setFormSize(8f);
        l.setTextColor(Color.WHITE);
        l.setTypeface(tf);
        l.setTextSize(12f);

        YAxis yl = lineChart.getAxis(YAxis.AxisDependency.LEFT);
        yl.setTextColor(Color.WHITE);
        yl.setTypeface(tf);
        yl.setLabelCount(4, true);
        XAxis xl = lineChart.getXAxis();
        xl.setTextColor(Color.WHITE);
        xl.setTypeface(tf);
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);

        lineChart.animateX(2500);
    }

    /**
     * Builds two aligned series, the player's average score and the course's average par, both
     * indexed by list position. So course i gets a point in each series at x-index i. Example: a
     * course with avg_score 58 and avg_Par 54 yields (58, i) and (54, i), four units apart at that
     * index.
     */
    private LineData getAvgOverUnderData(ArrayList<AllAverageOverUnderScoreDTO> list) {
        ArrayList<String> xAxis = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            xAxis.add("");
        }
        ArrayList<Entry> entries = new ArrayList<Entry>();
        ArrayList<Entry> parEntries = new ArrayList<Entry>();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            float avgScore = (float) list.get(i).avg_score;
            entries.add(new Entry(avgScore, i, list.get(i).course_name, list.size()));

            float avgPar = (float) list.get(i).avg_Par;
            parEntries.add(new Entry(avgPar, i, list.get(i).course_name, list.size()));
            LocalLog.d("y1pointsROWAN", " avg_score = " + list.get(i).avg_score + ", par = "
                    + list.get(i).avg_Par + ", name = " + list.get(i).course_name);
        }
        LineDataSet scoreLineDataSet = new LineDataSet(entries, "Player Score");
        scoreLineDataSet.setFillColor(ColorTemplate.RED_COLOR[0]);
        scoreLineDataSet.setCircleColor(ColorTemplate.RED_COLOR[0]);
        scoreLineDataSet.setLineWidth(1.75f);
        scoreLineDataSet.setCircleSize(5f);
        scoreLineDataSet.setColor(ColorTemplate.RED_COLOR[0]);
        scoreLineDataSet.setCircleColor(ColorTemplate.RED_COLOR[0]);
        scoreLineDataSet.setHighLightColor(ColorTemplate.RED_COLOR[0]);
        scoreLineDataSet.setValueTextColor(Color.WHITE);


        LineDataSet par = new LineDataSet(parEntries, "Course Par");
        par.setFillColor(ColorTemplate.ORANGE_COLOR[0]);
        par.setLineWidth(1.75f);
        par.setCircleSize(5f);
        par.setCircleColor(ColorTemplate.ORANGE_COLOR[0]);
        par.setColor(ColorTemplate.ORANGE_COLOR[0]);
        par.setCircleColor(ColorTemplate.ORANGE_COLOR[0]);
        par.setHighLightColor(ColorTemplate.ORANGE_COLOR[0]);
        par.setValueTextColor(Color.WHITE);

        // Dataset order sets the legend order: player score first, then par.
        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(scoreLineDataSet);
        dataSets.add(par);

        LineData data = new LineData(xAxis, dataSets);
        return data;
    }

    ///// Scores View/////
    private void getOverAllScoreOfAPlayerView(ArrayList<OverAllScoresDTO> overAllScoresDTOList) {
        LineChart lineChart = (LineChart) findViewById(R.id.overall_score_line_chart);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics size = new DisplayMetrics();
        display.getMetrics(size);
        int width = size.widthPixels;
        int sixthOfScreenWidth = width / 6;
        int height = size.heightPixels;
        double oneAndHalfScreenHeight = height * 1.5;
        int threeSeventhsScreenHeight = (int) (oneAndHalfScreenHeight / 3.5);
        int newHeight = height - threeSeventhsScreenHeight;

        lineChart.setLayoutParams(new RelativeLayout.LayoutParams(width - sixthOfScreenWidth, newHeight));

        Typeface tf = Typeface.createFromAsset(this.getAssets(), "OpenSans-Regular.ttf");
        if (overAllScoresDTOList != null && overAllScoresDTOList.size() > 0)
            setupChartForOverAllScoreOfAPlayer(lineChart, getOverAllScoreData(overAllScoresDTOList), Color.TRANSPARENT, tf);
    }

    private void setupChartForOverAllScoreOfAPlayer(LineChart lineChart, LineData lineData, int bgColor, Typeface tf) {
        lineChart.getAxisLeft().setStartAtZero(false);
        lineChart.getAxisLeft().setDrawTopYLabelEntry(false);
        lineChart.getAxisRight().setDrawTopYLabelEntry(false);
        lineChart.setDescription("");
        lineChart.setNoDataTextDescription("NO data found.");
        lineChart.getAxisLeft().setDrawGridLines(true);
        lineChart.getAxisRight().setDrawGridLines(true);
        lineChart.getAxisLeft().setTextColor(Color.WHITE);
        lineChart.getAxisRight().setTextColor(Color.WHITE);
        lineChart.setDrawGridBackground(false);
        lineChart.getXAxis().setGridColor(Color.WHITE);
        lineChart.getXAxis().setTextColor(Color.WHITE);
        // DefaultYAxisValueFormatter(0) formats left-axis labels with no decimal places, so a
        // label value of 54.6 shows as 55.
        lineChart.getAxisLeft().setValueFormatter(new DefaultYAxisValueFormatter(0));

        lineChart.getXAxis().setGridLineWidth(.75f);


        MyMarkerView mv = new MyMarkerView(this, R.layout.custom_marker_view);
        mv.setOffsets(-mv.getMeasuredWidth() / 2, -mv.getMeasuredHeight());
        lineChart.setMarkerView(mv);

        // enable touch gestures
        lineChart.setTouchEnabled(true);
        lineChart.setHighlightPerDragEnabled(true);
        lineChart.setHighlightPerTapEnabled(true);


        // enable scaling and dragging
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        lineChart.setPinchZoom(false);

        // set a background color
        lineChart.setBackgroundColor(bgColor);
        lineChart.setDescriptionTypeface(tf);


        // add data
        lineChart.setData(lineData);

        // customize legend
        Legend l = lineChart.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setFormSize(8f);
        l.setTextColor(Color.WHITE);
        l.setTypeface(tf);
        l.setTextSize(12f);


        YAxis yl = lineChart.getAxis(YAxis.AxisDependency.LEFT);
        yl.setTextColor(Color.WHITE);
        yl.setTypeface(tf);
        yl.setLabelCount(4, true);
        XAxis xl = lineChart.getXAxis();
        xl.setTextColor(Color.WHITE);
        xl.setTypeface(tf);
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);

        lineChart.animateX(2500);
    }

    /**
     * Same shape as getAvgOverUnderData but reads OverAllScoresDTO. size is captured once and
     * bounds both loops.
     */
    private LineData getOverAllScoreData(ArrayList<OverAllScoresDTO> list) {
        ArrayList<String> xAxis = new ArrayList<String>();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            xAxis.add("");
        }
        ArrayList<Entry> entries = new ArrayList<Entry>();
        ArrayList<Entry> parEntries = new ArrayList<Entry>();
        for (int i = 0; i < size; i++) {
            float avgScore = (float) list.get(i).avg_score;
            entries.add(new Entry(avgScore, i, list.get(i).course_name, list.size()));

            float avgPar = (float) list.get(i).avg_Par;
            parEntries.add(new Entry(avgPar, i, list.get(i).course_name, list.size()));

            LocalLog.d("y1pointsROWAN", "avg_score = " + list.get(i).avg_score + ", par = "
                    + list.get(i).avg_Par + ", name = " + list.get(i).course_name);
        }


        LineDataSet scoreLineDataSet = new LineDataSet(entries, "Player Score");
        scoreLineDataSet.setFillColor(ColorTemplate.RED_COLOR[0]);
        scoreLineDataSet.setCircleColor(ColorTemplate.RED_COLOR[0]);
        scoreLineDataSet.setLineWidth(1.75f);
        scoreLineDataSet.setCircleSize(5f);
        scoreLineDataSet.setColor(ColorTemplate.RED_COLOR[0]);
        scoreLineDataSet.setCircleColor(ColorTemplate.RED_COLOR[0]);
        scoreLineDataSet.setHighLightColor(ColorTemplate.RED_COLOR[0]);
        scoreLineDataSet.setValueTextColor(Color.WHITE);

        LineDataSet par = new LineDataSet(parEntries, "Course Par");
        par.setFillColor(ColorTemplate.ORANGE_COLOR[0]);
        par.setLineWidth(1.75f);
        par.setCircleSize(5f);
        par.setCircleColor(ColorTemplate.ORANGE_COLOR[0]);
        par.setColor(ColorTemplate.ORANGE_COLOR[0]);
        par.setCircleColor(ColorTemplate.ORANGE_COLOR[0]);
        par.setHighLightColor(ColorTemplate.ORANGE_COLOR[0]);
        par.setValueTextColor(Color.WHITE);

        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(scoreLineDataSet);
        dataSets.add(par);

        LineData data = new LineData(xAxis, dataSets);
        return data;
    }
    ///// Scores View/////

    ///// BirdiesBogeys View/////
    private void getBirdiesBogeysView(BirdiesBogeysGraphDTO dto) {
        birdiesBogeysPieChart = (PieChart) findViewById(R.id.birdies_bogeys_pia_chart);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics size = new DisplayMetrics();
        display.getMetrics(size);
        int width = size.widthPixels;
        int sixthOfScreenWidth = width / 6;
        int height = size.heightPixels;
        double oneAndHalfScreenHeight = height * 1.5;
        int threeSeventhsScreenHeight = (int) (oneAndHalfScreenHeight / 3.5);
        int newHeight = height - threeSeventhsScreenHeight;

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width - sixthOfScreenWidth, newHeight);

        birdiesBogeysPieChart.setLayoutParams(lp);
        birdiesBogeysPieChart.setHoleColor(getResources().getColor(R.color.Navg_Background));

        Typeface tf = Typeface.createFromAsset(this.getAssets(), "OpenSans-Regular.ttf");

        birdiesBogeysPieChart.setDescriptionTypeface(tf);
        // The centre-text typeface set here is overwritten by the light face two lines below.
        birdiesBogeysPieChart.setCenterTextTypeface(tf);

        Typeface tfLight = Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf");
        birdiesBogeysPieChart.setCenterTextTypeface(tfLight);

        birdiesBogeysPieChart.setHoleRadius(0f);
        birdiesBogeysPieChart.setDescription("");

        birdiesBogeysPieChart.setDrawCenterText(true);

        birdiesBogeysPieChart.setDrawHoleEnabled(false);

        birdiesBogeysPieChart.setRotationAngle(270f);

        // enable rotation of the chart by touch
        birdiesBogeysPieChart.setRotationEnabled(false);

        // With percent values on, each slice shows its share of the entries' total, so DTO values
        // that do not sum to 100 are rescaled. Example: if only pars 30 and bogeys 30 are present,
        // each slice shows 50 percent.
        birdiesBogeysPieChart.setUsePercentValues(true);

        if (dto.ace_percentage == 0
                && dto.eagles_percentage == 0
                && dto.birdies_percentage == 0
                && dto.pars_percentage == 0
                && dto.bogeys_percentage == 0
                && dto.double_plus_percentage == 0) {
            return;
        } else {
            // count 5 makes setBirdiesBogeysData build six x labels, indexes 0 to 5, one per
            // category.
            setBirdiesBogeysData(5, 100, dto);
        }
        birdiesBogeysPieChart.animateXY(1500, 1500);

        Legend l = birdiesBogeysPieChart.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setXEntrySpace(4f);
        l.setYEntrySpace(2f);
        l.setTextColor(Color.WHITE);
    }

    /**
     * Only categories with a positive value get an entry, at its category's index in
     * birdiesBogeysOptions, which gives the slice its label. Colours are assigned by entry order,
     * so a category's colour depends on how many earlier categories are present. Negative values
     * are dropped along with zeros.
     */
    private void setBirdiesBogeysData(int count, float range, BirdiesBogeysGraphDTO dto) {
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        // only categories with a positive share get a slice

        if (dto.ace_percentage > 0) {
            yVals1.add(new Entry(dto.ace_percentage, 0));
        }
        if (dto.eagles_percentage > 0) {
            yVals1.add(new Entry(dto.eagles_percentage, 1));
        }
        if (dto.birdies_percentage > 0) {
            yVals1.add(new Entry(dto.birdies_percentage, 2));
        }
        if (dto.pars_percentage > 0) {
            yVals1.add(new Entry(dto.pars_percentage, 3));
        }
        if (dto.bogeys_percentage > 0) {
            yVals1.add(new Entry(dto.bogeys_percentage, 4));
        }
        if (dto.double_plus_percentage > 0) {
            yVals1.add(new Entry(dto.double_plus_percentage, 5));
        }

        // count + 1 labels are built with wrap-around indexing. With count 5 that is indexes 0 to
        // 5, exactly the six categories, so every entry's x-index has a label. Example: if only
        // pars and bogeys are present, the entries sit at indexes 3 and 4 and are labelled Pars
        // and Bogeys.
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < count + 1; i++)
            xVals.add(birdiesBogeysOptions[i % birdiesBogeysOptions.length]);

        PieDataSet dataSet = new PieDataSet(yVals1, "");
        // A slice space of 0 leaves no gap between slices.
        dataSet.setSliceSpace(0f);

        // add a lot of colors

        ArrayList<Integer> colors = new ArrayList<Integer>();

        // Colours are concatenated in a fixed order: the RED_COLOR values, then PURPLE, SKY_BLUE,
        // ORANGE, GREEN and BLUE. Slice n takes the nth colour, and the library wraps around to
        // the start of the list if there are more slices than colours.
        for (int c : ColorTemplate.RED_COLOR)
            colors.add(c);
        for (int c : ColorTemplate.PURPLE_COLOR)
            colors.add(c);
        for (int c : ColorTemplate.SKY_BLUE_COLOR)
            colors.add(c);
        for (int c : ColorTemplate.ORANGE_COLOR)
            colors.add(c);
        for (int c : ColorTemplate.GREEN_COLOR)
            colors.add(c);
        for (int c : ColorTemplate.BLUE_COLOR)
            colors.add(c);

        dataSet.setColors(colors);

        PieData data = new PieData(xVals, dataSet);
        birdiesBogeysPieChart.setData(data);

        // undo all highlights
        birdiesBogeysPieChart.highlightValues(null);

        // invalidate forces a redraw with the newly set data.
        birdiesBogeysPieChart.invalidate();
    }
    ///// BirdiesBogeys View/////

    ///// TotalWinsLosesTies View/////
    private void getTotalWinsLosesTiesView(TotalWinsLosesTiesGraphDTO dto) {
        totalWinsLosesTiesPieChart = (PieChart) findViewById(R.id.wins_loses_ties_pia_chart);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics size = new DisplayMetrics();
        display.getMetrics(size);
        int width = size.widthPixels;
        int sixthOfScreenWidth = width / 6;
        int height = size.heightPixels;
        double oneAndHalfScreenHeight = height * 1.5;
        int threeSeventhsScreenHeight = (int) (oneAndHalfScreenHeight / 3.5);
        int newHeight = height - threeSeventhsScreenHeight;

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width - sixthOfScreenWidth, newHeight);

        totalWinsLosesTiesPieChart.setLayoutParams(lp);
        totalWinsLosesTiesPieChart.setHoleColor(getResources().getColor(R.color.Navg_Background));

        Typeface tfLight = Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf");
        totalWinsLosesTiesPieChart.setCenterTextTypeface(tfLight);

        totalWinsLosesTiesPieChart.setHoleRadius(0f);
        totalWinsLosesTiesPieChart.setDescription("");

        totalWinsLosesTiesPieChart.setDrawCenterText(true);

        totalWinsLosesTiesPieChart.setDrawHoleEnabled(false);

        totalWinsLosesTiesPieChart.setRotationAngle(270f);

        // enable rotation of the chart by touch
        totalWinsLosesTiesPieChart.setRotationEnabled(false);

        // Percent mode rescales the three entries to their total. Example: raw shares of 2, 1 and
        // 1 display as 50, 25 and 25 percent.
        totalWinsLosesTiesPieChart.setUsePercentValues(true);

        if (dto.wins_percentage == 0
                && dto.loses_percentage == 0
                && dto.ties_percentage == 0) {
            return;
        } else {
            // count 3 makes setTotalWinsLosesTiesData build four x labels: Wins, Loses, Ties, and
            // Wins again at index 3 through the modulo. Only indexes 0 to 2 receive entries.
            setTotalWinsLosesTiesData(3, 100, dto);
        }
        totalWinsLosesTiesPieChart.animateXY(1500, 1500);

        Legend l = totalWinsLosesTiesPieChart.getLegend();
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        l.setForm(Legend.LegendForm.CIRCLE);
        l.setXEntrySpace(4f);
        l.setYEntrySpace(2f);
        l.setTextColor(Color.WHITE);
    }

    /**
     * Unlike the scoring pie, all three entries are added even when a share is zero. So x-indexes
     * 0, 1 and 2 always correspond to wins, losses and ties, and take the GREEN_COLOR, RED_COLOR
     * and ORANGE_COLOR values in that concatenated order.
     */
    private void setTotalWinsLosesTiesData(int count, float range, TotalWinsLosesTiesGraphDTO dto) {
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();

        yVals1.add(new Entry(dto.wins_percentage, 0));
        yVals1.add(new Entry(dto.loses_percentage, 1));
        yVals1.add(new Entry(dto.ties_percentage, 2));

        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < count + 1; i++)
            xVals.add(totalWinsLosesTiesOptions[i % totalWinsLosesTiesOptions.length]);

        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setSliceSpace(0f);//space between pieces

        // add a lot of colors
        ArrayList<Integer> colors = new ArrayList<Integer>();
        for (int c : ColorTemplate.GREEN_COLOR)
            colors.add(c);
        for (int c : ColorTemplate.RED_COLOR)
            colors.add(c);
        for (int c : ColorTemplate.ORANGE_COLOR)
            colors.add(c);

        dataSet.setColors(colors);

        PieData data = new PieData(xVals, dataSet);
        totalWinsLosesTiesPieChart.setData(data);

        // undo all highlights
        totalWinsLosesTiesPieChart.highlightValues(null);

        totalWinsLosesTiesPieChart.invalidate();
    }
    ///// TotalWinsLosesTies View/////


    private void getScoreCardsFromDB(String id) {
        String imagePath = null;
        SharedPreferences sharedpreferences;
        sharedpreferences = getSharedPreferences(AppConstants.MyPREFERENCES,
                Context.MODE_PRIVATE);

        imagePath = sharedpreferences.getString(AppConstants.USERIMAGE, "");
        String userName = sharedpreferences.getString(AppConstants.USERNAME, "");
        setUserProfileAvatar(profilePicImgUser, imagePath);

        if (!id.equals("-1") && !id.isEmpty()) {
            SQLiteSavedPlayerDAO sQLiteSavedPlayerDAO = new SQLiteSavedPlayerDAO(this);
            int id2 = Integer.parseInt(id);
            // Any exception from the lookup or the avatar load is printed, and the name and
            // dashboard avatar keep their previous contents.
            try {
                PlayerDTO palyerSaved = sQLiteSavedPlayerDAO.getPlayerInfo(id2);
                if (palyerSaved != null && palyerSaved.getName() != null)
                    playerName.setText(palyerSaved.getName());
                setUserProfileAvatar(profilePicImg, palyerSaved.getPlayerphoto());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // For "-1" or an empty id, the account's stored name and image fill the dashboard
            // header.
            playerName.setText(userName);
            setUserProfileAvatar(profilePicImg, imagePath);
        }

        String avrage = getAverageScore(id);
        averageScore.setText(avrage);
        int _bestScore = getBestScore(id);
        String bestScoreValue = "" + _bestScore;
        bestScore.setText(bestScoreValue);
    }

    /**
     * Sums every score row for the player and divides by the row count using integer division, so
     * the average is truncated. Example: scores 55, 58 and 60 sum to 173, and 173 / 3 gives "57".
     * With no rows it returns "0", and the size check keeps the division from running on zero.
     */
    private String getAverageScore(String id) {
        String averageScore = "0";

        SQLiteScoreCardDAO sQLiteScoreCardDAO = new SQLiteScoreCardDAO(this);
        ArrayList<ScoreDTO> data = sQLiteScoreCardDAO.getPlayerScoreData(id);
        int scoreSum = 0;
        int dataSize = data.size();
        for (int a = 0; a < dataSize; a++) {
            scoreSum += data.get(a).score;
        }
        try {
            if (dataSize > 0) {
                scoreSum /= dataSize;
                averageScore = "" + scoreSum;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return averageScore;
    }

    /**
     * Delegates to the DAO; the returned int is shown unchanged in the header.
     */
    private int getBestScore(String id) {
        SQLiteScoreCardDAO sQLiteScoreCardDAO = new SQLiteScoreCardDAO(this);
        return sQLiteScoreCardDAO.getBestScoreOfPlayer(id);
    }

    /**
     * Single progress dialog shared by showProgressDialog and closeProgressDialog.
     */
    private ProgressDialog mDialog;

    /**
     * Closes any dialog still showing before creating a new one, so repeated loads do not stack
     * spinners. The user cannot cancel it; it closes when the task finishes or the next load
     * starts.
     */
    private void showProgressDialog() {
        closeProgressDialog();
        mDialog = new ProgressDialog(new ContextThemeWrapper(this, R.style.DialogStyle));
        mDialog.setTitle(R.string.app_name);
        mDialog.setMessage(this.getString(R.string.please_wait));
        mDialog.setIndeterminate(true);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    private void closeProgressDialog() {
        // Dismissing only a dialog that exists and is showing makes this call a no-op otherwise.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Saves the drawer position so onCreate can re-mark the same row after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("LAST_POSITION", lastPosition);
    }

    /**
     * The drawer toggle gets the first chance at every item; when it consumes the home press, the
     * explicit home branch below is not reached. That branch opens the drawer if closed and closes
     * it if open.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        int itemId = item.getItemId();
        if (itemId == R.id.action_user_manual) {
            startActivity(new Intent(this, UserManualActivity.class));
            return true;
        } else if (itemId == android.R.id.home) {
            if (layoutDrawer.isDrawerOpen(linearDrawer)) {
                layoutDrawer.closeDrawer(linearDrawer);
            } else {
                layoutDrawer.openDrawer(linearDrawer);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Adds the main menu, whose user-manual item is handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * syncState after creation makes the toggle's indicator match whether the drawer is open,
     * including after a restore.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    /**
     * Forwarding the new configuration lets the toggle refresh its indicator.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Both drawer callbacks rebuild the options menu. Closing also clears the checked row, and
     * opening refreshes the list.
     */
    private class ActionBarDrawerToggleCompat extends ActionBarDrawerToggle {
        ActionBarDrawerToggleCompat(Activity activity, DrawerLayout drawerLayout) {
            super(activity, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            supportInvalidateOptionsMenu();
            if (navigationAdapter != null)
                navigationAdapter.resetarCheck();
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            navigationAdapter.notifyDataSetChanged();
            supportInvalidateOptionsMenu();
        }
    }

    /**
     * Records the tapped position before closing the drawer, then navigates. That position is what
     * onSaveInstanceState saves.
     */
    private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            setLastPosition(position);

            layoutDrawer.closeDrawer(linearDrawer);


            setActivityList(lastPosition);
        }
    }

    /**
     * Maps drawer positions 0 to 10 to screens or pop-ups; these numbers must match the order of
     * the adapter from NavigationList, and unmatched positions do nothing. Position 10 signs out:
     * it blanks the stored account fields and the dashboard player, sets the session flag false,
     * opens sign-in and finishes this screen.
     */
    private void setActivityList(int lastPosition) {

        switch (lastPosition) {

            default:
                break;
            case 0:

                Intent intent2 = new Intent(NavigationMain.this, SavedPlayerActivity.class);
                startActivity(intent2);
            break;
            case 1:
                Intent intent = new Intent(NavigationMain.this, RegisteredDiscActivity.class);
                intent.putExtra(AppConstants.EXTRA_RDISC, false);
                startActivity(intent);
                break;
            case 2:
                showPopUpForPlayGame();
                break;
            case 3:
                showPopUpForCourses();
                break;
            case 4:
                Intent findDiscIntent = new Intent(NavigationMain.this, FindDiscActivity.class);
                findDiscIntent.putExtra(AppConstants.EXTRA_RDISC, false);
                startActivity(findDiscIntent);
                break;
            case 5:
                // Flight data opens as a dialog over a blurred snapshot of the dashboard rather
                // than as a new screen.
                new FlightDataDialog(NavigationMain.this, ColorHelper.blur(NavigationMain.this, mainView), false).show();
                break;
            case 6:
                showPopUpForSavedData();
                break;
            case 7:
                Intent lostDiscIntent = new Intent(NavigationMain.this, LostDiscActivity.class);
                startActivity(lostDiscIntent);
                break;
            case 8:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case 9:
                startActivity(new Intent(this, UserManualActivity.class));
                break;
            case 10:
                SharedPreferences sharedpreferences;
                sharedpreferences = getSharedPreferences(AppConstants.MyPREFERENCES, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString(AppConstants.USERNAME, "");
                editor.putString(AppConstants.USER_ROLE, "");
                editor.putString(AppConstants.EMAIL, "");
                editor.putString(AppConstants.USERID, "");
                editor.putBoolean(AppConstants.ISSESSION, false);
                editor.putString(AppConstants.USERIMAGE, "");
                editor.putInt(AppConstants.USERIMAGETYPE, 0);
                editor.putString(AppConstants.EXTRA_CALLED_FROM_SCORECARD, "");
                editor.putString(AppConstants.EXTRA_DISC_LIST, "");
                // A blank dashboard player is treated like "-1" by onCreate, so the next dashboard
                // falls back to the signed-in account.
                editor.putString(AppConstants.USER_SELECTED_FOR_DASHBOARD, "");
                editor.apply();

                Intent intent6 = new Intent(NavigationMain.this, SignInActivity.class);
                startActivity(intent6);
                finish();
                break;
        }

        // Runs after every case, including sign-out where this screen is finishing, and marks the
        // tapped row as checked. The drawer-closed callback clears it again.
        if (navigationAdapter != null) {
            navigationAdapter.resetarCheck();
            navigationAdapter.setChecked(lastPosition, true);
        }

    }

    /**
     * Changes the process default locale and this context's resource configuration, then stores
     * the language. Views already showing text keep it until they are reloaded. The new
     * Configuration is built from scratch, so the locale is the only field set on it.
     */
    public void changeLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        saveChangedLocaleIntoSharedPreferences(lang);
    }

    public void saveChangedLocaleIntoSharedPreferences(String lang) {
        SharedPreferences sharedpreferences;
        sharedpreferences = getSharedPreferences(AppConstants.MyPREFERENCES,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(AppConstants.USERLANGUAGE, lang);
        editor.apply();
    }

    /**
     * Index 0 of select_course_options opens map search and index 1 opens course submission; the
     * branches depend on that array order.
     */
    private void showPopUpForCourses() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(this, R.style.DialogStyle));
        builder.setTitle(R.string.str_courses).setItems(R.array.select_course_options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
                dialog.dismiss();
                if (which == 0) {
                    Intent intent = new Intent(NavigationMain.this, FindCourseByMapActivity.class);
                    startActivity(intent);

                } else if (which == 1) {

                    Intent intent = new Intent(NavigationMain.this, CourseSubmitMapActivity.class);
                    startActivity(intent);
                }

            }
        });
        builder.show();
    }

    /**
     * The title is an empty string. Item 0 opens saved score cards and item 1 opens graphs and
     * statistics.
     */
    private void showPopUpForSavedData() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(this, R.style.DialogStyle));
        builder.setTitle("").setItems(R.array.select_saved_data_options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
                dialog.dismiss();
                if (which == 0) {
                    Intent intent = new Intent(NavigationMain.this, ScoreCardsForSavedScoreCardActivity.class);
                    startActivity(intent);

                } else if (which == 1) {

                    Intent intent = new Intent(NavigationMain.this, GraphsNStatisticsActivity.class);
                    startActivity(intent);
                }

            }
        });
        builder.show();

    }

    /**
     * Items 0 to 2 start a new game, resume the user's own game, or resume an invited game, chosen
     * by the isInvitedGame extra. Item 3 starts a default-course lookup whose result arrives in
     * dataCallback, and item 4 only closes the dialog.
     */
    private void showPopUpForPlayGame() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(this, R.style.DialogStyle));
        builder.setTitle(R.string.str_options).setItems(R.array.select_play_game_options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
                if (which == 0) {

                    dialog.dismiss();
                    Intent intent = new Intent(NavigationMain.this, PlayGameActivity.class);
                    startActivity(intent);
                } else if (which == 1) {

                    dialog.dismiss();
                    Intent intent = new Intent(NavigationMain.this, ContinueGameActivity.class);
                    intent.putExtra("isInvitedGame", false);
                    startActivity(intent);
                } else if (which == 2) {

                    dialog.dismiss();
                    Intent intent = new Intent(NavigationMain.this, ContinueGameActivity.class);
                    intent.putExtra("isInvitedGame", true);
                    startActivity(intent);
                } else if (which == 3) {

                    // Unlike the other items there is no explicit dismiss here; an AlertDialog
                    // list closes itself when an item is tapped.
                    DefaultCourse defaultCourse = new DefaultCourse(dataCallback, NavigationMain.this);
                    defaultCourse.getDefaultCourse();

                } else if (which == 4) {
                    dialog.dismiss();
                }

            }
        });
        builder.show();
    }

    /**
     * Acts only on callbackCode 1. It casts data to CourseDTO, wraps it in a score card with
     * isFinished 0, and sends it as "parcable_score" to disc selection with RDISC true, then
     * finishes the dashboard. Other codes are ignored.
     */
    private DataCallback dataCallback = new DataCallback() {
        @Override
        public void getData(Object data, int callbackCode) {
            if (callbackCode == 1) {
                Toast.makeText(getApplicationContext(), NavigationMain.this.getString(R.string.str_selected_free_play_option), Toast.LENGTH_LONG).show();
                Intent intent = new Intent(NavigationMain.this, SelectDiscForPlayGameActivity.class);
                intent.putExtra("RDISC", true);

                CourseDTO dto = (CourseDTO) data;

                ScoreCardDTO scoreCardDTO = new ScoreCardDTO();
                scoreCardDTO.courseDTO = dto;
                scoreCardDTO.isFinished = 0;

                intent.putExtra("parcable_score", scoreCardDTO);

                startActivity(intent);
                finish();
            }
        }
    };

    /**
     * Back first closes the drawer. Otherwise RateMeMaybe may show its prompt, and if it does the
     * press is consumed. Only when neither applies does the activity finish.
     */
    @Override
    public void onBackPressed() {
        // isDrawerVisible is true while the drawer is even partly shown, so a half-open drawer is
        // closed as well.
        if (layoutDrawer.isDrawerVisible(Gravity.START)) {
            layoutDrawer.closeDrawers();
            return;
        } else {
            RateMeMaybe rate = new RateMeMaybe(this);
            rate.setPromptMinimums(10, 10, 10, 10);
            boolean rateShown = rate.run();
            if (rateShown)
                return;
        }
        finish();
        super.onBackPressed();
    }

    /**
     * Releases chart data each time the screen leaves the foreground; onResume rebuilds it.
     */
    @Override
    protected void onPause() {
        freeUpSpace();
        super.onPause();
    }

    /**
     * Clears the two pie charts plus the overall-score and over/under line charts: it removes the
     * background and child views, then empties the data and detaches it. The pie fields can be
     * null before the first draw, hence the checks; the line charts are looked up by id. System.gc
     * only requests a collection.
     */
    public void freeUpSpace() {
        LocalLog.d(NavigationMain.class.getSimpleName(), "FreeUpSpace");

        if (birdiesBogeysPieChart != null) {
            // setBackground exists only from API 16, so older devices skip this call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                birdiesBogeysPieChart.setBackground(null);
            }
            birdiesBogeysPieChart.removeAllViews();
            if (birdiesBogeysPieChart.getData() != null) {
                birdiesBogeysPieChart.getData().clearValues();
                birdiesBogeysPieChart.setData(null);
                birdiesBogeysPieChart.clearValues();
            }
        }
        if (totalWinsLosesTiesPieChart != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                totalWinsLosesTiesPieChart.setBackground(null);
            }
            totalWinsLosesTiesPieChart.removeAllViews();
            if (totalWinsLosesTiesPieChart.getData() != null) {
                totalWinsLosesTiesPieChart.getData().clearValues();
                totalWinsLosesTiesPieChart.setData(null);
                totalWinsLosesTiesPieChart.clearValues();
            }
        }
        if ((LineChart) findViewById(R.id.overall_score_line_chart) != null) {
            LineChart lineChart = (LineChart) findViewById(R.id.overall_score_line_chart);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                lineChart.setBackground(null);
            }
            lineChart.removeAllViews();
            if (lineChart.getData() != null) {
                lineChart.getData().clearValues();
                lineChart.setData(null);
                lineChart.clearValues();
            }
        }
        if ((LineChart) findViewById(R.id.avg_over_under_line_chart) != null) {
            LineChart lineChart = (LineChart) findViewById(R.id.avg_over_under_line_chart);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                lineChart.setBackground(null);
            }
            lineChart.removeAllViews();
            if (lineChart.getData() != null) {
                lineChart.getData().clearValues();
                lineChart.setData(null);
                lineChart.clearValues();
            }
        }
        System.gc();
    }

    private void checkUpdateDialog(Activity activity) {
        RateMeMaybe rate = new RateMeMaybe((FragmentActivity) activity);
        rate.setPositiveBtn(activity.getString(R.string.str_update));
        rate.setNeutralBtn(activity.getString(R.string.str_not_now));
        rate.setDialogTitle(activity.getString(R.string.str_title_update));
        rate.setDialogMessage(activity.getString(R.string.str_msg_update));
        rate.setForUpdate(true);
        rate.forceShow();
    }

    /**
     * Requests location and returns at once; the Bluetooth check runs only when location is
     * already granted. On API 23 and above the method returns false on both paths, and true only
     * below API 23, where runtime permissions do not apply. Both requests use code 100.
     */
    public boolean checkForPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                Log.v("TAG", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
                return false;
            }
            if (checkSelfPermission(Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {

                Log.v("TAG", "Permission is revoked");
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_PRIVILEGED}, 100);
            }
            return false;
        }
        Log.v("TAG", "Permission is granted");
        return true;
    }

    /**
     * For code 100, a denial of the first permission in the request, location or Bluetooth admin,
     * finishes the dashboard. An empty result array, which Android returns when a request is
     * interrupted, also counts as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case 100:

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(this, "", Toast.LENGTH_SHORT).show();

                } else {

                    Toast.makeText(getApplicationContext(), "Tobu app requires Location permission to download and show Disc Golf course information.", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }
    }

    /**
     * Chart-selection callbacks required by OnChartValueSelectedListener; nothing happens on
     * selection.
     */
    @Override
    public void onNothingSelected() {
    }

    @Override
    public void onValueSelected(Entry entry, int dataSetIndex, Highlight highlight) {
    }

    /**
     * Loads all chart statistics for player_id off the UI thread. onPreExecute clears the charts
     * and shows the spinner, doInBackground runs five queries and assigns the shared fields, and
     * onPostExecute closes the spinner and draws. AsyncTask runs onPostExecute on the UI thread
     * only after doInBackground returns, so the fields are complete when read.
     */
    class IAmABackgroundTask extends AsyncTask<String, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            freeUpSpace();
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A cancelled task never reaches this method, so a superseded load does not draw.
            closeProgressDialog();
            initialisePaging();
            if (navigationAdapter != null)
                navigationAdapter.resetarCheck();
        }

        @Override
        protected Boolean doInBackground(String... params) {

            // Each query uses the same player_id string, including "-1" for the account.
            SQLiteGraphsNStatsDAO sqlGraph = new SQLiteGraphsNStatsDAO(NavigationMain.this);
            overAllScoresDTOList = sqlGraph.getPlayerAvgScoresParCourse(player_id);
            allThrowsByDistanceList = sqlGraph.getAllThrowsByDistance(player_id);
            allAverageOverUnderDTOList = sqlGraph.getAllAverageOverUnderScores(player_id);
            birdieBogeyDTO = sqlGraph.getBirdiesBogeysForAPlayer(player_id);
            totalWinLossDto = sqlGraph.getTotalWinsLosesTiesForAPlayer(player_id);

            return true;
        }

    }

}
