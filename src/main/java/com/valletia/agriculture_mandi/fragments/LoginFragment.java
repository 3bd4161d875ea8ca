/*
 * Login screen that takes a user id and password and a language choice. The language radio buttons
 * store a TinyDB flag that the other screens read to pick Urdu or English labels; here it sets the
 * hints and alignment. login() posts both fields to the "login" endpoint only when neither is
 * empty, otherwise it shows an alert. On a success status, the returned user data is stored in
 * shared preferences, and an access token, if any, is stored in AppSP. The screen then replaces
 * itself with SelectActionFragment and starts the session. Constant.isLogin is true from resume
 * until detach.
 */
package com.valletia.agriculture_mandi.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.textfield.TextInputEditText;
import com.valletia.agriculture_mandi.MainActivity;
import com.valletia.agriculture_mandi.R;
import com.valletia.agriculture_mandi.preferences.TinyDB;
import com.valletia.agriculture_mandi.utility.AppSP;
import com.valletia.agriculture_mandi.utility.Constant;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends ParentFragment {
    Button loginButton;
    TextInputEditText userIdInput;
    TextInputEditText passwordInput;
    private ActionBar actionBar;
    /**
     * Always set to "POST" before a request.
     */
    private String type;
    AppCompatImageView logoView;
    RadioButton urduRadio;
    RadioButton englishRadio;

    @Override
    public void apiCallResponse(String response, String requestTag) {
        try {
            String status;
            JSONObject jsonObject = new JSONObject(response);
            status = jsonObject.getString(getString(R.string.status));
            // Success is detected by a substring match on the status text. Only then is the user
            // stored; any other status is shown to the user as-is in a toast.
            if (status.contains(getString(R.string.suces))) {
                JSONObject data = new JSONObject(jsonObject.getString(getString(R.string.data)));
                // Stored as JSON text under the R.string.usr key; the arrival list screen parses
                // it back into LoginInfo from the same key.
                Constant.putDataSharedPreferences(getString(R.string.usr), data.toString(), getActivity());
                // The token and the logged-in flag are saved only when the reply includes
                // "access_token"; a success without it still proceeds to the next screen.
                if (jsonObject.has("access_token")) {
                    AppSP appSP = AppSP.getInstance(getActivity());
                    appSP.savePreferences("AccessToken", jsonObject.getString("access_token"));
                    appSP.savePreferences("IsLoggedIn", true);
                }
                // The host must be a MainActivity with a fragment_container, since the cast below
                // and this replace both depend on it.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new SelectActionFragment()).commit();

                ((MainActivity) getActivity()).startSession();
            } else {
                Toast.makeText(getActivity(), status, Toast.LENGTH_LONG).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the body from both fields, then checks them for emptiness; whitespace counts as
     * content, so a single space passes and is sent.
     */
    public void login() {
        type = "POST";
        JSONObject module = new JSONObject();
        try {
            module.put(getString(R.string.username), userIdInput.getText().toString());
            module.put(getString(R.string.userpwd), passwordInput.getText().toString());
            if (!userIdInput.getText().toString().isEmpty() && !passwordInput.getText().toString().isEmpty()) {
                String[] data = {"login", module.toString()};
                APICall api = new APICall(true, getActivity(), true, type);
                api.execute(data);
            } else {
                // The OK button has an empty handler, so it only dismisses the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
                builder.setTitle(getString(R.string.titleErrorMsg));
                builder.setMessage("Please fill all required Fields");
                builder.setPositiveButton(getString(R.string.ok_error), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Resizes the window for the keyboard rather than panning it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();

        View view = inflater.inflate(R.layout.activity_login, container, false);

        loginButton = view.findViewById(R.id.buttonLoginPassword);
        userIdInput = view.findViewById(R.id.editTextuser);
        passwordInput = view.findViewById(R.id.editTextPassword);

        urduRadio = view.findViewById(R.id.radioUrdu);
        englishRadio = view.findViewById(R.id.radioEnglish);

        urduRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The choice is saved at once, before any login, so it takes effect even if login
                // fails.
                TinyDB.getInstance(getActivity()).putBoolean("KEY_APP_LANGUAGE_IS_URDU", true);
                userIdInput.setHint(getString(R.string.auth_login_user_id_urdu));
                passwordInput.setHint(getString(R.string.auth_login_password_urdu));
                // Urdu hints are right-aligned; the English listener sets left alignment.
                userIdInput.setGravity(Gravity.RIGHT);
                passwordInput.setGravity(Gravity.RIGHT);
            }
        });
        englishRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TinyDB.getInstance(getActivity()).putBoolean("KEY_APP_LANGUAGE_IS_URDU", false);
                userIdInput.setHint(getString(R.string.auth_login_user_id_eng));
                passwordInput.setHint(getString(R.string.auth_login_password_eng));
                userIdInput.setGravity(Gravity.LEFT);
                passwordInput.setGravity(Gravity.LEFT);
            }

        });
        // Restores the saved language on each view creation, so the radio state, hints and
        // alignment match the stored flag.
        if (TinyDB.getInstance(getActivity()).getBoolean("KEY_APP_LANGUAGE_IS_URDU")) {
            userIdInput.setHint(getString(R.string.auth_login_user_id_urdu));
            passwordInput.setHint(getString(R.string.auth_login_password_urdu));
            userIdInput.setGravity(Gravity.RIGHT);
            passwordInput.setGravity(Gravity.RIGHT);
            urduRadio.setChecked(true);
            englishRadio.setChecked(false);
        } else {
            userIdInput.setHint(getString(R.string.auth_login_user_id_eng));
            passwordInput.setHint(getString(R.string.auth_login_password_eng));
            userIdInput.setGravity(Gravity.LEFT);
            passwordInput.setGravity(Gravity.LEFT);
            urduRadio.setChecked(false);
            englishRadio.setChecked(true);
        }
        // The visible-password variation shows the id as typed rather than masking it.
        userIdInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        logoView = view.findViewById(R.id.logo);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
        Constant.myKeyboardObserver(view, logoView);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared when the fragment detaches; onPause does not clear it, so it stays true while
        // the screen is only paused.
        Constant.isLogin = false;

    }

    @Override
    public void onResume() {
        super.onResume();

        // Set on every resume, so it is true whenever this screen is in the foreground.
        Constant.isLogin = true;

    }
}
