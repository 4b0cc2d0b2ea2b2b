/*
 * Declares the HTTP endpoints the app calls: login, logout, registration and password reset;
 * contact, subscription and update-check forms; notification registration; and playlist creation,
 * editing and membership. Retrofit builds an implementation from these annotations, and each
 * method returns a Call that the caller must enqueue or execute before anything is sent. Relative
 * paths resolve against the Retrofit instance's base URL, except for the @Url methods, which take
 * their address at call time. Authenticated calls take the Authorization header value from the
 * caller. ResponseCallback and PlaylistCallback adapt the ResponseBody and PlaylistData results to
 * ApiCallback.
 */
package app.api;

import com.cyvolia.infinityapp.responsesBody.AddMeditationIntoPlaylistBody;
import com.cyvolia.infinityapp.responsesBody.AddPlaylistBody;
import com.cyvolia.infinityapp.responsesBody.AddedSoundResult;
import com.cyvolia.infinityapp.responsesBody.GetAllPlaylistResponseNew;
import com.cyvolia.infinityapp.responsesBody.PlaylistData;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface ApiService {

    @POST("user/resetPassword")
    @FormUrlEncoded
    Call<ResponseBody> resetPassword(@Field("otp") String opt,@Field("email") String email,@Field("password") String pass,@Field("confirm_password") String confirmPass);

    @POST("api/user_login")
    @FormUrlEncoded
    Call<ResponseBody> login(@Header("Content-Type") String content_type, @Field("username") String email, @Field("password") String password);

    /**
     * The token travels as a form field here rather than in an Authorization header, unlike the
     * playlist and subscription calls.
     */
    @POST("api/user_logout")
    @FormUrlEncoded
    Call<ResponseBody> logout(@Field("token") String token);

    @POST("api/forgotpassword")
    @FormUrlEncoded
    Call<ResponseBody> forgotPassword(@Field("email") String email);

    @POST("api/contactus")
    @FormUrlEncoded
    Call<ResponseBody> contactUs(@Field("first_name") String first_name, @Field("last_name") String last_name
            , @Field("category") String category, @Field("email") String email
            , @Field("subject") String subject, @Field("phone") String phone
            , @Field("message") String message);

    /**
     * The Call is typed to GetAllPlaylistResponseNew, so the converter registered on the Retrofit
     * instance parses the body into that type instead of leaving it raw.
     */
    @GET("api/getplaylists")
    Call<GetAllPlaylistResponseNew> getPlaylists(@Header("Authorization") String Authorization);

    /**
     * The Authorization string is sent verbatim, so any scheme prefix it needs must already be
     * part of the value the caller passes.
     */
    @POST("api/cancelsubscription")
    @FormUrlEncoded
    Call<ResponseBody> cancelSubscription(@Header("Authorization") String Authorization,@Field("level_id") String level_id, @Field("cancel_reason") String cancel_reason);

    /**
     * The new level and the card fields go out together in a single form body alongside the
     * caller's Authorization header.
     */
    @POST("api/changesubscription")
    @FormUrlEncoded
    Call<ResponseBody> changeSubscription(@Header("Authorization") String Authorization,@Field("level") String level, @Field("CardType") String CardType
            , @Field("AccountNumber") String AccountNumber
            , @Field("ExpirationMonth") String ExpirationMonth, @Field("ExpirationYear") String ExpirationYear,
                                   @Field("CVV") String CVV);

    /**
     * Identifies the audio alone with no playlist id, unlike removeAudioFromPlaylist, which names
     * the playlist in the path.
     */
    @POST("api/removefromplaylist")
    @FormUrlEncoded
    Call<ResponseBody> removeFromPlaylist(@Header("Authorization") String Authorization, @Field("audio_id") String sound_id);

    /**
     * Not form-encoded: the converter serializes AddPlaylistBody into the request body, so that
     * class's fields define what the server receives.
     */
    @POST("api/addplaylist")
    Call<ResponseBody> addPlaylist(@Header("Authorization") String Authorization, @Body AddPlaylistBody body);

    @GET
    Call<ResponseBody> fetchByUrl2(@Url String url);

    /**
     * fetchByUrl, fetchByUrl2, fetchByUrl3 and fetchByUrl4 share one declaration, so equal
     * arguments build identical requests.
     */
    @GET
    Call<ResponseBody> fetchByUrl(@Url String url);

    /**
     * Adds the caller's Authorization header to a URL-driven GET; fetchAuthorizedUrl2 through
     * fetchAuthorizedUrl11 declare the same request.
     */
    @GET
    Call<ResponseBody> fetchAuthorizedUrl(@Header("Authorization") String token, @Url String url);

    @GET
    Call<ResponseBody> fetchAuthorizedUrl2(@Header("Authorization") String token, @Url String url);

    @GET
    Call<ResponseBody> fetchAuthorizedUrl3(@Header("Authorization") String token, @Url String url);

    @GET
    Call<ResponseBody> fetchAuthorizedUrl4(@Header("Authorization") String token, @Url String url);

    @GET
    Call<ResponseBody> fetchAuthorizedUrl5(@Header("Authorization") String token, @Url String url);

    @GET
    Call<ResponseBody> fetchAuthorizedUrl6(@Header("Authorization") String token, @Url String url);

    @GET
    Call<ResponseBody> fetchAuthorizedUrl7(@Header("Authorization") String token, @Url String url);

    @GET
    Call<ResponseBody> fetchAuthorizedUrl8(@Header("Authorization") String token, @Url String url);

    @GET
    Call<ResponseBody> fetchAuthorizedUrl9(@Header("Authorization") String token, @Url String url);

    @GET
    Call<ResponseBody> fetchAuthorizedUrl10(@Header("Authorization") String token, @Url String url);

    @GET
    Call<ResponseBody> fetchAuthorizedUrl11(@Header("Authorization") String token, @Url String url);

    @GET
    Call<ResponseBody> fetchByUrl3(@Url String url);

    @GET
    Call<ResponseBody> fetchByUrl4(@Url String url);

    /**
     * Sends twenty-two form fields in one POST, covering login credentials, billing address, card
     * data, plan level and device type and token; the b-prefixed names are the exact keys
     * transmitted.
     */
    @POST("api/register_user")
    @FormUrlEncoded
    Call<ResponseBody> registerUser(@Field("username") String username, @Field("password") String password,
                          @Field("password2") String password2,
                          @Field("bemail") String bemail,
                          @Field("bconfirmemail") String bconfirmemail,
                          @Field("bfirstname") String bfirstname,
                          @Field("blastname") String blastname,
                          @Field("baddress1") String baddress1,
                          @Field("baddress2") String baddress2,
                          @Field("bcity") String bcity,
                          @Field("bstate") String bstate,
                          @Field("bzipcode") String bzipcode,
                          @Field("bcountry") String bcountry,
                          @Field("bphone") String bphone,
                          @Field("CardType") String cardtype,
                          @Field("AccountNumber") String accountNumber,
                          @Field("ExpirationMonth") String expMonth,
                          @Field("ExpirationYear") String expYear,
                          @Field("CVV") String CVV,
                          @Field("level") String level,
                          @Field("device_type") String deviceType,
                          @Field("device_token") String deviceToken);

    /**
     * The device type and version are posted as form fields, and the reply stays a raw body for
     * the caller to interpret.
     */
    @POST("api/applicationupdate")
    @FormUrlEncoded
    Call<ResponseBody> checkAppUpdate(@Field("device_type") String device_type, @Field("version") String version);

    /**
     * Retrofit form-encodes the int and long as decimal strings, so position 3 for playlist 42
     * sends position=3 and playlist_id=42 next to media_id.
     */
    @POST("api/setplaylistpositionbyid")
    @FormUrlEncoded
    Call<ResponseBody> setPlaylistPosition(@Header("Authorization") String Authorization,@Field("media_id") String media_id, @Field("position") int position
            , @Field("playlist_id") long playlist_id);


    /**
     * Sends only an audio id with no playlist id, whereas addAudioToPlaylist posts a converted
     * body and gets back a parsed AddedSoundResult.
     */
    @POST("api/addtoplaylist")
    @FormUrlEncoded
    Call<ResponseBody> addToPlaylist(@Header("Authorization") String Authorization, @Field("audio_id") String audio_id);


    /**
     * Takes the same credentials and caller-supplied Content-Type as login, plus a token field.
     */
    @POST("api/single_user_check")
    @FormUrlEncoded
    Call<ResponseBody> checkSingleUser(@Header("Content-Type") String content_type, @Field("username") String email, @Field("password") String password, @Field("token") String token);

    @POST("api/active_user_check")
    @FormUrlEncoded
    Call<ResponseBody> checkActiveUser(@Header("Content-Type") String content_type, @Field("username") String email, @Field("password") String password);

    /**
     * The long id is substituted into the path as a decimal string, so playlist 7 requests
     * api/getplaylist/7, and the reply is converted to PlaylistData.
     */
    @GET("api/getplaylist/{playlist_id}")
    Call<PlaylistData> getPlaylist(@Header("Authorization") String Authorization, @Path("playlist_id") long playlist_id);

    /**
     * The id is a String here, and Retrofit URL-encodes path values by default, so a slash in it
     * is escaped rather than adding a path segment.
     */
    @POST("api/editplaylist/{id}")
    Call<ResponseBody> editPlaylist(@Header("Authorization") String Authorization, @Path("id") String id, @Body AddPlaylistBody body);

    /**
     * Has no body parameters, so the playlist to delete is identified only by the id in the path.
     */
    @POST("api/deleteplaylist/{id}")
    Call<ResponseBody> deletePlaylist(@Header("Authorization") String Authorization, @Path("id") String id);

    /**
     * Mixes a path parameter and a form field: the playlist id goes in the URL, and the audio id
     * goes in the form body.
     */
    @POST("api/removeaudiofromplaylist/{playlist_id}")
    @FormUrlEncoded
    Call<ResponseBody> removeAudioFromPlaylist(@Header("Authorization") String Authorization, @Path("playlist_id") long playlist_id, @Field("audio_id") long audio_id);

    /**
     * Uses the same body type as addAudioToPlaylist, but its reply is left as a raw body rather
     * than parsed.
     */
    @POST("api/removeaudiofromplaylists")
    Call<ResponseBody> removeAudioFromPlaylists(@Header("Authorization") String Authorization, @Body AddMeditationIntoPlaylistBody addMeditationIntoPlaylistBody);

    @POST("api/addaudiotoplaylist")
    Call<AddedSoundResult> addAudioToPlaylist(@Header("Authorization") String Authorization, @Body AddMeditationIntoPlaylistBody addMeditationIntoPlaylistBody);

    /**
     * Four form fields plus the Authorization header; any null argument is left out of the form
     * body.
     */
    @POST("api/updatenotificationinfo")
    @FormUrlEncoded
    Call<ResponseBody> updateNotificationInfo(@Header("Authorization") String Authorization,@Field("device_id") String device_id, @Field("notification_token") String notification_token, @Field("device_details") String device_details, @Field("device_type") String device_type);
}
