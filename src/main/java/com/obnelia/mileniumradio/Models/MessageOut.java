package com.obnelia.mileniumradio.Models;

import java.util.Map;

// clas hereda de mensajes
public class MessageOut extends Message {

    //definimos un campo de tipo Map
    private Map msHora;

    //definimos su constructor con los datos
    public MessageOut(Map msHora) {
        // This constructor leaves every inherited field null; only msHora is set.
        this.msHora = msHora;
    }

   //construtor vacio
    public MessageOut() {

    }

    //constructor con todos los datos
    public MessageOut(String id, String usMensaje, String usSourceSent, String usName, String type_mensaje, Map msHora) {
        super(id, usMensaje, usSourceSent, usName, type_mensaje);
        this.msHora = msHora;
    }

    /**
     * Raw Map, so key and value types are not checked when reading.
     */
    public Map getMsHora() {
        return msHora;
    }

    public void setMsHora(Map msHora) {
        this.msHora = msHora;
    }
}
