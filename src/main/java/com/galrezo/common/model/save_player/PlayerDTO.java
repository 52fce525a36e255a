/*
 * Carries one player's fields between the server response, the local playerm table and Android
 * components, and flattens them to a Parcel in a fixed order. writeToParcel and readFromParcel
 * must keep the same sequence: name, photo, icon, id, email, player id. A Parcel is read by
 * position, so a field added to only one of them shifts every later value.
 */
package com.galrezo.common.model.save_player;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds data for the playerm table
 * 
 * 
 */
public class PlayerDTO implements Parcelable {

	private String	name;
	/**
	 * Server-side player id. The parser fills it from the JSON "id" key and SQLiteSavedPlayerDAO
	 * stores it in tx_playerid.
	 */
	private String	player_id;
	private String	playerphoto	= null;
	/**
	 * Local row id from pk_playerid. insertPlayer sets it from the id of the new row.
	 */
	private String	id;
	private String	email;
	/**
	 * Starts as the string "false" and is not written to the parcel, so a copy rebuilt through
	 * CREATOR holds "false" again.
	 */
	public String	isSelected	= "false";
	/**
	 * Stored in the tx_image_from column and read back with Integer.parseInt.
	 */
	private int		icon;

	public String getPlayerphoto() {
		return playerphoto;
	}

	public void setPlayerphoto(String playerphoto) {
		this.playerphoto = playerphoto;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPlayerId() {
		return player_id;
	}

	public void setPlayerId(String player_id) {
		this.player_id = player_id;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	/* -------------------------Parcelable interface implemented. ----------- */

	/*
	 * Parcelable interface must also have a static field called CREATOR, which
	 * is an object implementing the Parcelable.Creator interface. Used to de-
	 * serializing our object.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public PlayerDTO createFromParcel(Parcel parcel) {
			return new PlayerDTO(parcel);
		}

		public PlayerDTO[] newArray(int size) {
			return new PlayerDTO[size];
		}
	};

	public PlayerDTO() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.name);
		dest.writeString(this.playerphoto);
		dest.writeInt(this.icon);
		dest.writeString(this.id);
		dest.writeString(this.email);
		dest.writeString(this.player_id);
	}

	public PlayerDTO(Parcel parcel) {
		readFromParcel(parcel);

	}

	/**
	 * Reads each value in the order writeToParcel wrote it; a string written as null comes back as
	 * null.
	 */
	private void readFromParcel(Parcel in) {
		name = in.readString();
		playerphoto = in.readString();
		icon = in.readInt();
		id = in.readString();
		email = in.readString();
		player_id = in.readString();
	}

}
