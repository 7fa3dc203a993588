/*
 * Holds one user's profile as six strings. They are filled all at once by the full constructor or
 * one at a time by the setters, and read back through the matching getters. No value is checked or
 * converted along the way.
 */
package com.obnelia.mileniumradio.Models;

public class DataUser {

    //Variables globales
    private String userEmail;
    private String userName;
    private String userDOB;
    private String userGenre;
    /**
     * Kept as text rather than a boolean, because NotificationsService reads a child with this
     * name under "Usuarios" and only the exact string "SÍ" turns on its announcer alerts.
     */
    private String userCanBeNotifyed;
    private String userPhotoProf;

    //constructor vacio
    public DataUser() {

    } //y constructor con todos los valores

    /**
     * Each argument goes to the field in the same position, so swapping two strings still compiles
     * but stores them in the wrong fields.
     */
    public DataUser(String userEmail, String userName, String userDOB, String userGenre, String userCanBeNotifyed, String userPhotoProf) {
        this.userEmail = userEmail;
        this.userName = userName;
        this.userDOB = userDOB;
        this.userGenre = userGenre;
        this.userCanBeNotifyed = userCanBeNotifyed;
        this.userPhotoProf = userPhotoProf;
    }

    //Metodos SET y GET
    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserDOB() {
        return userDOB;
    }

    public void setUserDOB(String userDOB) {
        this.userDOB = userDOB;
    }

    public String getUserGenre() {
        return userGenre;
    }

    public void setUserGenre(String userGenre) {
        this.userGenre = userGenre;
    }

    public String getUserCanBeNotifyed() {
        return userCanBeNotifyed;
    }

    public void setUserCanBeNotifyed(String userCanBeNotifyed) {
        this.userCanBeNotifyed = userCanBeNotifyed;
    }

    public String getUserPhotoProf() {
        return userPhotoProf;
    }

    public void setUserPhotoProf(String userPhotoProf) {
        this.userPhotoProf = userPhotoProf;
    }
}
