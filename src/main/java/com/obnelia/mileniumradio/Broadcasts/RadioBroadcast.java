package com.obnelia.mileniumradio.Broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obnelia.mileniumradio.Services.RadioService;

/**
 * Receives the Play, Pause and Close buttons of RadioService's notification and acts on the
 * running service.
 */
public class RadioBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        RadioService radioService = RadioService.instance;
        if (radioService == null) {
            return;
        }
        switch (intent.getAction()) {
            case "PLAY_RADIO":
                // The stream stays prepared after a pause, so playing only resumes it.
                RadioService.simpleExoPlayer.setPlayWhenReady(true);
                RadioService.status = "Playing";
                RadioService.radioStatus = "¡Reproduciendo emisora en vivo!";
                break;
            case "PAUSE_RADIO":
                radioService.pauseRadio();
                break;
            case "CLOSE_RADIO":
                radioService.stopRadio();
                break;
        }
    }
}
