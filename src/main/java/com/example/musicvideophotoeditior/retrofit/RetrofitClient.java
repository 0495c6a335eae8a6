/*
 * Builds Retrofit clients for three versioned paths of one themes API and declares the HTTP calls
 * they can serve. Each builder method appends a version path to the shared base URL, parses
 * response bodies with Gson, and routes callbacks through the main-thread executor. It then stores
 * the new client in the static retrofit field before returning it, so that field holds whichever
 * client was built last.
 */
package com.example.musicvideophotoeditior.retrofit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;

import app.model.LanguageResponse;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

public class RetrofitClient {
    public static Retrofit retrofit;
    /**
     * This is read once when the class loads, and the system property, if set, replaces the
     * default host; the value must end in a slash so that the appended version path joins
     * correctly.
     */
    public static String baseUrl = System.getProperty("themes.baseUrl", "https://themes-api.example/");
    /** Answers on the main thread, as Retrofit does on Android; on a JVM host it would use OkHttp's thread. */
    static final java.util.concurrent.Executor MAIN = r -> new Handler(Looper.getMainLooper()).post(r);

    public static Retrofit createV4Client(Context context) {
        // Retrofit resolves relative endpoint paths such as getallthemes against this base, so
        // with the default host a request goes to the host, then master/api/v4/, then the endpoint
        // name.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl + "master/api/v4/")
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(MAIN)
                .build();
        return retrofit;
    }

    public static Retrofit createV7Client(Context context) {
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl + "master/api/v7/")
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(MAIN)
                .build();
        return retrofit;
    }

    public static Retrofit createV3Client(Context context) {
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl + "master/api/v3/")
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(MAIN)
                .build();
        return retrofit;
    }

    public interface ApiInterface {

        @GET("getallthemes")
        Call<JsonObject> doGetUserList(
                @Query("Application_Id") String applicationId,
                @Query("page") String page,
                @Query("languages") String languages,
                @Query("timestamps") String timestamps
        );

        /**
         * This uses the same endpoint as doGetUserList, and only the fourth query parameter
         * differs, sending a category id instead of timestamps; Retrofit leaves out any query
         * parameter passed as null.
         */
        @GET("getallthemes")
        Call<JsonObject> loadMoreList(
                @Query("Application_Id") String applicationId,
                @Query("page") String page,
                @Query("languages") String languages,
                @Query("category_id") String categoryId
        );

        @GET("searchtheme")
        Call<JsonObject> searchtheme(
                @Query("Application_Id") String applicationId,
                @Query("name") String string
        );


        @GET("homepage")
        Call<JsonObject> getMasterHomeData(
                @Query("app_id_for_theme") String appIdForTheme,
                @Query("app_id_for_wallpaper") String appIdForWallpaper,
                @Query("app_id_for_ringtone") String appIdForRingtone,
                @Query("filter_lang_app_id") String filterLangAppId,
                @Query("lang_ids") String langIds
        );

        @GET("getlanguage")
        Call<LanguageResponse> getLanguages(
                @Query("Application_Id") String applicationId
        );
        @GET("getallsounds")
        Call<JsonObject> getSounds(
                @Query("Application_Id") String applicationId
        );
    }
}
