/*
 * Screen that loads the VPN country list from HydraSdk, caches it in AppData and splits it between
 * two registered listeners, one for free servers and one for paid servers. onCreate sets up the
 * toolbar and the disconnect dialog, shows FreeServersFragment, and then either reuses the cached
 * list or fetches a new one. A fetch runs only while the VPN is stopped. Otherwise the user is
 * asked to disconnect first, and a successful stop starts the fetch. When the screen closes, the
 * caller is told through a result extra whether a disconnect happened here.
 */
package com.elvoro.network.Activity;

import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.anchorfree.hydrasdk.HydraSdk;
import com.anchorfree.hydrasdk.api.ApiCallback;
import com.anchorfree.hydrasdk.api.ApiRequest;
import com.anchorfree.hydrasdk.api.data.Country;
import com.anchorfree.hydrasdk.callbacks.CompletableCallback;
import com.anchorfree.hydrasdk.exceptions.ApiException;
import com.anchorfree.hydrasdk.exceptions.HydraException;
import com.elvoro.network.Fragment.FreeServersFragment;
import com.elvoro.network.R;
import com.elvoro.network.Utils.AdManager;
import com.elvoro.network.Utils.AppData;

import java.util.ArrayList;
import java.util.List;

public class VPNServersActivity extends AppCompatActivity {
    /**
     * Held statically, so one listener of each kind serves all instances. Setting a new one
     * replaces the old one, and while a listener is null its list is simply not delivered.
     */
    private static FreeServerListListener freeServerListListener;
    private static PaidServerListListener paidServerListListener;
    /**
     * Both lists are rebuilt as new objects on each divideList call, so references handed out
     * earlier keep their old contents.
     */
    public List<Country> freeCountries;
    public List<Country> paidCountries;
    private AlertDialog disconnectDialog;
    private AppData myData = AppData.getInstance();
    /**
     * Becomes true only after stopVPN completes. Both the toolbar up button and back press read it
     * to return RESULT_OK with the isDisconnected extra.
     */
    private boolean isDisconnected = false;

    public static void setFreeServerListListener(FreeServerListListener freeServerListListener) {
        VPNServersActivity.freeServerListListener = freeServerListListener;
    }

    public static void setPaidServerListListener(PaidServerListListener paidServerListListener) {
        VPNServersActivity.paidServerListListener = paidServerListListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vpn_server);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("VPN Servers");
        Drawable upArrow = ResourcesCompat.getDrawable(getResources(), R.drawable.icn_back, getTheme());
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same result handling as onBackPressed, so the caller learns of a
                // disconnect whichever way the user leaves.
                if (isDisconnected) {
                    Intent intent = new Intent();
                    intent.putExtra("isDisconnected", true);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });

        // Built before showServerList, which may need to show it at once when the VPN is already
        // running.
        createDisconnectDialog();

        showServerList();

        AdManager.bannerAds(findViewById(R.id.adsBannerLayout));
        AdManager.interstitialShow(this, 3);
    }

    private void showServerList() {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.frameLayout, new FreeServersFragment());
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

        // A list cached by an earlier successful fetch is split without a new request, even when
        // that list is empty.
        if (myData.countries != null) {
            divideList(myData.countries);
            return;
        }

        // Loading is held back while connected. The list arrives only after the user accepts the
        // dialog and stopVPN completes.
        if (!HydraSdk.isVpnStarted()) {
            loadServers();
        } else {
            showDisconnectAlertDialog();
        }
    }

    /**
     * Listeners are told loading has started before the request. The result reaches them only
     * through divideList; a failure hands them empty lists and caches nothing.
     */
    private void loadServers() {
        if (freeServerListListener != null) {
            freeServerListListener.onServersLoding();
        }
        if (paidServerListListener != null) {
            paidServerListListener.onServersLoding();
        }

        HydraSdk.countries(new ApiCallback<List<Country>>() {
            @Override
            public void success(ApiRequest request, List<Country> countries) {
                myData.countries = countries;

                divideList(myData.countries);
            }

            @Override
            public void failure(ApiException e) {
                divideList(new ArrayList<Country>());
            }
        });
    }

    /**
     * Every country goes to the free list, and countries from index size/2 onward also go to the
     * paid list. For 5 countries, 5 / 2 = 2, so indices 2, 3 and 4 are paid and all five are free.
     * An empty input yields two empty lists, which are still sent to the listeners.
     */
    private void divideList(List<Country> countries) {
        freeCountries = new ArrayList<>() ;
        paidCountries = new ArrayList<>() ;

        for (int i = 0; i < countries.size(); i++) {
            freeCountries.add(countries.get(i));
            if (i >= countries.size() / 2) {
                paidCountries.add(countries.get(i));
            }
        }

        if (freeServerListListener != null) {
            freeServerListListener.onGotFreeServers(freeCountries);
        }
        if (paidServerListListener != null) {
            paidServerListListener.onGotPaidServers(paidCountries);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh skips the AppData cache and always fetches again, but only while the VPN is
        // stopped.
        if (item.getItemId() == R.id.refresh) {
            if (HydraSdk.isVpnStarted()) {
                showDisconnectAlertDialog();
            } else {
                loadServers();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private void createDisconnectDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Alert");
        alertDialogBuilder.setMessage("VPN will get disconnected. Would you like to disconnect VPN?");
        alertDialogBuilder.setPositiveButton("Disconnect", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                disconnectFromVpn();
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        disconnectDialog = alertDialogBuilder.create();
    }

    private void showDisconnectAlertDialog() {
        // Does nothing if the dialog is already visible, so repeated refresh taps do not stack
        // dialogs.
        if (disconnectDialog != null && !disconnectDialog.isShowing()) {
            disconnectDialog.show();
        }
    }

    protected void disconnectFromVpn() {
        // Both outcomes are posted to the UI thread because the toast and the listener calls made
        // by loadServers touch views.
        HydraSdk.stopVPN(new CompletableCallback() {
            @Override
            public void complete() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(VPNServersActivity.this, "VPN is disconnected.", Toast.LENGTH_LONG).show();
                        // Records the disconnect for the result extra, then fetches the list that
                        // was held back while connected.
                        isDisconnected = true;
                        loadServers();
                    }
                });
            }

            @Override
            public void error(HydraException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On error the VPN stays up and no list is loaded. The user can try again
                        // through refresh.
                        Toast.makeText(VPNServersActivity.this, "Problem occurred, Try again.", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (isDisconnected) {
            Intent intent = new Intent();
            intent.putExtra("isDisconnected", true);
            setResult(RESULT_OK, intent);
        }

        finish();
    }

    /**
     * Both listener interfaces receive onServersLoding before a fetch. Afterwards the free
     * listener gets every country and the paid listener gets the second half.
     */
    public interface FreeServerListListener {
        void onServersLoding();

        void onGotFreeServers(List<Country> countries);
    }

    public interface PaidServerListListener {
        void onServersLoding();

        void onGotPaidServers(List<Country> countries);
    }
}
