/*
 * RecyclerView adapter listing VIP countries, each with a flag and a localised name, headed by a
 * fastest-server row. setRegions puts a Country with no code in front of the given list, so
 * position 0 is that row and real countries start at position 1. When a subscribed user taps a
 * row, the matching Country goes to the supplied interface; the top row picks the country with the
 * most servers. Users without a subscription are sent to PlansActivity instead.
 */
package com.elvoro.network.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.anchorfree.hydrasdk.api.data.Country;
import com.elvoro.network.Activity.PlansActivity;
import com.elvoro.network.R;
import com.elvoro.network.Utils.PreferenceManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RegionPaidListAdapter extends RecyclerView.Adapter<RegionPaidListAdapter.ViewHolder>{

    /**
     * Null until setRegions is first called, and getItemCount reports 0 until then.
     */
    private List<Country> regions;
    private RegionListAdapterInterface listAdapterInterface;
    private Context context;

    public RegionPaidListAdapter(Context context, RegionListAdapterInterface listAdapterInterface) {
        this.listAdapterInterface = listAdapterInterface;
        this.context = context;
    }

    @Override
    public RegionPaidListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.region_paid_list_item, parent, false);
        return new RegionPaidListAdapter.ViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(final RegionPaidListAdapter.ViewHolder holder, int position) {

        Country region = regions.get(position);

        String code = regions.get(position).getCountry();

        // A null code gives the default flag, which is what the fastest-server row shows.
        Drawable d = getDrawableFromAssets(code);
        // Rows are told apart by a null country code, not by their position.
        if(region.getCountry() != null){
            String vip = "<font color=\"#CCCC00\"> VIP </font> ";
            holder.regionTitle.setText(Html.fromHtml(vip + getCountryName(code)));
        }else{
            String vip = "<font color=\"#CCCC00\"> VIP </font> ";
            holder.regionTitle.setText(Html.fromHtml(vip + "Select fastest server"));
        }
        System.out.println(">>>>>Servers are:::::"+regions.get(position).getServers());
        holder.imgFlag.setImageDrawable(d);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(PreferenceManager.isSubscribed()) {
                    // getAdapterPosition is read at click time, so the choice follows the row's
                    // current place rather than the position it was bound at.
                    if (holder.getAdapterPosition() == 0) {
                        // With no country behind the placeholder there is no server to pick.
                        if (regions.size() > 1) {
                            Country bestCountry = connectToBestServer(regions);
                            listAdapterInterface.onCountrySelected(bestCountry);
                        }
                    } else {
                        listAdapterInterface.onCountrySelected(regions.get(holder.getAdapterPosition()));
                    }
                }else{
                    // Non-subscribers open the plans screen from this adapter's context, whichever
                    // row they tap.
                    Intent intent=new Intent(context,PlansActivity.class);
                    context.startActivity(intent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return regions != null ? regions.size() : 0;
    }

    public void setRegions(List<Country> list) {
        regions = new ArrayList<>();
        // placeholder entry for the "fastest server" row
        regions.add(new Country());
        // The incoming entries are copied in after the placeholder, so later changes to the
        // caller's list are not seen.
        regions.addAll(list);
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgFlag;
        TextView regionTitle;

        public ViewHolder(View itemView) {
            super(itemView);

            imgFlag = itemView.findViewById(R.id.imgFlag);
            regionTitle = itemView.findViewById(R.id.txtCountryName);
        }
    }

    private String getCountryName(String code){
        // An empty language with a region code gives a Locale whose display country is that
        // country's name in the device's default language.
        Locale locale = new Locale("", code.toUpperCase());
        return locale.getDisplayCountry();
    }

    private Drawable getDrawableFromAssets(String code){

        if(code != null ) {
            try (InputStream ims = context.getAssets().open("flags/" + code.toUpperCase() + ".png")) {
                return Drawable.createFromStream(ims, null);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return context.getResources().getDrawable(R.drawable.default_flag);
    }
    public interface RegionListAdapterInterface {
        void onCountrySelected(Country country);
    }

    // picks the country with the most servers, skipping the placeholder row
    private Country connectToBestServer(List<Country> countries) {
        // Starts at index 1 with max 0 and replaces the pick only on a strictly larger count. Ties
        // therefore keep the earlier country, and index 1 wins when every count is 0. With server
        // counts 3, 7 and 7 at indices 1 to 3, the pick is index 2.
        int bestIndex = 1;
        int max = 0;
        for (int i = 1; i < countries.size(); i++) {
            // Entries with a null code are passed over, but index 1 stays the default if no
            // country has more than 0 servers.
            if (countries.get(i).getCountry() == null) {
                continue;
            }
            if (max < countries.get(i).getServers()) {
                max = countries.get(i).getServers();
                bestIndex = i;
            }
        }

        return countries.get(bestIndex);
    }
}
