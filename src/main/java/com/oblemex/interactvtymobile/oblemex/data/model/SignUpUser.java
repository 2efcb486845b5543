/*
 * The sign-up form is collected field by field through the setters, then the whole object goes to
 * ModalLoginPresenter.signUpUser. The presenter sends it to the repository and, once the sign-up
 * succeeds, reuses its username and password to log in.
 */
package com.oblemex.interactvtymobile.oblemex.data.model;

import java.io.Serializable;

/**
 * Body of a sign-up request from the modal sign-up wizard. gender is "F" or "M"; country holds
 * the id of the chosen country; device is the device uid.
 */
public class SignUpUser implements Serializable {

    private String username;
    private String email;
    /**
     * The fields keep snake_case names for the request body while the accessors use camelCase
     * (getFirstName), so renaming a field changes the key that is sent.
     */
    private String first_name;
    private String last_name;
    private String password;
    private String gender;
    /**
     * This field is text although Country ids are ints, so the id must be turned into a string
     * before it is set here.
     */
    private String country;
    /**
     * Age is a primitive int, so an age that was never set is sent as 0 rather than left out.
     */
    private int age;
    private String device;

    public SignUpUser() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return first_name;
    }

    public void setFirstName(String first_name) {
        this.first_name = first_name;
    }

    public String getLastName() {
        return last_name;
    }

    public void setLastName(String last_name) {
        this.last_name = last_name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }
}
