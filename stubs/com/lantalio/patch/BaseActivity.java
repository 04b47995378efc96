/** Stand-in for the host app's base activity (com.lantalio.patch), written from the module's calls. */
package com.lantalio.patch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalio.core.basectx.launcherfragment.LauncherFragmentUtils;
import com.lantalio.framework.utils.inject.Injector;
import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.TaskCallback;
import com.lantalio.patch.view.TitleBar;
import com.lantalio.patch.view.TitleBarItem;

public class BaseActivity extends Activity implements View.OnClickListener, IBaseActFrag {
    protected Bundle myBundle;
    private LinearLayout root;
    private TitleBar titleBar;

    private final TaskCallback taskCallback = new TaskCallback() {
        @Override
        public void onMsgSearchComplete(NetworkParam param) {
            if (!isFinishing() && !isDestroyed()) {
                BaseActivity.this.onMsgSearchComplete(param);
            }
        }

        @Override
        public void onNetError(NetworkParam param) {
            if (!isFinishing() && !isDestroyed()) {
                BaseActivity.this.onNetError(param);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle from = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        myBundle = from != null ? new Bundle(from) : new Bundle();
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new TitleBar(this);
        titleBar.setVisibility(View.GONE);
        root.addView(titleBar, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putAll(myBundle);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setContentView(int layoutResID) {
        root.removeViews(1, root.getChildCount() - 1);
        getLayoutInflater().inflate(layoutResID, root);
        showContent();
    }

    @Override
    public void setContentView(View view) {
        root.removeViews(1, root.getChildCount() - 1);
        root.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        showContent();
    }

    private void showContent() {
        super.setContentView(root);
        Injector.inject(this);
    }

    public void setTitleBar(String title, boolean hasBack, TitleBarItem... items) {
        titleBar.setTitleBar(title, hasBack, items);
        titleBar.setVisibility(View.VISIBLE);
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    @Override
    public void qStartActivity(Class<? extends Activity> cls, Bundle b) {
        Intent intent = new Intent(this, cls);
        if (b != null) {
            intent.putExtras(b);
        }
        startActivity(intent);
    }

    public void qBackForResult(int resultCode, Bundle data) {
        Intent intent = new Intent();
        if (data != null) {
            intent.putExtras(data);
        }
        setResult(resultCode, intent);
        finish();
    }

    public void qBackToActivity(Class<? extends Activity> cls, Bundle b) {
        Intent intent = new Intent(this, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (b != null) {
            intent.putExtras(b);
        }
        startActivity(intent);
    }

    public void qShowAlertMessage(String title, String msg) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(msg).setPositiveButton("确定", null).show();
    }

    public void qShowAlertMessage(int titleRes, String msg) {
        qShowAlertMessage(getString(titleRes), msg);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void showErrorTip(View v, String msg) {
        if (v instanceof TextView) {
            ((TextView) v).setError(msg);
        }
        v.requestFocus();
    }

    public void showErrorTip(View v, int msgRes) {
        showErrorTip(v, getString(msgRes));
    }

    public Context getContext() {
        return this;
    }

    public TaskCallback getTaskCallback() {
        return taskCallback;
    }

    public void onMsgSearchComplete(NetworkParam param) {
    }

    public void onNetError(NetworkParam param) {
        showToast("网络连接失败");
    }

    @Override
    public void onClick(View v) {
    }

    public void processAgentPhoneCall(String phone) {
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public void startFragmentForResult(Class<? extends Fragment> cls, Bundle b, int requestCode) {
        startActivityForResult(LauncherFragmentUtils.newIntent(this, cls, b), requestCode);
    }
}
