/*
 * Caches players in the local playerm table. Each method reopens the inherited db field through
 * DBhelper and closes it before returning. Rows are addressed either by the local row id
 * (pk_playerid) or by the server player id (tx_playerid). The read methods depend on column order:
 * 0 row id, 1 name, 2 image path, 3 icon, 4 server id, 5 email. Every method catches its own
 * exceptions and returns a default instead of throwing: the input object, false, an empty list or
 * an empty PlayerDTO.
 */
package com.galrezo.common.model.save_player;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.galrezo.common.db.DBhelper;
import com.galrezo.common.utils.helpers.LocalLog;

import java.util.ArrayList;

/**
 * Performs DB operations for the playerm table
 * 
 * 
 */
public class SQLiteSavedPlayerDAO extends DBhelper {

	public SQLiteSavedPlayerDAO(Context context) throws SQLException {
		super(context);
	}

	/**
	 * Inserts a player into the playerm table and stores the new row id on it
	 */
	public PlayerDTO insertPlayer(PlayerDTO obj_PlayerDTO) {
		try {
			db = this.getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("tx_name", obj_PlayerDTO.getName());
			cv.put("tx_image_path", obj_PlayerDTO.getPlayerphoto());
			// The int icon goes into tx_image_from; the read methods turn it back into an int with
			// Integer.parseInt.
			cv.put("tx_image_from", obj_PlayerDTO.getIcon());
			cv.put("tx_playerid", obj_PlayerDTO.getPlayerId());
			cv.put("tx_email", obj_PlayerDTO.getEmail());

			// The new row id becomes the DTO's id, so later calls to updatePlayerInfo,
			// getPlayerInfo and deletePlayer can target this row.
			long identityOfNewTuple = db.insertOrThrow("playerm", null, cv);
			obj_PlayerDTO.setId(String.valueOf(identityOfNewTuple));

			closeDatabase(db);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return obj_PlayerDTO;
	}

	/**
	 * Updates the cached player record matching the local row id
	 * */
	public boolean updatePlayerInfo(PlayerDTO obj_PlayerDTO) {

		boolean isUpdated = false;
		long result = 0;
		try {
			db = this.getWritableDatabase();
			db.beginTransaction();
			db.setLockingEnabled(false);
			ContentValues cv = new ContentValues();

			cv.put("tx_name", obj_PlayerDTO.getName());
			cv.put("tx_image_path", obj_PlayerDTO.getPlayerphoto());
			cv.put("tx_image_from", obj_PlayerDTO.getIcon());
			cv.put("tx_playerid", obj_PlayerDTO.getPlayerId());
			cv.put("tx_email", obj_PlayerDTO.getEmail());

			// Matches on the local row id, so the DTO must carry an id from insertPlayer or from a
			// read. If no row matches, isUpdated stays false.
			result = db.update("playerm", cv, "pk_playerid=?", new String[] { obj_PlayerDTO.getId() });
			LocalLog.i("updatePlayerInfo", "ROWS AFFECTED: " + result);
			isUpdated = result > 0;

			// Runs only when update did not throw; without it, endTransaction in finally rolls the
			// change back.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LocalLog.e("SQLiteSavedPlayerDAO==>updatePlayerInfo", e.getMessage());
		} finally {
			if (db.inTransaction())
				db.endTransaction();
			closeDatabase(db);
		}

		return isUpdated;
	}

	/**
	 * Updates the cached player record matching the server player id
	 * */
	public boolean updateNewPlayer(PlayerDTO obj_PlayerDTO) {

		boolean isUpdated = false;
		long result = 0;
		try {
			db = this.getWritableDatabase();
			db.beginTransaction();
			db.setLockingEnabled(false);

			ContentValues cv = new ContentValues();
			cv.put("tx_name", obj_PlayerDTO.getName());
			cv.put("tx_image_path", obj_PlayerDTO.getPlayerphoto());
			cv.put("tx_image_from", obj_PlayerDTO.getIcon());
			cv.put("tx_playerid", obj_PlayerDTO.getPlayerId());
			cv.put("tx_email", obj_PlayerDTO.getEmail());

			// Matches on the server player id instead of the row id, so a row whose local id is
			// unknown can be refreshed. Every row holding that server id is rewritten.
			result = db.update("playerm", cv, "tx_playerid=?", new String[] { obj_PlayerDTO.getPlayerId() });
			LocalLog.i("updatePlayerInfo", "ROWS AFFECTED: " + result);
			isUpdated = result > 0;

			db.setTransactionSuccessful();
		} catch (Exception e) {
			LocalLog.e("SQLiteSavedPlayerDAO==>updateNewPlayer", e.getMessage());
		} finally {
			if (db.inTransaction())
				db.endTransaction();
			closeDatabase(db);
		}

		return isUpdated;
	}

	/**
	 * Returns all cached players
	 */
	public ArrayList<PlayerDTO> getPlayerList()
	{
		// Filled row by row, so a failure partway through returns only the players read before it.
		ArrayList<PlayerDTO> playerList = new ArrayList<PlayerDTO>();
		try {
			db = this.getReadableDatabase();
			Cursor cursor = null;

			String tbl_playerm = "playerm";

			String query = "select * from " + tbl_playerm;

			cursor = db.rawQuery(query, null);

			while (cursor.moveToNext()) {

				PlayerDTO obj_PlayerDTO = new PlayerDTO();
				obj_PlayerDTO.setId(cursor.getString(0));
				obj_PlayerDTO.setName(cursor.getString(1));
				obj_PlayerDTO.setPlayerphoto(cursor.getString(2));
				// Integer.parseInt throws on a null or non-numeric tx_image_from. The catch then
				// ends the loop and the rows read so far are returned.
				obj_PlayerDTO.setIcon(Integer.parseInt(cursor.getString(3)));
				obj_PlayerDTO.setPlayerId(cursor.getString(4));
				obj_PlayerDTO.setEmail(cursor.getString(5));

				playerList.add(obj_PlayerDTO);
			}
			cursor.close();
			closeDatabase(db);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return playerList;
	}
	
	/**
	 * To fetch the player details by local row id
	 */
	public PlayerDTO getPlayerInfo(int player_id) {
		// When no row matches, the caller gets an empty PlayerDTO with a null id rather than null.
		PlayerDTO obj_PlayerDTO = new PlayerDTO();
		try {
			db = this.getReadableDatabase();
			Cursor cursor = null;

			String tbl_playerm = "playerm";

			String query = "select * from " + tbl_playerm + " where pk_playerid=" + player_id;

			cursor = db.rawQuery(query, null);

			// Only the first matching row is copied; any further matches are ignored.
			if (cursor.moveToNext()) {
				obj_PlayerDTO.setId(cursor.getString(0));
				obj_PlayerDTO.setName(cursor.getString(1));
				obj_PlayerDTO.setPlayerphoto(cursor.getString(2));
				obj_PlayerDTO.setIcon(Integer.parseInt(cursor.getString(3)));
				obj_PlayerDTO.setPlayerId(cursor.getString(4));
				obj_PlayerDTO.setEmail(cursor.getString(5));
			}
			cursor.close();
			closeDatabase(db);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return obj_PlayerDTO;
	}
	
	/**
	 * To fetch the player details by server player id
	 */
	public PlayerDTO getPlayerInfoById(int player_id) {
		PlayerDTO obj_PlayerDTO = new PlayerDTO();
		try {
			db = this.getReadableDatabase();
			Cursor cursor = null;

			String tbl_playerm = "playerm";

			// Compares tx_playerid with the int server id, unlike isPlayerExist, which binds a
			// string. Only the first match is copied.
			String query = "select * from " + tbl_playerm + " where tx_playerid=" + player_id;

			cursor = db.rawQuery(query, null);

			if (cursor.moveToNext()) {
				obj_PlayerDTO.setId(cursor.getString(0));
				obj_PlayerDTO.setName(cursor.getString(1));
				obj_PlayerDTO.setPlayerphoto(cursor.getString(2));
				obj_PlayerDTO.setIcon(Integer.parseInt(cursor.getString(3)));
				obj_PlayerDTO.setPlayerId(cursor.getString(4));
				obj_PlayerDTO.setEmail(cursor.getString(5));
			}
			cursor.close();
			closeDatabase(db);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return obj_PlayerDTO;
	}
	
	
	/**
	 * Checks whether a player with the given server player id is already cached
	 * @param playerId 
	 * */
	public boolean isPlayerExist(String playerId) {
		boolean isExist = false;

		try {
			int len = 0;
			db = this.getReadableDatabase();
			Cursor c = null;

			// count(1) always yields exactly one row, so the loop body runs once and then breaks.
			String sql = "select count(1) as 'count' from playerm where tx_playerid=?";

			c = db.rawQuery(sql, new String[] { playerId });
			while (c.moveToNext()) {
				String count = c.getString(0);
				c.close();

				if (count != null) {
					// A count of 0 means no row has that server id; any positive count, including
					// duplicates, means the player exists.
					len = Integer.parseInt(count);
				}

				if (len > 0)
					isExist = true;

				break;
			}
			c.close();
			closeDatabase(db);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isExist;
	}
	
	/**
	 * To delete a Player from playerm table by local row id
	 * 
	 * @param player_id
	 * @return true if the statement ran without error
	 */
	public boolean deletePlayer(String player_id) {
		boolean isDeleted = false;
		try {
			db = this.getWritableDatabase();
			Cursor cursor = null;
			String query = "delete from playerm where pk_playerid=?";

			// rawQuery only runs the statement once the cursor is stepped, so the empty loop is
			// what makes the delete happen.
			cursor = db.rawQuery(query, new String[] { player_id });

			while (cursor.moveToNext()) {
			}
			cursor.close();
			// Reports success whenever no exception occurred, whether or not a row with that id
			// existed.
			isDeleted = true;
			closeDatabase(db);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isDeleted;
	}

}
