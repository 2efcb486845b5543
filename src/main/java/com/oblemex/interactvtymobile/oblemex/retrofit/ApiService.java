package com.oblemex.interactvtymobile.oblemex.retrofit;

import com.google.gson.JsonObject;
import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.data.model.Content;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentCategory;
import com.oblemex.interactvtymobile.oblemex.data.model.ContentResult;
import com.oblemex.interactvtymobile.oblemex.data.model.SignUpUser;
import com.oblemex.interactvtymobile.oblemex.data.model.User;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The app's REST API (ApiClient's base URL, Utils.getUrlApi("", true)). Every call takes the
 * Authorization header ("<type> <token>", Utils.getAuthHeaderToken()).
 */
public interface ApiService {

    @POST(Globals.API_USERS)
    Call<User> registerUser(@Header("Authorization") String authorization, @Body SignUpUser user);

    /**
     * The user the token belongs to.
     */
    @GET(Globals.API_USER)
    Call<User> getUser(@Header("Authorization") String authorization);

    /**
     * Content categories and contents whose text matches the query.
     */
    @GET(Globals.API_CATEGORY_CONTENT)
    Call<ContentResult> searchContent(@Header("Authorization") String authorization,
                                      @Query("search") String query,
                                      @Query("language") String language);

    @GET(Globals.API_CATEGORY_CONTENT + "{id}/")
    Call<ContentCategory> getCategory(@Header("Authorization") String authorization, @Path("id") String id);

    @GET(Globals.API_CONTENT + "{id}/")
    Call<Content> getContent(@Header("Authorization") String authorization, @Path("id") String id);

    /**
     * Registers the FCM token of a device: {name, registration_id, device_id}. 201 when created.
     */
    @POST(Globals.API_GCMS)
    Call<JsonObject> registerFirebaseToken(@Header("Authorization") String authorization, @Body JsonObject body);

    /**
     * Updates the FCM token of an already registered device: {registration_id}.
     */
    @PUT(Globals.API_DEVICES + "{uid}" + Globals.API_GCM)
    Call<JsonObject> updateFirebaseToken(@Header("Authorization") String authorization, @Path("uid") String uid,
                                         @Body JsonObject body);

    /**
     * Asks the server to email the logged-in user the information of an interactivity (no body);
     * any 2xx reply means it was sent.
     */
    @POST(Globals.API_INTERACTIVITIES + "{id}/email/")
    Call<Void> sendInteractivityEmail(@Header("Authorization") String authorization, @Path("id") int id);
}
