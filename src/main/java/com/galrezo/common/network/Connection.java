/*
 * Gives the app one entry point for every backend call. Each public method builds a Retrofit
 * client, creates the ApiInterface proxy, gets the Call for one endpoint, enqueues it with the
 * caller's Callback and returns the Call so the caller can cancel it. Requests run on OkHttp's
 * background threads, and the Callback runs on the main thread through the callback executor.
 * Every request passes through a pass-through interceptor and then a BASIC logging interceptor.
 * The singleton instance holds no other state, so the methods can be called in any order.
 */
package com.galrezo.common.network;

import android.os.Handler;
import android.os.Looper;

import com.galrezo.common.BuildConfig;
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

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Connection {

    /**
     * Created on first use by getConnectionInstance and returned unchanged after that.
     */
    private static Connection connection;

    private Connection() {
        // private constructor
    }

    /**
     * Creates the single instance lazily; there is no other way to get one, because the
     * constructor is private.
     */
    public static Connection getConnectionInstance() {
        if (connection == null) {
            connection = new Connection();
        }
        return connection;
    }

    /**
     * Builds a new OkHttpClient and Retrofit on each call, and every request method calls it, so
     * requests share no client, connection pool or dispatcher. Interceptors run in the order they
     * are added, so the rebuilt request reaches the logging interceptor, which logs what is
     * actually sent. Connect, read and write each time out after 60 seconds, so a stalled request
     * reaches onFailure after at most about a minute per phase.
     */
    public Retrofit getRetrofitClient() {

        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(getInterceptor())
                .addInterceptor(getLogginInterceptor())
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        Retrofit.Builder builder = new Retrofit.Builder().client(client);
        // Retrofit rejects a base URL that does not end in a slash, and it joins the base URL with
        // relative paths such as authenticate from ApiInterface.
        builder.baseUrl(BuildConfig.BASE_URL);
        // Gson serialises request models into JSON bodies and parses response JSON into types such
        // as UserDTO, matching by field name.
        builder.addConverterFactory(GsonConverterFactory.create());
        // Callbacks on the main thread, as Retrofit gives them on a device.
        builder.callbackExecutor(new Handler(Looper.getMainLooper())::post);
        return builder.build();
    }


    /**
     * BASIC logs the request method and URL and the response code, size and time, but no headers
     * or bodies, so request and response bodies such as user profiles stay out of the log.
     */
    private HttpLoggingInterceptor getLogginInterceptor() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        return httpLoggingInterceptor;
    }


    /**
     * Returns an interceptor that copies each request with its original method and body and adds
     * nothing, so requests go out exactly as ApiInterface built them.
     */
    private Interceptor getInterceptor() {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();

                // Rebuilds the request with the same method and body
                Request.Builder requestBuilder = original.newBuilder()
                        .method(original.method(), original.body());

                Request request = requestBuilder.build();
                // Hands the request to the next interceptor, the logger, and then to the network;
                // the Response returned here is what Retrofit converts.
                return chain.proceed(request);
            }
        };
    }


    /**
     * Every wrapper follows the same pattern. enqueue returns at once, and the Callback later gets
     * onResponse, even for HTTP error codes, or onFailure for network or parsing errors. The
     * returned Call cannot be enqueued again, so clone it to retry; if it is cancelled, the
     * Callback gets onFailure.
     */
    public Call<UserModel> loginUser(UserManagementRequestModel params, Callback<UserModel> callback) {
        ApiInterface apiInterface = getRetrofitClient().create(ApiInterface.class);
        Call<UserModel> call = apiInterface.login(params);
        call.enqueue(callback);
        return call;
    }

    public Call<UserModel> registerUser(UserManagementRequestModel params, Callback<UserModel> callback) {
        ApiInterface apiInterface = getRetrofitClient().create(ApiInterface.class);
        Call<UserModel> call = apiInterface.register(params);
        call.enqueue(callback);
        return call;
    }

    public Call<CourseWrapperModel> addToFavourite(FavouriteRequestModel params, Callback<CourseWrapperModel> callback) {
        ApiInterface apiInterface = getRetrofitClient().create(ApiInterface.class);
        Call<CourseWrapperModel> call = apiInterface.addfavourite(params);
        call.enqueue(callback);
        return call;
    }

    public Call<CourseWrapperModel> removeFromFavourite(FavouriteRequestModel params, Callback<CourseWrapperModel> callback) {
        ApiInterface apiInterface = getRetrofitClient().create(ApiInterface.class);
        Call<CourseWrapperModel> call = apiInterface.removeFavourite(params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Unpacks the request model into separate arguments: searchKey becomes the path,
     * searchFilterType becomes the columnName query, and userId, startIdx and length become the
     * matching query values.
     */
    public Call<CourseWrapperModel> getCoursesList(CourseRequestModel model, Callback<CourseWrapperModel> callback) {
        ApiInterface apiInterface = getRetrofitClient().create(ApiInterface.class);
        Call<CourseWrapperModel> call = apiInterface.getCourses(model.getSearchKey(), model.getSearchFilterType(),
                model.getUserId(), model.getStartIdx(), model.getLength());
        call.enqueue(callback);
        return call;
    }

    public Call<CourseWrapperModel> getFavouriteCourses(String userId, Callback<CourseWrapperModel> callback) {
        ApiInterface apiInterface = getRetrofitClient().create(ApiInterface.class);
        Call<CourseWrapperModel> call = apiInterface.favouriteCourses(userId);
        call.enqueue(callback);
        return call;
    }

    /**
     * Unlike getCoursesList, sends the whole model as a JSON body and the user id as a query
     * parameter.
     */
    public Call<CourseWrapperModel> getNearByCourses(CourseRequestModel model, String userId, Callback<CourseWrapperModel> callback) {
        ApiInterface apiInterface = getRetrofitClient().create(ApiInterface.class);
        Call<CourseWrapperModel> call = apiInterface.nearByCourses(model, userId);
        call.enqueue(callback);
        return call;
    }

    public Call<GameResponseWrapper> createNewGame(CreateGameRequestModel model, Callback<GameResponseWrapper> callback) {
        ApiInterface apiInterface = getRetrofitClient().create(ApiInterface.class);
        Call<GameResponseWrapper> response = apiInterface.createGame(model);
        response.enqueue(callback);
        return response;
    }

    public Call<BaseResponseModel> updateGameScore(UpdateScoreRequestModel model, Callback<BaseResponseModel> callback) {
        ApiInterface apiInterface = getRetrofitClient().create(ApiInterface.class);
        Call<BaseResponseModel> response = apiInterface.updateScore(model);
        response.enqueue(callback);
        return response;
    }

    /**
     * gameStatus is forwarded as the gameStatus query value to filter the user's games.
     */
    public Call<GameResponseWrapper> getUserGames(String userId, String gameStatus, Callback<GameResponseWrapper> callback) {
        ApiInterface apiInterface = getRetrofitClient().create(ApiInterface.class);
        Call<GameResponseWrapper> response = apiInterface.userGames(userId, gameStatus);
        response.enqueue(callback);
        return response;
    }

    public Call<GameResponseWrapper> getGameById(String gameId, Callback<GameResponseWrapper> callback) {
        ApiInterface apiInterface = getRetrofitClient().create(ApiInterface.class);
        Call<GameResponseWrapper> response = apiInterface.gameById(gameId);
        response.enqueue(callback);
        return response;
    }

    /**
     * Reuses CreateGameRequestModel as the body for the updateGameStatus endpoint.
     */
    public Call<GameResponseWrapper> updateGameStatus(CreateGameRequestModel model, Callback<GameResponseWrapper> callback) {
        ApiInterface apiInterface = getRetrofitClient().create(ApiInterface.class);
        Call<GameResponseWrapper> response = apiInterface.updateGame(model);
        response.enqueue(callback);
        return response;
    }

    /**
     * Sends a GET to removeGame, with the game id in the path and the requesting user's id in the
     * query.
     */
    public Call<GameResponseWrapper> deleteGameById(String gameId, String userId, Callback<GameResponseWrapper> callback) {
        ApiInterface apiInterface = getRetrofitClient().create(ApiInterface.class);
        Call<GameResponseWrapper> response = apiInterface.deleteGame(gameId, userId);
        response.enqueue(callback);
        return response;
    }

    public Call<HighestScoreByCourseModel> getHighestScoreByCourse(String courseId, Callback<HighestScoreByCourseModel> callback) {
        ApiInterface apiInterface = getRetrofitClient().create(ApiInterface.class);
        Call<HighestScoreByCourseModel> response = apiInterface.highestScoreByCourse(courseId);
        response.enqueue(callback);
        return response;
    }

    public Call<GameResponseWrapper> updateHoleParForGame(UpdateParRequestModel model, Callback<GameResponseWrapper> callback) {
        ApiInterface apiInterface = getRetrofitClient().create(ApiInterface.class);
        Call<GameResponseWrapper> response = apiInterface.updateHolePar(model);
        response.enqueue(callback);
        return response;
    }


    public Call<BaseResponseModel> markDiscAsLost(LostDiscRequestModel model, Callback<BaseResponseModel> callback) {
        ApiInterface apiInterface = getRetrofitClient().create(ApiInterface.class);
        Call<BaseResponseModel> response = apiInterface.markLostDisc(model);
        response.enqueue(callback);
        return response;
    }

    /**
     * Needs no input; the whole lost-disc result arrives as one LostDiscDTO.
     */
    public Call<LostDiscDTO> getAllLostDiscs(Callback<LostDiscDTO> callback) {
        ApiInterface apiInterface = getRetrofitClient().create(ApiInterface.class);
        Call<LostDiscDTO> response = apiInterface.lostDisc();
        response.enqueue(callback);
        return response;
    }

    /**
     * Answers with UserDTO, whereas updateUserProfile answers with UserModel.
     */
    public Call<UserDTO> getUserProfile(String userId, Callback<UserDTO> callback) {
        ApiInterface apiInterface = getRetrofitClient().create(ApiInterface.class);
        Call<UserDTO> response = apiInterface.getUserById(userId);
        response.enqueue(callback);
        return response;
    }

    public Call<UserModel> updateUserProfile(UserProfile userProfile, Callback<UserModel> callback) {
        ApiInterface apiInterface = getRetrofitClient().create(ApiInterface.class);
        Call<UserModel> response = apiInterface.updateProfile(userProfile);
        response.enqueue(callback);
        return response;
    }

    /**
     * Sends the FlightDataPerUser object itself as the JSON body.
     */
    public Call<BaseResponseModel> saveUserFlightData(FlightDataPerUser user, Callback<BaseResponseModel> callback) {
        ApiInterface apiInterface = getRetrofitClient().create(ApiInterface.class);
        Call<BaseResponseModel> response = apiInterface.saveFlightData(user);
        response.enqueue(callback);
        return response;
    }
}
