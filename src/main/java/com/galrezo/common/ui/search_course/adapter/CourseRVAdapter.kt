/*
 * Shows a list of CourseDTO rows in a RecyclerView, inflating course_list_item for each row and
 * filling it in ViewHolder.bindData. Each bind reads the user role from Appstore and the adapter's
 * hideFav flag. It also stores the course and its position as view tags, so the shared click
 * listeners can find the row. Tapping the star flips the course's string isFavourite flag in the
 * list, swaps the icon and reports the change through the optional FavouriteListener. Callers
 * change the list through add, addAll, remove and removeAll, which send the matching change
 * notifications.
 */
package com.galrezo.common.ui.search_course.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.galrezo.common.R
import com.galrezo.common.model.course.CourseDTO
import com.galrezo.common.utils.helpers.Appstore

/**
 * The adapter keeps the passed list itself rather than a copy, so its add, remove and clear calls
 * also change the caller's list.
 */
class CourseRVAdapter (
    val listItems: ArrayList<CourseDTO>,
    val context: Context,
    val clickListener: View.OnClickListener,
    val favouriteListener: FavouriteListener?
) : RecyclerView.Adapter<CourseRVAdapter.ViewHolder>() {
    /**
     * This flag is read on every bind. hideFavourite sends no notification when it changes, so
     * only rows bound afterwards show or hide the star.
     */
    var hideFav: Boolean = false
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CourseRVAdapter.ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.course_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    /**
     * notifyItemRangeChanged rebinds the rows that moved up, so their courseIdx tags match their
     * new positions. Without it, a later star tap on those rows would act on the wrong index.
     */
    fun remove(index: Int) {
        listItems.removeAt(index)
        notifyItemRemoved(index)
        notifyItemRangeChanged(index, listItems.size)
    }

    // Toggles the favourite state of the clicked course and reports it to the listener
    private val favouriteClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            // The index is the adapter position that bindData saved under courseIdx on the star
            // image.
            val idx = view?.getTag(R.id.courseIdx) as Int
            val userId: String = Appstore().getUserId(context)
            // Only the exact string "true" counts as favourite. Any other value takes the else
            // branch and is set to "true".
            if (listItems[idx].isFavourite.equals("true")) {
                listItems[idx].isFavourite = "false"
                (view as ImageView).setImageResource(R.drawable.star_unfill)

                // The list entry and the icon change before the listener is called, so the row
                // already shows the new state whatever the listener then does.
                if (favouriteListener != null) {
                    favouriteListener.removeFavourite(listItems[idx].courseId, userId,idx)
                }
            } else {
                listItems[idx].isFavourite = "true"
                (view as ImageView).setImageResource(R.drawable.star_fill)
                if (favouriteListener != null) {
                    favouriteListener.addToFavourite(listItems[idx].courseId, userId,idx)
                }
            }
        }

    }
    fun removeAll(){
        this.listItems.clear()
        notifyDataSetChanged()
    }
    /**
     * Each course is inserted on its own with a separate insert notification, and an empty list
     * changes nothing.
     */
    fun addAll(courseDTOList: List<CourseDTO>) {

        for (result in courseDTOList) {
            add(result)
        }
    }

    fun add(courseDTO: CourseDTO) {
        listItems.add(courseDTO)
        notifyItemInserted(listItems.size - 1)
    }
    fun hideFavourite(hideFav: Boolean){
        this.hideFav = hideFav
    }

    override fun onBindViewHolder(holder: CourseRVAdapter.ViewHolder, position: Int) {
        val courseDTO = listItems[position]
        // The role is read again on every bind, so a changed role shows on each row as it is
        // rebound.
        val userRole = Appstore().getUserRole(context)
        holder.bindData(courseDTO, clickListener, favouriteClickListener, position, this.hideFav,userRole)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bindData(
            courseDTO: CourseDTO,
            clickListener: View.OnClickListener,
            favouriteListener: View.OnClickListener,
            position: Int,
            hideFav: Boolean,
            userRole: String
        ) {
            // The role match ignores case, so "Admin" also shows the status label and value.
            if(userRole.equals("admin",true)){
                itemView.findViewById<TextView>(R.id.adminStatusLbl).visibility=View.VISIBLE
                itemView.findViewById<TextView>(R.id.adminStatusTV).visibility=View.VISIBLE
                itemView.findViewById<TextView>(R.id.adminStatusTV).setText(courseDTO.approvalStatus)
                // A Pending_Child_Approval status in any letter case is shown as "Approved", and
                // every other status is shown as stored.
                if(courseDTO.approvalStatus.equals("Pending_Child_Approval",true)){
                    itemView.findViewById<TextView>(R.id.adminStatusTV).setText("Approved")
                }
            }else{
                itemView.findViewById<TextView>(R.id.adminStatusLbl).visibility=View.GONE
                itemView.findViewById<TextView>(R.id.adminStatusTV).visibility=View.GONE
            }
            if (courseDTO.isFavourite == "true"){
                itemView.findViewById<ImageView>(R.id.image_favorite_course).setImageResource(R.drawable.star_fill)

            }else{

                itemView.findViewById<ImageView>(R.id.image_favorite_course).setImageResource(R.drawable.star_unfill)
            }
            itemView.findViewById<TextView>(R.id.txt_courses_name).text = courseDTO.courseName
            itemView.findViewById<TextView>(R.id.txt_courses_number_of_holes).text = courseDTO.noOfHoles
            itemView.findViewById<TextView>(R.id.txt_courses_address).text = courseDTO.address

            itemView.findViewById<TextView>(R.id.stateTV).text = courseDTO.state

            // The card and the star carry the CourseDTO as their plain tag, so the click listeners
            // can read the course from the view.
            itemView.findViewById<CardView>(R.id.relative_courses_list).tag = courseDTO
            itemView.findViewById<ImageView>(R.id.image_favorite_course).tag = courseDTO
            itemView.findViewById<ImageView>(R.id.image_favorite_course)
                .setTag(R.id.courseIdx, position)

            // The card and the stats button share the adapter's clickListener, which can tell the
            // course apart by the tags set here.
            itemView.findViewById<CardView>(R.id.relative_courses_list).setOnClickListener(clickListener)
            // A hidden star keeps any listener set by an earlier bind, but it is GONE and so
            // cannot be tapped.
            if (hideFav) {
                itemView.findViewById<ImageView>(R.id.image_favorite_course).visibility = View.GONE
            } else {
                itemView.findViewById<ImageView>(R.id.image_favorite_course).visibility = View.VISIBLE

                itemView.findViewById<ImageView>(R.id.image_favorite_course)
                    .setOnClickListener(favouriteListener)
            }
            itemView.findViewById<ImageView>(R.id.statsBtn)
                .setOnClickListener(clickListener)
            // On the stats button the courseIdx key holds the course id string rather than a
            // position, so code that reads it there gets a String.
            itemView.findViewById<ImageView>(R.id.statsBtn)
                .setTag(R.id.courseIdx, courseDTO.courseId)
            itemView.findViewById<ImageView>(R.id.statsBtn)
                .setTag(R.id.courseName, courseDTO.courseName)

        }

    }


    /**
     * The host implements this interface, and currentIdx is the row position read from the star's
     * tag at tap time.
     */
    interface FavouriteListener {
        fun addToFavourite(courseId: String, userId: String, currentIdx: Int)
        fun removeFavourite(courseId: String, userId: String, currentIdx: Int)
    }
}
