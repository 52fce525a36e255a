/*
 * Saves, lists, fetches, updates, checks and deletes DiscDTO records in the discm table. Each
 * method opens the database through DBhelper, puts the handle in the inherited db field and closes
 * it when done. Insert and update name the same fifteen columns, and the reads map select *
 * results by position 0 to 15. Failures are caught and printed or logged, so every method returns
 * a default value instead of throwing. pk_discid is the key used to update, fetch, check and
 * delete one disc.
 */
package com.galrezo.common.model.disc;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.galrezo.common.db.DBhelper;
import com.galrezo.common.utils.helpers.LocalLog;

import java.util.ArrayList;

/**
 * Every method reassigns the inherited db field at its start instead of relying on a handle left
 * open by an earlier call.
 */
public class SQLiteDiscDAO extends DBhelper {

    public SQLiteDiscDAO(Context context) throws SQLException {
        super(context);
    }

    /**
     * INSERT DISC.
     *
     * @return the given disc info
     */
    public DiscDTO insertDisc(DiscDTO discInfo) {
        // No pk_discid is put: the row id that insertOrThrow returns becomes discInfo's id. A
        // failed insert returns discInfo unchanged.
        try {
            db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            //disc info
            values.put("tx_name", discInfo.getName());
            values.put("tx_discbdaddress", discInfo.getBdAddress());
            values.put("disc_type", (discInfo.getDiscType()));
            values.put("d_speed", discInfo.getFpSpeed());
            values.put("d_glide", discInfo.getFpGlide());
            values.put("d_turn", discInfo.getFpTurn());
            values.put("d_fade", discInfo.getFpFade());
            values.put("tx_color", discInfo.getDiscColor());
            values.put("tx_brand", discInfo.getDiscBrand());
            values.put("tx_plastic_type", discInfo.getDiscPlasticType());
            values.put("tx_notes", discInfo.getNotes());
            // The image goes in as a blob and is read back with getBlob at position 12.
            values.put("disc_image", discInfo.getDiscImage());
            values.put("owner_name", discInfo.getOwnerName());
            values.put("owner_email", discInfo.getOwnerEmail());
            values.put("tag_name", discInfo.getTagName());
            // For example, if insertOrThrow returns row id 7, the DTO's id becomes the string "7".
            discInfo.setId("" + db.insertOrThrow("discm", null, values));
            closeDatabase(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return discInfo;
    }

    /**
     * Returns nothing; an update that throws or matches no row is only logged.
     */
    public void updateDiscInfo(DiscDTO discInfo) {
        try {
            db = this.getWritableDatabase();
            // The update is committed only if setTransactionSuccessful is reached; otherwise
            // endTransaction in finally rolls it back.
            db.beginTransaction();
            // All fifteen columns are set from discInfo, so a field left null or 0 in the DTO
            // overwrites the stored value.
            ContentValues args = new ContentValues();

            //disc info
            args.put("tx_name", discInfo.getName());
            args.put("tx_discbdaddress", discInfo.getBdAddress());
            args.put("disc_type", discInfo.getDiscType());
            args.put("d_speed", discInfo.getFpSpeed());
            args.put("d_glide", discInfo.getFpGlide());
            args.put("d_turn", discInfo.getFpTurn());
            args.put("d_fade", discInfo.getFpFade());
            args.put("tx_color", discInfo.getDiscColor());
            args.put("tx_brand", discInfo.getDiscBrand());
            args.put("tx_plastic_type", discInfo.getDiscPlasticType());
            args.put("tx_notes", discInfo.getNotes());
            args.put("disc_image", discInfo.getDiscImage());
            args.put("owner_name", discInfo.getOwnerName());
            args.put("owner_email", discInfo.getOwnerEmail());
            args.put("tag_name", discInfo.getTagName());
            int affectedRows = 0;
            String whereCondition = "pk_discid=?";

            // Matches pk_discid against the DTO's string id. When no row matches, affectedRows is
            // 0 and nothing changes, with no error.
            affectedRows = db.update("discm", args, whereCondition, new String[]{discInfo.getId()});
            LocalLog.i("updatePlayerInfo", "ROWS AFFECTED: " + affectedRows);
            db.setTransactionSuccessful();

        } catch (Exception e) {
            LocalLog.e("SQLiteSavedPlayerDAO==>updatePlayerInfo", e.getMessage());
        } finally {

            if (db.inTransaction()) {
                db.endTransaction();
            }

            closeDatabase(db);
        }
    }

    /**
     * Returns an empty list, never null, when the table is empty or any step throws.
     */
    public ArrayList<DiscDTO> getDiscList() {

        ArrayList<DiscDTO> discList = new ArrayList<>();

        try {

            db = this.getReadableDatabase();
            Cursor cursor;
            String selectQuery = "select * from discm ";
            cursor = db.rawQuery(selectQuery, null);
            try {
            while (cursor.moveToNext()) {
                DiscDTO discInfo = new DiscDTO();
                // select * returns columns in table order, so positions 0 to 15 must match the
                // discm layout, with the key at 0 becoming the id.
                discInfo.setId(cursor.getString(0));
                discInfo.setName(cursor.getString(1));
                discInfo.setBdAddress(cursor.getString(2));
                discInfo.setDiscType(cursor.getInt(3));
                discInfo.setFpSpeed(cursor.getInt(4));
                discInfo.setFpGlide(cursor.getInt(5));
                discInfo.setFpTurn(cursor.getInt(6));
                discInfo.setFpFade(cursor.getInt(7));
                discInfo.setDiscColor(cursor.getString(8));
                discInfo.setDiscBrand(cursor.getString(9));
                discInfo.setDiscPlasticType(cursor.getString(10));
                discInfo.setNotes(cursor.getString(11));
                discInfo.setDiscImage(cursor.getBlob(12));
                discInfo.setOwnerName(cursor.getString(13));
                discInfo.setOwnerEmail(cursor.getString(14));
                discInfo.setTagName(cursor.getString(15));
                discList.add(discInfo);
            }
            } finally {
                cursor.close();
                closeDatabase(db);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return discList;

    }

    /**
     * Returns an empty DiscDTO, with null strings, 0 numbers and isSelected "false", when no row
     * matches or on error, never null.
     */
    public DiscDTO getDiscInfo(int pkdiscid) {
        DiscDTO discInfo = new DiscDTO();
        try {
            db = this.getReadableDatabase();
            Cursor cursor;
            // The int id is written straight into the SQL text; for example, 5 gives "where
            // pk_discid=5".
            String selectQuery = "select * from discm where pk_discid=" + pkdiscid;
            cursor = db.rawQuery(selectQuery, null);
            try {
            // Only the first matching row is copied into discInfo.
            if (cursor.moveToNext()) {

                discInfo.setId(cursor.getString(0));
                discInfo.setName(cursor.getString(1));
                discInfo.setBdAddress(cursor.getString(2));
                discInfo.setDiscType(cursor.getInt(3));
                discInfo.setFpSpeed(cursor.getInt(4));
                discInfo.setFpGlide(cursor.getInt(5));
                discInfo.setFpTurn(cursor.getInt(6));
                discInfo.setFpFade(cursor.getInt(7));
                discInfo.setDiscColor(cursor.getString(8));
                discInfo.setDiscBrand(cursor.getString(9));
                discInfo.setDiscPlasticType(cursor.getString(10));
                discInfo.setNotes(cursor.getString(11));
                discInfo.setDiscImage(cursor.getBlob(12));
                discInfo.setOwnerName(cursor.getString(13));
                discInfo.setOwnerEmail(cursor.getString(14));
                discInfo.setTagName(cursor.getString(15));
            }

            } finally {
                cursor.close();
                closeDatabase(db);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return discInfo;
    }


    /**
     * Returns true only when at least one row has this pk_discid, and false on any error.
     */
    public boolean isDiscExist(String pkdiscid) {
        boolean isExist = false;
        try {
            db = this.getReadableDatabase();

            // count(1) always yields one row. For example, no match reads "0", which parses to 0,
            // so the result is false.
            String countQuery = "select count(1) as 'count' from discm where pk_discid=?";
            Cursor cursor = db.rawQuery(countQuery, new String[]{pkdiscid});

            if (cursor.moveToNext()) {
                String count = cursor.getString(0);
                cursor.close();
                if (count != null && Integer.parseInt(count) > 0) {
                    isExist = true;
                } else {
                    isExist = false;
                }

            }

            cursor.close();
            closeDatabase(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isExist;
    }

    /**
     * DELETE PARTICULAR DISC
     **/
    public boolean deleteDisc(String pkdiscid) {
        // Starts as true and is set to false only by an exception, so deleting an id that does not
        // exist still returns true.
        boolean isDiscRemoved = true;
        try {
            db = this.getWritableDatabase();

            // The delete runs through rawQuery instead of delete(), so the number of removed rows
            // is never known.
            String countQuery = "delete from discm where pk_discid=?";
            Cursor cursor = db.rawQuery(countQuery, new String[]{pkdiscid});

            // stepping the cursor executes the delete
            cursor.moveToNext();

            cursor.close();
            closeDatabase(db);
        } catch (Exception e) {
            e.printStackTrace();
            isDiscRemoved = false;
        }
        return isDiscRemoved;
    }
}
