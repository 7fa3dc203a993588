package com.obnelia.mileniumradio.Models;

//constantes globales de la app con los id de canales, notificaciones y sesion de medios
public final class C {

    public static final String MEDIA_SESSION_TAG = "radio_player";
    public static final String PLAYBACK_CHANNEL_ID = "playback_channel";
    /**
     * Playback and download notifications use different ids, 1 and 2, so neither replaces the
     * other.
     */
    public static final int PLAYBACK_NOTIFICATION_ID = 1;
    public static final String DOWNLOAD_CHANNEL_ID = "download_channel";
    public static final int DOWNLOAD_NOTIFICATION_ID = 2;
}
