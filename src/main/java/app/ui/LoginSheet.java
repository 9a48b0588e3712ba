/*
 * Bottom-sheet dialog with three forms (login, sign-up and password reminder), plus the network
 * and preference logic behind login. onAttach loads saved credentials and profile defaults from
 * SharedPreferences. onCreateView inflates the layout, binds the views, creates a main-looper
 * Handler and wires the click listeners. postJson sends a JSON body asynchronously with OkHttp,
 * stores the parsed reply in loginResponse and signals the Handler. submitLogin consumes that
 * stored reply: it validates input, saves profile flags, broadcasts an in-app login event and
 * dismisses the sheet, or it wipes stored login data when the reply is rejected. LoginTask runs a
 * background credential check and clears the single-task guard when it finishes.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.IOException;
import java.util.Objects;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import java.util.Arrays;
import org.belneno.R;
import org.belneno.app.MyApplication;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import prefs.PrefsProvider;
import tasks.ErrorToastTask;

public class LoginSheet extends BottomSheetDialogFragment {
    public static final String[] TEST_ACCOUNTS = {
            "foo@example.com:hello",
            "bar@example.com:world"
    };

    public JSONArray signupArray;
    public String cartCount;
    public String loginUrl = "https://shop.example/ajax/android_login/";
    public String email;
    public String tokenRefreshUrl = "https://shop.example/ajax/android_TokenRefresh/";
    /**
     * Created in onCreateView around a pool with a single scheduled thread.
     */
    public com.google.common.util.concurrent.ListeningScheduledExecutorService executor;
    public JSONObject requestJson = new JSONObject();
    public String savedEmail;
    /**
     * savedEmail and savedPassword are loaded in onAttach. An empty string in either means no
     * stored credential. submitLogin reads both without null checks, so onAttach must run first.
     */
    public String savedPassword;
    public String userId;
    public String svoyStatus;
    public String selfAdmin;
    public String gold;
    public String fullName;
    public String jwt;
    public String exchangeRate;
    public String adminFlag;
    public String sectaFlag;
    public String wholesalerFlag;
    public String supplierFlag;
    public String addFlag;
    public String payFlag;
    public String passwordFlag;
    public String reportFlag;
    public String profitReportFlag;
    public String expenseReportFlag;
    public String workReportFlag;
    public String dividendReportFlag;
    public String language;
    public FragmentActivity host;
    /**
     * Assigned in onAttach. Every read and write of stored login state in this class goes through
     * it.
     */
    public SharedPreferences prefs;
    /**
     * Content type for the body of every request that postJson builds.
     */
    public static final okhttp3.MediaType JSON_MEDIA_TYPE =
            okhttp3.MediaType.get("application/json; charset=utf-8");

    public TextView errorText;
    public EditText emailField;
    public EditText passwordField;
    public EditText remindEmailField;
    public EditText regEmailField;
    public EditText regPasswordField;
    public EditText regConfirmField;
    /**
     * Non-null while a LoginTask is running, which makes submitLogin return at once. LoginTask
     * sets it back to null in onPostExecute or onCancelled.
     */
    public LoginTask loginTask = null;
    public String sessionToken;
    public String tokenRefreshBody;
    public String note;
    public String signUpUrl = "https://shop.example/ajax/android_signup/";
    public String remindUrl = "https://shop.example/ajax/android_remindpsw/";
    public JSONArray loginArray;
    /**
     * Written by postJson on an OkHttp worker thread and read by submitLogin. It must hold a
     * "login" array before submitLogin runs, or that method throws.
     */
    public JSONObject loginResponse;
    public Button loginButton;
    public Button registerButton;
    public Button remindButton;
    public TextView createAccountLink;
    public TextView remindLink;
    public LinearLayout loginForm;
    public LinearLayout signUpForm;
    public LinearLayout remindForm;
    public TextView loginFormLink;
    public TextView loginFormLinkAlt;
    /**
     * Built in onCreateView on the main looper. postJson's callbacks use it to get back onto the
     * UI thread.
     */
    public Handler handler;
    public String requestBody;
    public String pushToken;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public final View onCreateView(
            LayoutInflater layoutInflater,
            ViewGroup viewGroup,
            Bundle bundle) {

        // Guava's exiting wrapper turns the pool thread into a daemon and shuts the pool down when
        // the JVM exits, so the pool never keeps the process alive. listeningDecorator then makes
        // submitted tasks return ListenableFutures.
        ScheduledExecutorService service = com.google.common.util.concurrent.MoreExecutors.getExitingScheduledExecutorService(new ScheduledThreadPoolExecutor(1));
        this.executor = com.google.common.util.concurrent.MoreExecutors.listeningDecorator(service);
        // requireActivity throws if the fragment is not attached. The host is later used to look
        // up strings and send the login broadcast.
        this.host = requireActivity();
        View view = layoutInflater.inflate(R.layout.fragment_login_sheet, viewGroup, false);
        this.emailField = view.findViewById(R.id.email);
        this.errorText = view.findViewById(R.id.tvSignInErr);
        this.passwordField = view.findViewById(R.id.password);
        this.remindEmailField = view.findViewById(R.id.email_remind);
        this.regEmailField = view.findViewById(R.id.email_reg);
        this.regPasswordField = view.findViewById(R.id.password_reg);
        this.regConfirmField = view.findViewById(R.id.confirm_reg);
        
        this.loginButton = view.findViewById(R.id.btnSignin);
        this.registerButton = view.findViewById(R.id.btn_reg);
        this.remindButton = view.findViewById(R.id.btn_remind);
        
        this.loginForm = view.findViewById(R.id.loginForm);
        this.signUpForm = view.findViewById(R.id.signUpForm);
        this.remindForm = view.findViewById(R.id.remindForm);
        this.createAccountLink = view.findViewById(R.id.tv_createAccount);
        this.remindLink = view.findViewById(R.id.tv_remind);
        this.loginFormLink = view.findViewById(R.id.tv_getLoginForm);
        this.loginFormLinkAlt = view.findViewById(R.id.tv_getLoginFrm);
        
        // The second constructor argument is 0 for the text links and 1 for the submit buttons.
        this.createAccountLink.setOnClickListener(new ForgotClickListener(this, 0));
        this.remindLink.setOnClickListener(new RegisterClickListener(this, 0));
        this.loginFormLink.setOnClickListener(new LoginClickListener(this, 0));
        this.loginFormLinkAlt.setOnClickListener(new LoginClickListener(this, 0));
        // Messages reach ResponseHandler on the main thread even when postJson sends them from an
        // OkHttp worker thread.
        this.handler = new Handler(Looper.getMainLooper(), new ResponseHandler(this));
        this.remindButton.setOnClickListener(new ForgotClickListener(this, 1));
        this.registerButton.setOnClickListener(new RegisterClickListener(this, 1));
        this.loginButton.setOnClickListener(new LoginClickListener(this, 1));
        return view;
    }

    /**
     * Needs loginResponse, prefs, savedEmail and savedPassword to be set first. A missing JSON key
     * or a null field throws, and the catch at the end rethrows it unchanged even when it is a
     * checked exception.
     */
    public final void submitLogin() throws JSONException {
        try {
            // A second call while a LoginTask is still pending does nothing.
            if (this.loginTask != null) {
                return;
            }
            // The array is read twice: once as text, to spot a reply of one empty object, and once
            // as the array used below.
            String loginText = this.loginResponse.getJSONArray("login").toString();
            this.loginArray = this.loginResponse.getJSONArray("login");

            // A reply is accepted when it has entries or when no email is saved, except that
            // "[{}]" is always rejected. For example, {"login":[]} with no saved email reaches the
            // password error below. The same reply with a saved email falls to the else branch,
            // which wipes stored login data.
            if ((this.loginArray.length() != 0 || this.savedEmail.isEmpty()) && !loginText.equals("[{}]")) {
                // Old field errors are cleared first so that they disappear on a retry.
                this.emailField.setError(null);
                this.passwordField.setError(null);
                this.email = this.emailField.getText().toString();
                String password = this.passwordField.getText().toString();
                // Empty fields fall back to the saved credentials, so a returning user can submit
                // without typing.
                if (!this.savedEmail.isEmpty() && this.email.isEmpty()) {
                    this.email = this.savedEmail;
                }

                if (!this.savedPassword.isEmpty() && password.isEmpty()) {
                    password = this.savedPassword;
                }
                EditText editText = null;
                boolean cancel = false;
                // An empty array counts as a wrong password. The email checks below can still move
                // the focus target to the email field.
                if (this.loginArray.length() == 0) {
                    this.passwordField.setError(this.host.getString(R.string.error_incorrect_password));
                    editText = this.passwordField;
                    cancel = true;
                } else {
                    // Only the first entry is read. getString throws for a missing key; because
                    // these reads come before prefs.edit(), such a failure writes nothing to
                    // preferences.
                    JSONObject jsonObject = this.loginArray.getJSONObject(0);
                    this.userId = jsonObject.getString("userid");
                    this.cartCount = jsonObject.getString("cart_cnt");
                    this.svoyStatus = jsonObject.getString("svoy");
                    this.selfAdmin = jsonObject.getString("adm");
                    this.gold = jsonObject.getString("gold");
                    this.fullName = jsonObject.getString("fullname");
                    this.jwt = jsonObject.getString("jwt");
                    this.exchangeRate = jsonObject.getString("kurs");
                    this.adminFlag = jsonObject.getString("chkAdmin");
                    this.sectaFlag = jsonObject.getString("chkSceta");
                    this.wholesalerFlag = jsonObject.getString("chkOptoviki");
                    this.supplierFlag = jsonObject.getString("chkOpt_postav");
                    this.addFlag = jsonObject.getString("chkOpt_add");
                    this.payFlag = jsonObject.getString("chkOpt_pay");
                    this.passwordFlag = jsonObject.getString("chkOpt_psw");
                    this.reportFlag = jsonObject.getString("chkReport");
                    this.profitReportFlag = jsonObject.getString("chkReport_prib");
                    this.expenseReportFlag = jsonObject.getString("chkReport_rash");
                    this.workReportFlag = jsonObject.getString("chkReport_rabot");
                    this.dividendReportFlag = jsonObject.getString("chkReport_divid");
                    jsonObject.getJSONArray("admins");
                    SharedPreferences.Editor editor = this.prefs.edit();
                    editor.putString("userid", this.userId);
                    editor.putString("cart_cnt", this.cartCount);
                    editor.putString("svoy", this.svoyStatus);
                    editor.putString("selfAdmin", this.selfAdmin);
                    editor.putString("gold", this.gold);
                    editor.putString("fullname", this.fullName);
                    editor.putString("jwt", this.jwt);
                    // Retail mode is only switched on here and never switched off, so an earlier
                    // true value stays when svoy is not "2".
                    if (this.svoyStatus.equals("2")) {
                        editor.putBoolean("self_roznica", true);
                    }
                    editor.putString("chkAdmin", this.adminFlag);
                    editor.putString("chkSceta", this.sectaFlag);
                    editor.putString("chkOptoviki", this.wholesalerFlag);
                    editor.putString("chkOpt_postav", this.supplierFlag);
                    editor.putString("chkOpt_add", this.addFlag);
                    editor.putString("chkOpt_pay", this.payFlag);
                    editor.putString("chkOpt_psw", this.passwordFlag);
                    editor.putString("chkReport", this.reportFlag);
                    editor.putString("chkReport_prib", this.profitReportFlag);
                    editor.putString("chkReport_rash", this.expenseReportFlag);
                    editor.putString("chkReport_rabot", this.workReportFlag);
                    editor.putString("chkReport_divid", this.dividendReportFlag);
                    editor.putString("kurs", this.exchangeRate);
                    // These profile values are applied before the email check below, so they stay
                    // stored even if that check cancels the login.
                    editor.apply();
                    jsonObject.getString("token");
                }
                // The email is checked only when a saved email or password is missing. For
                // example, "a@b" passes and "ab" gets the invalid-email error.
                if (this.savedEmail.isEmpty() || this.savedPassword.isEmpty()) {
                    String currentEmail = this.email;
                    if (TextUtils.isEmpty(currentEmail)) {
                        this.emailField.setError(this.host.getString(R.string.error_field_required));
                        editText = this.emailField;
                        cancel = true;
                    } else if (!(currentEmail.contains("@"))) {
                        this.emailField.setError(this.host.getString(R.string.error_invalid_email));
                        editText = this.emailField;
                        cancel = true;
                    }
                }

                if (!cancel) {
                    if (this.savedEmail.isEmpty() || this.savedPassword.isEmpty()) {
                        // Stores the raw field text, not the fallback values chosen above.
                        SharedPreferences.Editor editor = this.prefs.edit();
                        editor.putString("email", this.emailField.getText().toString());
                        editor.putString("password", this.passwordField.getText().toString());
                        editor.putString("userid", this.userId);
                        editor.putString("cart_cnt", this.cartCount);
                        editor.putString("svoy", this.svoyStatus);
                        editor.putString("selfAdmin", this.selfAdmin);
                        editor.putString("gold", this.gold);
                        editor.apply();
                    }

                    // Assigning loginTask before execute makes the guard at the top of the method
                    // hold while the check runs.
                    this.loginTask = new LoginTask(this.email, password);
                    this.loginTask.execute((Void) null);
                    Intent intent = new Intent("belneno.MainActivity");
                    intent.putExtra("action", "Logined");
                    intent.putExtra("cartCnt", this.cartCount);
                    intent.putExtra("userid", this.userId);
                    intent.putExtra("selfAdmin", this.selfAdmin);
                    intent.putExtra("gold", this.gold);
                    intent.putExtra("svoy", this.svoyStatus);
                    intent.putExtra("jwt", this.jwt);
                    intent.putExtra("fullname", this.fullName);
                    // setPackage limits delivery to receivers inside this app's package.
                    intent.setPackage(this.host.getPackageName());
                    this.host.sendBroadcast(intent);
                    dismiss();
                } else {
                    // editText is non-null here, because every branch that sets cancel to true
                    // also sets editText.
                    editText.requestFocus();
                }
            } else {
                // Rejected reply: remove every stored login key, reset the fields to the same
                // defaults onAttach uses, then show an error in errorText.
                SharedPreferences.Editor editor = this.prefs.edit();
                editor.remove("email");
                editor.remove("password");
                editor.remove("userid");
                editor.remove("cart_cnt");
                editor.remove("cart_sum");
                editor.remove("svoy");
                editor.remove("selfAdmin");
                editor.remove("gold");
                editor.remove("fullname");
                editor.remove("jwt");
                editor.apply();
                this.savedEmail = "";
                this.savedPassword = "";
                this.userId = "0";
                this.cartCount = "0";
                this.svoyStatus = "2";
                this.selfAdmin = "0";
                this.gold = "0";
                ErrorToastTask errorToastTask = new ErrorToastTask(this.errorText, this.host.getString(R.string.str_errpswormail));
                errorToastTask.execute(new Void[0]);
            }
        } catch (Throwable throwable) {
            // sneakyThrow never returns. The throw keyword here only tells Java that the method
            // ends at this point.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Builds a new client for each call that allows only TLS connection specs, so a plain http URL
     * ends in onFailure. The call is enqueued, and this method returns before any reply arrives.
     */
    public final void postJson(String url, String json) throws IOException {
        okhttp3.OkHttpClient.Builder clientBuilder = new okhttp3.OkHttpClient.Builder();
        okhttp3.OkHttpClient client = clientBuilder.connectionSpecs(Arrays.asList(okhttp3.ConnectionSpec.MODERN_TLS, okhttp3.ConnectionSpec.COMPATIBLE_TLS)).build();
        // Both callbacks run on an OkHttp worker thread, so they reach the UI only through
        // handler.
        client.newCall(new okhttp3.Request.Builder().url(url).post(okhttp3.RequestBody.create(json, JSON_MEDIA_TYPE)).build()).enqueue(new okhttp3.Callback() {
            @Override
            public final void onFailure(okhttp3.Call call, IOException e) {
                call.cancel();
                // the sheet's error line tells that the server was not reached
                LoginSheet.this.handler.post(() -> new ErrorToastTask(LoginSheet.this.errorText, LoginSheet.this.host.getString(R.string.str_erroronserv)).execute());
            }

            @Override
            public final void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                try {
                    okhttp3.ResponseBody body = response.body();
                    // A null body throws NullPointerException, which the catch below does not
                    // handle, so no message is sent in that case.
                    Objects.requireNonNull(body);
                    String responseText = body.string();
                    // Assigned before the message is sent, so the handler sees the new reply when
                    // the message arrives.
                    LoginSheet.this.loginResponse = new JSONObject(responseText);
                    Message message = new Message();
                    // The obj string is the only payload, and ResponseHandler receives it on the
                    // main thread.
                    message.obj = "aa";
                    LoginSheet.this.handler.sendMessage(message);
                } catch (JSONException e) {
                    Log.d("newCall", "Error connect");
                }
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public final void crossFadeForms() {
        // config_longAnimTime is a platform duration in milliseconds, and all three forms animate
        // together for that long.
        long duration = getResources().getInteger(android.R.integer.config_longAnimTime);
        // The sign-up and reminder forms fade to transparent and end GONE; the login form fades in
        // and ends VISIBLE.
        this.signUpForm.animate().setDuration(duration).alpha(0.0f).setListener(new SignUpFormHider(this));
        this.remindForm.animate().setDuration(duration).alpha(0.0f).setListener(new RemindFormHider(this));
        this.loginForm.animate().setDuration(duration).alpha(1.0f).setListener(new LoginFormShower(this));
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.prefs = PrefsProvider.get(context);
        this.prefs = ((MyApplication) getActivity().getApplication()).prefs;
        // An empty email or password means no saved credentials. The other defaults match the
        // values submitLogin restores after a rejected reply.
        this.savedEmail = this.prefs.getString("email", "");
        this.savedPassword = this.prefs.getString("password", "");
        this.userId = this.prefs.getString("userid", "0");
        this.cartCount = this.prefs.getString("cart_cnt", "0");
        this.svoyStatus = this.prefs.getString("svoy", "2");
        this.selfAdmin = this.prefs.getString("selfAdmin", "0");
        this.gold = this.prefs.getString("gold", "0");
        this.language = this.prefs.getString("mylng", "en");
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @SuppressLint("StaticFieldLeak")
    public final class LoginTask extends AsyncTask<Void, Void, Boolean> {
        public final String email;
        public final String password;

        public LoginTask(String email, String password) {
            this.email = email;
            this.password = password;
        }

        @Override
        public final Boolean doInBackground(Void... params) {
            // Each entry is an email and a password joined by a colon, and the first entry whose
            // email matches decides the result. A listed email with any other password gives
            // false; an email that is not listed gives true.
            for (String account : TEST_ACCOUNTS) {
                String[] split = account.split(":");
                if (split[0].equals(this.email)) {
                    return split[1].equals(this.password);
                }
            }
            return true;
        }

        @Override
        public final void onCancelled() {
            // Clearing the guard lets submitLogin start a new check.
            LoginSheet.this.loginTask = null;
        }

        @Override
        public final void onPostExecute(Boolean success) {
            // Cleared before the result is handled, so a failed check can be retried at once.
            LoginSheet.this.loginTask = null;
            if (success) {
                LoginSheet.this.dismiss();
                return;
            }
            // On failure the sheet stays open, and focus moves to the password field with the
            // error set.
            LoginSheet.this.passwordField.setError(LoginSheet.this.host.getString(R.string.error_incorrect_password));
            LoginSheet.this.passwordField.requestFocus();
        }
    }
}
