/*
 * On the broadcast sent when audio output is about to become noisy, pauses the shared player of
 * AudioPlayerService if one exists and marks the shared radioStatus as paused.
 */
package com.obnelia.mileniumradio.Broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obnelia.mileniumradio.Services.AudioPlayerService;

/**
 * Headphones pulled out: the radio pauses as HomeFragment's Pause button does.
 */
public class BecomingNoisyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The player is a static that stays null until the service has created it, so a broadcast
        // arriving before playback has started changes nothing.
        if (AudioPlayerService.player != null) {
            AudioPlayerService.player.setPlayWhenReady(false);
            AudioPlayerService.radioStatus = "PAUSED";
        }
    }
}
