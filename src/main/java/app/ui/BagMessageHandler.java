/*
 * Applies a server response to an activity's UI when a Handler message arrives. The message itself
 * is never read: the JSON must already be stored in the activity's responseJson before the message
 * is sent. mode 0 treats activityRef as the bag screen and branches on the action field into three
 * paths: del_cart, chCnt, or any other action, which does a full product list load. Every other
 * mode treats activityRef as the checkout screen and handles get_checkout and success_save.
 * Whenever the cart count changes, it is written to shared preferences under cart_cnt and
 * broadcast on the "belneno.MainActivity" action with action BagCnt and extra cartCnt.
 */
package app.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.math.BigDecimal;
import java.util.ArrayList;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import model.ProductItem;

import org.belneno.HomeFragments.BagActivity;
import org.belneno.HomeFragments.CheckOutActivity;
import org.belneno.HomeFragments.FinishActivity;
import org.belneno.R;
import org.json.JSONException;
import org.json.JSONObject;

public final class BagMessageHandler implements Handler.Callback {
    /**
     * Must be a BagActivity when mode is 0 and a CheckOutActivity otherwise; the casts below throw
     * ClassCastException on a mismatch.
     */
    public final AppCompatActivity activityRef;
    /**
     * Text appended after every total shown on either screen.
     */
    public final String currency;
    /**
     * 0 selects the bag branch; any other value selects the checkout branch.
     */
    public final int mode;

    public BagMessageHandler(AppCompatActivity activityRef, String currency, int mode) {
        this.mode = mode;
        this.activityRef = activityRef;
        this.currency = currency;
    }

    @Override
    public final boolean handleMessage(Message message) {
        // These defaults are kept when the matching key is missing, because each JSONException is
        // only printed.
        String mysize = "0";
        String prodId = "0";
        String prodid;
        String my_cnt;
        switch (mode) {
            case 0:
                BagActivity bagActivity = (BagActivity) this.activityRef;
                String bagAction = null;
                try {
                    bagAction = bagActivity.responseJson.getString("action");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // del_cart: an item was removed on the server. This path updates the total, the
                // stored cart count and the local list.
                if (bagAction.equals("del_cart")) {
                    String sumTotall = null;
                    try {
                        sumTotall = bagActivity.responseJson.getString("sumTotall");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    BigDecimal bigDecimal = new BigDecimal(sumTotall);
                    // The total is rounded half up to a whole number. Example: "1249.5" becomes
                    // 1250, shown as "1250" followed by the currency.
                    BigDecimal scaledBig = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP);
                    bagActivity.totalText.setText(scaledBig + currency);

                    try {
                        prodid = bagActivity.responseJson.getString("prodId");
                    } catch (JSONException e) {
                        prodid = null;
                        e.printStackTrace();
                    }
                    try {
                        my_cnt = bagActivity.responseJson.getString("my_cnt");
                    } catch (JSONException e) {
                        // If my_cnt is missing, "0" is stored and broadcast as the cart count.
                        my_cnt = "0";
                        e.printStackTrace();
                    }

                    try {
                        mysize = bagActivity.responseJson.getString("mysize");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The same cart count is both persisted and broadcast, so readers of cart_cnt
                    // and receivers of the BagCnt intent see one value.
                    bagActivity.prefsEditor = bagActivity.prefs.edit();
                    bagActivity.prefsEditor.putString("cart_cnt", my_cnt);
                    bagActivity.prefsEditor.apply();
                    Intent cartCnt = new Intent("belneno.MainActivity");
                    cartCnt.putExtra("action", "BagCnt");
                    cartCnt.putExtra("cartCnt", my_cnt);
                    bagActivity.getApplicationContext().sendBroadcast(cartCnt);

                    // findItemIndex is given both the product id and the size from the response. A
                    // negative result leaves the list unchanged.
                    int pos = bagActivity.findItemIndex(prodid, mysize);
                    if (pos >= 0) {
                        bagActivity.bagItems.remove(pos);
                        // Only the removed position is notified, so the remaining rows are not
                        // rebound.
                        bagActivity.bagAdapter.notifyItemRemoved(pos);
                    }
                    // Remaining rows decide the layout: the list and total panel show when any are
                    // left, otherwise the empty view replaces them. The reload path below repeats
                    // this toggle.
                    if (bagActivity.bagItems.size() > 0) {
                        bagActivity.bagList.setVisibility(View.VISIBLE);
                        bagActivity.totalPanel.setVisibility(View.VISIBLE);
                        bagActivity.emptyView.setVisibility(View.GONE);
                    } else {
                        bagActivity.bagList.setVisibility(View.GONE);
                        bagActivity.totalPanel.setVisibility(View.GONE);
                        bagActivity.emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // chCnt: one item's quantity changed. The item's new count is read from mycnt,
                    // while the cart-wide count is read from my_cnt. The two keys differ only by
                    // the underscore.
                    if (bagAction.equals("chCnt")) {
                        String sumTotall2 = null;
                        try {
                            sumTotall2 = bagActivity.responseJson.getString("sumTotall");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        bagActivity.totalText.setText(new BigDecimal(sumTotall2).setScale(0, BigDecimal.ROUND_HALF_UP) + currency);
                        try {
                            prodId = bagActivity.responseJson.getString("prodId");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            mysize = bagActivity.responseJson.getString("mysize");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String myCnt = "0";
                        try {
                            myCnt = bagActivity.responseJson.getString("mycnt");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The row is found by prodId and mysize, as in del_cart; if no row
                        // matches, only the total and the cart count are updated.
                        int pos2 = bagActivity.findItemIndex(prodId, mysize);
                        if (pos2 >= 0) {
                            bagActivity.bagItems.get(pos2).myCnt = myCnt;
                            // The row total is count × pieces per pack × unit price. Example:
                            // myCnt "3", cntInPak "6" and price "25" give "450". Any value that is
                            // not an integer makes Integer.parseInt throw NumberFormatException.
                            bagActivity.bagItems.get(pos2).allPrice = Integer.parseInt(myCnt) * Integer.parseInt(bagActivity.bagItems.get(pos2).cntInPak) * Integer.parseInt(bagActivity.bagItems.get(pos2).price) + "";
                            bagActivity.bagAdapter.notifyDataSetChanged();
                        }
                        try {
                            my_cnt = bagActivity.responseJson.getString("my_cnt");
                        } catch (JSONException e) {
                            my_cnt = null;
                            e.printStackTrace();
                        }

                        // Unlike del_cart, a missing my_cnt here stores and broadcasts null.
                        SharedPreferences.Editor editor = bagActivity.prefs.edit();
                        editor.putString("cart_cnt", my_cnt);
                        editor.apply();
                        Intent cartCnt2 = new Intent("belneno.MainActivity");
                        cartCnt2.putExtra("action", "BagCnt");
                        cartCnt2.putExtra("cartCnt", my_cnt);
                        bagActivity.getApplicationContext().sendBroadcast(cartCnt2);
                        // Re-enables the list and the checkout button now that the new quantity
                        // has been applied.
                        bagActivity.bagList.setEnabled(true);
                        bagActivity.checkoutButton.setEnabled(true);
                    } else {
                        String sumTotall3 = null;
                        try {
                            sumTotall3 = bagActivity.responseJson.getString("sumTotall");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        bagActivity.totalText.setText(new BigDecimal(sumTotall3).setScale(0, BigDecimal.ROUND_HALF_UP) + currency);
                        try {
                            // If products_list is missing, productsJson keeps whatever it held
                            // before, which is null on a first load.
                            bagActivity.productsJson = bagActivity.responseJson.getJSONArray("products_list");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        ArrayList<ProductItem> items = bagActivity.bagItems;
                        ArrayList<ProductItem> loaded = bagActivity.loadedItems;
                        // loadedItems serves as a scratch list. It is created on first use and
                        // cleared on later loads, so each parse starts empty.
                        if (loaded == null) {
                            bagActivity.loadedItems = new ArrayList<>();
                        } else {
                            loaded.clear();
                        }
                        if (bagActivity.productsJson != null) {
                            for (int index = 0; index < bagActivity.productsJson.length(); index++) {
                                ProductItem item = new ProductItem();
                                // A missing key stops filling this item at that field, but the
                                // partly filled item is still added below.
                                try {
                                    JSONObject jsonObject = bagActivity.productsJson.getJSONObject(index);

                                    item.prodId = jsonObject.getString("prodid");
                                    item.prodName = jsonObject.getString("prodname");
                                    item.cntInPak = jsonObject.getString("cntinpak");
                                    item.discount = jsonObject.getString("discount");
                                    item.price = jsonObject.getString("price");
                                    item.allPrice = jsonObject.getString("allprice");
                                    item.sizes = jsonObject.getString("sizes");
                                    item.myCnt = jsonObject.getString("mycnt");
                                    item.svoy = jsonObject.getString("svoy");
                                    item.categoriesId = jsonObject.getString("categories_id");
                                    item.prPrice = jsonObject.getString("prPrice");
                                    item.favorite = jsonObject.getString("favorite");
                                    item.sales = jsonObject.getString("sales");
                                    item.skidka = jsonObject.getString("Skidka");
                                    // packCnt and cntInPak are both read from the same cntinpak
                                    // key.
                                    item.packCnt = jsonObject.getString("cntinpak");
                                    item.materVerh = jsonObject.getString("materVerh");
                                    item.materVnutr = jsonObject.getString("materVnutr");
                                    item.prodNote = jsonObject.getString("prodNote");
                                    item.packetPrice = jsonObject.getString("packetPrice");
                                    item.sizesOpt = jsonObject.getString("sizesOpt");
                                    item.imageRows = jsonObject.getString("imageRows");
                                    item.best = jsonObject.getString("best");
                                    item.manikenSize = jsonObject.getString("manikenSize");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                bagActivity.loadedItems.add(item);
                            }
                        }
                        // Parsed items are appended to bagItems without clearing it, so any rows
                        // already present stay in front of them.
                        items.addAll(bagActivity.loadedItems);
                        if (bagActivity.bagItems.size() > 0) {
                            bagActivity.bagList.setVisibility(View.VISIBLE);
                            bagActivity.totalPanel.setVisibility(View.VISIBLE);
                            bagActivity.emptyView.setVisibility(View.GONE);
                        } else {
                            bagActivity.bagList.setVisibility(View.GONE);
                            bagActivity.totalPanel.setVisibility(View.GONE);
                            bagActivity.emptyView.setVisibility(View.VISIBLE);
                        }
                        // A full refresh is used because an unknown number of rows was appended.
                        bagActivity.bagAdapter.notifyDataSetChanged();
                    }
                }
                // Returning true tells the Handler the message is handled, so its own
                // handleMessage is not called.
                return true;
            default:
                // Reached for every mode other than 0.
                CheckOutActivity checkOutActivity = (CheckOutActivity) this.activityRef;
                String checkoutAction = null;
                try {
                    checkoutAction = checkOutActivity.responseJson.getString("action");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // get_checkout fills the summary counts and the address card.
                if (checkoutAction.equals("get_checkout")) {
                    String sumTotall4 = "0";
                    try {
                        sumTotall4 = checkOutActivity.responseJson.getString("sumTotall");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Unlike the bag screen, the checkout total is shown exactly as sent, without
                    // rounding.
                    checkOutActivity.allSum.setText(sumTotall4 + currency);
                    String cntModel = "0";
                    try {
                        cntModel = checkOutActivity.responseJson.getString("cntModel");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    checkOutActivity.modelCount.setText(cntModel);
                    String cntTotall = "0";
                    try {
                        cntTotall = checkOutActivity.responseJson.getString("cntTotall");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    checkOutActivity.allCount.setText(cntTotall);
                    // A requisitesId of "0" shows noAddressLayout. Otherwise the card is filled
                    // from name, address, kargo and persCode fields already stored on the
                    // activity.
                    if (checkOutActivity.requisitesId.equals("0")) {
                        checkOutActivity.noAddressLayout.setVisibility(View.VISIBLE);
                        checkOutActivity.hasAddressLayout.setVisibility(View.GONE);
                    } else {
                        checkOutActivity.userNameView.setText(checkOutActivity.userName + " " + checkOutActivity.userLastName);
                        checkOutActivity.addressView.setText(checkOutActivity.address);
                        checkOutActivity.kargoNumView.setText(checkOutActivity.kargo);
                        checkOutActivity.persCodeView.setText(checkOutActivity.persCode);
                        // The card's tag carries the requisites id, so a later reader of the view
                        // gets it without going back to the activity.
                        checkOutActivity.addressCard.setTag(checkOutActivity.requisitesId);
                        checkOutActivity.noAddressLayout.setVisibility(View.GONE);
                        checkOutActivity.hasAddressLayout.setVisibility(View.VISIBLE);
                    }
                } else if (checkoutAction.equals("success_save")) {
                    String success = "";
                    try {
                        success = checkOutActivity.responseJson.getString("success");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Only the exact string OK counts as success. Anything else shows the
                    // server-error dialog, including a missing key, which leaves success empty.
                    if (success.equals("OK")) {
                        String orderId = "0";
                        try {
                            orderId = checkOutActivity.responseJson.getString("orderid");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // After a successful order the cart count is reset to "0" in preferences
                        // and broadcast. A second intent then broadcasts refreshOrders.
                        SharedPreferences.Editor edit = checkOutActivity.prefs.edit();
                        edit.putString("cart_cnt", "0");
                        edit.apply();
                        Intent cartIntent = new Intent("belneno.MainActivity");
                        cartIntent.putExtra("cartCnt", "0");
                        cartIntent.putExtra("action", "BagCnt");
                        checkOutActivity.getApplicationContext().sendBroadcast(cartIntent);
                        Intent refreshIntent = new Intent("belneno.MainActivity");
                        refreshIntent.putExtra("action", "refreshOrders");
                        checkOutActivity.getApplicationContext().sendBroadcast(refreshIntent);
                        // FinishActivity receives the order id. Checkout finishes itself, and
                        // overridePendingTransition is called right after finish so that the stay
                        // and fade_out animations apply to this transition.
                        Intent finishActivity = new Intent(checkOutActivity, FinishActivity.class);
                        finishActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        finishActivity.putExtra("orderid", orderId);
                        checkOutActivity.startActivity(finishActivity);
                        checkOutActivity.finish();
                        checkOutActivity.overridePendingTransition(R.anim.stay, R.anim.fade_out);
                    } else {
                        SweetAlertDialog mDialog = new SweetAlertDialog(checkOutActivity, SweetAlertDialog.ERROR_TYPE);
                        mDialog.setTitleText("Oops...");
                        mDialog.setContentText(checkOutActivity.getString(R.string.str_servererror));
                        mDialog.show();
                    }
                }
                return true;
        }
    }
}
