/*
 * Holds the result of one hole for one player on a scorecard (throws, strokes, penalty, par, score
 * and running totals) with the player, disc and hole objects attached. It is passed between
 * Android components as a Parcelable. writeToParcel writes the ints, then the double average, then
 * two strings, then three nested Parcelables, and readFromParcel reads them in that same order.
 * That order differs from the order the fields are declared, so both methods must change together.
 */
package com.galrezo.common.model.score;

import android.os.Parcel;
import android.os.Parcelable;

import com.galrezo.common.model.course.HoleDTO;
import com.galrezo.common.model.disc.DiscDTO;
import com.galrezo.common.model.save_player.PlayerDTO;

/**
 * Holds score data for a hole played
 * 
 * 
 */
public class ScoreDTO implements Parcelable
{
	
	public int					pk_scoreid;
	/**
	 * courseID and pk_course_id are separate strings and both are parcelled; nothing in this class
	 * keeps them in step.
	 */
	public String					courseID;
	public int					fk_score_card_id;
	public int					hole_id;
	public int					hole_played;
	public int					nThrows;
	public int					strokes;
	public int					score;
	public int					penalty;
	public int					hole_par;
	public int					average;
	
	/**
	 * A double that starts at 0 and is separate from the int average; both are written to the
	 * parcel.
	 */
	public double				score_average	= 0;

	/**
	 * Plain stored ints; nothing in this class sums them.
	 */
	public int					totalScore;
	public int					totalThrows;
	public int					player_id;
	public int					disc_id;
	public String				pk_course_id;

	public PlayerDTO			playerDTO;

	public DiscDTO				discDTO;

	public HoleDTO				holeDTO;


	/* -------------------------Parcelable interface implemented. ----------- */

	/*
	 * Parcelable interface must also have a static field called CREATOR, which
	 * is an object implementing the Parcelable.Creator interface. Parcelable
	 * will use the [writeToParcel] implementation you have defined to
	 * de-serializing your object.
	 */
	
	public static final Parcelable.Creator<ScoreDTO> CREATOR = new Parcelable.
	                                           Creator<ScoreDTO>() 
	{
		public ScoreDTO createFromParcel(Parcel parcel)
		{
			return new ScoreDTO(parcel);
		}

		public ScoreDTO[] newArray(int size)
		{
			return new ScoreDTO[size];
		}
	};

	

	public ScoreDTO()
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
		// Int order is pk_scoreid, fk_score_card_id, hole_id, hole_played, nThrows, strokes,
		// penalty, hole_par, player_id, disc_id, score, average. courseID comes later as a string
		// even though it is declared second.
		dest.writeInt(this.pk_scoreid);
		dest.writeInt(this.fk_score_card_id);
		dest.writeInt(this.hole_id);
		dest.writeInt(this.hole_played);
		dest.writeInt(this.nThrows);
		dest.writeInt(this.strokes);
		dest.writeInt(this.penalty);
		dest.writeInt(this.hole_par);
		dest.writeInt(this.player_id);
		dest.writeInt(this.disc_id);
		dest.writeInt(this.score);
		dest.writeInt(this.average);
		dest.writeDouble(this.score_average);
		dest.writeInt(this.totalScore);
		dest.writeInt(this.totalThrows);
		dest.writeString(this.courseID);
		dest.writeString(this.pk_course_id);

		// Nested objects go last, and each may be null. PlayerDTO does not parcel isSelected, so
		// the copied player holds "false".
		dest.writeParcelable(this.playerDTO, flags);
		dest.writeParcelable(this.discDTO, flags);
		dest.writeParcelable(this.holeDTO, flags);
	}

	public ScoreDTO(Parcel parcel)
	{
		readFromParcel(parcel);
	}

	private void readFromParcel(Parcel parcel)
	{
		this.pk_scoreid = parcel.readInt();
		this.fk_score_card_id = parcel.readInt();
		this.hole_id = parcel.readInt();
		this.hole_played = parcel.readInt();
		this.nThrows = parcel.readInt();
		this.strokes = parcel.readInt();
		this.penalty = parcel.readInt();
		this.hole_par = parcel.readInt();
		this.player_id = parcel.readInt();
		this.disc_id = parcel.readInt();
		this.score = parcel.readInt();
		this.average = parcel.readInt();
		this.score_average = parcel.readDouble();
		this.totalScore = parcel.readInt();
		this.totalThrows = parcel.readInt();
		this.courseID = parcel.readString();
		this.pk_course_id = parcel.readString();
		
		// Each readParcelable gets the class loader of the expected type. If the order here drifts
		// from writeToParcel, a nested object is rebuilt from the wrong data.
		this.playerDTO = parcel.readParcelable(PlayerDTO.class.getClassLoader());
		this.discDTO = parcel.readParcelable(DiscDTO.class.getClassLoader());
		this.holeDTO = parcel.readParcelable(HoleDTO.class.getClassLoader());
		
	}

}
