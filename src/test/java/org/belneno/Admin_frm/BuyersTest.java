/*
 * Covers creating a wholesale buyer and picking that buyer at checkout, as well as failed or
 * rejected saves, and a client's payments table for a chosen period. fill enters a fixed name and
 * password with the given email and phone, chooses the wholesale type and submits. Results are
 * observed through broadcasts, the activity finishing, button state and the latest dialog. The
 * data depends on ShopServer after reset: two wholesale buyers before any are added, and an email
 * that is already taken.
 */
package org.belneno.Admin_frm;

import static org.belneno.Admin_frm.AdminTestSupport.latestDialog;
import static org.belneno.Admin_frm.AdminTestSupport.row;
import static org.belneno.Admin_frm.AdminTestSupport.signInAsAdmin;
import static org.belneno.Admin_frm.AdminTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.inqbarna.tablefixheaders.TableFixHeaders;

import java.util.ArrayList;
import java.util.List;

import org.belneno.R;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shop.ShopServer;

/** A new buyer (AddUserActivity), choosing a wholesale buyer at checkout (AddedActivity), a client's payments table. */
@RunWith(RobolectricTestRunner.class)
public class BuyersTest {
    private AddUserActivity addUser;

    @Before
    public void setUp() {
        ShopServer.start();
        ShopServer.reset();
        signInAsAdmin(RuntimeEnvironment.getApplication());
        addUser = Robolectric.buildActivity(AddUserActivity.class).setup().get();
    }

    private void fill(String email, String phone) {
        ((EditText) addUser.findViewById(R.id.et_firstname)).setText("Gleb");
        ((EditText) addUser.findViewById(R.id.et_lastname)).setText("Orlov");
        ((EditText) addUser.findViewById(R.id.et_email)).setText(email);
        ((EditText) addUser.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) addUser.findViewById(R.id.password)).setText("gleb123");
        // rb_opt chooses the wholesale buyer type, which is what makes the new buyer appear in
        // AddedActivity's list.
        addUser.findViewById(R.id.rb_opt).performClick();
        addUser.findViewById(R.id.btnRegUser).performClick();
    }

    @Test
    public void addsAWholesaleBuyerWhoCanBeChosenAtCheckout() throws Exception {
        List<Intent> sent = new ArrayList<>();
        // Records every broadcast sent with the "belneno.MainActivity" action. A not-exported
        // receiver still gets the app's own broadcasts.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sent.add(intent);
            }
        }, new IntentFilter("belneno.MainActivity"), Context.RECEIVER_NOT_EXPORTED);
        fill("gleb@belneno.test", "+7 900 000 0009");
        waitFor(() -> addUser.isFinishing() && !sent.isEmpty());
        assertTrue(addUser.isFinishing());
        // The first broadcast carries the saved buyer in resp_det as a JSON array, and its phone
        // must match what was typed.
        assertEquals("+7 900 000 0009", new JSONArray(sent.get(0).getStringExtra("resp_det")).getJSONObject(0).getString("phone"));
        AddedActivity added = Robolectric.buildActivity(AddedActivity.class).setup().get();
        RecyclerView list = added.findViewById(R.id.listAddView);
        // Three buyers here against two in a fresh state, so the new buyer is in the list.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Filtering by "gleb" leaves one row, whose name joins the first and last names.
        new AddedFilter(added.adapter).filter("gleb");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Gleb Orlov", ((TextView) row(list, 0).findViewById(R.id.username)).getText().toString());
        row(list, 0).findViewById(R.id.list_row_getail).performClick();
        // Picking the buyer sends a second broadcast with action AddedOptovik, and AddedActivity
        // then finishes.
        waitFor(() -> sent.size() > 1);
        Intent chosen = sent.get(sent.size() - 1);
        assertEquals("AddedOptovik", chosen.getStringExtra("action"));
        assertEquals("Gleb Orlov", chosen.getStringExtra("username"));
        assertTrue(added.isFinishing());
    }

    @Test
    public void anEmptyFieldIsNotSent() throws Exception {
        // With the phone left empty the activity stays open, and the register button ends up
        // enabled.
        fill("gleb@belneno.test", "");
        waitFor(() -> addUser.findViewById(R.id.btnRegUser).isEnabled());
        assertTrue(addUser.findViewById(R.id.btnRegUser).isEnabled());
        assertFalse(addUser.isFinishing());
    }

    @Test
    public void aTakenLoginIsTold() throws Exception {
        // This email already belongs to a buyer, so the activity stays open and a message dialog
        // is shown instead.
        fill("anna@belneno.test", "+7 900 000 0009");
        waitFor(() -> latestDialog() != null);
        assertEquals("Возможно с таким логином есть покупатель!",
                ((TextView) latestDialog().findViewById(R.id.msgText)).getText().toString());
        assertFalse(addUser.isFinishing());
    }

    @Test
    public void aFailedSaveFreesTheButtonAndTellsIt() throws Exception {
        // offline comes from TestSupport; the save inside it is expected to fail. The button must
        // become usable again and an error dialog must appear.
        AdminTestSupport.offline(() -> {
            fill("gleb@belneno.test", "+7 900 000 0009");
            waitFor(() -> addUser.findViewById(R.id.btnRegUser).isEnabled());
        });
        assertTrue(addUser.findViewById(R.id.btnRegUser).isEnabled());
        assertEquals("Ошибка на сервере!", ((TextView) latestDialog().findViewById(R.id.msgText)).getText().toString());
    }

    @Test
    public void theFilterOffTheMainThreadLeavesTheShownRowsAlone() throws Exception {
        AddedActivity added = Robolectric.buildActivity(AddedActivity.class).setup().get();
        waitFor(() -> added.adapter.getItemCount() == 2);
        // performFiltering alone does not publish results, so the adapter keeps its two rows.
        new AddedFilter(added.adapter).performFiltering("nobody");
        assertEquals(2, added.adapter.getItemCount());
    }

    @Test
    public void showsAClientsPurchasesAndPaymentsForAPeriod() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OplataTableActivity.class)
                .putExtra("userId", "3").putExtra("title_str", "Boris Lebedev").putExtra("pokup", "1");
        OplataTableActivity table = Robolectric.buildActivity(OplataTableActivity.class, intent).setup().get();
        TableFixHeaders view = table.findViewById(R.id.tablefixheaders);
        TextView range = table.findViewById(R.id.tv_rang);
        waitFor(() -> range.getText().length() > 0);

        // Months are zero-based here, as in Android's date pickers, so 3 means April and the range
        // shows 01.04.2025 - 30.04.2025.
        table.onDateSet(null, 2025, 3, 1, 2025, 3, 30);
        waitFor(() -> range.getText().toString().startsWith("01.04.2025"));
        assertEquals("01.04.2025 - 30.04.2025", range.getText().toString());
        // Boris's two orders of April, with their sum in the header
        assertEquals(2, view.getAdapter().getRowCount());
        assertEquals("Сумма\n24920", cell(view, -1, 2));
        assertEquals("05.04.2025", cell(view, 0, -1));
        assertEquals("5004", cell(view, 0, 0));
        assertEquals("12920", cell(view, 0, 2));
        assertEquals("5008", cell(view, 1, 0));
    }

    /** A cell's text as the table's adapter makes it (row -1 is the header, column -1 the date). */
    private static String cell(TableFixHeaders table, int row, int column) {
        // convertView is null, so the adapter builds a fresh view for every call.
        return ((TextView) table.getAdapter().getView(row, column, null, table)).getText().toString();
    }
}
