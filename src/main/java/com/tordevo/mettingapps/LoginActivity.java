/*
 * Signs a user in. onCreate fills the fields from Config when remember is set. The login button
 * opens a progress dialog and passes name, password and a LoginParser to User.instance().login,
 * with this activity as the listener. The answer comes back through AgentListener: on success the
 * password and remember choice are saved, MenuActivity starts and this screen finishes. On error
 * the message is only shown. The dialog field links the click to both callbacks.
 */
package com.tordevo.mettingapps;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.tordevo.mettingapps.Util.Common;
import com.tordevo.mettingapps.Util.Config;
import com.tordevo.mettingapps.agent.AgentListener;
import com.tordevo.mettingapps.agent.parser.LoginParser;
import com.tordevo.mettingapps.agent.parser.Parser;
import com.tordevo.mettingapps.model.User;

/**
 * The sign-in screen: name, password and a "remember" tick box, filled from Config when the
 * last sign-in was remembered. A successful login opens MenuActivity.
 */
public class LoginActivity extends AppCompatActivity implements AgentListener {
    private EditText name;
    private EditText password;
    private CheckBox remember;
    /**
     * Assigned on every login click; both callbacks dismiss it, so neither may run before a click
     * has set it.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        name = (EditText) findViewById(R.id.name);
        password = (EditText) findViewById(R.id.password);
        remember = (CheckBox) findViewById(R.id.remember);
        // Only when Config reports remember are the stored name and password copied in and the box
        // ticked; otherwise the fields keep their layout defaults.
        if (Config.getRemember(this)) {
            name.setText(Config.getName(this));
            password.setText(Config.getPass(this));
            remember.setChecked(true);
        }
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog = Common.showProgress(LoginActivity.this, "Login...");
                User.instance().login(dialog, name.getText().toString(), password.getText().toString(), new LoginParser(), LoginActivity.this);
            }
        });
    }

    @Override
    public int onHttpResponse(Parser parser) {
        dialog.dismiss();
        // The fields are read when the response arrives, not at click time, so edits made while
        // the request runs are what gets stored.
        User.instance().setPassword(password.getText().toString());
        Config.setRemember(this, name.getText().toString(), password.getText().toString(), remember.isChecked());
        startActivity(new Intent(this, MenuActivity.class));
        // finish drops the login screen, so back from the menu does not return here.
        finish();
        return 0;
    }

    @Override
    public void onHttpImage(Bitmap image, Object object) {

    }

    @Override
    public void onError(Parser parser) {
        dialog.dismiss();
        // The fields keep their contents so the user can correct them and try again.
        Common.showDialog(this, parser.getMsg());
    }
}
