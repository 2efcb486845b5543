package com.oblemex.interactvtymobile.oblemex.retrofit;

import com.oblemex.interactvtymobile.oblemex.Globals;
import com.oblemex.interactvtymobile.oblemex.data.model.LoginResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Token endpoint of the API host (AuthClient's fixed base URL).
 */
public interface AuthService {

    /**
     * OAuth password grant: grant_type "password", the app's client id and the user's credentials.
     */
    @FormUrlEncoded
    @POST(Globals.API_TOKEN)
    Call<LoginResponse> login(@Field("grant_type") String grantType,
                              @Field("client_id") String clientId,
                              @Field("username") String username,
                              @Field("password") String password);
}
