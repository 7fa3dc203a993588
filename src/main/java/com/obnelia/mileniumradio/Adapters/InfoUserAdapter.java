/*
 * Lists title and info pairs, one item_userinfo row per entry, from a list passed in at
 * construction. The adapter stores the caller's list reference, so later changes the caller makes
 * show only after the RecyclerView is told to refresh.
 */
package com.obnelia.mileniumradio.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obnelia.mileniumradio.Models.InfoUser;
import com.obnelia.mileniumradio.R;

import java.util.List;

public class InfoUserAdapter extends RecyclerView.Adapter<InfoUserAdapter.InfoUserViewHolder> {


    List<InfoUser> listInfo;
    Context context;

    public InfoUserAdapter(Context context, List<InfoUser> listInfo){
        this.context = context;
        this.listInfo = listInfo;
    }

    @NonNull
    @Override
    public InfoUserAdapter.InfoUserViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_userinfo,parent,false);
        return new InfoUserAdapter.InfoUserViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InfoUserAdapter.InfoUserViewHolder holder, int position) {


        holder.info.setText(listInfo.get(position).getInfo());
        holder.title.setText(listInfo.get(position).getTitle());

    }

    @Override
    public int getItemCount() {
        // The row count follows the stored list exactly, so an empty list shows no rows.
        return listInfo.size();
    }

    public class InfoUserViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView info;

        /**
         * Looks up both text views once per inflated row, so binding only has to set their text.
         */
        public InfoUserViewHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.lbl_title);
            info = itemView.findViewById(R.id.txt_info);

        }
    }
}
