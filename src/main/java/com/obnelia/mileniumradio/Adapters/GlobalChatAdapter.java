/*
 * Shows chat messages in a RecyclerView and picks one of two row layouts by whether a message's id
 * matches the id given through enviarid. Messages arrive only through addMessage, which appends
 * and then rebinds every row. Binding fills in the name, the text and a formatted time. For
 * messages of type "2" it also shows an attached image, and tapping that image opens it full size
 * in a dialog. enviarid must be called before the first row is laid out, because the view type
 * check calls equals on that id.
 */
package com.obnelia.mileniumradio.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obnelia.mileniumradio.Models.MessageIn;
import com.obnelia.mileniumradio.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GlobalChatAdapter extends RecyclerView.Adapter<GlobalChatAdapter.GlobalChatViewHolder> {

    /**
     * Owned by the adapter and grown only by addMessage; positions handed over by the RecyclerView
     * index straight into it.
     */
    private List<MessageIn> messageInList = new ArrayList<>();
    private String user;
    private static final int CURRENT_USER=1;
    private static final int OTHER_USER=2;
    /**
     * Static, so every instance of the adapter shares it; getItemCount overwrites it with the
     * current list size.
     */
    public static int MESSAGE_NUMBER =1;
    private static  int UNIQUE_MSG =1;
    private static  int FINAL_MSG =2;
    private static  int MEDIUM_MSG =3;
    Context context;

    private String userChatName;

    private String userChatting;


    public String getUserChatting() {
        return userChatting;
    }

    public void setUserChatting(String userChatting) {
        this.userChatting = userChatting;
    }

    public String getUserChatName() {
        return userChatName;
    }

    public void setUserChatName(String userChatName) {
        this.userChatName = userChatName;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    private int position;

    public GlobalChatAdapter(Context context) {
        this.context = context;
    }

    public void addMessage(MessageIn message){
        messageInList.add(message);
        // A full refresh rather than an insert notification, so every visible row is bound again
        // after each new message.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // A message counts as the current user's when its id equals the id set through enviarid;
        // any other id, null included, gets the other layout.
        if(user.equals(messageInList.get(position).getId())){
            return CURRENT_USER;
        } else {
            return OTHER_USER;
        }
    }

    @NonNull
    @Override
    public GlobalChatAdapter.GlobalChatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;


        if(viewType == CURRENT_USER){
            view = LayoutInflater.from(context).inflate(R.layout.item_chat_comming,parent,false);

        }else{
            view = LayoutInflater.from(context).inflate(R.layout.item_chat_forwarding,parent,false);

        }
        return new GlobalChatAdapter.GlobalChatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GlobalChatAdapter.GlobalChatViewHolder holder, int position) {
        holder.getChatMessage().setText(messageInList.get(position).getUsMensaje());
        holder.getChatUserName().setText(messageInList.get(position).getUsName());

        // The else branch hides the image again because holders are recycled; without it, a row
        // that once showed a photo would keep showing it.
        if(messageInList.get(position).getType_mensaje().equals("2")){
            holder.getChatImageSourceSent().setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(messageInList.get(position).getUsSourceSent())
                    .into( holder.getChatImageSourceSent());
        }else {
            holder.getChatImageSourceSent().setVisibility(View.GONE);
        }

        Long msHora = messageInList.get(position).getMsHora();
        Date date = new Date(msHora);
        // The pattern uses a 12-hour clock with an AM/PM marker and the device's default time
        // zone, so a message sent at 14:05 local time shows 02:05 followed by the PM text.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
        String fecha = sdf.format(date);
        holder.getChatTime().setText(fecha);

        // Set on every bind, which replaces the listener left by the holder's previous message; it
        // inflates photo_full without a parent and loads the same source link into a plain dialog.
        holder.getChatImageSourceSent().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = LayoutInflater.from(context);
                View view = inflater.inflate(R.layout.photo_full, null);

                ImageView sent_photos_show = view.findViewById(R.id.img_photofull);

                Glide.with(context)
                        .load(messageInList.get(position).getUsSourceSent())
                        .into( sent_photos_show);

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setView(view);
                builder.show();
            }
        });
    }



    @Override
    public int getItemCount() {
        // Each time the RecyclerView asks for the count, this refreshes the shared static counter
        // to the list size.
        MESSAGE_NUMBER = messageInList.size();
        return messageInList.size();
    }

    public void enviarid(String id) {
        user=id;
    }

    public String getUser() {
        return user;
    }

    public class GlobalChatViewHolder extends RecyclerView.ViewHolder{

        TextView chatUserName, chatTime, chatMessage;
        ImageView chatImageSourceSent;

        /**
         * This one holder serves both row layouts, so each layout must define all four view ids
         * looked up here.
         */
        public GlobalChatViewHolder(@NonNull View itemView) {
            super(itemView);
            chatUserName =itemView.findViewById(R.id.chat_username);
            chatTime  =itemView.findViewById(R.id.chat_messageTime);
            chatMessage = itemView.findViewById(R.id.chat_messaje);
            chatImageSourceSent = itemView.findViewById(R.id.chat_imagensent);
        }

        public TextView getChatUserName() {
            return chatUserName;
        }

        public void setChatUserName(TextView chatUserName) {
            this.chatUserName = chatUserName;
        }

        public TextView getChatTime() {
            return chatTime;
        }

        public void setChatTime(TextView chatTime) {
            this.chatTime = chatTime;
        }

        public TextView getChatMessage() {
            return chatMessage;
        }

        public void setChatMessage(TextView chatMessage) {
            this.chatMessage = chatMessage;
        }

        public ImageView getChatImageSourceSent() {
            return chatImageSourceSent;
        }

        public void setChatImageSourceSent(ImageView chatImageSourceSent) {
            this.chatImageSourceSent = chatImageSourceSent;
        }
    }
}
