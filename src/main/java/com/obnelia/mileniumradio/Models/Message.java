/*
 * Stores one message as five strings. MessageOut extends it with a time map, and its two shorter
 * constructors call the empty constructor here without naming it.
 */
package com.obnelia.mileniumradio.Models;

//clase para almacenar los datos de un mensaje
public class Message {

    //Declaracion de variables globales
    private String id;
    private String usMensaje;
    private String usSourceSent;
    private String usName;
    private String type_mensaje;

    //definicion de contructor vacio
    public Message() {

    }

    /**
     * MessageOut's full constructor passes its first five arguments here in this same order: id,
     * text, source, name and type. Because all five are Strings, any reordering compiles silently.
     */
    public Message(String id, String usMensaje, String usSourceSent, String usName, String type_mensaje) {
        this.id = id;
        this.usMensaje = usMensaje;
        this.usSourceSent = usSourceSent;
        this.usName = usName;
        this.type_mensaje = type_mensaje;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsMensaje() {
        return usMensaje;
    }

    public void setUsMensaje(String usMensaje) {
        this.usMensaje = usMensaje;
    }

    public String getUsSourceSent() {
        return usSourceSent;
    }

    public void setUsSourceSent(String usSourceSent) {
        this.usSourceSent = usSourceSent;
    }

    public String getUsName() {
        return usName;
    }

    public void setUsName(String usName) {
        this.usName = usName;
    }

    public String getType_mensaje() {
        return type_mensaje;
    }

    public void setType_mensaje(String type_mensaje) {
        this.type_mensaje = type_mensaje;
    }
}
