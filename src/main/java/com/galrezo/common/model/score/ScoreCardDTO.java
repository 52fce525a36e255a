/*
 * Carries one scorecard (its id, dates, hole count, finished flag, author, course, players and
 * discs) across Android components as a Parcelable. writeToParcel writes the ints and strings in a
 * fixed order, then the course as a nested Parcelable, then each list wrapped in its own Bundle.
 * readFromParcel must read them back in exactly that order. The Bundles carry class loaders so the
 * list elements can be rebuilt as PlayerDTO and DiscDTO.
 */
package com.galrezo.common.model.score;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.galrezo.common.model.course.CourseDTO;
import com.galrezo.common.model.disc.DiscDTO;
import com.galrezo.common.model.save_player.PlayerDTO;

import java.util.ArrayList;

/**
 * Holds scorecard data
 * 
 * 
 */
public class ScoreCardDTO implements Parcelable
{
	public int					scorecard_id;
	public String					createdDate;
	public String					endDate;
	public int					numberOfHoles;
	/**
	 * Finished flag held as an int and parcelled with writeInt.
	 */
	public int						isFinished;
	public int					authorId;
	public int					fk_courseid;
	public CourseDTO			courseDTO;
	public ArrayList<PlayerDTO>	playerDTOList;
	public ArrayList<DiscDTO>	discDTOList;

	
	/* -------------------------Parcelable interface implemented. ----------- */

	/*
	 * Parcelable interface must also have a static field called CREATOR, which
	 * is an object implementing the Parcelable.Creator interface. Parcelable
	 * will use the [writeToParcel] implementation you have defined to
	 * de-serializing your object.
	 */
    public static final Parcelable.Creator<ScoreCardDTO> CREATOR = new Parcelable.Creator<ScoreCardDTO>()
	{
		public ScoreCardDTO createFromParcel(Parcel parcel)
		{
			return new ScoreCardDTO(parcel);
		}

		public ScoreCardDTO[] newArray(int size)
		{
			return new ScoreCardDTO[size];
		}
	};

	
	public ScoreCardDTO()
	{

	}
	
	
	/** {@inheritDoc} */
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(this.scorecard_id);
		dest.writeString(this.createdDate);
		dest.writeString(this.endDate);
		dest.writeInt(this.isFinished);
		dest.writeInt(this.authorId);
		dest.writeInt(this.fk_courseid);
		// numberOfHoles is written after fk_courseid, not in the order the fields are declared;
		// readFromParcel mirrors this order.
		dest.writeInt(this.numberOfHoles);
		// A null course is written as null and read back as null.
		dest.writeParcelable(this.courseDTO, flags);
		
		// Each list goes into its own Bundle, so a null list is stored as a null entry and comes
		// back null from getParcelableArrayList.
		Bundle bundle_players = new Bundle(PlayerDTO.class.getClassLoader());
		Bundle bundle_discs = new Bundle(DiscDTO.class.getClassLoader());
		
		bundle_players.putParcelableArrayList("players", this.playerDTOList);
		bundle_discs.putParcelableArrayList("discs", this.discDTOList);
		
		dest.writeBundle(bundle_players);
		dest.writeBundle(bundle_discs);
		
	}

	public ScoreCardDTO(Parcel parcel)
	{
		readFromParcel(parcel);
	}

	private void readFromParcel(Parcel parcel)
	{
		this.scorecard_id = parcel.readInt();
		this.createdDate = parcel.readString();
		this.endDate = parcel.readString();
		this.isFinished  = parcel.readInt();
		this.authorId = parcel.readInt();
		this.fk_courseid = parcel.readInt();
		this.numberOfHoles = parcel.readInt();
		this.courseDTO = parcel.readParcelable(CourseDTO.class.getClassLoader());
		
		// The class loaders let the unparcelled Bundles create PlayerDTO and DiscDTO entries;
		// without them, rebuilding the lists can fail to find those classes.
		Bundle bundle_players = parcel.readBundle(PlayerDTO.class.getClassLoader());
		Bundle bundle_discs = parcel.readBundle(DiscDTO.class.getClassLoader());
		
		// These keys must match the "players" and "discs" keys used in writeToParcel, or the lists
		// come back null.
		playerDTOList = bundle_players.getParcelableArrayList("players");
		discDTOList = bundle_discs.getParcelableArrayList("discs");
	}
	
}
