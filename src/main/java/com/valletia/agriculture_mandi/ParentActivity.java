/*
 * An abstract base activity that runs JSON API requests in the background and passes successful
 * replies to subclasses through apiCallResponse. APICall, an AsyncTask, can show a
 * TransparentProgressDialog in onPreExecute. doInBackground sends a POST or GET to the base URL
 * plus the method name given as the first parameter, then reads the reply's "status" field.
 * onPostExecute closes the loader, then either forwards the result with the method name to
 * apiCallResponse or shows an error alert after a short delay. The outcome travels between threads
 * in the task's own fields (status, errorMsgAPI, apiMethodName), so each APICall instance serves
 * one request.
 */
package com.valletia.agriculture_mandi;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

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

public abstract class ParentActivity extends AppCompatActivity {

    /**
     * Called on the main thread only when status ended as "success". It receives the full response
     * text and the method name that was passed as params[0].
     */
    public abstract void apiCallResponse(String msg, String apiMethodName);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * A dialog with a transparent window that shows only a loading indicator tinted
     * colorPrimaryDark.
     */
    public class TransparentProgressDialog extends Dialog {
        Context c;

        TransparentProgressDialog(Context context) {
            super(context);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setTitle(null);
            // It starts non-cancelable, but APICall.onPreExecute then calls
            // setCancelable(showLoader) with showLoader true, so loaders shown by APICall can be
            // cancelled.
            setCancelable(false);
            setOnCancelListener(null);
            c = context;
            setContentView(R.layout.progress_dialog);
            AVLoadingIndicatorView loadingIndicatorView = findViewById(R.id.avi_loader);
            loadingIndicatorView.setIndicatorColor(ContextCompat.getColor(c, R.color.colorPrimaryDark));
        }

        @Override
        public void show() {
            super.show();
        }
    }

    /**
     * Takes params {method name, request body} and yields a String. Two params are needed even for
     * GET, because doInBackground logs params[1].
     */
    public class APICall extends AsyncTask<String, Void, String> {
        private boolean showLoader = true;
        private boolean showAlert = true;
        /**
         * This is the text the error alert shows. It is reset to "" at the start of each request.
         */
        private String errorMsgAPI = "";
        /**
         * Set from the JSON "status" field. It stays "" when there is no network or the reply
         * can't be parsed, which sends onPostExecute to the alert branch.
         */
        private String status = "";
        private String apiMethodName = "";
        private String inputLine = "";
        private String result = "";
        private Context ctx;
        private TransparentProgressDialog mProgress;
        /**
         * Compared case-insensitively in doInBackground. "POST" and "GET" pick the request method.
         * With any other value no request is sent, the response stays "", and parsing then sets
         * the generic error.
         */
        private String type = "POST";

        /**
         * Leaves type at its default, "POST".
         */
        public APICall(boolean showLoader, Context ctx, boolean showAlert) {
            this.showLoader = showLoader;
            this.showAlert = showAlert;
            this.ctx = ctx;

        }

        public APICall(boolean showLoader, Context ctx, boolean showAlert, String type) {
            this.showLoader = showLoader;
            this.showAlert = showAlert;
            this.ctx = ctx;
            this.type = type;
        }

        private void disableConnectionReuseIfNecessary() {
        }

        private String getResponseText(InputStream inStream) {
            // The "\\A" delimiter matches only the start of input, so next() returns the whole
            // stream as one token. An empty stream makes next() throw NoSuchElementException,
            // which the callers catch and turn into null.
            return new Scanner(inStream).useDelimiter("\\A").next();
        }

        /**
         * Returns the response body, or null on any handled failure.
         */
        String postRequest(String requestURL, String jsonEntity) {
            disableConnectionReuseIfNecessary();
            HttpURLConnection urlConnection = null;

            try {
                URL url = new URL(requestURL);

                urlConnection = (HttpURLConnection) url.openConnection();
                // Connect timeout is 30 s and read timeout is 31 s. Either one expiring ends up as
                // a null return through the SocketTimeoutException catch.
                urlConnection.setConnectTimeout(30 * 1000);
                urlConnection.setReadTimeout(31 * 1000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("X-API-KEY", KeysHidden.readApiKey());
                urlConnection.setRequestProperty("hashkey", Constant.generateHashkey(ctx));
                urlConnection.addRequestProperty("Connection", "close");
                urlConnection.addRequestProperty("version_code", "18");
                // The bearer header is added only while the stored IsLoggedIn flag is true. The
                // token defaults to "", so the header can be "Bearer " alone.
                if (AppSP.getInstance(ctx).readBool("IsLoggedIn", false)) {
                    urlConnection.setRequestProperty("Authorization", "Bearer " + AppSP.getInstance(ctx).readString("AccessToken", ""));
                }
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // The body goes straight to the connection stream as UTF-8 bytes. Closing the
                // writer and the stream after that ends the request body.
                urlConnection.getOutputStream().write(jsonEntity.getBytes("UTF-8"));
                writer.flush();
                writer.close();
                os.close();

                urlConnection.connect();
                // The code is only logged. getInputStream throws IOException for status codes of
                // 400 and above, so those replies come back as null rather than as a body.
                int responseCode = urlConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    Log.d("", "request code: " + responseCode);
                } else if (responseCode == HttpURLConnection.HTTP_OK) {
                    // OK, nothing to log
                } else
                    Log.d("", "request code: " + responseCode);
                return getResponseText(new BufferedInputStream(urlConnection.getInputStream()));
            } catch (MalformedURLException e) {
                Log.d("", "MalformedURLException");
                return null;
            } catch (SocketTimeoutException e) {
                Log.d("", "SocketTimeoutException");
                return null;
            } catch (IOException e) {
                Log.d("", "IOException");
                return null;
            } catch (NullPointerException e) {
                Log.d("", "NullPointerException");
                return null;
            } catch (NoSuchElementException e) {
                Log.d("", "NoSuchElementException");
                return null;
            } finally {
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // With no network it returns "" before sending anything. status is left unchanged, ""
            // on a first run, so the connection message is shown as an alert.
            if (!Constant.haveNetworkConnection(ctx)) {
                try {
                    errorMsgAPI = "Please check your internet connection";
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "";
            }
            errorMsgAPI = "";
            // Kept so onPostExecute can tell the subclass which endpoint answered.
            apiMethodName = params[0];
            Log.i("", "Request:   " + params[1]);
            Log.i("", "Response:   " + params[0] + "  ");
            String response = "";
            try {
                if (type.equalsIgnoreCase("POST")) {
                    response = postRequest(KeysHidden.readBaseUrl() + params[0], params[1]);
                } else if (type.equalsIgnoreCase("GET")) {
                    response = getRequest(KeysHidden.readBaseUrl() + params[0]);
                }
                Log.d("", "response " + params[0] + "  " + response);
            } catch (Exception e) {
                errorMsgAPI = "Something went wrong. Please contact support!";
                return response;
            }

            try {
                // Example: {"status":"error","msg":"Invalid mobile"} sets errorMsgAPI and returns
                // "Invalid mobile", and the alert shows it. {"status":"success",...} falls through
                // and returns the whole response text.
                JSONObject jsonObject = new JSONObject(response);
                status = jsonObject.getString("status");

                if (status.equalsIgnoreCase("error")) {
                    String msg;
                    try {
                        // Reads "msg" first and falls back to "message". If both are missing, the
                        // second getString throws, and the outer catch sets the generic error.
                        msg = jsonObject.getString("msg");
                    } catch (Exception ex) {
                        msg = jsonObject.getString("message");
                    }
                    errorMsgAPI = msg;

                    // Only the returned value is padded. errorMsgAPI, which the alert displays,
                    // keeps the empty text.
                    if (msg.equals(""))
                        msg = " ";

                    // status stays "error", so onPostExecute shows the session-expired dialog with
                    // its Login button.
                    if (errorMsgAPI.equalsIgnoreCase("Access token expired."))
                        return errorMsgAPI;

                    // This message is treated as success. status is flipped and the full response
                    // is returned, so the subclass receives it through apiCallResponse.
                    if (errorMsgAPI.equals("User not activated")) {
                        status = "success";
                    } else
                        return msg;
                }


            } catch (Exception e) {
                // Also reached on a null response or a missing "status" key. status keeps whatever
                // value it had before the failure.
                errorMsgAPI = "Something went wrong. Please contact support!";
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(final String msg) {
            super.onPostExecute(msg);
            try {
                // Mirrors onPreExecute: the dialog and the processing flag are touched only when a
                // loader was requested.
                if (showLoader) {
                    if (mProgress != null && mProgress.isShowing()) {
                        mProgress.dismiss();
                    }
                    Constant.isDataProcessing = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Any status other than "success" (case-insensitive), including "" after a
                // failure, leads to the alert, and only when showAlert is true.
                if (status.equalsIgnoreCase("success")) {
                    apiCallResponse(msg, apiMethodName);
                } else {
                    if (showAlert) {
                        // onPostExecute runs on the main thread, so this Handler posts to the main
                        // looper. The alert appears 100 ms later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    AlertDialog.Builder d = new AlertDialog.Builder(ctx, R.style.AppCompatAlertDialogStyle);
                                    d.setTitle(getString(R.string.titleErrorMsg));
                                    d.setMessage(errorMsgAPI);
                                    String buttonText = getString(R.string.ok_error);
                                    // The default button does nothing more than the automatic
                                    // dismiss.
                                    DialogInterface.OnClickListener buttonClick = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    };
                                    // On this path the button calls logoutUser on ctx, so ctx must
                                    // be a MainActivity.
                                    if ("Access token expired.".equalsIgnoreCase(errorMsgAPI)) {
                                        d.setMessage("User session expired, Please login user");
                                        buttonText = "Login";
                                        buttonClick = new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                ((MainActivity) ctx).logoutUser();
                                            }
                                        };
                                    }
                                    d.setPositiveButton(buttonText, buttonClick);
                                    d.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 100);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * @param requestURL A String that represents the URL which you want
         *                   to trigger a GET request
         * @return A String that represents the response returned by the API
         */
        String getRequest(String requestURL) {
            disableConnectionReuseIfNecessary();
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(requestURL);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(30 * 1000);
                urlConnection.setReadTimeout(31 * 1000);
                urlConnection.setRequestMethod("GET");
                urlConnection.setDoInput(true);
                // Content-Type is left out only when type is "location".
                if (!type.equalsIgnoreCase("location"))
                    urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("X-API-KEY", KeysHidden.readApiKey());
                urlConnection.setRequestProperty("hashkey", Constant.generateHashkey(ctx));
                urlConnection.addRequestProperty("version_code", "18");
                if (AppSP.getInstance(ctx).readBool("IsLoggedIn", false)) {
                    urlConnection.setRequestProperty("Authorization", "Bearer " + AppSP.getInstance(ctx).readString("AccessToken", ""));
                }
                urlConnection.connect();
                InputStreamReader streamReader;
                streamReader = new InputStreamReader(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(streamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                // readLine drops line breaks, so a body "a\nb" comes back as "ab".
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                reader.close();
                streamReader.close();
                return stringBuilder.toString();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                Log.d("", "MalformedURLException URL is not valid!");
                return null;
            } catch (SocketTimeoutException e) {
                Log.d("", "SocketTimeoutException Please try again!");
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("", "IOException response body is not readable!");
                return null;
            } catch (NullPointerException e) {
                e.printStackTrace();
                Log.d("", "NullPointerException response body is no valid JSON string!");
                return null;
            } catch (NoSuchElementException e) {
                Log.d("", "NullPointerException response body is no valid JSON string!");
                e.printStackTrace();
                return null;
            } finally {
                if (urlConnection != null)
                    urlConnection.disconnect();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (showLoader) {
                mProgress = new TransparentProgressDialog(ctx);
                // showLoader is always true inside this block, so this turns on the cancel
                // behaviour that the constructor turned off.
                mProgress.setCancelable(showLoader);
                mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the loader cancels the task without interrupting it;
                        // onPostExecute is then skipped, so the processing flag is cleared here.
                        APICall.this.cancel(false);
                        Constant.isDataProcessing = false;
                    }
                });
                mProgress.show();
                // Set only when the loader is shown, and cleared in onPostExecute under the same
                // condition, or when the loader is cancelled.
                Constant.isDataProcessing = true;
            }
        }
    }
}
