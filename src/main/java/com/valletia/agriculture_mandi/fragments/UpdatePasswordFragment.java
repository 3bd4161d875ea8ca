/*
 * Changes the stored user's password. onCreateView binds the three password fields and sends
 * button taps to login(). login() validates the input and then sends a JSON payload of old
 * password, new password and user id as a POST to reset_password through ParentFragment.APICall.
 * The reply arrives in apiCallResponse, which either shows the server message in a dialog whose OK
 * button leaves the screen or shows the status in a toast. The fields are bound only in
 * onCreateView, so login() needs the view to exist first.
 */
package com.valletia.agriculture_mandi.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.textfield.TextInputEditText;
import com.valletia.agriculture_mandi.R;
import com.valletia.agriculture_mandi.utility.Constant;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdatePasswordFragment extends ParentFragment {

    /**
     * HTTP method handed to APICall; login() sets it to POST just before the payload is built.
     */
    private String type;

    Button loginButton;
    AppCompatImageView logoImage;
    TextInputEditText oldPasswordInput,newPasswordInput,confirmPasswordInput;


    private void showSuccessAlert(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle(getString(R.string.titleErrorMsg));
        builder.setMessage(msg);
        builder.setPositiveButton(getString(R.string.ok_error), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                getActivity().onBackPressed();
            }
        });
        builder.show();
    }


    /**
     * Parses the body as JSON and reads the status under the key given by R.string.status. A
     * missing key or a malformed body throws JSONException, which is only printed, so the user
     * sees nothing.
     */
    @Override
    public void apiCallResponse(String body, String tag_url) {
        try {
            JSONObject jObj = new JSONObject(body);
            String status = jObj.getString(getString(R.string.status));

            // Success is a substring match against R.string.suces, and a success reply without a
            // msg field shows nothing at all.
            if (status.contains(getString(R.string.suces))) {
                if (jObj.has("msg")) {
                    String msg = jObj.getString("msg");
                    showSuccessAlert(msg);
                }
            }else {
                Toast.makeText(getActivity(), status, Toast.LENGTH_LONG).show();
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the three fields, validates them, and either sends the request or shows one error
     * dialog; the confirm value is compared but never sent. For example, old abc, new x1 and
     * confirm x2 pass the empty check, fail the equality check and show the mismatch message
     * without any request.
     */
    public void login() {
        type = "POST";
        JSONObject object = new JSONObject();
        try {

            object.put("old_password", oldPasswordInput.getText().toString());
            object.put("new_password", newPasswordInput.getText().toString());

            object.put("user_id", Constant.getUserInfo(getActivity()).getUserId());
            String message = "";
            String new_pass = newPasswordInput.getText().toString();
            String con_pass = confirmPasswordInput.getText().toString();
            // Only old and new are required here; an empty confirm is caught by the equality check
            // below instead.
            if(oldPasswordInput.getText().toString().isEmpty() || newPasswordInput.getText().toString().isEmpty())
                message = "Please fill all required Fields";
            else
            {
                if(new_pass.equals(con_pass)){
                    // The request runs only when both checks pass, which leaves message empty so
                    // no error dialog follows.
                    new ParentFragment.APICall(true, getActivity(), true, type).execute("reset_password", object.toString());
                }
                else{
                    message = "Confim Password must be same as New Password";
                }
            }

            // An empty message means the request was already sent; any text means validation
            // failed and is shown in a dialog.
            if (message == "") {
            } else{

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
                builder.setTitle(getString(R.string.titleErrorMsg));
                builder.setMessage(message);
                builder.setPositiveButton(getString(R.string.ok_error), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();


            }
        } catch (Exception e) {
            // Any failure here, such as no user info stored before login, is logged and shown.
            e.printStackTrace();
            Toast.makeText(getActivity(), "Something went wrong. Please contact support!", Toast.LENGTH_LONG).show();
        }
    }


    public UpdatePasswordFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Resize mode shrinks the layout when the soft keyboard opens, so the form can shift above
        // it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        View view = inflater.inflate(R.layout.fragment_update_password, container, false);

        loginButton=view.findViewById(R.id.buttonLoginPassword);
        oldPasswordInput = view.findViewById(R.id.edtPassword);
        newPasswordInput=view.findViewById(R.id.edtNewPass);
        confirmPasswordInput=view.findViewById(R.id.edtNewPassConfirm);
        logoImage = view.findViewById(R.id.logo);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });



        Constant.myKeyboardObserver(view, logoImage);
        return  view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();

    }


}
