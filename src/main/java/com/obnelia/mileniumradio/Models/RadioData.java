/*
 * Holds a fixed one-entry array of station descriptions and turns an entry into a
 * MediaDescriptionCompat for the media session and its notification. The entry's uri can be
 * changed while its other fields are final. getMediaDescription reads uri at call time, so a
 * description built after a change carries the new URL as its media id.
 */
package com.obnelia.mileniumradio.Models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.media.MediaDescriptionCompat;

import com.obnelia.mileniumradio.Fragments.HomeFragment;
import com.obnelia.mileniumradio.R;

//emisoras que reproduce AudioPlayerService, con los datos de su notificacion
public final class RadioData {

    /**
     * Built when the class loads, so the entry starts with whatever HomeFragment.STREAM_URL holds
     * at that moment.
     */
    public static final DataRadio[] DATA_RADIOS = {
            new DataRadio(Uri.parse(HomeFragment.STREAM_URL), "Milenium Radio", "Medellín en vivo", R.mipmap.ic_launcher)
    };

    public static class DataRadio {
        /**
         * HomeFragment sets it again whenever it reads a new stream URL.
         */
        public Uri uri;
        public final String title;
        public final String description;
        public final int bitmapResource;

        DataRadio(Uri uri, String title, String description, int bitmapResource) {
            this.uri = uri;
            this.title = title;
            this.description = description;
            this.bitmapResource = bitmapResource;
        }
    }

    public static Bitmap getBitmap(Context context, int bitmapResource) {
        // Decodes the resource again on every call; nothing is cached.
        return BitmapFactory.decodeResource(context.getResources(), bitmapResource);
    }

    public static MediaDescriptionCompat getMediaDescription(Context context, DataRadio radio) {
        return new MediaDescriptionCompat.Builder()
                .setMediaId(radio.uri.toString())
                .setTitle(radio.title)
                .setDescription(radio.description)
                .setIconBitmap(getBitmap(context, radio.bitmapResource))
                .build();
    }
}
