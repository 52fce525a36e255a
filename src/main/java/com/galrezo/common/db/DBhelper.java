/*
 * Defines the local SQLite schema of fourteen tables and creates, drops and opens the database
 * file. SQLiteOpenHelper calls onCreate for a new file and onUpgrade when the stored version is
 * below DATABASE_VERSION. onUpgrade drops every table and rebuilds the schema, so a version bump
 * discards all local data. Separately, open() and deleteDatabase() work through the static
 * mContext, and open() stores its handle in the static db field that all callers share. mContext
 * must be set before either is called.
 */
package com.galrezo.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galrezo.common.utils.helpers.LocalLog;

public class DBhelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "tobu.db";
    /**
     * Raising this number makes SQLiteOpenHelper run onUpgrade on existing installs, which wipes
     * every table.
     */
    public static final int DATABASE_VERSION = 7;
    /**
     * Never assigned in this class. Until a caller sets it, open() and deleteDatabase() only reach
     * their catch blocks.
     */
    public static Context mContext;
    String mTable;
    private static String TAG = "dbhelper";

    /**
     * Set by open(). It is a separate connection from the one SQLiteOpenHelper manages through
     * getWritableDatabase or getReadableDatabase.
     */
    public static SQLiteDatabase db;

    public static final String TABLE_PLAYER = "playerm";
    public static final String TABLE_DISC = "discm";
    public static final String TABLE_FAVORITE_COURSES = "favorite_coursem";
    public static final String TABLE_SCORE_CARD = "score_cardm";
    public static final String TABLE_PLAYED_DISCS_FOR_SCORECARD = "played_discs";
    public static final String TABLE_PLAYED_PLAYERS_FOR_SCORECARD = "played_players";
    public static final String TABLE_PLAYED_COURSE = "played_coursem";

    public static final String TABLE_PLAYER_SCORE_CARD = "player_score_cardm";

    public static final String TABLE_HOLES = "holesm";
    public static final String TABLE_DOGLEGS = "doglegsm";
    public static final String TABLE_SCORE = "scorem";
    public static final String TABLE_THROW_DISTANCE = "throwsbydistancem";
    public static final String TABLE_PAR = "parm";
    public static final String TABLE_LONG_THROW = "long_throwm";

    /**
     * pk_playerid is INTEGER PRIMARY KEY, so it aliases the SQLite rowid and gets a value
     * automatically when inserted as null.
     */
    private static final String CREATE_TABLE_PLAYER = "create table " + TABLE_PLAYER
            + " (pk_playerid INTEGER PRIMARY KEY, "
            + "tx_name TEXT, "
            + "tx_image_path TEXT, "
            + "tx_image_from TEXT, "
            + "tx_playerid TEXT, "
            + "tx_email TEXT);";

    /**
     * disc_image holds raw bytes as a BLOB. The other columns are scalar INTEGER or TEXT values.
     */
    private static final String CREATE_TABLE_DISC = "create table " + TABLE_DISC
            + " (pk_discid INTEGER PRIMARY KEY, "
            + "tx_name TEXT, "
            + "tx_discbdaddress TEXT, "
            + "disc_type INTEGER, "
            + "d_speed INTEGER, "
            + "d_glide INTEGER, "
            + "d_turn INTEGER, "
            + "d_fade INTEGER, "
            + "tx_color TEXT, "
            + "tx_brand TEXT, "
            + "tx_plastic_type TEXT, "
            + "tx_notes TEXT, "
            + "disc_image BLOB, "
            + "owner_name TEXT, "
            + "owner_email TEXT, "
            + "tag_name TEXT);";

    /**
     * Hole count, coordinates and distance are TEXT. ORDER BY on them sorts as strings, so "10"
     * comes before "9".
     */
    private static final String CREATE_TABLE_FAVORITE_COURSES = "create table " + TABLE_FAVORITE_COURSES
            + " (pk_fav_course_id INTEGER PRIMARY KEY, "
            + "tx_fav_course_id TEXT, "
            + "tx_fav_course_flag TEXT, "
            + "course_name TEXT, "
            + "city TEXT, "
            + "state TEXT, "
            + "address TEXT, "
            + "zip_code TEXT, "
            + "no_of_holes TEXT, "
            + "latitude TEXT, "
            + "longitude TEXT, "
            + "distance TEXT);";

    /**
     * pk_score_card_id is a plain INTEGER without PRIMARY KEY or UNIQUE. SQLite neither assigns it
     * nor rejects duplicates, so inserting code supplies the id.
     */
    private static final String CREATE_TABLE_SCORE_CARD = "create table " + TABLE_SCORE_CARD
            + " (pk_score_card_id INTEGER, "
            + "created TEXT, "
            + "end_date TEXT, "
            + "finished TEXT, "
            + "fk_course_id INTEGER, "
            + "number_of_holes INTEGER, "
            + "course_id INTEGER);";

    /**
     * Links a score card to each disc used. The fk_ column has no FOREIGN KEY constraint, so
     * deleting a score card leaves these rows unless they are removed explicitly.
     */
    private static final String CREATE_TABLE_PLAYED_DISCS_FOR_SCORECARD = "create table " + TABLE_PLAYED_DISCS_FOR_SCORECARD
            + " (pk_played_disc_id INTEGER PRIMARY KEY, "
            + "fk_score_card_id INTEGER, "
            + "disc_id INTEGER);";

    /**
     * Same shape and same lack of constraints as the played-discs table, but it links score cards
     * to players.
     */
    private static final String CREATE_TABLE_PLAYED_PLAYERS_FOR_SCORECARD = "create table " + TABLE_PLAYED_PLAYERS_FOR_SCORECARD
            + " (pk_played_player_id INTEGER PRIMARY KEY, "
            + "fk_score_card_id INTEGER, "
            + "player_id INTEGER);";

    /**
     * lat, lng and distance_to_course are REAL here, unlike the TEXT coordinates in the favorites
     * table.
     */
    private static final String CREATE_TABLE_PLAYED_COURSE = "create table " + TABLE_PLAYED_COURSE + " "
            + "(pk_course_id INTEGER PRIMARY KEY, "
            + "course_id INTEGER, "
            + "email TEXT, "
            + "name TEXT, "
            + "description TEXT, "
            + "address TEXT, "
            + "city TEXT, "
            + "state TEXT, "
            + "zip_code TEXT, "
            + "number_of_holes TEXT, "
            + "contact_person TEXT, "
            + "year_established TEXT, "
            + "tee TEXT, "
            + "basket TEXT, "
            + "course_length TEXT, "
            + "long_course_length TEXT, "
            + "short_course_length TEXT, "
            + "website TEXT, "
            + "park TEXT, "
            + "contact TEXT, "
            + "pdga_dir TEXT, "
            + "lat REAL, "
            + "lng REAL, "
            + "distance_to_course REAL, "
            + "is_free INTEGER);";

    /**
     * One row per hole of a course. ltpad, stpad, lbasket and sbasket each store an id plus REAL
     * lat and lng columns. The penalty column is named panalty here but penalty in scorem, so each
     * query must use its own table's name.
     */
    private static final String CREATE_TABLE_HOLES = "create table " + TABLE_HOLES + " "
            + "(pk_hole_id INTEGER PRIMARY KEY, "
            + "fk_course_id INTEGER, "
            + "holeId INTEGER, "
            + "holeLength TEXT, "
            + "holeName TEXT, "
            + "par INTEGER, "
            + "panalty INTEGER, "
            + "isPlayed INTEGER, "

            + "strokes INTEGER, "
            + "putts INTEGER, "

            + "ltpad_id INTEGER, "

            + "ltpad_lat REAL, "
            + "ltpad_lng REAL, "
            + "stpad_id INTEGER, "
            + "stpad_lat REAL, "
            + "stpad_lng REAL,"

            + "lbasket_id INTEGER, "

            + "lbasket_lat REAL, "
            + "lbasket_lng REAL, "
            + "sbasket_id INTEGER, "
            + "sbasket_lat REAL, "
            + "sbasket_lng REAL);";

    /**
     * Each row is one lat/lng point tied to a course and a hole, with turnDirection and type as
     * TEXT and an INTEGER sequence.
     */
    private static final String CREATE_TABLE_DOGLEGS = "create table " + TABLE_DOGLEGS + " "
            + "(pk_dogleg_id INTEGER PRIMARY KEY, "
            + "fk_course_id INTEGER, "
            + "fk_hole_id INTEGER, "
            + "dogleg_id INTEGER, "


            + "lat REAL, "
            + "lng REAL, "


            + "turnDirection TEXT, "
            + "type TEXT, "
            + "sequence INTEGER);";


    /**
     * Like the score card table, pk_scoreid has no PRIMARY KEY, so rows carry caller-supplied ids
     * and duplicates are accepted.
     */
    private static final String CREATE_TABLE_SCORE = "create table " + TABLE_SCORE + " "
            + "(pk_scoreid INTEGER, "
            + "score_card_id INTEGER, "
            + "hole_id INTEGER, "
            + "hole_played INTEGER, "
            + "player_id INTEGER, "
            + "disc_id INTEGER, "
            + "throws INTEGER, "
            + "strokes INTEGER, "
            + "penalty INTEGER, "
            + "hole_par INTEGER, "
            + "score INTEGER, "
            + "average INTEGER, "
            + "course_id INTEGER, "
            + "pk_course_id INTEGER);";

    /**
     * s_lat, s_lng, d_lat, d_lng and distance are TEXT, so any arithmetic has to parse them first.
     */
    private static final String CREATE_TABLE_THROW_DISTANCE = "create table " + TABLE_THROW_DISTANCE + " "
            + "(pk_distanceid INTEGER PRIMARY KEY, "
            + "score_card_id INTEGER, "
            + "score_id INTEGER, "
            + "hole_id INTEGER, "
            + "player_id INTEGER, "
            + "disc_id INTEGER, "
            + "s_lat TEXT, "
            + "s_lng TEXT, "
            + "d_lat TEXT, "
            + "d_lng TEXT, "

            + "distance TEXT);";


    private static final String CREATE_TABLE_PAR = "create table " + TABLE_PAR + " "
            + "(pk_par_id INTEGER PRIMARY KEY, "
            + "hole INTEGER, "
            + "par_value INTEGER, "
            + "course_id INTEGER, "
            + "course_layout_id INTEGER);";

    private static final String CREATE_TABLE_PLAYER_SCORE_CARD = "create table " + TABLE_PLAYER_SCORE_CARD + " "
            + "(pk_player_score_scard_id INTEGER PRIMARY KEY, "
            + "player_score_card_id INTEGER, "
            + "score_card_player_id INTEGER);";

    /**
     * distance and both coordinate pairs are REAL, unlike the TEXT coordinates in the
     * throw-distance table.
     */
    private static final String CREATE_TABLE_LONG_THROW = "create table " + TABLE_LONG_THROW + " "
            + "(pk_long_throw_id INTEGER PRIMARY KEY, "
            + "created TEXT, "
            + "disc TEXT, "
            + "distance REAL, "
            + "start_lat REAL, "
            + "start_lng REAL, "
            + "stop_lat REAL, "
            + "stop_lng REAL, "
            + "thrown_disk_id INTEGER);";


    /**
     * Only passes the name and version to SQLiteOpenHelper. The file is not opened until
     * getWritableDatabase or getReadableDatabase is called, and that call runs onCreate or
     * onUpgrade as needed.
     */
    public DBhelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        CreateDatabase(db);
    }

    /**
     * Runs the fourteen CREATE statements in order. If one fails, the exception is logged, the
     * later tables are skipped, and onCreate still returns normally, so SQLiteOpenHelper records
     * the new version anyway.
     */
    public void CreateDatabase(SQLiteDatabase myDB) {
        try {
            myDB.execSQL(CREATE_TABLE_PLAYER);
            myDB.execSQL(CREATE_TABLE_DISC);
            myDB.execSQL(CREATE_TABLE_FAVORITE_COURSES);
            myDB.execSQL(CREATE_TABLE_SCORE_CARD);
            myDB.execSQL(CREATE_TABLE_PLAYED_DISCS_FOR_SCORECARD);
            myDB.execSQL(CREATE_TABLE_PLAYED_PLAYERS_FOR_SCORECARD);
            myDB.execSQL(CREATE_TABLE_PLAYED_COURSE);

            myDB.execSQL(CREATE_TABLE_HOLES);
            myDB.execSQL(CREATE_TABLE_DOGLEGS);
            myDB.execSQL(CREATE_TABLE_SCORE);
            myDB.execSQL(CREATE_TABLE_THROW_DISTANCE);
            myDB.execSQL(CREATE_TABLE_PAR);
            myDB.execSQL(CREATE_TABLE_PLAYER_SCORE_CARD);
            myDB.execSQL(CREATE_TABLE_LONG_THROW);

        } catch (Exception e) {
            LocalLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Counts sqlite_master rows of type table with the given name. It returns false for a null
     * name, a null or closed database, or an empty result.
     */
    boolean isTableExists(SQLiteDatabase db, String tableName) {
        if (tableName == null || db == null || !db.isOpen()) {
            return false;
        }

        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[]{"table", tableName});
        if (!cursor.moveToFirst()) {
            return false;
        }

        int count = cursor.getInt(0);
        cursor.close();

        return count > 0;
    }

    /**
     * Static. Any exception, including one from an unset mContext, is logged and not rethrown.
     */
    public static void deleteDatabase() {
        try {
            mContext.deleteDatabase(DATABASE_NAME);
        } catch (Exception e) {
            LocalLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Opens or creates the file by name without going through SQLiteOpenHelper, so onCreate and
     * onUpgrade never run here. The tables exist only if the helper has already created them.
     */
    public void open() {
        try {
            db = mContext.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            LocalLog.d(TAG, " db.open ");
        } catch (Exception e) {
            LocalLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Accepts a null or already closed handle. Failures during close are printed, not thrown.
     */
    public static void closeDatabase(SQLiteDatabase db) {
        try {
            if (db != null && db.isOpen()) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores both version numbers: any upgrade drops all fourteen tables and recreates them
     * through onCreate. IF EXISTS lets the drops succeed even for tables an earlier onCreate never
     * created.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        db.execSQL("DROP TABLE IF Exists " + TABLE_PLAYER);
        db.execSQL("DROP TABLE IF Exists " + TABLE_DISC);
        db.execSQL("DROP TABLE IF Exists " + TABLE_FAVORITE_COURSES);
        db.execSQL("DROP TABLE IF Exists " + TABLE_SCORE_CARD);
        db.execSQL("DROP TABLE IF Exists " + TABLE_PLAYED_DISCS_FOR_SCORECARD);
        db.execSQL("DROP TABLE IF Exists " + TABLE_PLAYED_PLAYERS_FOR_SCORECARD);
        db.execSQL("DROP TABLE IF Exists " + TABLE_PLAYED_COURSE);

        db.execSQL("DROP TABLE IF Exists " + TABLE_HOLES);
        db.execSQL("DROP TABLE IF Exists " + TABLE_DOGLEGS);
        db.execSQL("DROP TABLE IF Exists " + TABLE_SCORE);
        db.execSQL("DROP TABLE IF Exists " + TABLE_THROW_DISTANCE);
        db.execSQL("DROP TABLE IF Exists " + TABLE_PAR);
        db.execSQL("DROP TABLE IF Exists " + TABLE_PLAYER_SCORE_CARD);
        db.execSQL("DROP TABLE IF Exists " + TABLE_LONG_THROW);
        onCreate(db);
    }


}
