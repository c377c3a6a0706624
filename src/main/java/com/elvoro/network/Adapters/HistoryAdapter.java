/*
 * ListView adapter that shows saved connection history from PreferenceManager. Each row holds a
 * flag, a country name, an IP address and the connection time span. The JSON array is read once in
 * the constructor, and rows are shown newest first by reversing the index. Each row reads its
 * fields from the JSON object at that index and loads its flag image from the app assets.
 */
package com.elvoro.network.Adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvoro.network.R;
import com.elvoro.network.Utils.PreferenceManager;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;

public class HistoryAdapter extends BaseAdapter {
    private Context context;
    private JSONArray historyData;
    private SimpleDateFormat sdf;

    public HistoryAdapter(Context context) {
        this.context = context;
        // Read only once, so entries saved later appear only in a new adapter.
        historyData = PreferenceManager.getHistoryData();

        // Uses a 12-hour clock with an AM/PM marker, in the device's default locale and time zone.
        sdf = new SimpleDateFormat("dd MMM yy hh:mm a");
    }

    @Override
    public int getCount() {
        return historyData.length();
    }

    @Override
    public Object getItem(int i) {
        // Rows expose no item object or stable id; only getView reads the data.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        // newest entries are shown first
        int index = historyData.length() - 1 - i;

        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(context).inflate(R.layout.history_item, viewGroup, false);

            holder.imgFlag = view.findViewById(R.id.imgFlag);
            holder.txtCountryName = view.findViewById(R.id.txtCountryName);
            holder.txtIpAddress = view.findViewById(R.id.txtIpAddress);
            holder.txtDateAndTime = view.findViewById(R.id.txtDateAndTime);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        // If a key is missing, the exception is printed and the rest of the row keeps whatever the
        // recycled view showed before.
        try {
            holder.txtCountryName.setText(historyData.getJSONObject(index).getString("countryName"));
            holder.imgFlag.setImageDrawable(getDrawableFromAssets(historyData.getJSONObject(index).getString("countryCode")));
            holder.txtIpAddress.setText(historyData.getJSONObject(index).getString("ipAddress"));

            long connectedTime = historyData.getJSONObject(index).getLong("connectedTime");
            long disconnectedTime = historyData.getJSONObject(index).getLong("disconnectedTime");

            // An entry whose disconnectedTime is 0 gets no time span line.
            if (disconnectedTime == 0l) {
                holder.txtDateAndTime.setVisibility(View.GONE);
            } else {
                Calendar startCalendar = Calendar.getInstance();
                startCalendar.setTimeInMillis(connectedTime);

                Calendar endCalendar = Calendar.getInstance();
                endCalendar.setTimeInMillis(disconnectedTime);

                String startTime = sdf.format(startCalendar.getTime());
                String endTime = sdf.format(endCalendar.getTime());

                holder.txtDateAndTime.setText(startTime + " to " + endTime);
                // Visibility is set back explicitly because a recycled view may have been hidden
                // for an earlier entry.
                holder.txtDateAndTime.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }

    private Drawable getDrawableFromAssets(String code) {

        if (code != null) {
            // The code is upper-cased to match the flags/XX.png file names. try-with-resources
            // closes the stream both on return and on error.
            try (InputStream ims = context.getAssets().open("flags/" + code.toUpperCase() + ".png")) {
                return Drawable.createFromStream(ims, null);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A null code or a missing asset falls back to default_flag.
        return context.getResources().getDrawable(R.drawable.default_flag);
    }


    class Holder {
        ImageView imgFlag;
        TextView txtCountryName;
        TextView txtIpAddress;
        TextView txtDateAndTime;
    }
}
