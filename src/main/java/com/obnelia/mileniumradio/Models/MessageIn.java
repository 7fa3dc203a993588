package com.obnelia.mileniumradio.Models;

// mensaje leido de la base de datos: la hora ya es el tiempo en milisegundos
public class MessageIn extends Message {

    private Long msHora;

    //construtor vacio
    public MessageIn() {

    }

    public Long getMsHora() {
        return msHora;
    }

    public void setMsHora(Long msHora) {
        this.msHora = msHora;
    }
}
