/*
 * Holds a user id and a course id together as one immutable request value.
 */
package com.galrezo.common.network.requestmodels

data class FavouriteRequestModel(val userId:String,val courseId:String){
}
