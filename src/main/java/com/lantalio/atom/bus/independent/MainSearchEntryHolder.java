/*
 * Entry bar holder with two clickable views: one opens an order list through a hybrid scheme URL,
 * the other starts UserCenterFragment. initView inflates the layout and injects the @From views.
 * Because it runs inside the superclass constructor and these fields have no initializers, the
 * injected values survive, and the constructor's later setOnClickListener call binds both.
 */
package com.lantalio.atom.bus.independent;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.base.BusBaseHolder;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.core.basectx.launcherfragment.LauncherFragmentUtils;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.utils.inject.Injector;
import com.lantalio.qav.uelog.QavOnClickListener;

public class MainSearchEntryHolder extends BusBaseHolder<Object> {

    @From(R.id.tv_order_query)
    View tv_order_query;

    @From(R.id.tv_user_center)
    View tv_user_center;

    public MainSearchEntryHolder(Context context) {
        super(context);
    }

    @Override
    protected View initView() {
        // mContext is already set by the superclass constructor before initView is called, so
        // inflation can use it.
        View view = View.inflate(mContext,R.layout.atom_bus_holder_mainsearch_entry, null);
        Injector.inject(this,view);
        return view;
    }

    @Override
    public void refreshView() {

    }

    public void setOnClickListener() {
        bindOrderCenter();
        bindUserCenter();
    }

    private void bindOrderCenter(){
        QavOnClickListener.setOnClickListener(tv_order_query, new OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "qunaraphone://hy?isNotClosePre=1&url=http%3A%2F%2Forder.travel.example%2Fmordercenter%2Findex.html%3Fhybridid%3Dmob_ordercenter%23orderlist.list%3FbusinessType%3Dbus&type=navibar-none";
                SchemeDispatcher.sendScheme(mContext, url);
            }
        });
    }

    private void bindUserCenter(){
        QavOnClickListener.setOnClickListener(tv_user_center, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the context passed in to be an Activity; any other Context
                // throws ClassCastException on click.
                LauncherFragmentUtils.startFragment((Activity)mContext,UserCenterFragment.class,null);
            }
        });
    }

}
