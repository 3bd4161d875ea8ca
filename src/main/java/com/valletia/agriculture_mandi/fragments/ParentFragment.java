/*
 * Provides a base fragment whose subclasses call a JSON web API in the background and receive
 * successful replies through apiCallResponse. A subclass runs an APICall with the endpoint path
 * and a JSON body. onPreExecute may show a TransparentProgressDialog and set the shared
 * Constant.isDataProcessing flag. doInBackground sends the request through postRequest or
 * getRequest and reads the reply's status field. onPostExecute, on the main thread, either passes
 * the body on or shows an error dialog, using status, message and endpoint fields that the task
 * keeps between the two threads.
 */
package com.valletia.agriculture_mandi.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.valletia.agriculture_mandi.KeysHidden;
import com.valletia.agriculture_mandi.MainActivity;
import com.valletia.agriculture_mandi.R;
import com.valletia.agriculture_mandi.utility.AppSP;
import com.valletia.agriculture_mandi.utility.Constant;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.NoSuchElementException;
import java.util.Scanner;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public abstract class ParentFragment extends Fragment {

    /**
     * Needs the fragment to be attached and some view in the activity to hold focus, because
     * getCurrentFocus returns null otherwise and the call would throw.
     */
    public void hideKeyboard() {
        // Hide keyboard
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                .getWindowToken(), 0);
    }

    @Override
    public void onCreate(Bundle SavedInstance) {
        super.onCreate(SavedInstance);
    }

    /**
     * Full-screen spinner dialog with no frame or title that cannot be cancelled by default;
     * APICall turns cancelling back on. As an inner class it needs an enclosing ParentFragment
     * instance.
     */
    public class TransparentProgressDialog extends Dialog {

        TransparentProgressDialog(Context context) {
            super(context);
            // A transparent window background removes the default dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.setTitle(null);
            this.setCancelable(false);
            this.setOnCancelListener(null);
            setContentView(R.layout.progress_dialog);

            AVLoadingIndicatorView loadingIndicatorView = findViewById(R.id.avi_loader);
            // getActivity supplies the colour lookup, so the fragment must be attached when the
            // dialog is built.
            loadingIndicatorView.setIndicatorColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
        }

        @Override
        public void show() {
            super.show();
        }
    }

    /**
     * Expects execute(path, body). params[0] is appended to the base URL and reported to
     * apiCallResponse as the method name, and params[1] is the JSON body.
     */
    public class APICall extends AsyncTask<String, Void, String> {

        private TransparentProgressDialog mProgress;
        private Context ctx = null;
        /**
         * When false, no dialog is shown and Constant.isDataProcessing is neither set nor cleared
         * by this task.
         */
        private boolean showLoader = true;
        /**
         * When false, failed calls end silently with no dialog and no callback.
         */
        private boolean showAlert = true;
        /**
         * Written on the background thread and read in onPostExecute to fill the error dialog.
         */
        private String errorMsgAPI = "";
        /**
         * Stays "" unless the reply parses and holds a status field, so network and parse failures
         * fall into the error branch of onPostExecute.
         */
        private String status = "";
        private String apiMethodName = "";
        private String inputLine = "";
        private String result = "";
        private String type = "POST";

        /**
         * This constructor leaves type at its default, "POST".
         */
        public APICall(boolean showLoader, Context context, boolean showAlert) {
            this.showLoader = showLoader;
            this.showAlert = showAlert;
            this.ctx = context;
        }

        /**
         * Matched case-insensitively against "POST" and "GET". With any other value no request is
         * sent, response stays "", parsing fails and the generic error message is shown.
         */
        public APICall(boolean showLoader, Context context, boolean showAlert, String type) {
            this.showLoader = showLoader;
            this.showAlert = showAlert;
            this.ctx = context;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (showLoader) {
                mProgress = new TransparentProgressDialog(ctx);
                // showLoader is always true here, so the loader can be cancelled with back.
                // Cancelling calls cancel(false): the request keeps running, but AsyncTask then
                // calls onCancelled instead of onPostExecute, so the flag is cleared here.
                mProgress.setCancelable(showLoader);
                mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        cancel(false);
                        Constant.isDataProcessing = false;
                    }
                });
                mProgress.show();
                // Marks a request as in flight. It is cleared in onPostExecute only when the
                // loader was shown, or when the loader is cancelled.
                Constant.isDataProcessing = true;
            }
        }


        @Override
        protected String doInBackground(String... params) {
            // Offline: errorMsgAPI is set and status remains "", so onPostExecute shows this text
            // in the alert.
            if (!Constant.haveNetworkConnection(ctx)) {
                try {
                    this.errorMsgAPI = "Please check your internet connection";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            } else {
                this.errorMsgAPI = "";
                String response = "";
                apiMethodName = params[0];
                // params[1] is read here for every call, so both elements must be passed even for
                // GET.
                Log.i("", "Request:   " + params[1]);
                Log.i("", "Response:   " + params[0] + "  ");

                try {
                    if (type.equalsIgnoreCase("POST"))
                        response = postRequest(KeysHidden.readBaseUrl() + params[0], params[1]);
                    else if (type.equalsIgnoreCase("GET"))
                        response = getRequest(KeysHidden.readBaseUrl() + params[0]);

                    Log.d("", "response " + params[0] + "  " + response);
                } catch (Exception e) {
                    errorMsgAPI = "Something went wrong. Please contact support!";
                    return response;
                }
                try
                {
                    // A null or empty response makes this throw, so control goes to the catch
                    // below with status still "".
                    JSONObject jobj = new JSONObject(response);
                    status = jobj.getString("status");
                    if (status.equalsIgnoreCase("error")) {
                        String errorMsg;
                        // The server may use either "msg" or "message" for the error text; if
                        // neither exists, getString throws and the outer catch sets the generic
                        // message.
                        try {
                            errorMsg = jobj.getString("msg");
                        } catch (Exception e) {
                            errorMsg = jobj.getString("message");
                        }
                        errorMsgAPI = errorMsg;
                        // Only the returned value becomes " "; errorMsgAPI stays "". For example,
                        // {"status":"error","msg":""} returns " " and shows an empty dialog
                        // message.
                        if (errorMsg.equals(""))
                            errorMsg = " ";
                        // Returns the raw text. status is still "error", so onPostExecute builds
                        // the session-expired dialog with a Login button.
                        if (this.errorMsgAPI.equalsIgnoreCase("Access token expired.")) {
                            return this.errorMsgAPI;
                        } else if(errorMsgAPI.equals("User not activated")){
                            // treated as success; the full response is returned below
                            status="success";
                        }else
                            return errorMsg;
                    }
                } catch (Exception e) {
                    errorMsgAPI = "Something went wrong. Please contact support!";
                    e.printStackTrace();
                }

                return response;
            }
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);
            try {
                // The dialog may already be gone if the user cancelled it; the null and isShowing
                // checks avoid dismissing it twice.
                if (showLoader) {
                    if (mProgress != null && mProgress.isShowing())
                        mProgress.dismiss();

                    Constant.isDataProcessing = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {

                // Only a status of "success" in any case reaches apiCallResponse. Every other
                // value, including "" after network or parse failures, goes to the alert branch.
                if (status.equalsIgnoreCase("success")) {
                    apiCallResponse(result, apiMethodName);
                } else {
                    if (!showAlert) return;
                    // The Handler is created on the main thread because onPostExecute runs there.
                    // The dialog is shown 100 ms later, after the progress dialog has been
                    // dismissed.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                // If the fragment has been detached by then, getActivity is null
                                // and building the dialog throws; the catch below logs it.
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
                                builder.setTitle(getString(R.string.titleErrorMsg));
                                builder.setMessage(errorMsgAPI);
                                String btnText = "";
                                DialogInterface.OnClickListener buttonClick;

                                // The Login button casts the host to MainActivity, so this path
                                // needs the fragment to live in that activity.
                                if ("Access token expired.".equalsIgnoreCase(errorMsgAPI)) {
                                    builder.setMessage("User session expired, Please login user");
                                    btnText = "Login";
                                    buttonClick = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            ((MainActivity) getActivity()).logoutUser();
                                        }
                                    };
                                } else {
                                    btnText = getString(R.string.ok_error);
                                    buttonClick = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    };
                                }
                                builder.setPositiveButton(btnText, buttonClick);
                                builder.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void disableConnectionReuseIfNecessary() {
        }

        /**
         * "\A" matches only at the start of input, so the whole stream is one token. An empty body
         * makes next() throw NoSuchElementException, which postRequest turns into null.
         */
        private String getResponseText(InputStream inStream) {
            // reads the whole stream as a single token
            return new Scanner(inStream).useDelimiter("\\A").next();
        }

        /**
         * Returns the body joined line by line, or null after any caught failure. The connection
         * is always disconnected in finally.
         */
        String getRequest(String url) {
            URL urlObj = null;
            HttpURLConnection urlConnection = null;

            disableConnectionReuseIfNecessary();

            try {
                urlObj = new URL(url);
                urlConnection = (HttpURLConnection) urlObj.openConnection();
                // Times are in milliseconds: 30 s to connect and 31 s to wait for data.
                urlConnection.setConnectTimeout(30000);
                urlConnection.setReadTimeout(31000);
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoInput(true);
                if (!type.equalsIgnoreCase("location"))
                    urlConnection.setRequestProperty("Content-Type", "application/json");

                // getRequest and postRequest send the same API key, hash key and version_code
                // headers.
                urlConnection.setRequestProperty("X-API-KEY", KeysHidden.readApiKey());
                urlConnection.setRequestProperty("hashkey", Constant.generateHashkey(ctx));
                urlConnection.addRequestProperty("version_code", "18");
                // The bearer token is read from stored preferences and sent only while the
                // IsLoggedIn flag is true.
                if (AppSP.getInstance(ctx).readBool("IsLoggedIn", false)) {
                    urlConnection.setRequestProperty("Authorization", "Bearer " + AppSP.getInstance(ctx).readString("AccessToken", ""));
                }

                urlConnection.connect();

                InputStreamReader input = new InputStreamReader(urlConnection.getInputStream());
                BufferedReader in = new BufferedReader(input);
                StringBuilder builder = new StringBuilder();
                String inputString;
                // readLine drops line breaks, so a multi-line body comes back as one line. This
                // suits JSON parsing.
                while ((inputString = in.readLine()) != null) {
                    builder.append(inputString);
                }
                in.close();
                input.close();

                return builder.toString();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                Log.d("", "MalformedURLException URL is not valid!");
            } catch (SocketTimeoutException e) {
                Log.d("", "SocketTimeoutException Please try again!");
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("", "IOException response body is not readable!");
            } catch (NullPointerException e) {
                e.printStackTrace();
                Log.d("", "NullPointerException response body is no valid JSON string!");
            } catch (NoSuchElementException e) {
                Log.d("", "NullPointerException response body is no valid JSON string!");
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return null;
        }

        /**
         * Sends jsonEntity as a UTF-8 body and returns the whole reply as one string, or null
         * after any caught failure.
         */
        String postRequest(String url, String jsonEntity) {
            URL urlObj = null;
            HttpURLConnection urlConnection = null;

            disableConnectionReuseIfNecessary();

            try {
                urlObj = new URL(url);
                urlConnection = (HttpURLConnection) urlObj.openConnection();
                urlConnection.setConnectTimeout(30000);
                urlConnection.setReadTimeout(31000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("Content-Type", "application/json");

                urlConnection.setRequestProperty("X-API-KEY", KeysHidden.readApiKey());
                urlConnection.setRequestProperty("hashkey", Constant.generateHashkey(ctx));
                urlConnection.addRequestProperty("version_code", "18");
                if (AppSP.getInstance(ctx).readBool("IsLoggedIn", false)) {
                    urlConnection.setRequestProperty("Authorization", "Bearer " + AppSP.getInstance(ctx).readString("AccessToken", ""));
                }
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                urlConnection.getOutputStream().write(jsonEntity.getBytes("UTF-8"));

                writer.flush();
                writer.close();
                os.close();

                urlConnection.connect();

                // The code is only logged. For 4xx and 5xx replies,
                // HttpURLConnection.getInputStream throws IOException, so those calls return null
                // instead of an error body.
                int urlcode = urlConnection.getResponseCode();
                if(urlcode == HttpURLConnection.HTTP_UNAUTHORIZED)
                {
                    Log.d("", "request code: " + urlcode);
                }
                else if(urlcode != HttpURLConnection.HTTP_OK)
                {
                    Log.d("", "request code: "+urlcode);
                }
                return getResponseText(new BufferedInputStream(urlConnection.getInputStream()));
            } catch (MalformedURLException e) {
                Log.d("", "MalformedURLException");
            } catch (SocketTimeoutException e) {
                Log.d("", "SocketTimeoutException");
            } catch (IOException e) {
                Log.d("", "IOException");
            } catch (NullPointerException e) {
                Log.d("", "NullPointerException");
            } catch (NoSuchElementException e) {
                Log.d("", "NoSuchElementException");
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return null;
        }

    }

    /**
     * Called on the main thread only when the reply's status is "success". It receives the raw
     * response body and the endpoint path that was passed as params[0].
     */
    public abstract void apiCallResponse(String result, String methodName);

}
