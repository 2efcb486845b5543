/*
 * Read-only account data. After a login, ModalLoginRepository reads the id, first and last names,
 * username and country2's language locale from it to store the session.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * The logged-in user's account data (Gson). "country" is the delivery country text of the
 * address; "country2" is the user's country object with its language.
 */
public class User implements Serializable {

    private int id;
    private String username;
    private String first_name;
    private String last_name;
    private String email;
    private String country;
    /**
     * country2 may be null, and so may its Language; the session code checks both before it saves
     * the locale.
     */
    private Country country2;
    private String address;
    private String city;
    private String province;
    private String postal_code;
    private String nif;

    public User() {
    }

    public int getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    /**
     * The first and last names may be null; the session code stores an empty string in place of
     * either one.
     */
    public String getFirst_name() {
        return first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public String getEmail() {
        return email;
    }

    public String getCountry() {
        return country;
    }

    public Country getCountry2() {
        return country2;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public String getPostal_code() {
        return postal_code;
    }

    public String getNif() {
        return nif;
    }
}
