package com.obnelia.mileniumradio.Models;

//clase para una foto del usuario, guardada bajo la clave "EnlaceFoto"
public class UserPhotos {

    private String EnlaceFoto;

    //constructor vacio para la base de datos
    public UserPhotos() {

    }

    public String getEnlaceFoto() {
        return EnlaceFoto;
    }

    public void setEnlaceFoto(String enlaceFoto) {
        EnlaceFoto = enlaceFoto;
    }
}
