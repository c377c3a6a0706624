/*
 * RecyclerView adapter for a fixed two-row navigation drawer list: VIP first, then faster server,
 * each with a matching icon. Rows are inflated from one layout and sized once per holder from
 * PreferenceManager values. A click reports the row position to a single static listener.
 */
package com.elvoro.network.Adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvoro.network.R;
import com.elvoro.network.Utils.PreferenceManager;

public class DrawerListAdapter extends RecyclerView.Adapter<DrawerListAdapter.MyViewHolder> {
    /**
     * Static, so it serves every instance. With no listener set, clicks do nothing.
     */
    private static onItemSelectedListener itemSelectedListener;
    private String[] listItemNames;
    private int[] iconIds;

    public DrawerListAdapter(Activity activity) {
        // The two arrays are parallel: position 0 is the VIP row and position 1 is the
        // faster-server row. getItemCount follows listItemNames, so both arrays must keep the same
        // length.
        listItemNames = new String[]{activity.getString(R.string.vip), activity.getString(R.string.fasterServer)};
        iconIds = new int[]{R.drawable.icon_vpn, R.drawable.icon_server};
    }


    public static void setItemSelectedListener(onItemSelectedListener itemSelectedListener) {
        DrawerListAdapter.itemSelectedListener = itemSelectedListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.drawer_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.txtTitle.setText(listItemNames[position]);
        holder.imgItemIcon.setBackgroundResource(iconIds[position]);
        // Each bind replaces the previous click listener, so a recycled view reports the position
        // it was last bound to.
        holder.itemLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listItemNames.length;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgItemIcon;
        TextView txtTitle;
        LinearLayout itemLinear;

        MyViewHolder(View itemView) {
            super(itemView);

            imgItemIcon = itemView.findViewById(R.id.imgItemIcon);
            txtTitle = itemView.findViewById(R.id.txtItemName);
            itemLinear = itemView.findViewById(R.id.listItemLinear);

            txtTitle.setTypeface(PreferenceManager.light_fonts, Typeface.BOLD);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgItemIcon.getLayoutParams();
            // Sizes are set in the holder constructor, so they apply once per inflated view rather
            // than on every bind. Using one value for width and height keeps the icon square.
            params.width = params.height = PreferenceManager.getHeight(70);

            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemLinear.getLayoutParams();
            param.topMargin = param.bottomMargin = PreferenceManager.getHeight(15);

            // COMPLEX_UNIT_PX means the value from getTextSize is taken as raw pixels.
            txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, PreferenceManager.getTextSize(35));
        }
    }

    public interface onItemSelectedListener {
        void onItemSelected(int position);
    }
}
