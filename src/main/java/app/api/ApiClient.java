package app.api;

import android.os.Handler;
import android.os.Looper;

import com.cyvolia.infinityapp.responsesBody.AddMeditationIntoPlaylistBody;
import com.cyvolia.infinityapp.responsesBody.AddedSoundResult;
import com.cyvolia.infinityapp.responsesBody.GetAllPlaylistResponseNew;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's one way to the server: the Retrofit service, the tag-based dispatch to an
 * ApiResponseListener, and the requests that the screens name by tag.
 */
public class ApiClient {

    /** Server root, ending with "/"; set by AppUtils.initialize from R.string.base_url. */
    public static String baseUrl;

    /**
     * Cached together with the baseUrl it was built for, so getService can tell when to rebuild.
     */
    private static ApiService service;
    private static String serviceUrl;

    /**
     * Path of each tag-based request, relative to baseUrl. All are GETs that send the stored token
     * as Authorization (CMSPages sends none) and their arguments as query parameters.
     */
    private static final Map<String, String> PATHS = new HashMap<>();

    static {
        // Keys must match the screens' tags exactly, since fetch looks up the path by tag. Values
        // have no leading "/", so they resolve under baseUrl's path.
        PATHS.put("CMSPages", "api/cmspage");
        PATHS.put("GetGlobalSettings", "api/getglobalsettings");
        PATHS.put("GetGlobalDashboardSettings", "api/getglobaldashboardsettings");
        PATHS.put("getlightlanguagechallenge", "api/getlightlanguagechallenge");
        PATHS.put("DispalyFullListMaditation", "api/displayfulllistmeditation");
        PATHS.put("FeeBlogsListing", "api/freeblogslisting");
        PATHS.put("InteractiveListing", "api/interactivelisting");
        PATHS.put("GetSearchMeditation", "api/getsearchmeditation");
        PATHS.put("BlogsListing", "api/blogslisting");
        PATHS.put("BlogDetails", "api/blogdetails");
        PATHS.put("GlobalBlogDetails", "api/globalblogdetails");
        PATHS.put("GetSingleMeditation", "api/getsinglemeditation");
    }

    /** Runs Retrofit callbacks on the main thread, as Retrofit does on a device. */
    private static final Executor MAIN_THREAD = new Executor() {
        @Override
        public void execute(Runnable command) {
            // Each command gets a fresh Handler on the main looper, so listeners may touch views.
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    /** The service for baseUrl, built on first use and again when baseUrl has changed. */
    public static synchronized ApiService getService() {
        // baseUrl must be set first, because a null baseUrl throws here. A changed baseUrl
        // rebuilds the service; calls already sent keep the old one.
        if (service == null || !baseUrl.equals(serviceUrl)) {
            // Retrofit rejects a baseUrl that does not end with "/".
            service = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(new OkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(MAIN_THREAD)
                    .build()
                    .create(ApiService.class);
            serviceUrl = baseUrl;
        }
        return service;
    }

    /**
     * Sends the call and hands its reply to the listener under the tag: a JSON object body to
     * onApiSuccess; any other body as raw text to onApiFailure(tag, text, ""); an HTTP error to
     * onApiFailure(tag, message, data.status or the HTTP code); a network failure to
     * onApiFailure(tag, its message, "").
     */
    public static void enqueue(Call<ResponseBody> call, final String tag, final ApiResponseListener listener) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // read gives "" for a missing or unreadable body, which then fails parsing. An
                    // empty 200 reply reaches onApiFailure(tag, "", "").
                    String text = read(response.body());
                    JSONObject json;
                    try {
                        // A JSON array or plain-text body is not an object, so it takes the
                        // failure path with its raw text.
                        json = new JSONObject(text);
                    } catch (JSONException e) {
                        listener.onApiFailure(tag, text, "");
                        return;
                    }
                    listener.onApiSuccess(tag, json);
                } else {
                    JSONObject error = errorBody(response);
                    JSONObject data = error.optJSONObject("data");
                    // Example: a 401 with {"message":"Expired","data":{"status":"401"}} gives
                    // ("Expired", "401"). A 404 with an HTML body gives (the HTTP reason, "404").
                    String status = data != null && data.has("status") ? data.optString("status") : String.valueOf(response.code());
                    listener.onApiFailure(tag, error.optString("message", response.message()), status);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // getMessage can be null for some throwables.
                listener.onApiFailure(tag, t.getMessage(), "");
            }
        });
    }

    /** A CMS page by its slug; needs no login. */
    public static void getCmsPage(String tag, String slug, ApiResponseListener listener) {
        // A null token selects the call without Authorization.
        fetch(tag, null, listener, "slug", slug);
    }

    public static void getGlobalSettings(String tag, String token, ApiResponseListener listener) {
        fetch(tag, token, listener);
    }

    public static void fetchDashboard(String tag, String token, ApiResponseListener listener) {
        fetch(tag, token, listener);
    }

    public static void getLightLanguageChallenge(String tag, String token, ApiResponseListener listener) {
        fetch(tag, token, listener);
    }

    /** One page of the list that the tag names (meditations, free blogs, interactives). */
    public static void fetchList(String tag, String token, String category, String page, ApiResponseListener listener) {
        fetch(tag, token, listener, "category", category, "page", page);
    }

    public static void fetchSearchResults(String tag, String token, String libraryId, String page, String search, ApiResponseListener listener) {
        fetch(tag, token, listener, "library_id", libraryId, "page", page, "search", search);
    }

    public static void requestBlogsListing(String tag, String token, String category, String page, String search, ApiResponseListener listener) {
        fetch(tag, token, listener, "category", category, "page", page, "search", search);
    }

    /** A blog post of a block, with its post type. */
    public static void request(String tag, String token, String blockSlug, String postId, String postType, ApiResponseListener listener) {
        fetch(tag, token, listener, "block_slug", blockSlug, "post_id", postId, "post_type", postType);
    }

    /** A blog post of a block, opened from a list. */
    public static void request(String tag, String token, String postId, String blockSlug, ApiResponseListener listener) {
        fetch(tag, token, listener, "post_id", postId, "block_slug", blockSlug);
    }

    /** A blog post of a block as the player plays it, with the playlist it was opened from. */
    public static void getBlogDetails(String tag, String token, String blockSlug, String postId, long playlistId, ApiResponseListener listener) {
        fetch(tag, token, listener, "block_slug", blockSlug, "post_id", postId, "playlist_id", String.valueOf(playlistId));
    }

    /** One meditation; categoryId is the playlist's id when fromPlaylist. */
    public static void getSingleMeditation(String tag, boolean fromPlaylist, String token, String id, String categoryId, ApiResponseListener listener) {
        // fromPlaylist is sent as "true" or "false".
        fetch(tag, token, listener, "id", id, "category", categoryId, "from_playlist", String.valueOf(fromPlaylist));
    }

    public static void getPlaylists(String token, ApiCallback<GetAllPlaylistResponseNew> callback) {
        getService().getPlaylists(token).enqueue(deliver(callback));
    }

    public static void addMeditationToPlaylist(String token, AddMeditationIntoPlaylistBody body, ApiCallback<AddedSoundResult> callback) {
        getService().addAudioToPlaylist(token, body).enqueue(deliver(callback));
    }

    /** GETs the tag's path with the query given as name, value pairs; no Authorization when token is null. */
    private static void fetch(String tag, String token, ApiResponseListener listener, String... query) {
        // tag must be a key of PATHS. The path is resolved against baseUrl, so a base ending in
        // ".../x/" gives ".../x/api/...".
        HttpUrl.Builder url = HttpUrl.get(baseUrl).newBuilder(PATHS.get(tag));
        // query holds name, value pairs. An odd count throws ArrayIndexOutOfBoundsException on the
        // last name.
        for (int i = 0; i < query.length; i += 2) {
            // OkHttp percent-encodes names and values.
            url.addQueryParameter(query[i], query[i + 1]);
        }
        String link = url.build().toString();
        enqueue(token == null ? getService().fetchByUrl(link) : getService().fetchAuthorizedUrl(token, link), tag, listener);
    }

    private static <T> Callback<T> deliver(final ApiCallback<T> callback) {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response.isSuccessful()) {
                    // The body can be null, for example on a 204 reply.
                    callback.onSuccess(response.body());
                } else {
                    callback.onFailure(failure(response));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                callback.onFailure(t);
            }
        };
    }

    /** A failed response as an exception carrying the server's message, else the HTTP status line. */
    static IOException failure(Response<?> response) {
        // Example: a 500 with no JSON message gives "500 " followed by the HTTP reason.
        return new IOException(errorBody(response).optString("message", response.code() + " " + response.message()));
    }

    /** The JSON error body of a failed response ({"message":..,"data":{"status":..}}), or an empty object. */
    private static JSONObject errorBody(Response<?> response) {
        try {
            // A ResponseBody can be read only once, so each failed response must come through here
            // a single time.
            return new JSONObject(read(response.errorBody()));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static String read(ResponseBody body) {
        if (body == null) {
            return "";
        }
        try {
            // string() reads the whole body into memory and closes it.
            return body.string();
        } catch (IOException e) {
            return "";
        }
    }
}
