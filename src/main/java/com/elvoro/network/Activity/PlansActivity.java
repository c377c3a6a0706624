package com.elvoro.network.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elvoro.network.R;
import com.elvoro.network.Utils.AppData;

/**
 * Lists the subscription plans. Nothing here buys one: no user becomes subscribed on this screen.
 */
public class PlansActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plans);
        setSupportActionBar(findViewById(R.id.toolbar));

        ListView plansList = findViewById(R.id.plansList);
        plansList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, AppData.getInstance().INAPP_SKUS));
    }
}
