/*
 * Builds a settings screen from four RecyclerView lists (account rows, branch and app rows, an
 * admin row and a sign-in or sign-out row) plus a retail toggle switch. onCreateView fills all of
 * these from values read out of SharedPreferences. Each list has its own SettingsAdapter, and its
 * listener switches on the tapped item's id string to open an activity, show the login sheet or
 * clear the stored session. A broadcast receiver registered on the application context keeps those
 * lists, the cached fields and the switch in step with later events, and onDestroyView unregisters
 * it. Throughout, the string value "0" stands for no user, an empty cart or no admin rights.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import cn.pedant.SweetAlert.SweetAlertDialog;
import app.adapter.SettingsAdapter;
import app.model.LanguageItem;
import org.belneno.AddressActivity;
import org.belneno.Admin_frm.AdmMainActivity;
import org.belneno.HomeFragments.FilialActivity;
import org.belneno.LanguageActivity;
import org.belneno.NotifSetingsActivity;
import org.belneno.OrdersActivity;
import org.belneno.PasswActivity;
import org.belneno.ProfileActivity;
import org.belneno.R;
import org.belneno.app.MyApplication;
import prefs.PrefsProvider;
import android.app.ActivityOptions;

public class SettingsFragment extends Fragment {

    /**
     * Row lists backing the four adapters. Handlers and the receiver change them in place and then
     * notify the adapter, so each adapter must keep pointing at the same list object.
     */
    public final ArrayList<LanguageItem> mainItems = new ArrayList<>();
    public final ArrayList<LanguageItem> filialItems = new ArrayList<>();
    public final ArrayList<LanguageItem> adminItems = new ArrayList<>();
    public final ArrayList<LanguageItem> exitItems = new ArrayList<>();
    /**
     * Holds the application context after onAttach, is replaced by the host activity in
     * onCreateView, and is cleared in onDetach.
     */
    public Context context;
    public Intent intent;
    public SharedPreferences prefs;
    public ActivityOptions transitionOptions;
    public SharedPreferences.Editor editor;
    /**
     * Preference strings cached when the view is built. The receiver overwrites several of them,
     * and the tap handlers read the current values, so a login broadcast changes what later taps
     * do without rebuilding the view.
     */
    public String userId, svoyValue, cartCount, filialId, adminFlag, filialName, versionName;
    public boolean retailSales;
    @SuppressLint("UseSwitchCompatOrMaterialCode")
    public Switch retailSwitch;
    public SettingsAdapter filialAdapter;
    /**
     * Receiver belonging to the current view; it is null when no view is live, which onDestroyView
     * relies on.
     */
    public BroadcastReceiver br;


    @SuppressLint("HandlerLeak")
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // requireActivity throws if the fragment is not attached; from here on context is the
        // activity rather than the application context that onAttach may have stored.
        context = requireActivity();

        View v = inflater.inflate(R.layout.fragment_settings, container, false);

        prefs = PrefsProvider.get(context);

        // All reads below use the preferences object held by the application.
        prefs = ((MyApplication)getActivity().getApplication()).prefs;

        // The defaults make a fresh install look signed out: svoy "2" hides the retail switch,
        // cart_cnt "0" leaves it enabled, and userid "0" sends account taps to the login sheet.
        svoyValue = prefs.getString("svoy", "2");
        prefs.getString("self_svoy", "3");
        retailSales = prefs.getBoolean("self_roznica", false);
        cartCount = prefs.getString("cart_cnt", "0");
        userId = prefs.getString("userid", "0");

        filialId = prefs.getString("filial_id", "0");
        adminFlag = prefs.getString("selfAdmin", "0");
        filialName = prefs.getString("filial_name",getString(R.string.str_guandzhou));
        prefs.getString("mylng", "en");

        // If the package lookup fails, versionName keeps its previous value (null for a new
        // fragment), so the version label shows no text.
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versionName = pInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        TextView tvVerName = v.findViewById(R.id.tv_versName);

        tvVerName.setText(versionName);

        // a view made again for the same fragment starts its rows anew
        mainItems.clear();
        filialItems.clear();
        adminItems.clear();
        exitItems.clear();
        // The fourth argument is the id string the listener switches on, so ids decide the action
        // and rows can be reordered freely.
        mainItems.add(new LanguageItem(getString(R.string.str_profile), R.drawable.ic_person, "","2"));
        mainItems.add(new LanguageItem(getString(R.string.str_adres_dostavki), R.drawable.ic_pin, "" ,"1"));
        mainItems.add(new LanguageItem(getString(R.string.str_myorders), R.drawable.ic_orders, "","3"));
        mainItems.add(new LanguageItem(getString(R.string.str_pswchench), R.drawable.ic_baseline_lock_24, "","4"));

        RecyclerView rv = v.findViewById(R.id.rv_settings);
        SettingsAdapter adapter = new SettingsAdapter(context, mainItems);
        rv.setLayoutManager(new LinearLayoutManager(context));
        rv.addItemDecoration(new DividerItemDecoration(rv.getContext(), DividerItemDecoration.VERTICAL));
        rv.setAdapter(adapter);
        // Every account row needs a signed-in user, so with userId "0" each tap opens the login
        // sheet instead. For example, once a "Logined" broadcast sets userId to "15", tapping id
        // "1" opens the address screen.
        adapter.listener = new SettingsAdapter.SettingsListener() {
            @Override
            public final void onSettingSelected(View view, LanguageItem item) {
                switch (item.id) {
                    case "1" -> {
                        if (userId.equals("0")) {
                            showLoginDialog(SettingsFragment.this, LoginSheet.class.getName());
                        } else {
                            intent = new Intent(context, AddressActivity.class);
                            // The scene transition animates the tapped row's list_row_getail view
                            // into the new activity under the shared name given last.
                            transitionOptions = ActivityOptions.makeSceneTransitionAnimation(getActivity(), view.findViewById(R.id.list_row_getail), "Addresses");
                            startActivity(intent, transitionOptions.toBundle());
                        }
                    }
                    case "2" -> {
                        if (userId.equals("0")) {
                            SettingsFragment.showLoginDialog(SettingsFragment.this, LoginSheet.class.getName());
                        } else {
                            intent = new Intent(context, ProfileActivity.class);
                            transitionOptions = ActivityOptions.makeSceneTransitionAnimation(getActivity(), view.findViewById(R.id.list_row_getail), "Profile");
                            startActivity(intent, transitionOptions.toBundle());
                        }
                    }
                    case "3" -> {
                        if (userId.equals("0")) {
                            SettingsFragment.showLoginDialog(SettingsFragment.this, LoginSheet.class.getName());
                        } else {
                            intent = new Intent(context, OrdersActivity.class);
                            // The orders screen opens without a transition, so no options bundle
                            // is passed.
                            startActivity(intent, null);
                        }
                    }
                    case "4" -> {
                        if (userId.equals("0")) {
                            SettingsFragment.showLoginDialog(SettingsFragment.this, LoginSheet.class.getName());
                        } else {
                            intent = new Intent(context, PasswActivity.class);
                            transitionOptions = ActivityOptions.makeSceneTransitionAnimation(getActivity(), view.findViewById(R.id.list_row_getail), "PasswordC");
                            startActivity(intent, transitionOptions.toBundle());
                        }
                    }
                }
            }
        };


        // Signed-out users get no branch row, so Language becomes the first row of this list. With
        // filialId "0" the branch row shows the str_guandzhou text; any other id shows str_moscow.
        if (!userId.equals("0")) {
            if (filialId.equals("0"))
                filialItems.add(new LanguageItem(getString(R.string.str_filials), R.drawable.ic_truck, getString(R.string.str_guandzhou) ,"6"));
            else
                filialItems.add(new LanguageItem(getString(R.string.str_filials), R.drawable.ic_truck, getString(R.string.str_moscow) ,"6"));
        }


        // These ids are local to this list. "3" and "4" mean something different here than in
        // mainItems because each adapter has its own listener.
        filialItems.add(new LanguageItem("Language", R.drawable.ic_comment, getString(R.string.str_selected_lng) ,"3"));
        filialItems.add(new LanguageItem(getString(R.string.str_notifications), R.drawable.ic_notification, "" ,"4"));
        filialItems.add(new LanguageItem(getString(R.string.str_chk_update), R.drawable.ic_checkbox, "" ,"5"));

        retailSwitch = v.findViewById(R.id.sw_retail_sales);

        // The switch shows the stored self_roznica flag, is hidden when svoy is "2", and can only
        // be flipped while the cart count is "0". For example, cart_cnt "3" leaves it visible but
        // disabled.
        retailSwitch.setChecked(retailSales);

        if (svoyValue.equals("2"))
            retailSwitch.setVisibility(View.GONE);

        retailSwitch.setEnabled(cartCount.equals("0"));

        // Toggle handling is delegated to SelfRoznicaToggleListener, which gets this fragment so
        // it can reach its fields.
        retailSwitch.setOnCheckedChangeListener(new SelfRoznicaToggleListener(this));


        RecyclerView rv2 = v.findViewById(R.id.rv_settings2);
        filialAdapter = new SettingsAdapter(context, filialItems);
        rv2.setLayoutManager(new LinearLayoutManager(context));
        rv2.addItemDecoration(new DividerItemDecoration(rv2.getContext(), DividerItemDecoration.VERTICAL));
        rv2.setAdapter(filialAdapter);
        filialAdapter.listener = new SettingsAdapter.SettingsListener() {
            @Override
            public final void onSettingSelected(View view, LanguageItem item) {
                switch (item.id) {
                    case "3" -> {    intent = new Intent(context, LanguageActivity.class);
                        transitionOptions = ActivityOptions.makeSceneTransitionAnimation(getActivity(), view.findViewById(R.id.list_row_getail), "Language");
                        startActivity(intent, transitionOptions.toBundle());}
                    case "4" -> {  intent = new Intent(context, NotifSetingsActivity.class);
                        transitionOptions = ActivityOptions.makeSceneTransitionAnimation(getActivity(), view.findViewById(R.id.list_row_getail), "Notifications");
                        startActivity(intent, transitionOptions.toBundle());}
                    // Tries the store app's market link first. If no activity handles it, the web
                    // store page is used, and only when some app can resolve it, so a device with
                    // neither does nothing.
                    case "5" -> {
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                        } catch (
                                ActivityNotFoundException anfe) {
                            String str = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
                            if (intent.resolveActivity(context.getPackageManager()) != null) {
                                context.startActivity(intent);
                            }
                        }
                    }
                    case "6" -> {
                        // Changing branch is blocked while the cart holds anything: cartCount "0"
                        // opens the branch list, while any other value, such as "2", shows an
                        // error dialog with str_stopoperation.
                        if(cartCount.equals("0")) {
                            intent = new Intent(context, FilialActivity.class);
                            transitionOptions = ActivityOptions.makeSceneTransitionAnimation(getActivity(), view.findViewById(R.id.list_row_getail), "Language");
                            startActivity(intent, transitionOptions.toBundle());
                        }
                        else {
                            SweetAlertDialog info = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
                            info.setTitleText("Oops...");
                            info.setConfirmButtonBackgroundColor(Color.parseColor("#A5DC86"));
                            info.setContentText(getString(R.string.str_stopoperation));
                            info.show();
                        }

                    }

                }
            }
        };

        // The admin list stays empty, and so shows nothing, unless selfAdmin holds a value other
        // than "0".
        if (!adminFlag.equals("0")) {
            adminItems.add(new LanguageItem(getString(R.string.str_administrator), R.drawable.ic_settings_black_24dp, "" ,"1"));
        }

        RecyclerView rv3 = v.findViewById(R.id.rv_admin);
        SettingsAdapter adminAdapter = new SettingsAdapter(context, adminItems);
        rv3.setLayoutManager(new LinearLayoutManager(context));
        rv3.addItemDecoration(new DividerItemDecoration(rv3.getContext(), DividerItemDecoration.VERTICAL));
        rv3.setAdapter(adminAdapter);
        // The handler ignores which item was tapped, since this list only ever holds zero or one
        // row.
        adminAdapter.listener = new SettingsAdapter.SettingsListener() {
            @Override
            public final void onSettingSelected(View view, LanguageItem item) {
                intent = new Intent(context, AdmMainActivity.class);
                startActivity(intent, null);
            }
        };


        // There is exactly one exit row: id "1" (sign in) when signed out, id "2" (exit)
        // otherwise. The receiver swaps it after a login.
        if (userId.equals("0"))
            exitItems.add(new LanguageItem(getString(R.string.str_signin),R.drawable.ic_signin, "" ,"1"));
        else
            exitItems.add(new LanguageItem(getString(R.string.str_exit), R.drawable.ic_logout, "" ,"2"));

        RecyclerView rv4 = v.findViewById(R.id.rv_exit);
        SettingsAdapter exitAdapter = new SettingsAdapter(context, exitItems);
        rv4.setLayoutManager(new LinearLayoutManager(context));
        rv4.addItemDecoration(new DividerItemDecoration(rv4.getContext(), DividerItemDecoration.VERTICAL));
        rv4.setAdapter(exitAdapter);
        exitAdapter.listener = new SettingsAdapter.SettingsListener() {
            @Override
            public final void onSettingSelected(View view, LanguageItem item) {
                switch (item.id) {
                    case "1" -> showLoginDialog(SettingsFragment.this, LoginSheet.class.getName());
                    // Sign-out removes the session, profile and permission keys in one batch and
                    // applies it asynchronously before finishing the host activity. Other keys,
                    // such as filial_id, filial_name and self_roznica, stay in place.
                    case "2" -> {SharedPreferences.Editor editor = prefs.edit();
                        editor.remove("email");
                        editor.remove("password");
                        editor.remove("userid");
                        editor.remove("cart_cnt");

                        editor.remove("svoy");
                        editor.remove("selfAdmin");

                        editor.remove("chkAdmin");
                        editor.remove("chkSceta");

                        editor.remove("chkOptoviki");
                        editor.remove("chkOpt_postav");
                        editor.remove("chkOpt_add");
                        editor.remove("chkOpt_pay");
                        editor.remove("chkOpt_psw");

                        editor.remove("chkReport");
                        editor.remove("chkReport_prib");
                        editor.remove("chkReport_rash");
                        editor.remove("chkReport_rabot");
                        editor.remove("chkReport_divid");

                        editor.remove("fullname");
                        editor.remove("my_id_cnt");
                        editor.remove("my_id_reg");
                        editor.remove("my_id_cit");
                        editor.remove("my_kargo");
                        editor.remove("my_kargoPhone");
                        editor.remove("my_persCode");

                        editor.remove("my_userName");
                        editor.remove("my_userLastName");
                        editor.remove("my_email");
                        editor.remove("my_phone");
                        editor.remove("my_country_id");
                        editor.remove("my_region_id");
                        editor.remove("my_city_id");
                        editor.remove("my_persCode");
                        editor.remove("requisites_id");
                        editor.apply();
                        requireActivity().finish();
                    }
                }
            }
        };

        // Runs on the main thread for intents with the filter's action. An intent without an
        // "action" extra is ignored, and unrecognised action values match no case and change
        // nothing.
        br = new BroadcastReceiver() {
            @Override
            @SuppressLint("NotifyDataSetChanged")
            public final void onReceive(Context context, Intent intent) {
               if(intent.hasExtra("action")) {
                   switch (intent.getStringExtra("action")) {
                       // A login rebuilds the exit, admin and branch lists from the intent extras
                       // and preferences, so the screen matches a signed-in user without
                       // recreating the view. The admin row is only ever added here, not removed.
                       case "Logined": {
                           exitItems.clear();
                           exitItems.add(new LanguageItem(getString(R.string.str_exit), R.drawable.ic_logout, "", "2"));
                           exitAdapter.notifyDataSetChanged();

                           userId = intent.getStringExtra("userid");
                           svoyValue = intent.getStringExtra("svoy");

                           // Values cached when the view was built are read again from
                           // preferences.
                           prefs = PrefsProvider.get(SettingsFragment.this.context);
                           filialId = prefs.getString("filial_id", "0");
                           adminFlag = prefs.getString("selfAdmin", "0");

                           if (svoyValue.equals("2"))
                               retailSwitch.setVisibility(View.GONE);
                           else
                               retailSwitch.setVisibility(View.VISIBLE);

                           if (!adminFlag.equals("0")) {
                               adminItems.clear();
                               adminItems.add(new LanguageItem(getString(R.string.str_administrator), R.drawable.ic_settings_black_24dp, "" ,"1"));
                               adminAdapter.notifyDataSetChanged();
                           }

                           // Unlike the first build, the branch row is always added here, and it
                           // shows the stored filial_name instead of a text chosen by filialId.
                           filialItems.clear();
                           filialItems.add(new LanguageItem(getString(R.string.str_filials), R.drawable.ic_truck, prefs.getString("filial_name",getString(R.string.str_guandzhou)) ,"6"));
                           filialItems.add(new LanguageItem("Language", R.drawable.ic_comment, getString(R.string.str_selected_lng) ,"3"));
                           filialItems.add(new LanguageItem(getString(R.string.str_notifications), R.drawable.ic_notification, "" ,"4"));
                           filialItems.add(new LanguageItem(getString(R.string.str_chk_update), R.drawable.ic_checkbox, "" ,"5"));
                           filialAdapter.notifyDataSetChanged();

                       }break;
                       // A new cart count re-enables the retail switch only when it is "0"; for
                       // example, cartCnt "1" disables it. The same field also decides whether a
                       // later branch-row tap is allowed.
                       case "BagCnt": {
                           if (intent.hasExtra("cartCnt")) {
                               cartCount = intent.getStringExtra("cartCnt");
                               retailSwitch.setEnabled(cartCount.equals("0"));
                           }
                       }break;
                       // Only the detail of row 0 changes; in the signed-in layout, that row is
                       // the branch row.
                       case "ChenchFilial":{
                           prefs = PrefsProvider.get(SettingsFragment.this.context);

                           filialName = prefs.getString("filial_name",getString(R.string.str_guandzhou));
                           filialItems.get(0).language = filialName;
                           filialAdapter.notifyDataSetChanged();

                       }break;
                       // The receiver is registered on the application context, so it can fire
                       // while the fragment is detached. Both checks stop startActivity from
                       // throwing in that case.
                       case "OpenOrders": {
                           FragmentActivity activity = getActivity();
                           if (activity != null) {
                               if (isAdded()) {
                                   Intent ordersIntent = new Intent(activity, OrdersActivity.class);
                                   startActivity(ordersIntent, null);
                               }
                           }
                       }break;
                   }
               }
            }
        };
        // Only intents with this action reach br.
        IntentFilter filter = new IntentFilter("belneno.MainActivity");
        // On API 33 and later, a receiver registered at runtime must state whether it is exported;
        // NOT_EXPORTED accepts only this app's broadcasts. Older versions instead require the
        // sender to hold MyApplication.BROADCAST_PERMISSION, and the null handler keeps onReceive
        // on the main thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireActivity().getApplicationContext().registerReceiver(br, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            requireActivity().getApplicationContext().registerReceiver(br, filter, MyApplication.BROADCAST_PERMISSION, null);
        }
        return v;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
    }

    /**
     * Unregisters from the same application context used for registration. Unregistering an
     * unknown receiver throws, so the null check and the reset to null stop a second call from
     * doing so.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // the next view registers its own receiver
        if (br != null)
            context.getApplicationContext().unregisterReceiver(br);
        br = null;
    }

    /**
     * Shows the login sheet through the fragment's activity, so the fragment must be attached. Any
     * tag other than LoginSheet's class name shows nothing.
     */
    public static void showLoginDialog(SettingsFragment fragment, String tag) {
        LoginSheet dialog = null;
        if (tag.equals(LoginSheet.class.getName())) {
            dialog = new LoginSheet();
            dialog.setArguments(new Bundle());
        }

        if (dialog != null) {
            dialog.show(fragment.getActivity().getSupportFragmentManager(), tag);
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.action_search_vetr).setVisible(false);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Any context already stored is kept; onCreateView later replaces it with the activity.
        if (this.context == null) {
            this.context = context.getApplicationContext();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onPrepareOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }
}
