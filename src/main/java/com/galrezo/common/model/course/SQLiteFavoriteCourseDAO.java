/*
 * Stores course records as rows of the favorite_coursem table and reads, updates, checks and
 * deletes them there. Each method opens the database through DBhelper, puts the handle in the
 * inherited db field, runs one statement and closes it again. Errors are caught and printed or
 * logged, and the methods return a default value instead of throwing. The favourite flag is kept
 * as text, and only rows whose flag is the string 'true' come back from the listing.
 */
package com.galrezo.common.model.course;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.galrezo.common.db.DBhelper;
import com.galrezo.common.utils.helpers.LocalLog;

import java.util.ArrayList;

	/**
	 * Every method reassigns the inherited db field at its start instead of reusing a connection
	 * opened by an earlier call.
	 */
	public class SQLiteFavoriteCourseDAO extends DBhelper {
		
		public SQLiteFavoriteCourseDAO(Context context) throws SQLException {
			super(context);					
		}
		
		/**
		 * INSERT FAVOURITE COURSE INFO.
		 * @return the given course info
		 */
		public  CourseDTO insertFavoriteCourse(CourseDTO info){
			// info is returned as it was passed in, on success and on failure alike, and an insert
			// error is only printed.
			try {				
				db = this.getWritableDatabase();				
				ContentValues values = new ContentValues();

				values.put("tx_fav_course_id", info.courseId);
				// The flag is stored as given, but getAllFavoriteCourses returns a row only when
				// this value is exactly the text 'true'.
				values.put("tx_fav_course_flag", info.isFavourite);
				values.put("course_name", info.courseName);
				values.put("city", info.city);
				values.put("state", info.state);
				values.put("address", info.address);
				values.put("zip_code", info.zipCode);
				values.put("no_of_holes", info.noOfHoles);
				values.put("latitude", info.latitude);
				values.put("longitude", info.longitude);
				// courseLength is written to the distance column and read back from position 11 in
				// getAllFavoriteCourses.
				values.put("distance", info.courseLength);

				
				db.insertOrThrow("favorite_coursem", null, values);
				
			} catch (Exception e) {
				e.printStackTrace();				
			} finally {
				// Runs on every path, so the database is closed even when the insert throws.
				closeDatabase(db);
			}
			return info;
		}
		

		/**
		 * Returns an empty list, never null, when no row is flagged or any step throws.
		 */
		public ArrayList<CourseDTO> getAllFavoriteCourses() {

			ArrayList<CourseDTO> arrList = new ArrayList<CourseDTO>();

			try {

				db = this.getReadableDatabase();	
				Cursor cursor;
			
				// Rows with any other flag text, such as 'false' after updateFavoriteCourse, are
				// left out.
				String selectQuery = "select * from favorite_coursem where tx_fav_course_flag='true'";
				cursor = db.rawQuery(selectQuery, null);
				while (cursor.moveToNext()) {
					
					CourseDTO info = new CourseDTO();
					
					// Columns are read by position from select *, so column 0 is skipped and
					// positions 1 to 11 must follow the table's column order.
					info.courseId=cursor.getString( 1 );
					info.isFavourite=cursor.getString( 2 );
					info.courseName=cursor.getString( 3 );
					info.city=cursor.getString(4);
					info.state=cursor.getString( 5 );
					info.address=cursor.getString( 6);
					info.zipCode=cursor.getString(7);
					info.noOfHoles=cursor.getString(8);
					info.latitude=cursor.getString(9);
					info.longitude=cursor.getString(10);
					info.courseLength=cursor.getString(11);
					
								
					arrList.add(info);
				}
				
				// A failure while closing the cursor is swallowed so that closeDatabase still
				// runs.
				try {
					cursor.close();
				} catch (Exception e) {
				}
				
				closeDatabase(db);
			} catch (Exception e) {
				e.printStackTrace();				
			} 
			return arrList;
		}


		/**
		 * UPDATE FAVOURITE COURSE INFO.
		 * @return boolean On Success=true; On Failure=false;
		 */
		public  boolean updateFavoriteCourse(CourseDTO courseInfo) {
			
			boolean isRowUpdated = false;
			
			try {

				db = this.getWritableDatabase();
				// The single update is committed only if setTransactionSuccessful is reached;
				// endTransaction in finally rolls it back otherwise.
				db.beginTransaction();
				db.setLockingEnabled(false);
				ContentValues args = new ContentValues();

				
				// Only the flag column is written; every other field of courseInfo is ignored.
				args.put("tx_fav_course_flag", courseInfo.isFavourite);

				
				int affectedRows = 0;
				String whereCondition = "tx_fav_course_id=?";
				
				// Every row with a matching tx_fav_course_id is changed. For example, two matching
				// rows give affectedRows 2 and a true result, and no match gives 0 and false.
				affectedRows = db.update("favorite_coursem", args, whereCondition, new String[]{courseInfo.courseId});
				LocalLog.i("updateFavoriteCourse", "ROWS AFFECTED: " + affectedRows);
				if(affectedRows>0 ){
					isRowUpdated=true;
				}else{
					isRowUpdated=false;
				}

				try {
					db.setTransactionSuccessful();	
				}catch (Exception e) {
				}

			} catch (Exception e) {
				LocalLog.e("SQLiteFavoriteCourseDAO==>updateFavoriteCourse", e.getMessage());
			} finally {
				if (db.inTransaction()) {
					db.endTransaction();
				}
				
				closeDatabase(db);
			}
			return isRowUpdated;

		}
		/**
		 * Returns true only when at least one row has this tx_fav_course_id, and false on any
		 * error.
		 */
		public boolean isCourseExist(String pkfavid) {
			boolean isExist=false;
			try {
				db = this.getReadableDatabase();

				// count(1) always yields one row. For example, no match reads "0", which parses to
				// 0, so the result is false.
				String countQuery = "select count(1) as 'count' from favorite_coursem where tx_fav_course_id=?";
				Cursor cursor = db.rawQuery(countQuery, new String[]{pkfavid});
				
				if (cursor.moveToNext()) {
				String count=	cursor.getString(0);
				cursor.close();
				if(count!=null && Integer.parseInt(count)>0){
					isExist=true;
				}else{
					isExist=false;
				}
				
				}
	
				cursor.close();
				closeDatabase(db);
			} catch (Exception e) {
				e.printStackTrace();				
			} 
			return isExist;
		}

		/***DELETE PARTICULAR FAVORITE COURSE**/
		public boolean deleteFavouriteCourse(String pkcoursemid) {
			// Starts as true and is set to false only by an exception, so a delete that matches no
			// row still returns true.
			boolean isCourseRemoved = true;
			try {
				db = this.getWritableDatabase();

				// The delete runs through rawQuery instead of delete(), so no count of removed
				// rows is available.
				String countQuery = "delete from favorite_coursem where tx_fav_course_id=?";
				Cursor cursor = db.rawQuery(countQuery, new String[]{pkcoursemid});
			
				// stepping the cursor executes the delete
				cursor.moveToNext();
	
				cursor.close();
				closeDatabase(db);
			} catch (Exception e) {
				e.printStackTrace();	
				isCourseRemoved = false;	
			} 
			return isCourseRemoved;
		}



		
	}
