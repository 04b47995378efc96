/*
 * Personal centre page for the standalone build. onCreateContentView inflates the layout, binds
 * the @From fields and wires the login button to dispatch the login scheme. onResume refreshes the
 * user line and the button each time the page shows, so coming back from login updates them.
 */
package com.lantalio.atom.bus.independent;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.atom.bus.fragment.BaseBusFragmentWithTitleBar;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.utils.inject.Injector;
import com.lantalio.patch.util.UCUtils;
import com.lantalio.qav.uelog.QavOnClickListener;

/**
 * 独立版的个人中心
 */
public class UserCenterFragment extends BaseBusFragmentWithTitleBar {
    private static final String LOGIN_URL = "https://mob.uc.example/fastlogin";

    @From(R.id.atom_bus_tv_uc_user)
    private TextView tv_uc_user;

    @From(R.id.atom_bus_bt_uc_login)
    private Button bt_uc_login;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        setTitle("个人中心");
        View view = inflater.inflate(R.layout.atom_bus_user_center, container, false);
        // Injection must run before the fields are used below; it binds the @From views from this
        // inflated view.
        Injector.inject(this, view);
        QavOnClickListener.setOnClickListener(bt_uc_login, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SchemeDispatcher.sendScheme(getActivity(), LOGIN_URL);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean login = UCUtils.getInstance().userValidate();
        tv_uc_user.setText(login ? UCUtils.getInstance().getUsername() : "未登录");
        // Logged-in users see their name and no login button; everyone else sees 未登录 and the
        // button.
        bt_uc_login.setVisibility(login ? View.GONE : View.VISIBLE);
    }
}
