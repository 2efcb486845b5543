/*
 * Holds an OAuth token reply. ModalLoginRepository treats a null access_token as a failed login,
 * and otherwise joins token_type and access_token with a space to form the Authorization header.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * OAuth token reply (Gson). expires_in is kept as text, in seconds.
 */
public class LoginResponse implements Serializable {

    private String access_token;
    private String token_type;
    /**
     * This is text, not a number, so parse it before computing an expiry, for example "3600"
     * becomes 3600 seconds.
     */
    private String expires_in;
    private String refresh_token;
    private String scope;

    public LoginResponse() {
    }

    /**
     * Builds a reply by hand from all five values, given in the same order as the fields.
     */
    public LoginResponse(String access_token, String token_type, String expires_in,
                         String refresh_token, String scope) {
        this.access_token = access_token;
        this.token_type = token_type;
        this.expires_in = expires_in;
        this.refresh_token = refresh_token;
        this.scope = scope;
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getToken_type() {
        return token_type;
    }

    public String getExpires_in() {
        return expires_in;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getScope() {
        return scope;
    }
}
