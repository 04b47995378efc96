/*
 * Lists the saved passengers passed in as PassengerListResult and turns the tapped one into the
 * ticket person for the order form. Each row shows the name and the ID-card number. On a tap,
 * those fields plus contactPhone are copied into a BusOrderSubmitParam.Passenger. That object is
 * handed back to BusOrderFillActivity with key_for_new_intent set to 80, the value its onNewIntent
 * checks before accepting the person.
 */
package com.lantalio.atom.bus.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.model.PassengerListResult;
import com.lantalio.atom.bus.model.param.BusOrderSubmitParam;
import com.lantalio.atom.bus.model.response.Passenger;
import com.lantalio.framework.adapterwrapper.QSimpleAdapter;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.patch.BaseFlipActivity;
import com.lantalio.qav.uelog.QavListListener;

/**
 * 常用乘客列表，选择取票人
 */
public class BusPassengerListActivity extends BaseFlipActivity implements AdapterView.OnItemClickListener {

    @From(R.id.atom_bus_lv_passengers)
    private ListView lvPassengers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_bus_passenger_list);
        setTitleBar("选择取票人", true);
        PassengerListResult listResult = (PassengerListResult) myBundle.getSerializable("PassengerListResult");
        // listResult, its data and its passengers list must all be non-null, because they are read
        // here without checks.
        lvPassengers.setAdapter(new QSimpleAdapter<Passenger>(this, listResult.data.passengers) {
            @Override
            protected View newView(Context context, ViewGroup parent) {
                return inflate(android.R.layout.simple_list_item_2, parent);
            }

            @Override
            protected void bindView(View view, Context context, Passenger item, int position) {
                ((TextView) view.findViewById(android.R.id.text1)).setText(item.name);
                ((TextView) view.findViewById(android.R.id.text2)).setText("身份证 " + item.getCertNumberByType(Passenger.PASSENGER_CARD_ID));
            }
        });
        QavListListener.setOnItemClickListener(lvPassengers, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition returns the Passenger that the adapter bound at this row.
        Passenger passenger = (Passenger) parent.getItemAtPosition(position);
        BusOrderSubmitParam.Passenger ticketPerson = new BusOrderSubmitParam.Passenger();
        ticketPerson.name = passenger.name;
        // Uses the same lookup as the row text, so the number shown is the number submitted.
        ticketPerson.certNo = passenger.getCertNumberByType(Passenger.PASSENGER_CARD_ID);
        ticketPerson.phone = passenger.contactPhone;
        Bundle bundle = new Bundle();
        bundle.putSerializable("curTicketPerson", ticketPerson);
        // Without this marker, BusOrderFillActivity.onNewIntent ignores the bundle.
        bundle.putInt("key_for_new_intent", 80);
        qBackToActivity(BusOrderFillActivity.class, bundle);
    }
}
