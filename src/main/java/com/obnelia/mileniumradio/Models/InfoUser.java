package com.obnelia.mileniumradio.Models;

//clase para una fila de informacion del perfil: titulo y valor
public class InfoUser {

    private String title;
    private String info;

    public InfoUser(String title, String info) {
        this.title = title;
        this.info = info;
    }

    public String getTitle() {
        return title;
    }

    public String getInfo() {
        return info;
    }
}
