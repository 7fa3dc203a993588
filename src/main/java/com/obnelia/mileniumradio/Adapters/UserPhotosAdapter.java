package com.obnelia.mileniumradio.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obnelia.mileniumradio.Models.UserPhotos;
import com.obnelia.mileniumradio.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Shows one image per entry, loaded from its link. The list is kept by reference, as passed in, so
 * changes need a notify call to appear.
 */
public class UserPhotosAdapter extends RecyclerView.Adapter<UserPhotosAdapter.UserPhotosViewHolder> {
    List<UserPhotos> photos;
    Context context;

    public UserPhotosAdapter(Context context, List<UserPhotos> photos){
        this.context = context;
        this.photos = photos;
    }

    @NonNull
    @Override
    public UserPhotosViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //Creacion de vista
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_photos_item_view,parent,false);
        return new UserPhotosViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserPhotosAdapter.UserPhotosViewHolder holder, int position) {
        //Asocicación de datos con la vista de la tarjeta
        Glide.with(context)
                .load(photos.get(position).getEnlaceFoto()) //Estamos leyendo la imagen direactamente de su enlace
                .into(holder.userPhotoImg); // estamos indicamos el recurso que la debe mostrar

        //cuando hagan click en uno de las fotos mostrar foto completa
        holder.userPhotoImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The position captured at bind time chooses which link is opened, and the same
                // full-size dialog as viewImgFull is used.
                viewImgFull(context, photos.get(position).getEnlaceFoto());

            }
        });
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    //Crear vista unica
    public class UserPhotosViewHolder extends RecyclerView.ViewHolder {

        ImageView userPhotoImg;
        public UserPhotosViewHolder(@NonNull View itemView) {
            super(itemView);
            userPhotoImg = itemView.findViewById(R.id.userPicLoad);
        }
    }
    /**
     * Formats milliseconds with the given pattern in the default locale and time zone. For
     * example, 3,600,000 with "HH:mm" gives "01:00" when the zone is UTC.
     */
    public static String getDate(long milliseconds, String dateFormat) {
        // se crea la variable y se pasa el parametro
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.getDefault());

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        return sdf.format(calendar.getTime());
    }

    /**
     * Builds and shows a new dialog on every call. The layout is inflated with no parent because
     * the dialog supplies one when setView attaches it.
     */
    public void viewImgFull(Context context, String url) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.photo_full, null);

        ImageView sent_photos_show = view.findViewById(R.id.img_photofull);

        Glide.with(context)
                .load(url) //Estamos leyendo la imagen direactamente de su enlace
                .into(sent_photos_show);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        builder.show();
    }
}
