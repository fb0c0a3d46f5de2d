/*
 * Builds one Retrofit client when the class loads, with Gson mapping JSON bodies to the model
 * classes, and hands out its Service through getsService. Each method returns a Call that the
 * caller must execute or enqueue. Paths are resolved against BASE_URL, which ends in a slash so a
 * path such as "userInfo" is appended after "api/".
 */
package com.aspsine.d8app.mango.util;

import com.aspsine.d8app.mango.model.MovieSource;
import com.aspsine.d8app.mango.model.NewUrl;
import com.aspsine.d8app.mango.model.NewVideo;
import com.aspsine.d8app.mango.model.Video;
import com.aspsine.d8app.mango.model.httppostdata.NameUser;
import com.aspsine.d8app.mango.model.httppostdata.RegisterUser;
import com.aspsine.d8app.mango.model.httppostdata.Res;
import com.aspsine.d8app.mango.model.httppostdata.User;
import com.aspsine.d8app.mango.model.httppostdata.UserInfo;
import com.aspsine.d8app.mango.model.httppostdata.Version;
import com.aspsine.d8app.mango.model.httppostdata.VideoRank;
import com.aspsine.d8app.mango.model.httppostdata.VideoType;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public class NetWorkUtil {

    public static final String BASE_URL ="http://pay.app.example/api/";


    /**
     * Created once in the static initializer and shared by every caller.
     */
    private static Service sService = new Retrofit.Builder()
            .baseUrl(BASE_URL)//这里是你的服务器地址
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(Service.class);

    public static Service getsService() {
        return sService;
    }

    public interface Service {
        /**
         * The session token travels as the _token query parameter, not as a header.
         */
        @GET("userInfo")
        Call<UserInfo> fetchUserInfo(@Query("_token") String token);

        @GET("videoHot")
        Call<VideoRank> fetchVideoRank();

        @POST("register")
        Call<Res> register(@Body RegisterUser registerUser);

        /**
         * Both login methods post to the same path; the body class decides which JSON fields are
         * sent.
         */
        @POST("login")
        Call<Res> submitLogin(@Body User user);

        @POST("login")
        Call<Res> submitLoginByName(@Body NameUser user);

        @GET("videoIndex")
        Call<NewVideo> getAllVideo(@Query("type") String tag,@Query("page") int page);
        /**
         * The VideoType is sent as a JSON body, while the page goes in the query string.
         */
        @POST("videoSearch")
        Call<Video> getVideo(@Body VideoType videoType,@Query("page")int page);
        @GET("mg-version")
        Call<Version> getVersion();
        @GET("addressList")
        Call<NewUrl> getNewUrl(@Query("name") String type);

        /**
         * Retrofit URL-encodes movieSecret into the path; token and fingerprint are added as query
         * parameters.
         */
        @GET("videoSrc/mangguo/{movieSecret}")
        Call<MovieSource> getMovieSource(@Path("movieSecret") String movieSecret,
                                         @Query("_token") String token,
                                         @Query("fingerprint") String fingerprint);

    }

}
