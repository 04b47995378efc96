/*
 * Shows a titled block of text and, when a URL is supplied, a link below it. The static
 * startActivity methods put title, text and url into the intent, and onCreate reads the same keys
 * from myBundle. Tapping the link sends the encoded URL through SchemeDispatcher.
 */
package com.lantalio.atom.bus.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lantalio.atom.bus.R;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.framework.utils.inject.From;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.patch.BaseFlipActivity;
import com.lantalio.qav.uelog.QavOnClickListener;

/**
 * 文字说明页（须知、保险说明、出票短信）
 */
public class BusTextActivity extends BaseFlipActivity {

    @From(R.id.tv_text)
    private TextView tv_text;
    @From(R.id.tv_link)
    private TextView tv_link;

    public static void startActivity(Context ctx, String title, String text) {
        // Passes a null url, which hides the link.
        startActivity(ctx, title, text, null);
    }

    public static void startActivity(Context ctx, String title, String contents, String url) {
        Intent intent = new Intent(ctx, BusTextActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("text", contents);
        intent.putExtra("url", url);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_bus_text);
        setTitleBar(myBundle.getString("title"), true);
        tv_text.setText(myBundle.getString("text"));
        final String url = myBundle.getString("url");
        // isEmpty covers both null and the empty string, so either one hides the link.
        if (TextUtils.isEmpty(url)) {
            tv_link.setVisibility(View.GONE);
        } else {
            tv_link.setText(url);
            tv_link.setVisibility(View.VISIBLE);
            QavOnClickListener.setOnClickListener(tv_link, new QOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uri.encode escapes characters such as ? and & so that the whole URL travels
                    // as a single query value after the fixed scheme prefix.
                    SchemeDispatcher.sendScheme(BusTextActivity.this, "qunaraphone://hy?url=" + Uri.encode(url));
                }
            }));
        }
    }
}
