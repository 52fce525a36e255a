/*
 * Binds a list of saved players to rows of the savedplayeritem layout, reusing recycled row views
 * through a ViewHolder kept in each view's tag. Each row shows the player's photo or a default
 * avatar, the player's name, and a delete icon. Clicking that icon passes the row position to the
 * hosting activity's delete prompt, but only when the activity is a SavedPlayerActivity. Two
 * helpers, separate from binding, turn an image file's EXIF orientation into degrees and resolve a
 * media URI to a file path.
 */
package com.elvodex.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvodex.CustomView.CircularImageView;
import com.galrezo.common.R;
import com.galrezo.common.model.save_player.PlayerDTO;
import com.galrezo.common.ui.save_player.SavedPlayerActivity;
import com.galrezo.common.utils.helpers.HelperFunctions;
import com.galrezo.common.utils.helpers.LocalLog;

import java.io.File;
import java.util.List;

public class PackageAdapter extends BaseAdapter {

	private List<PlayerDTO> data;
	public Activity context;



	public PackageAdapter(Activity context,List<PlayerDTO> data) {
		this.context = context;
		this.data = data;
	}
	
	public int getCount() {
		return data.size();
	}

	public PlayerDTO getItem(int position) {
		return data.get(position);
	}

	/**
	 * The row position doubles as the id, so ids change whenever items are inserted or removed
	 * ahead of a row.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		PlayerDTO playerDTO= getItem(position);
		ViewHolder holder;
		// Only a new row is inflated and has its child views looked up; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.savedplayeritem, parent, false);
			holder = new ViewHolder();
			holder.linearBackground = (LinearLayout) convertView
					.findViewById(R.id.linear_front_view);
			holder.playerPic=(CircularImageView) convertView.findViewById(R.id.playerPic);
			holder.playerlabel=(TextView) convertView.findViewById(R.id.playerlabel);
			holder.backViewLinerlayout=(LinearLayout) convertView.findViewById(R.id.backViewLinerlayout);
			holder.imgDeletePlayer=(ImageView) convertView.findViewById(R.id.image_delete_player);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Visibility and every tag are set on each call because a recycled row still carries the
		// values of the row it last showed.
		holder.imgDeletePlayer.setVisibility(View.VISIBLE);
		holder.imgDeletePlayer.setTag(position);
		holder.linearBackground.setTag(position);
		holder.playerPic.setTag(position);
		holder.imgDeletePlayer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The position is read from the tag at click time, so it matches the row this
					// view was most recently bound to.
					Integer position = (Integer) v.getTag();
					if(context instanceof SavedPlayerActivity)
						  ((SavedPlayerActivity)context).showPopForDelete(position);		
					
				}
			});
		// A null photo, or one that can't be read, falls back to the default avatar.
		Bitmap photo = playerDTO.getPlayerphoto() == null ? null : HelperFunctions.getImageFromPath(playerDTO.getPlayerphoto());
		if(photo==null){
			holder.playerPic.setImageResource(R.drawable.default_avatar);		
		}else{
			holder.playerPic.setImageBitmap(photo);
		}
		holder.playerlabel.setText(playerDTO.getName());
		holder.backViewLinerlayout.setBackgroundColor(convertView.getResources().getColor(R.color.background_color));

		return convertView;
	}

	static class ViewHolder {
		CircularImageView playerPic;
		LinearLayout linearBackground;
		TextView playerlabel;
		LinearLayout backViewLinerlayout;
		ImageView imgDeletePlayer;
	}



	/**
	 * Maps the EXIF orientation tag to a rotation in degrees: ORIENTATION_ROTATE_90 gives 90,
	 * while any other tag value, a missing tag or a read failure gives 0.
	 */
	public int getCameraPhotoOrientation(String imagePath) {
		int rotate = 0;
		try {
			File imageFile = new File(imagePath);

			ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
			 int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			  switch (orientation) {
			  case ExifInterface.ORIENTATION_ROTATE_270:
			   rotate = 270;
			   break;
			  case ExifInterface.ORIENTATION_ROTATE_180:
			   rotate = 180;
			   break;
			  case ExifInterface.ORIENTATION_ROTATE_90:
			   rotate = 90;
			   break;
			  }
			  LocalLog.i("RotateImage", "Exif orientation: " + orientation);
			  LocalLog.i("RotateImage", "Rotate value: " + rotate);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return rotate;
	}

	public String getPath(Uri uri, Activity activity) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity
				.managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		// The cursor starts before the first row, so it must be moved to the first result before
		// getString can read the DATA column for this URI.
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}


}
