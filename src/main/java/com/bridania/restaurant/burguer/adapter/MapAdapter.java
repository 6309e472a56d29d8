/*
 * Binds content items to cards in a RecyclerView. Each card shows the item's image, loaded by
 * Picasso from an address decrypted with StringCipher, its name, its type name and a label saying
 * whether the item is premium or free. Taps and long taps are passed, with the card's adapter
 * position, to one listener held in a static field, so setting it through any adapter changes it
 * for all of them.
 */
package com.bridania.restaurant.burguer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridania.restaurant.burguer.R;
import com.bridania.restaurant.burguer.utils.StringCipher;
import com.bridania.restaurant.burguer.pojos.ContentForMcpe;

import com.squareup.picasso.Picasso;

import java.util.List;

public class MapAdapter extends RecyclerView.Adapter<MapAdapter.MapViewHolder> {

   
    /**
     * Kept by reference; getItemCount reads its size at the moment it is called.
     */
    private List<ContentForMcpe> items;
    private Context context;
    private   static OnItemClickListener listener;

    public MapAdapter(List<ContentForMcpe> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(MapViewHolder holder, int position) {
        // A new StringCipher is built on every bind, keyed by the hashkey string resource, and the
        // stored image value is decrypted into the address Picasso loads into the card.
        StringCipher stringCipher = new StringCipher(context.getString(R.string.hashkey));
        String uncrypted = stringCipher.decrypt(items.get(position).getImage());
        Picasso.with(context).load(uncrypted).into(holder.image);

        holder.name.setText(items.get(position).getName());
        // The type is shown by the name of its enum constant.
        holder.format.setText(items.get(position).getType().name());
        // Premium items get a green label and free items a gray one; both branches set text and
        // color because holders are reused.
        if (items.get(position).isPremium())
        {
            holder.premium.setText("Only for Premium");
            holder.premium.setTextColor(Color.GREEN);
        }
        else
        {
            holder.premium.setText("Free content");
            holder.premium.setTextColor(Color.GRAY);
        }
    }


    @Override
    public MapViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the card itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_map_mcpe, parent, false);

        return new MapViewHolder(view);
    }



    public static class MapViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        ImageView image;
        TextView name;
        TextView premium;
        TextView format;

        MapViewHolder(View cardView) {
            super(cardView);
            // Both the click and the long click reach the listener.
            cardView.setOnClickListener(this);
            cardView.setOnLongClickListener(this);
            name = cardView.findViewById(R.id.textViewMapName);
            image =  cardView.findViewById(R.id.imageViewMapMcpe);
            premium = cardView.findViewById(R.id.textViewMapPremium);
            format = cardView.findViewById(R.id.textViewFileFormat);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the card's current index in the bound list, and the
            // listener uses that index to look up the item.
            listener.onItemClick(getAdapterPosition(),v);
        }

        @Override
        public boolean onLongClick(View v) {
            listener.onItemLongClick(getAdapterPosition(),v);
            // Returning false leaves the long click unconsumed.
            return false;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
        void onItemLongClick(int position, View v);
    }

    /**
     * Replaces the static listener; the last call wins for every adapter and every holder.
     */
    public void setOnItemClickListener(OnItemClickListener listener){
        MapAdapter.listener = listener;
    }
}
