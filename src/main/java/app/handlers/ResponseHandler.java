/*
 * Turns JSON server replies, already stored on a screen object, into changes on that screen:
 * spinners, lists, badges, text fields, dialogs, saved preferences and broadcasts. One
 * ResponseHandler is built per screen with an integer kind and the screen object. handleMessage
 * switches on that kind, casts the target to the matching activity or fragment and branches on the
 * reply's "action" string. The Message passed in is never read, so the target's response field
 * must already hold the reply when the message is handled. Replies for MainActivity go through
 * handleMainResponse; every other path returns true.
 */
package app.handlers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import app.model.SpinnerItem;

import app.adapter.ItemSpinnerAdapter;
import app.listeners.CitySelectListener;
import app.listeners.CountrySelectListener;
import app.listeners.RegionSelectListener;
import model.CategoryItem;
import app.model.Product;
import app.model.SizeItem;
import app.ui.CategoryFragment;
import app.ui.MainFragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.belneno.AddressActivity;
import org.belneno.MainActivity;
import org.belneno.ProfileActivity;
import org.belneno.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so a Handler can run it. It keeps no state of its own beyond the two
 * final fields, so one instance can handle any number of messages for the same screen.
 */
public final class ResponseHandler implements Handler.Callback {
    /**
     * Selects the branch in handleMessage: 0 does nothing, 1 is AddressActivity, 2 SizesFragment,
     * 3 CategoryFragment, 4 MainFragment, 5 MainActivity, and any other value ProfileActivity.
     */
    public final int kind;
    /**
     * The screen that both holds the JSON reply and receives the UI updates. Its runtime class
     * must match kind, because each branch casts it without checking and a mismatch throws
     * ClassCastException.
     */
    public final Object target;

    /**
     * Only stores the pair. Nothing is checked here, so a wrong kind and target pairing shows up
     * only when a message is handled.
     */
    public ResponseHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Handles replies held in MainActivity.loginResponse. It returns false only when one of the
     * three error dialogs below is shown, and true otherwise, including for an unknown or missing
     * action.
     */
    private final boolean handleMainResponse() {
        String errorValue;
        String prodid;
        String successText = "";
        // The cast assumes kind 5, the only caller of this method.
        MainActivity activity = (MainActivity) target;
        // Starts as an empty string so that a reply without "action" matches none of the branches
        // and falls through to return true.
        String actionType = "";
        try {
            actionType = activity.loginResponse.getString("action");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both suggestion actions run the same steps: they take each entry's "suggest" string and
        // show the result in the search list.
        if (actionType.equals("show_suggestions")) {
            ArrayList<String> elements = new ArrayList<>();
            try {
                // The array is kept on the activity. If the key is missing, savedArray keeps
                // whatever the previous reply left there, and the loop runs over that older array.
                activity.savedArray = activity.loginResponse.getJSONArray("suggestions");
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            for (int i = 0; i < activity.savedArray.length(); i++) {
                try {
                    // An entry that lacks "suggest" or is not an object is skipped, not added as a
                    // blank. Four entries with one bad entry give a three-item list.
                    elements.add(activity.savedArray.getJSONObject(i).getString("suggest"));
                } catch (JSONException e3) {
                    e3.printStackTrace();
                }
            }
            // Copies into a fresh ArrayList before handing it to the adapter. searchHistory
            // therefore never shares its backing list with the local elements list.
            activity.searchHistory = new ArrayList<>(Arrays.asList(elements.toArray(new String[elements.size()])));
            activity.searchList.setVisibility(View.VISIBLE);
            activity.searchAdapter.setItems(activity.searchHistory);
        } else if (actionType.equals("show_suggestions_klients")) {
            ArrayList<String> elements = new ArrayList<>();
            try {
                activity.savedArray = activity.loginResponse.getJSONArray("suggestions");
            } catch (JSONException e4) {
                e4.printStackTrace();
            }
            for (int i = 0; i < activity.savedArray.length(); i++) {
                try {
                    elements.add(activity.savedArray.getJSONObject(i).getString("suggest"));
                } catch (JSONException e5) {
                    e5.printStackTrace();
                }
            }
            activity.searchHistory = new ArrayList<>(Arrays.asList(elements.toArray(new String[elements.size()])));
            activity.searchList.setVisibility(View.VISIBLE);
            activity.searchAdapter.setItems(activity.searchHistory);
        } else if (actionType.equals("klients_newPsw")) {
            try {
                errorValue = activity.loginResponse.getString("error");
            } catch (JSONException e6) {
                e6.printStackTrace();
                errorValue = null;
            }
            // If "error" is missing, errorValue is null here and calling equals on it throws
            // NullPointerException.
            if (errorValue.equals("no")) {
                SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE);
                dialog.setTitleText("Oops...");
                dialog.setContentText(activity.getString(R.string.str_servererror));
                dialog.show();
                return false;
            }
        } else if (actionType.equals("dragon_save_myAddress")) {
            try {
                successText = activity.loginResponse.getString("success");
            } catch (JSONException e7) {
                e7.printStackTrace();
            }
            // successText defaults to "", so a reply without "success" counts as success and goes
            // on to store the id.
            if (successText.equals("error")) {
                SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE);
                dialog.setTitleText("Oops...");
                dialog.setContentText(activity.getString(R.string.str_servererror));
                dialog.show();
                return false;
            } else {
                try {
                    prodid = activity.loginResponse.getString("requisites_id");
                } catch (JSONException e8) {
                    e8.printStackTrace();
                    // A missing "requisites_id" is stored as "0" rather than left unset.
                    prodid = "0";
                }
                // apply() commits asynchronously, so a read of prefs right after this line in the
                // same process still sees the new value in memory.
                SharedPreferences.Editor edit = activity.prefs.edit();
                edit.putString("requisites_id", prodid);
                edit.apply();
            }
        } else if (actionType.equals("klients_pay")) {
            try {
                errorValue = activity.loginResponse.getString("error");
            } catch (JSONException e9) {
                e9.printStackTrace();
                errorValue = null;
            }
            if (errorValue.equals("no")) {
                SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE);
                dialog.setTitleText("Oops...");
                dialog.setContentText(activity.getString(R.string.str_servererror));
                dialog.show();
                return false;
            } else {
                try {
                    // If "resp_det" is missing, itemsArray keeps the array from an earlier reply,
                    // and that older array is what gets broadcast.
                    activity.itemsArray = activity.loginResponse.getJSONArray("resp_det");
                } catch (JSONException e10) {
                    e10.printStackTrace();
                }
                // The array goes out as its JSON text, since an intent extra cannot carry a
                // JSONArray. Receivers must parse it back.
                String broadData = activity.itemsArray.toString();
                Intent intent = new Intent("belneno.users");
                intent.putExtra("resp_det", broadData);
                intent.putExtra("action", "klients_pay");
                // setPackage limits delivery to receivers inside this app's own package.
                intent.setPackage(activity.getPackageName());
                activity.sendBroadcast(intent);
            }
        } else if (actionType.equals("login")) {
            try {
                activity.parseLoginResponse();
            } catch (JSONException e11) {
                e11.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Runs the branch chosen by kind on the target's stored reply. It returns the result of
     * handleMainResponse for kind 5 and true for all other kinds. Each JSON lookup is wrapped on
     * its own, so a missing key is logged and replaced by a default instead of stopping the
     * update.
     */
    @Override // android.os.Handler.Callback
    public final boolean handleMessage(Message message) {
        // Default used by kind 4 when the reply has no "new_prodid".
        String prodid = "0";
        // Shared by the address sub-cases. It stays null when the expected key is missing, and
        // that skips the spinner rebuild.
        JSONArray array = null;
        // Loop index used by the size-sum loop in kind 2.
        int i = 0;
        switch (kind) {
            // Kind 0 consumes the message without doing anything.
            case 0:
                return true;
            case 1:
                // The same three-step pattern serves country, region and city: build a SpinnerItem
                // array from "spinid" and "title", attach a new adapter, then restore the saved
                // selection.
                AddressActivity address = (AddressActivity) this.target;
                String addressAction;
                try {
                    addressAction = address.mResponse.getString("action");
                } catch (JSONException e) {
                    e.printStackTrace();
                    addressAction = null;
                }
                // Switches on the action string. An action that matches no case changes nothing
                // and still returns true.
                switch (addressAction) {
                    case "show_city": {
                        try {
                            array = address.mResponse.getJSONArray("city");
                        } catch (JSONException e43) {
                            e43.printStackTrace();
                        }
                        if (array != null) {
                            int length = array.length();
                            address.citySpin = new SpinnerItem[length];
                            // If an element is not an object, its slot stays null. If only
                            // "spinid" or "title" is missing, the slot holds a partly filled item.
                            for (int i10 = 0; i10 < length; i10++) {
                                try {
                                    JSONObject obj = array.getJSONObject(i10);
                                    address.citySpin[i10] = new SpinnerItem();
                                    address.citySpin[i10].id = obj.getString("spinid");
                                    address.citySpin[i10].title = obj.getString("title");
                                } catch (JSONException e44) {
                                    e44.printStackTrace();
                                }
                            }
                            address.mCityAdapt = new ItemSpinnerAdapter(address, address.citySpin);
                            address.citySelect.setAdapter(address.mCityAdapt);
                            // The display name is cleared first, so it stays empty unless the
                            // saved id is found below.
                            address.mStringCity = "";
                            // Both "" and "0" mean no city is saved. In that case position 0 is
                            // selected.
                            if (!address.mSelectedCity.equals("") && !address.mSelectedCity.equals("0")) {
                                // The spinner position is one more than the index pairPosition
                                // returns. Index 2 gives position 3, and a result of -1 gives
                                // position 0, the same position used when nothing is saved.
                                int spid = AddressActivity.pairPosition(address.citySpin, address.mCityAdapt, address.mSelectedCity);
                                if (spid >= 0) {
                                    address.mStringCity = (String) address.mCityAdapt.items[spid].title;
                                }
                                address.citySelect.setSelection(spid + 1);
                            } else {
                                address.citySelect.setSelection(0);
                            }
                            // The listener is attached only after the adapter and the selection
                            // are in place.
                            address.citySelect.setOnItemSelectedListener(new CitySelectListener(address));
                        }
                        break;
                    }
                    // Fills the cargo name, cargo phone and personal-code fields, stores the saved
                    // location ids, and builds only the country spinner.
                    case "dragon_show_myaddress": {
                        String kargoName;
                        try {
                            kargoName = address.mResponse.getString("kargo_nom");
                        } catch (JSONException e35) {
                            e35.printStackTrace();
                            // A missing field becomes an empty string, so the edit text is cleared
                            // instead of keeping old input.
                            kargoName = "";
                        }
                        address.kargoNomEdit.setText(kargoName);
                        String kargoPhone;
                        try {
                            kargoPhone = address.mResponse.getString("kargo_phone");
                        } catch (JSONException e36) {
                            e36.printStackTrace();
                            kargoPhone = "";
                        }
                        address.kargoPhoneEdit.setText(kargoPhone);
                        String persCode;
                        try {
                            persCode = address.mResponse.getString("pers_code");
                        } catch (JSONException e37) {
                            e37.printStackTrace();
                            persCode = "";
                        }
                        address.persCodeEdit.setText(persCode);
                        try {
                            // The four ids are read in one try block, so a missing key stops the
                            // reads after it. For example, a missing "region_id" leaves the old
                            // region, city and requisites values in place.
                            address.mSelectedCountry = address.mResponse.getString("country_id");
                            address.mSelectedRegion = address.mResponse.getString("region_id");
                            // The region and city ids are kept so that later "show_region" and
                            // "show_city" replies can preselect them.
                            address.mSelectedCity = address.mResponse.getString("city_id");
                            address.mRequisitesId = address.mResponse.getString("requisites_id");
                        } catch (JSONException e38) {
                            e38.printStackTrace();
                        }
                        try {
                            array = address.mResponse.getJSONArray("country");
                        } catch (JSONException e39) {
                            e39.printStackTrace();
                        }
                        if (array != null) {
                            int length = array.length();
                            address.countrySpin = new SpinnerItem[length];
                            for (int i8 = 0; i8 < length; i8++) {
                                try {
                                    JSONObject obj = array.getJSONObject(i8);
                                    address.countrySpin[i8] = new SpinnerItem();
                                    address.countrySpin[i8].id = obj.getString("spinid");
                                    address.countrySpin[i8].title = obj.getString("title");
                                } catch (JSONException e40) {
                                    e40.printStackTrace();
                                }
                            }
                            address.mCountryAdapt = new ItemSpinnerAdapter(address, address.countrySpin);
                            address.countrySelect.setAdapter(address.mCountryAdapt);
                            address.mStringCountry = "";
                            // Same restore rule as the city spinner: "" or "0" selects position 0,
                            // and otherwise the matched index plus one is selected.
                            if (!address.mSelectedCountry.equals("") && !address.mSelectedCountry.equals("0")) {
                                int spid = AddressActivity.pairPosition(address.countrySpin, address.mCountryAdapt, address.mSelectedCountry);
                                if (spid >= 0) {
                                    address.mStringCountry = (String) address.mCountryAdapt.items[spid].title;
                                }
                                address.countrySelect.setSelection(spid + 1);
                            } else {
                                address.countrySelect.setSelection(0);
                            }
                            address.countrySelect.setOnItemSelectedListener(new CountrySelectListener(address));
                        }
                        break;
                    }
                    // Region list: built and preselected exactly like the city list, using
                    // mSelectedRegion.
                    case "show_region": {
                        try {
                            array = address.mResponse.getJSONArray("region");
                        } catch (JSONException e41) {
                            e41.printStackTrace();
                        }
                        if (array != null) {
                            int length = array.length();
                            address.regionSpin = new SpinnerItem[length];
                            for (int i9 = 0; i9 < length; i9++) {
                                try {
                                    JSONObject obj = array.getJSONObject(i9);
                                    address.regionSpin[i9] = new SpinnerItem();
                                    address.regionSpin[i9].id = obj.getString("spinid");
                                    address.regionSpin[i9].title = obj.getString("title");
                                } catch (JSONException e42) {
                                    e42.printStackTrace();
                                }
                            }
                            address.mRegionAdapt = new ItemSpinnerAdapter(address, address.regionSpin);
                            address.regionSelect.setAdapter(address.mRegionAdapt);
                            address.mStringRegion = "";
                            if (!address.mSelectedRegion.equals("") && !address.mSelectedRegion.equals("0")) {
                                int spid = AddressActivity.pairPosition(address.regionSpin, address.mRegionAdapt, address.mSelectedRegion);
                                if (spid >= 0) {
                                    address.mStringRegion = (String) address.mRegionAdapt.items[spid].title;
                                }
                                address.regionSelect.setSelection(spid + 1);
                            } else {
                                address.regionSelect.setSelection(0);
                            }
                            address.regionSelect.setOnItemSelectedListener(new RegionSelectListener(address));
                        }
                        break;
                    }
                }
                return true;
            case 2:
                // Size-editing reply for one product: "search_sizes" loads stock per size, and
                // "sizes_save" reports the result of a save.
                SizesFragment snfr = (SizesFragment) this.target;
                String sizesAction = null;
                try {
                    sizesAction = snfr.response.getString("action");
                } catch (JSONException e9) {
                    e9.printStackTrace();
                }
                // A reply without "action" leaves sizesAction null, and the equals call here then
                // throws NullPointerException.
                if (sizesAction.equals("search_sizes")) {
                    // Cleared first so that a missing "products_id" leaves an empty id, not the
                    // previous product's.
                    snfr.productId = "";
                    try {
                        snfr.productId = snfr.response.getString("products_id");
                    } catch (JSONException e10) {
                        e10.printStackTrace();
                    }
                    // A new pager adapter is built for every search reply.
                    SizesFragment.SizePhotoPagerAdapter pagerAdapter = snfr.new SizePhotoPagerAdapter();
                    snfr.viewPager.setAdapter(pagerAdapter);
                    try {
                        snfr.totalCount = snfr.response.getString("mCnt");
                    } catch (JSONException e11) {
                        e11.printStackTrace();
                    }
                    snfr.statusView.setText(snfr.totalCount);
                    try {
                        snfr.article = snfr.response.getString("article");
                    } catch (JSONException e12) {
                        e12.printStackTrace();
                    }
                    snfr.productNameView.setText(snfr.article);
                    try {
                        snfr.sizesArray = snfr.response.getJSONArray("size_list");
                    } catch (JSONException e13) {
                        e13.printStackTrace();
                    }
                    // The existing list is reused when present, because sizesAdapter was
                    // presumably built on it. A new list is created only on the first reply.
                    if (snfr.sizeItems == null) {
                        snfr.sizeItems = new ArrayList<>();
                    } else {
                        snfr.sizeItems.clear();
                    }
                    if (snfr.sizesArray != null) {
                        for (int i3 = 0; i3 < snfr.sizesArray.length(); i3++) {
                            // An item is added even when its JSON lookup fails, so the list length
                            // always equals the array length.
                            SizeItem sizeItem = new SizeItem();
                            try {
                                JSONObject sObj = snfr.sizesArray.getJSONObject(i3);
                                sizeItem.size = sObj.getString("sizes_id");
                                sizeItem.quantity = sObj.getString("mOst");
                            } catch (JSONException e14) {
                                e14.printStackTrace();
                            }
                            snfr.sizeItems.add(sizeItem);
                        }
                    }
                    // Sums the per-size quantities. Each "mOst" must be a decimal integer string;
                    // otherwise parseInt throws NumberFormatException, and nothing here catches
                    // it.
                    snfr.currentSum = 0;
                    while (i < snfr.sizeItems.size()) {
                        snfr.currentSum += Integer.parseInt(snfr.sizeItems.get(i).quantity);
                        i++;
                    }
                    // Compares the sum with the reported total "mCnt". Quantities "2" and "3" with
                    // total "5" give black text and an enabled save button, while total "6" turns
                    // both labels red and disables saving.
                    if (snfr.currentSum != Integer.parseInt(snfr.totalCount)) {
                        snfr.statusView.setTextColor(Color.RED);
                        snfr.productNameView.setTextColor(Color.RED);
                        snfr.saveButton.setEnabled(false);
                    } else {
                        snfr.statusView.setTextColor(Color.BLACK);
                        snfr.productNameView.setTextColor(Color.BLACK);
                        snfr.saveButton.setEnabled(true);
                    }
                    snfr.sizesAdapter.notifyDataSetChanged();
                } else if (sizesAction.equals("sizes_save")) {
                    String errorText = "";
                    try {
                        errorText = snfr.response.getString("error");
                    } catch (JSONException e15) {
                        e15.printStackTrace();
                    }
                    if (!errorText.equals("")) {
                        SweetAlertDialog dialog = new SweetAlertDialog(snfr.getActivity(), SweetAlertDialog.ERROR_TYPE);
                        dialog.setTitleText("Oops...");
                        dialog.setContentText("Something went wrong!");
                        dialog.show();
                    }
                    String mytext = "";
                    try {
                        mytext = snfr.response.getString("mytext");
                    } catch (JSONException e16) {
                        e16.printStackTrace();
                    }
                    if (!mytext.equals("")) {
                        // Tells the main screen which product's size row changed, together with
                        // the server's text for that row.
                        Intent intent = new Intent("belneno.MainActivity");
                        intent.putExtra("prodId", snfr.productId);
                        intent.putExtra("mytext", mytext);
                        intent.putExtra("action", "chench_size_row");
                        snfr.requireActivity().sendBroadcast(intent);
                        SweetAlertDialog dialog = new SweetAlertDialog(snfr.getActivity(), SweetAlertDialog.SUCCESS_TYPE);
                        dialog.setTitleText("Good job!");
                        dialog.setConfirmButtonBackgroundColor(Color.parseColor("#A5DC86"));
                        dialog.setContentText("Sizes changed!");
                        dialog.show();
                    }
                }
                return true;
            case 3:
                // Category reply: rebuilds the category list from "resp_det" and refreshes its
                // adapter.
                CategoryFragment cat = (CategoryFragment) this.target;
                // A reply without "action" leaves categoryAction null, and the equals call below
                // then throws NullPointerException.
                String categoryAction = null;
                try {
                    categoryAction = cat.response.getString("action");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (categoryAction.equals("show_category")) {
                    try {
                        cat.categoriesArray = cat.response.getJSONArray("resp_det");
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                    // The list object is cleared and kept rather than replaced, so categoryAdapter
                    // keeps pointing at the same list.
                    if (cat.categories == null) {
                        cat.categories = new ArrayList<>();
                    } else {
                        cat.categories.clear();
                    }
                    if (cat.categoriesArray != null) {
                        for (int i2 = 0; i2 < cat.categoriesArray.length(); i2++) {
                            // A category whose JSON lookup fails part-way is still added, with
                            // only the fields read before the failure filled in.
                            CategoryItem category = new CategoryItem();
                            try {
                                JSONObject jobj = cat.categoriesArray.getJSONObject(i2);
                                category.name = jobj.getString("c_name");
                                category.id = jobj.getString("c_id");
                                category.prodId = jobj.getString("prodid");
                            } catch (JSONException e3) {
                                e3.printStackTrace();
                            }
                            cat.categories.add(category);
                        }
                    }
                    // Called even when "resp_det" is missing, which then shows an empty list.
                    cat.categoryAdapter.notifyDataSetChanged();
                }
                return true;
            case 4:
                // Main-page reply. The new-product counter and id are read for every action, but
                // the product lists are rebuilt only for "show_main".
                MainFragment mnfr = (MainFragment) this.target;
                String mainAction = "";
                try {
                    mainAction = mnfr.response.getString("action");
                } catch (JSONException e17) {
                    e17.printStackTrace();
                }
                String allnew = "";
                try {
                    allnew = mnfr.response.getString("allnew");
                } catch (JSONException e18) {
                    e18.printStackTrace();
                }
                // The counter text is set as received. Only the exact string "0" hides the badge;
                // a missing key gives "", which keeps the badge visible.
                mnfr.newProdsText.setText(allnew);
                if (allnew.equals("0")) {
                    mnfr.allNewBadge.setVisibility(View.GONE);
                } else {
                    mnfr.allNewBadge.setVisibility(View.VISIBLE);
                }
                try {
                    prodid = mnfr.response.getString("new_prodid");
                } catch (JSONException e19) {
                    e19.printStackTrace();
                }
                if (mainAction.equals("show_main")) {
                    // The image path is built from the product id, so id 57 loads the file
                    // "57-medium-1.jpg". With no "new_prodid", the id "0" is used.
                    Uri uri = Uri.parse("https://brand-house.org/prod_img/" + prodid + "-medium-1.jpg");
                    SimpleDraweeView newProdImage = mnfr.rootView.findViewById(R.id.my_image_view);
                    newProdImage.setImageURI(uri);
                    try {
                        mnfr.recomArray = mnfr.response.getJSONArray("recom_det");
                    } catch (JSONException e20) {
                        e20.printStackTrace();
                    }
                    // The four product lists below follow one pattern: reuse or create the list,
                    // add one Product per array element, then notify its adapter. An element whose
                    // lookup fails is still added, partly filled.
                    if (mnfr.recomProducts == null) {
                        mnfr.recomProducts = new ArrayList<>();
                    } else {
                        mnfr.recomProducts.clear();
                    }
                    if (mnfr.recomArray != null) {
                        for (int i4 = 0; i4 < mnfr.recomArray.length(); i4++) {
                            Product product = new Product();
                            try {
                                JSONObject rProd = mnfr.recomArray.getJSONObject(i4);
                                product.prodId = rProd.getString("prodid");
                                product.price = rProd.getString("price");
                                product.discount = rProd.getString("discount");
                                product.name = rProd.getString("name");
                                // label is always set to an empty string and is never read from
                                // the reply.
                                product.label = "";
                                product.sales = rProd.getString("sales");
                                product.skidka = rProd.getString("Skidka");
                            } catch (JSONException e21) {
                                e21.printStackTrace();
                            }
                            mnfr.recomProducts.add(product);
                        }
                    }
                    mnfr.recommendedAdapter.notifyDataSetChanged();
                    try {
                        mnfr.popularArray = mnfr.response.getJSONArray("popul_det");
                    } catch (JSONException e22) {
                        e22.printStackTrace();
                    }
                    if (mnfr.popularProducts == null) {
                        mnfr.popularProducts = new ArrayList<>();
                    } else {
                        mnfr.popularProducts.clear();
                    }
                    if (mnfr.popularArray != null) {
                        for (int i5 = 0; i5 < mnfr.popularArray.length(); i5++) {
                            Product product = new Product();
                            try {
                                JSONObject rProd = mnfr.popularArray.getJSONObject(i5);
                                product.prodId = rProd.getString("prodid");
                                product.price = rProd.getString("price");
                                product.discount = rProd.getString("discount");
                                product.name = rProd.getString("name");
                                product.label = "";
                                product.sales = rProd.getString("sales");
                                product.skidka = rProd.getString("Skidka");
                            } catch (JSONException e23) {
                                e23.printStackTrace();
                            }
                            mnfr.popularProducts.add(product);
                        }
                    }
                    mnfr.popularAdapter.notifyDataSetChanged();
                    try {
                        mnfr.poshivArray = mnfr.response.getJSONArray("poshiv_det");
                    } catch (JSONException e24) {
                        e24.printStackTrace();
                    }
                    if (mnfr.poshivProducts == null) {
                        mnfr.poshivProducts = new ArrayList<>();
                    } else {
                        mnfr.poshivProducts.clear();
                    }
                    if (mnfr.poshivArray != null) {
                        for (int i6 = 0; i6 < mnfr.poshivArray.length(); i6++) {
                            Product product = new Product();
                            try {
                                JSONObject rProd = mnfr.poshivArray.getJSONObject(i6);
                                product.prodId = rProd.getString("prodid");
                                product.price = rProd.getString("price");
                                product.discount = rProd.getString("discount");
                                product.name = rProd.getString("name");
                                product.label = "";
                                product.sales = rProd.getString("sales");
                                product.skidka = rProd.getString("Skidka");
                            } catch (JSONException e25) {
                                e25.printStackTrace();
                            }
                            mnfr.poshivProducts.add(product);
                        }
                    }
                    mnfr.poshivAdapter.notifyDataSetChanged();
                    try {
                        mnfr.bigSizesArray = mnfr.response.getJSONArray("bigsizes_det");
                    } catch (JSONException e26) {
                        e26.printStackTrace();
                    }
                    if (mnfr.bigSizesProducts == null) {
                        mnfr.bigSizesProducts = new ArrayList<>();
                    } else {
                        mnfr.bigSizesProducts.clear();
                    }
                    if (mnfr.bigSizesArray != null) {
                        for (int i7 = 0; i7 < mnfr.bigSizesArray.length(); i7++) {
                            Product product = new Product();
                            try {
                                JSONObject rProd = mnfr.bigSizesArray.getJSONObject(i7);
                                product.prodId = rProd.getString("prodid");
                                product.price = rProd.getString("price");
                                product.discount = rProd.getString("discount");
                                product.name = rProd.getString("name");
                                product.label = "";
                                product.sales = rProd.getString("sales");
                                product.skidka = rProd.getString("Skidka");
                            } catch (JSONException e27) {
                                e27.printStackTrace();
                            }
                            mnfr.bigSizesProducts.add(product);
                        }
                    }
                    mnfr.bigsizeAdapter.notifyDataSetChanged();
                    // Three of the four sections are hidden when their list is empty. The
                    // popular-products section's visibility is not changed here.
                    if (mnfr.poshivProducts.size() != 0) {
                        mnfr.poshivSection.setVisibility(View.VISIBLE);
                    } else {
                        mnfr.poshivSection.setVisibility(View.GONE);
                    }
                    if (mnfr.bigSizesProducts.size() != 0) {
                        mnfr.bigSizesSection.setVisibility(View.VISIBLE);
                    } else {
                        mnfr.bigSizesSection.setVisibility(View.GONE);
                    }
                    if (mnfr.recomProducts.size() != 0) {
                        mnfr.recomSection.setVisibility(View.VISIBLE);
                    } else {
                        mnfr.recomSection.setVisibility(View.GONE);
                    }
                }
                return true;
            case 5:
                // MainActivity replies are handled separately, and only this kind can return
                // false.
                return handleMainResponse();
            default:
                // Every kind other than 0 to 5 is treated as a profile reply. Only "self_data"
                // changes the UI.
                ProfileActivity profile = (ProfileActivity) this.target;
                String profileAction;
                try {
                    profileAction = profile.loginResponse.getString("action");
                } catch (JSONException e31) {
                    e31.printStackTrace();
                    profileAction = null;
                }
                // A reply without "action" leaves profileAction null, and the equals call here
                // throws NullPointerException.
                if (profileAction.equals("self_data")) {
                    String firstname;
                    try {
                        // A missing name, last name, email or phone gives null, which is passed
                        // straight to setText.
                        firstname = profile.loginResponse.getString("firstname");
                    } catch (JSONException e32) {
                        e32.printStackTrace();
                        firstname = null;
                    }
                    profile.userNameInput.setText(firstname);
                    String lastname;
                    try {
                        lastname = profile.loginResponse.getString("lastname");
                    } catch (JSONException e33) {
                        e33.printStackTrace();
                        lastname = null;
                    }
                    profile.userLastNameInput.setText(lastname);
                    String email;
                    try {
                        email = profile.loginResponse.getString("email");
                    } catch (JSONException e34) {
                        e34.printStackTrace();
                        email = null;
                    }
                    profile.emailInput.setText(email);
                    String phone = null;
                    try {
                        phone = profile.loginResponse.getString("phone");
                    } catch (JSONException e35) {
                        e35.printStackTrace();
                    }
                    profile.phoneInput.setText(phone);
                }
                return true;
        }
    }
}
