/*
 * Shows the two server lists of VPNServersActivity: free countries as localized names in a
 * ListView, and paid regions in a RecyclerView driven by RegionPaidListAdapter. On creation it
 * registers itself through the activity's static setters for the loading and result callbacks. If
 * the activity already holds a free list, it replays the cached lists at once. Either result
 * callback hides the progress bar, and onServersLoding shows it. Choosing a country, from a free
 * row or through the adapter callback, sets RESULT_OK with the country code and finishes the host
 * activity.
 */
package com.elvoro.network.Fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.anchorfree.hydrasdk.api.data.Country;
import com.elvoro.network.Activity.VPNServersActivity;
import com.elvoro.network.Adapters.RegionPaidListAdapter;
import com.elvoro.network.R;

import java.util.List;
import java.util.Locale;

/**
 * Free and VIP server lists of VPNServersActivity. A picked country goes back to the caller in the
 * extra "country".
 */
public class FreeServersFragment extends Fragment implements VPNServersActivity.FreeServerListListener,
        VPNServersActivity.PaidServerListListener, RegionPaidListAdapter.RegionListAdapterInterface {

    private ProgressBar progressBar;
    private ArrayAdapter<String> freeAdapter;
    private RegionPaidListAdapter paidAdapter;
    /**
     * Holds the last list given to onGotFreeServers. Free row positions index straight into it,
     * because one name is added per country in list order. It is null until a list arrives.
     */
    private List<Country> freeCountries;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_free_servers, container, false);
        progressBar = view.findViewById(R.id.progressBar);

        ListView freeList = view.findViewById(R.id.freeList);
        freeAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        freeList.setAdapter(freeAdapter);
        freeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are only ever added right after freeCountries is set, so the position is a
                // valid index into it.
                onCountrySelected(freeCountries.get(position));
            }
        });

        RecyclerView paidList = view.findViewById(R.id.paidList);
        paidList.setLayoutManager(new LinearLayoutManager(getActivity()));
        paidAdapter = new RegionPaidListAdapter(getActivity(), this);
        paidList.setAdapter(paidAdapter);

        // Lists the activity obtained before this registration are not sent through these
        // callbacks, which is why the check below replays them.
        VPNServersActivity.setFreeServerListListener(this);
        VPNServersActivity.setPaidServerListListener(this);

        // A cached list was handed over before this fragment was attached.
        VPNServersActivity activity = (VPNServersActivity) getActivity();
        // The cast requires the host to be VPNServersActivity. Only freeCountries is tested;
        // paidCountries is passed on as it stands.
        if (activity.freeCountries != null) {
            onGotFreeServers(activity.freeCountries);
            onGotPaidServers(activity.paidCountries);
        }
        return view;
    }

    @Override
    public void onServersLoding() {
        // Shown while the activity loads; the next free or paid result hides it again.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGotFreeServers(List<Country> countries) {
        progressBar.setVisibility(View.GONE);
        freeCountries = countries;
        // Clearing first makes a refresh replace the rows instead of appending to them; an empty
        // list leaves no rows.
        freeAdapter.clear();
        for (Country country : countries) {
            // An empty language plus the upper-cased code gives the country's name in the default
            // locale, e.g. "de" becomes "DE" and shows as "Germany" in English.
            freeAdapter.add(new Locale("", country.getCountry().toUpperCase()).getDisplayCountry());
        }
    }

    @Override
    public void onGotPaidServers(List<Country> countries) {
        progressBar.setVisibility(View.GONE);
        paidAdapter.setRegions(countries);
    }

    @Override
    public void onCountrySelected(Country country) {
        Intent intent = new Intent();
        // The extra carries the raw code such as "fr", not the name shown in the row.
        intent.putExtra("country", country.getCountry());
        getActivity().setResult(Activity.RESULT_OK, intent);
        // setResult comes before finish so the result is set by the time the activity closes.
        getActivity().finish();
    }
}
