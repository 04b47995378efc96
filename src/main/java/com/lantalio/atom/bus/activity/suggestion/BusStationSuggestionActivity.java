/*
 * Lets the user pick a city from a list loaded from BUS_CITY_LIST and narrowed as they type.
 * onCreate sends type and depCity from myBundle with the request. Each reply adds city names to
 * cities and reapplies the current filter. Tapping a row returns its text as the result extra with
 * RESULT_OK.
 */
package com.lantalio.atom.bus.activity.suggestion;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.activity.BusServiceMap;
import com.lantalio.atom.bus.model.param.BusCityListParam;
import com.lantalio.atom.bus.model.response.BusCityListResult;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.patch.BaseFlipActivity;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.task.RequestFeature;
import com.lantalio.qav.uelog.QavListListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择出发城市（type 1）或到达城市（type 2）
 */
public class BusStationSuggestionActivity extends BaseFlipActivity {

    @From(R.id.atom_bus_et_suggestion)
    private EditText et_suggestion;

    @From(R.id.atom_bus_lv_suggestion)
    private ListView lv_suggestion;

    /**
     * Full list from the server. The adapter holds only the filtered copy, so filtering never
     * loses entries.
     */
    private final List<String> cities = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_bus_station_suggestion);
        // Any value other than 2 gets the departure title, and a missing type defaults to 1.
        int type = myBundle.getInt("type", 1);
        setTitleBar(type == 2 ? "选择目的地" : "选择出发地", true);

        // Backed by its own list rather than cities, because clear() and add() modify the
        // adapter's list.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lv_suggestion.setAdapter(adapter);
        QavListListener.setOnItemClickListener(lv_suggestion, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // getItem reads the filtered adapter, so the position matches the visible row.
                intent.putExtra("result", adapter.getItem(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        et_suggestion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                filterCities();
            }
        });

        BusCityListParam param = new BusCityListParam();
        param.type = type;
        // getString returns null when the bundle has no depCity, and that null is set on the
        // param.
        param.depCity = myBundle.getString("depCity");
        Request.startRequest(getTaskCallback(), param, BusServiceMap.BUS_CITY_LIST, RequestFeature.BLOCK);
    }

    private void filterCities() {
        // Trimmed so surrounding spaces do not block matches. An empty key matches every city,
        // because every string contains the empty string.
        String key = et_suggestion.getText().toString().trim();
        adapter.clear();
        for (String city : cities) {
            // A plain case-sensitive substring match, so a key in the middle of a name also
            // matches.
            if (city.contains(key)) {
                adapter.add(city);
            }
        }
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
        super.onMsgSearchComplete(param);
        if (param.key == BusServiceMap.BUS_CITY_LIST) {
            BusCityListResult result = (BusCityListResult) param.result;
            if (result.bstatus.code == 0 && result.data != null && result.data.cities != null) {
                for (BusCityListResult.CoachCity city : result.data.cities) {
                    cities.add(city.name);
                }
                // Filters right away, so text typed before the reply arrives is applied.
                filterCities();
            } else {
                // On an error status or a missing list, the server's description is shown as a
                // toast and the list is left unchanged.
                showToast(result.bstatus.des);
            }
        }
    }
}
