/*
 * Declares the backend's HTTP endpoints for Retrofit, which turns each method into a Call that
 * Connection creates and enqueues. Paths are relative to the base URL set in Connection. POST
 * methods send their request model as a JSON body through the Gson converter, and GET methods
 * carry ids in the path and filters in the query string. Login, signup and editUser answer with
 * UserModel, while getUserById answers with UserDTO.
 */
package com.galrezo.common.network;

import com.galrezo.common.model.BaseResponseModel;
import com.galrezo.common.model.course.CourseWrapperModel;
import com.galrezo.common.model.disc.LostDiscDTO;
import com.galrezo.common.model.flight_data.FlightDataPerUser;
import com.galrezo.common.model.graphs_n_stats.HighestScoreByCourseModel;
import com.galrezo.common.model.score.GameResponseWrapper;
import com.galrezo.common.model.user.UserDTO;
import com.galrezo.common.model.user.UserModel;
import com.galrezo.common.network.requestmodels.CourseRequestModel;
import com.galrezo.common.network.requestmodels.CreateGameRequestModel;
import com.galrezo.common.network.requestmodels.FavouriteRequestModel;
import com.galrezo.common.network.requestmodels.LostDiscRequestModel;
import com.galrezo.common.network.requestmodels.UpdateParRequestModel;
import com.galrezo.common.network.requestmodels.UpdateScoreRequestModel;
import com.galrezo.common.network.requestmodels.UserManagementRequestModel;
import com.galrezo.common.network.requestmodels.UserProfile;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiInterface {

    @POST("authenticate")
    Call<UserModel> login(@Body UserManagementRequestModel params);

    @POST("signup")
    Call<UserModel> register(@Body UserManagementRequestModel params);

    @POST("addFavouriteCourse")
    Call<CourseWrapperModel> addfavourite(@Body FavouriteRequestModel params);

    @POST("removeFavouriteCourse")
    Call<CourseWrapperModel> removeFavourite(@Body FavouriteRequestModel params);

    @GET("searchFavouriteCourses/{userId}")
    Call<CourseWrapperModel> favouriteCourses(@Path(value = "userId") String userId);

    /**
     * The search text is URL-encoded into the path and the other four values go in the query.
     * Retrofit leaves out any query parameter whose value is null, so a null start or length sends
     * no start or length parameter at all.
     */
    @GET("searchCourses/{searchString}")
    Call<CourseWrapperModel> getCourses(@Path("searchString") String searchString, @Query("columnName") String columnName,
                                        @Query("userId") String userId, @Query("start") String start, @Query("length") String length);


    /**
     * Mixes a JSON body with a userId query parameter, so the user id travels outside the request
     * model.
     */
    @POST("searchNearByCourses")
    Call<CourseWrapperModel> nearByCourses(@Body CourseRequestModel params, @Query("userId") String userId);

    @POST("createGame")
    Call<GameResponseWrapper> createGame(@Body CreateGameRequestModel params);

    @POST("updateScore")
    Call<BaseResponseModel> updateScore(@Body UpdateScoreRequestModel params);

    /**
     * gameStatus filters the user's games on the server, and a null status omits the parameter.
     */
    @GET("searchGames/{userId}")
    Call<GameResponseWrapper> userGames(@Path(value = "userId") String userId, @Query("gameStatus") String status);

    @GET("searchGameById/{gameId}")
    Call<GameResponseWrapper> gameById(@Path(value = "gameId") String gameId);

    @POST("updateGameStatus")
    Call<GameResponseWrapper> updateGame(@Body CreateGameRequestModel params);

    /**
     * Removal is a GET, with the game id in the path and the user id in the query.
     */
    @GET("removeGame/{gameId}")
    Call<GameResponseWrapper> deleteGame(@Path(value = "gameId") String gameId, @Query(value = "userId") String userId);

    @GET("getHighestScoredGamesByCourseId/{courseId}")
    Call<HighestScoreByCourseModel> highestScoreByCourse(@Path(value = "courseId") String courseId);

    @POST("updateHolePar")
    Call<GameResponseWrapper> updateHolePar(@Body UpdateParRequestModel params);

    @POST("createLostDisc")
    Call<BaseResponseModel> markLostDisc(@Body LostDiscRequestModel params);

    /**
     * Takes no parameters and answers with a single LostDiscDTO body.
     */
    @GET("getAllLostDiscs")
    Call<LostDiscDTO> lostDisc();

    @GET("getUserById/{userId}")
    Call<UserDTO> getUserById(@Path(value = "userId") String userId);


    @POST("editUser")
    Call<UserModel> updateProfile(@Body UserProfile params);

    @POST("createFlightData")
    Call<BaseResponseModel> saveFlightData(@Body FlightDataPerUser params);


}
