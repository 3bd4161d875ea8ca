package com.valletia.agriculture_mandi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.valletia.agriculture_mandi.utility.AppGlobal;
import com.valletia.agriculture_mandi.utility.AppSP;

public class LoginActivity extends AppCompatActivity {

    Button loginButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loginButton = findViewById(R.id.buttonLoginPassword);
        // The login button opens the truck entry form only for a logged-in user; anyone else is
        // sent to the login screen of MainActivity.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean loggedIn = AppSP.getInstance(LoginActivity.this).readBool(AppGlobal.IS_LOGGED_IN, false);
                Intent intent = new Intent(LoginActivity.this, loggedIn ? TruckEntryForm.class : MainActivity.class);
                startActivity(intent);
            }
        });
    }

}
