/*
 * The shop's backend stand-in, admin side: sales by QR code, fast and jewellery orders by supplier, sizes and
 * stock, wholesale clients and suppliers, banks, and the accounting (reports, entries, season balance).
 * Money entries (incomes, expenses, dividends, salaries, client payments, bank top-ups and transfers) are one
 * list, "entries", each with its bank; a bank's balance is its start plus its entries in, minus its entries out.
 */
package shop;

import static shop.ShopServer.*;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves the admin endpoints by name. call sends the names listed in KIND_OF to accounting and all
 * others through a switch; both read and edit the shared tables through ShopServer's row helpers
 * and Shop's order, stock and price helpers. Supplier debts, client debts, bank balances and sales
 * figures are not stored: they are worked out from orders, products and entries on every request,
 * so a change to one of those tables shows up in every report. The season balance ties these
 * together: seasonRows derives thirteen figures for the open season, and oligarch_balans_save
 * freezes them into that season and opens the next one.
 */
final class Office {
    /** Entry kind of each accounting endpoint family, with the id and name keys its screens use. */
    private static final Map<String, String[]> KINDS = Map.of(
            "doh", new String[] {"DohId", "DohName", "Income"},
            "rash", new String[] {"RashId", "RashName", "Expense"},
            "div", new String[] {"DId", "DName", "Dividend"},
            "zp", new String[] {"RId", "UserName", "Salary"});
    /**
     * call checks this map before the switch, so a name listed here never reaches a switch case.
     * accounting then picks the operation from the shape of the name (_report_, _delete_, _detail,
     * _show, _reg, or the suggestions name), and a name that matches none of these, such as
     * oligarch_save_dohod or android_rabotnik_pay, saves an entry.
     */
    private static final Map<String, String> KIND_OF = Map.ofEntries(
            Map.entry("oligarch_report_dopdohod", "doh"), Map.entry("oligarch_dopdohod_detail", "doh"),
            Map.entry("oligarch_delete_dopdohod", "doh"), Map.entry("oligarch_dohodi_show", "doh"),
            Map.entry("oligarch_regDohod", "doh"), Map.entry("oligarch_save_dohod", "doh"),
            Map.entry("oligarch_report_doprashod", "rash"), Map.entry("oligarch_doprashod_detail", "rash"),
            Map.entry("oligarch_delete_doprashod", "rash"), Map.entry("oligarch_rashodi_show", "rash"),
            Map.entry("oligarch_regRashod", "rash"), Map.entry("oligarch_save_rashod", "rash"),
            Map.entry("oligarch_report_dibitori", "div"), Map.entry("oligarch_dividenti_detail", "div"),
            Map.entry("oligarch_delete_dividenti", "div"), Map.entry("oligarch_dividenti_show", "div"),
            Map.entry("oligarch_regDivident", "div"), Map.entry("oligarch_save_dividenti", "div"),
            Map.entry("oligarch_report_zarplata", "zp"), Map.entry("oligarch_zarplata_detail", "zp"),
            Map.entry("oligarch_delete_zarplata", "zp"), Map.entry("android_rabotnik_pay", "zp"),
            Map.entry("android_show_suggestions_rabotn", "zp"));
    /**
     * These are prefixes matched with startsWith, so oligarch_ alone covers every oligarch_
     * endpoint, dragon_fast covers dragon_fastprod and dragon_fastpostav, and android_show_klient
     * covers android_show_klient_oplata.
     */
    private static final String[] ADMIN = {"oligarch_", "dragon_fast", "dragon_goldprod", "dragon_ios_", "dragon_share_",
        "dragon_add_cart_qr", "dragon_admin_", "dragon_show_optoviki", "dragon_report_", "dragon_success_save_opt", "android_admin_",
        "android_klients_", "android_show_klient", "android_sceta", "android_newBank", "android_bank", "android_save_newuser",
        "android_sizes_save", "android_show_search_sizes", "android_sizes_list", "android_rabotnik_", "android_show_suggestions_"};

    private Office() {
    }

    /** Admin endpoints: a caller that sends its userid must be an admin. */
    static boolean handles(String name) {
        for (String prefix : ADMIN) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null, from the default branch, for a name that neither accounting nor the switch
     * serves.
     */
    static JSONObject call(String name, JSONObject q) throws Exception {
        String kind = KIND_OF.get(name);
        if (kind != null) {
            // Every accounting reply also carries bank_det, the list of banks to choose from, and
            // this includes error replies.
            return accounting(name, kind, q).put("bank_det", bankList());
        }
        switch (name) {
            // These names are admin-only by prefix, but the work is done by Shop, so the request
            // is passed through unchanged.
            case "dragon_success_save_opt":
            case "dragon_admin_show_orders":
                return Shop.call(name, q);
            // ---- sales ----
            case "dragon_add_cart_qr":
            case "dragon_add_cart_qr_selsize":
            case "dragon_add_cart_qr_size": {
                // Both the scanned product and the scanning user must exist; if either is missing,
                // the error reply goes back before the cart is touched.
                JSONObject p = byId("products", str(q, "prodId"));
                JSONObject u = byId("users", str(q, "userid"));
                if (p == null || u == null) {
                    return o("action", "error", "error", "no");
                }
                // A self_svoy of "1" selects price variant "1", and anything else, including a
                // missing value, selects "2". The same code is passed to both Shop.price and
                // Shop.addToCart.
                String svoy = "1".equals(str(q, "self_svoy")) ? "1" : "2";
                String filial = u.optString("filial");
                List<String> sizes = Shop.sizesIn(p, filial);
                // _selsize has to be tested first, because it also ends with _size. It adds one
                // piece in the size the user picked. _size, or a product with more than one size,
                // sends back the sizes joined by "-" so the app can ask which one; for example,
                // sizes S and M give outline "S-M" and the cart is not changed. Otherwise one
                // piece goes in with the only size, or with "0" when there is none.
                if (name.endsWith("_selsize")) {
                    return o("action", "add_cart_qr_selsize",
                            "my_cnt", Shop.addToCart(u.getString("id"), p, str(q, "selectedSize"), 1, svoy, filial));
                }
                if (name.endsWith("_size") || sizes.size() > 1) {
                    return o("action", "add_cart_qr_size", "outline", String.join("-", sizes), "my_price", Shop.price(p, svoy));
                }
                return o("action", "add_cart_qr",
                        "my_cnt", Shop.addToCart(u.getString("id"), p, sizes.isEmpty() ? "0" : sizes.get(0), 1, svoy, filial));
            }
            case "dragon_fastprod":
            case "dragon_goldprod": {
                // An empty mydate means every date. Otherwise range parses it, and text it cannot
                // parse falls back to the open season.
                LocalDate[] r = str(q, "mydate").isEmpty() ? null : range(str(q, "mydate"));
                List<JSONObject> orders = rows("orders");
                // dragon_fastprod lists orders of type "3" and dragon_goldprod orders of type "6";
                // both reply with action dragon_fastprod.
                String type = name.equals("dragon_fastprod") ? "3" : "6";
                orders.removeIf(ord -> !ord.optString("type").equals(type) || r != null && !in(ord.optString("date"), r));
                // The negated numeric id puts the newest orders first.
                orders.sort(Comparator.comparingLong(ord -> -num(ord.optString("id"))));
                return o("action", "dragon_fastprod", "resp_det", map(orders, ord -> { // GoldBayActivity also reads this action
                    Set<String> stats = new LinkedHashSet<>();
                    for (String s : suppliers(ord)) {
                        stats.add(postStat(ord, s));
                    }
                    // An order's status is the least advanced of its suppliers' parts: any "0"
                    // wins, then any "1", else "4". For example, parts "1" and "4" give "1". An
                    // order with no supplier lines gets "4".
                    String stat = stats.contains("0") ? "0" : stats.contains("1") ? "1" : "4";
                    return o("OrderId", ord.getString("id"), "Date", ord.optString("date"), "Summ", Shop.orderSum(ord, null), "Stat", stat);
                }));
            }
            case "dragon_fastpostav": {
                JSONObject ord = byId("orders", str(q, "orderId"));
                // A missing order gives an empty list, and ord is only used inside the lambda,
                // which then never runs. A supplier with no suppliers row shows its raw id as
                // PostavName.
                return o("resp_det", map(ord == null ? List.<String>of() : suppliers(ord), s -> o("OrderId", ord.getString("id"),
                        "PostavName", byId("suppliers", s) == null ? s : byId("suppliers", s).optString("name"), "Summ", Shop.orderSum(ord, s),
                        "PostId", s, "Count", count(ord, s), "stat", postStat(ord, s))));
            }
            case "dragon_ios_fastnom": {
                JSONObject ord = byId("orders", str(q, "orderId"));
                String s = str(q, "PostId");
                return o("action", "ios_fastnom", "products_list", map(ord == null ? List.<JSONObject>of() : Shop.lines(ord, s), l -> {
                    JSONObject p = byId("products", l.optString("prod"));
                    // discount is the base price for variant "1" when the line's pack is greater
                    // than one, and for variant "2" otherwise.
                    return o("prodid", p.getString("id"), "name", p.optString("name"), "zakCnt", l.optString("cnt"),
                            "discount", Shop.base(p, num(l.optString("pack")) > 1 ? "1" : "2"), "price", l.optString("price"),
                            "zakSize", l.optString("size"), "categories_id", p.optString("cat"), "stat", postStat(ord, s));
                }));
            }
            case "dragon_ios_fastCnt":
            case "dragon_ios_fastDelete": {
                JSONObject ord = byId("orders", str(q, "orderid"));
                String s = str(q, "postId");
                JSONObject l = ord == null ? null : Shop.line(ord, str(q, "prodId"), str(q, "mysize"));
                // A line can only be edited while its supplier's part is new ("0") or sent ("1");
                // once it is received ("4") it cannot change. A missing order or line also gets
                // the error reply.
                if (l == null || !"0".equals(postStat(ord, s)) && !"1".equals(postStat(ord, s))) {
                    return o("action", "error", "error", "no");
                }
                // fastDelete always uses a count of 0. fastCnt with a count that is not positive
                // also removes the line instead of storing 0.
                long cnt = name.endsWith("Cnt") ? num(str(q, "mycnt")) : 0;
                if (cnt > 0) {
                    l.put("cnt", String.valueOf(cnt));
                } else {
                    Shop.removeLine(ord, l);
                }
                // Totals are worked out again after the edit: sumTotall and cntTotall for this
                // supplier's part, and allSum for the whole order.
                JSONObject r = o("action", name.endsWith("Cnt") ? "ChfastCnt" : "fastDelete", "prodId", str(q, "prodId"), "mysize", str(q, "mysize"),
                        "sumTotall", Shop.orderSum(ord, s), "cntTotall", count(ord, s), "allSum", Shop.orderSum(ord, null));
                return name.endsWith("Cnt") ? r.put("mycnt", String.valueOf(cnt)) : r;
            }
            case "dragon_ios_fastSnyato": {
                JSONObject p = byId("products", str(q, "prodId"));
                if (p != null) {
                    p.put("hidden", "1"); // withdrawn from sale: out of the catalogue
                }
                return o("action", p == null ? "error" : "fastSnyato", "prodId", str(q, "prodId"));
            }
            case "dragon_share_fast":
            case "dragon_share_received": {
                JSONObject ord = byId("orders", str(q, "OrderId"));
                String s = str(q, "PostId");
                // The supplier must have lines in this order; any other PostId is refused.
                if (ord == null || !suppliers(ord).contains(s)) {
                    return o("action", "error", "error", "no");
                }
                // The per-supplier status map is created only when first needed; postStat reads a
                // missing map or key as "0".
                if (!ord.has("post")) {
                    ord.put("post", new JSONObject());
                }
                // 1: sent to the supplier (its PDF is ShareImages/<order>-<supplier>.pdf), 4: goods received
                ord.getJSONObject("post").put(s, name.endsWith("fast") ? "1" : "4");
                // substring(7) removes "dragon_", which gives the action share_fast or
                // share_received.
                return o("action", name.substring(7), "prodId", "", "OrderId", ord.getString("id"), "PostId", s);
            }
            case "dragon_show_optoviki": {
                return o("action", "show_optoviki", "resp_det", map(clients("1"),
                        u -> o("username", fullName(u), "email", u.optString("email"), "mId", u.getString("id"))));
            }
            case "android_save_newuser": {
                String email = str(q, "email");
                // The checks are minimal: the email must contain an @ and the password must not be
                // empty. A failure replies with error "no" and new_id "0".
                if (!email.contains("@") || str(q, "password").isEmpty()) {
                    return o("action", "save_newuser", "error", "no", "resp_det", new JSONArray(), "new_id", "0");
                }
                if (Shop.userByEmail(email) != null) { // the screen reads an empty list as "this login exists"
                    return o("action", "save_newuser", "error", "", "resp_det", new JSONArray(), "new_id", "0");
                }
                // The new user is wholesale only when optovik is "1". The reply row is built as a
                // wholesale-client row in either case.
                JSONObject u = Shop.newUser(email, str(q, "password"), str(q, "firstname"), str(q, "lastname"), "1".equals(str(q, "optovik"))).put("phone", str(q, "phone"));
                return o("action", "save_newuser", "error", "", "new_id", u.getString("id"), "resp_det", arr(List.of(client(u, "1"))));
            }
            // ---- sizes and stock (the sizes screen edits the main warehouse, branch 0) ----
            case "android_show_search_sizes": {
                // Matches an exact id or a case-insensitive part of the name, and the first
                // product in table order wins. An empty query matches nothing.
                String t = str(q, "query_size").toLowerCase();
                JSONObject found = null;
                for (JSONObject p : rows("products")) {
                    if (found == null && !t.isEmpty() && (p.getString("id").equals(t) || p.optString("name").toLowerCase().contains(t))) {
                        found = p;
                    }
                }
                // Copied into a final local so the lambdas below can use it.
                JSONObject p = found;
                // With no match, every field is empty or zero and size_list is empty. mOst is the
                // branch-0 stock of each size, and optLong gives 0 for a size with no entry.
                return o("action", "search_sizes", "products_id", p == null ? "" : p.getString("id"),
                        "mCnt", p == null ? 0 : Shop.stockTotal(p, "0"), "article", p == null ? "" : p.optString("name"),
                        "size_list", map(p == null ? List.<String>of() : Shop.sizesIn(p, "0", true),
                                s -> o("sizes_id", s, "mOst", Shop.stock(p, "0").optLong(s))));
            }
            case "android_sizes_list": {
                // each category with every size, checked where a product of the category has it in stock
                JSONArray groups = new JSONArray();
                // Every category gets the full sizes table; used collects the sizes of that
                // category's products in branch 0 only.
                for (JSONObject c : rows("categories")) {
                    Set<String> used = new HashSet<>();
                    for (JSONObject p : rows("products")) {
                        if (p.optString("cat").equals(c.getString("id"))) {
                            used.addAll(Shop.sizesIn(p, "0"));
                        }
                    }
                    groups.put(o("group", c.getString("name"), "sizes", map(rows("sizes"),
                            z -> o("name", z.getString("name"), "selected", used.contains(z.getString("name")) ? "1" : "0"))));
                }
                return o("action", "sizes_list", "resp_det", groups);
            }
            case "android_sizes_save": {
                JSONObject p = byId("products", str(q, "prodId"));
                JSONObject sizes = new JSONObject();
                // mystr holds "size-qty" pairs separated by commas; for example "S-3, M-0" gives
                // {S:3, M:0}, and a repeated size keeps its last quantity. The whole text is
                // parsed before the product is checked or anything is written, so a single bad
                // pair leaves the stock untouched. An empty mystr splits into one empty pair and
                // fails as bad_format.
                for (String pair : str(q, "mystr").split(",")) {
                    String[] sq = pair.trim().split("-");
                    if (sq.length != 2 || !sq[1].trim().matches("\\d+")) {
                        return o("action", "sizes_save", "error", "bad_format", "mytext", "");
                    }
                    sizes.put(sq[0].trim(), Long.parseLong(sq[1].trim()));
                }
                if (p == null) {
                    return o("action", "sizes_save", "error", "no_product", "mytext", "");
                }
                if (p.optJSONObject("stock") == null) {
                    p.put("stock", new JSONObject());
                }
                // Replaces the whole branch-0 size map, so any size left out of mystr disappears
                // from stock there; other branches are kept.
                p.getJSONObject("stock").put("0", sizes);
                return o("action", "sizes_save", "error", "", "mytext", String.join("-", Shop.sizesIn(p, "0")));
            }
            case "dragon_report_ostatok": {
                String filial = str(q, "filial_id");
                return o("resp_det", map(rows("products"), p -> {
                    // realiz adds up the cnt of this product's realiz rows in the branch. A
                    // product with neither stock nor such rows returns null instead of a row.
                    long realiz = realiz(p.getString("id"), filial).stream().mapToLong(r -> num(r.optString("cnt"))).sum();
                    return Shop.stockTotal(p, filial) == 0 && realiz == 0 ? null : o("ProdName", p.optString("name"),
                            "mCnt", Shop.stockTotal(p, filial), "realiz", realiz, "products_id", p.getString("id"));
                }));
            }
            case "dragon_report_realizacia": {
                // ProdName carries the user's full name, or the raw user id when that user is
                // gone, and both mCnt and realiz carry the row's cnt.
                return o("resp_det", map(realiz(str(q, "products_id"), str(q, "filial_id")), r -> o("ProdName",
                        byId("users", r.optString("user")) == null ? r.optString("user") : fullName(byId("users", r.optString("user"))),
                        "mCnt", r.optString("cnt"), "realiz", r.optString("cnt"), "products_id", r.optString("prod"))));
            }
            // ---- clients, suppliers and banks ----
            case "android_admin_klients": {
                // A pokup of "0" lists suppliers; any other value lists the wholesale users.
                String pokup = "0".equals(str(q, "pokup")) ? "0" : "1";
                String t = str(q, "query").toLowerCase();
                return o("action", "show_klients", "resp_det", map(clients(pokup), c -> {
                    JSONObject row = client(c, pokup);
                    // Keeps a row when the lowercased query appears in "username email". An empty
                    // query keeps every row, because every string contains "".
                    return (row.getString("username") + " " + row.getString("email")).toLowerCase().contains(t) ? row : null;
                }), "bank_det", bankList());
            }
            case "android_show_suggestions_klients": {
                String t = str(q, "myTitle").toLowerCase();
                List<JSONObject> all = clients("1");
                all.addAll(clients("0"));
                return o("action", "show_suggestions_klients", "suggestions", map(all, c -> {
                    // Suppliers have a name field and users use their full name. Unlike the
                    // clients list above, an empty text gives no suggestions.
                    String n = c.has("name") ? c.optString("name") : fullName(c);
                    return !t.isEmpty() && n.toLowerCase().contains(t) ? o("suggest", n) : null;
                }));
            }
            case "android_rabotnik_reduct": {
                // an employee's new name (the salaries' name row RId)
                JSONObject n = byId("names", str(q, "RId"));
                // Only a names row of kind zp can be renamed, and never to an empty name.
                boolean ok = n != null && "zp".equals(n.optString("kind")) && !str(q, "rab_name").isEmpty();
                if (ok) {
                    n.put("name", str(q, "rab_name"));
                }
                return o("action", "rabotnik_reduct", "error", ok ? "" : "no");
            }
            case "android_klients_newPsw": {
                JSONObject u = byId("users", str(q, "klientId"));
                // A new password shorter than four characters is refused.
                boolean ok = u != null && str(q, "new_passw").length() >= 4;
                if (ok) {
                    u.put("password", str(q, "new_passw"));
                }
                return o("action", "klients_newPsw", "error", ok ? "" : "no");
            }
            case "android_klients_pay": {
                String pokup = "0".equals(str(q, "pokup")) ? "0" : "1";
                String id = str(q, "klientId");
                // pokup chooses the table, users or suppliers, and it is also stored on the entry.
                // That is how debt and payTable tell apart a user and a supplier that share an id.
                JSONObject c = byId(pokup.equals("1") ? "users" : "suppliers", id);
                long sum = num(str(q, "et_sum"));
                if (c == null || byId("banks", str(q, "BankId")) == null || sum <= 0) {
                    return o("action", "klients_pay", "error", "no", "resp_det", new JSONArray());
                }
                // A supplier payment is money leaving the bank (out); a buyer's payment comes in.
                // The reply's dolg is the debt after the payment: a buyer owing 500 who pays 200
                // gets dolg 300.
                entry("pay", id, str(q, "BankId"), sum, str(q, "pay_date"), "", str(q, "userid"), pokup.equals("0")).put("pokup", pokup);
                return o("action", "klients_pay", "error", "", "resp_det", arr(List.of(o("klientId", id, "dolg", debt(id, pokup)))));
            }
            case "android_show_klient_oplata":
                return payTable(str(q, "userId"), "0".equals(str(q, "pokup")) ? "0" : "1", range(str(q, "rang")));
            case "android_sceta":
                return o("action", "android_sceta", "resp_det", banks(null));
            case "android_newBank": {
                String n = str(q, "et_bank");
                // Bank names must be unique, ignoring case; a new bank starts at 0 and the reply
                // lists only that bank.
                boolean taken = rows("banks").stream().anyMatch(b -> b.optString("name").equalsIgnoreCase(n));
                if (n.isEmpty() || taken) {
                    return o("action", "android_newBank", "error", "no", "resp_det", new JSONArray());
                }
                JSONObject b = add("banks", o("name", n, "start", "0"));
                return o("action", "android_newBank", "error", "", "resp_det", banks(b.getString("id")));
            }
            case "android_bank_pay": {
                long sum = num(str(q, "et_sum"));
                if (byId("banks", str(q, "BankId")) == null || sum <= 0) {
                    return o("action", "bank_pay", "error", "no", "resp_det", new JSONArray());
                }
                // A top-up is money in with the note "Top-up" and no counterpart.
                entry("top", "", str(q, "BankId"), sum, str(q, "pay_date"), "Top-up", str(q, "userid"), false);
                return o("action", "bank_pay", "error", "", "resp_det", banks(str(q, "BankId")));
            }
            case "android_bank2bank": {
                String from = str(q, "fromBankId");
                String to = str(q, "toBankId");
                long sum = num(str(q, "et_sum"));
                // Both banks must exist and be different, the sum must be positive, and the source
                // bank must hold at least the whole sum.
                if (byId("banks", from) == null || byId("banks", to) == null || from.equals(to) || sum <= 0 || balance(from) < sum) {
                    return o("action", "bank2bank", "error", "no", "resp_det", new JSONArray());
                }
                // A transfer is two move entries, each with the other bank as ref: an out entry on
                // the source and an in entry on the target. This way each bank's balance and
                // detail list show only its own side. Moving 100 from a bank holding 300 to one
                // holding 50 leaves 200 and 150.
                entry("move", to, from, sum, str(q, "pay_date"), "", str(q, "userid"), true);
                entry("move", from, to, sum, str(q, "pay_date"), "", str(q, "userid"), false);
                return o("action", "bank2bank", "error", "", "resp_det", arr(List.of(o("fr_bank_id", from, "fr_scet", balance(from),
                        "to_bank_id", to, "to_scet", balance(to)))));
            }
            case "oligarch_bank_detail": {
                String bank = str(q, "bankid");
                // An empty mydate keeps every date of this bank's entries.
                LocalDate[] r = str(q, "mydate").isEmpty() ? null : range(str(q, "mydate"));
                List<JSONObject> all = rows("entries");
                all.removeIf(e -> !e.optString("bank").equals(bank) || r != null && !in(e.optString("date"), r));
                // Newest first; entries whose date does not parse go last.
                all.sort(Comparator.comparing(e -> day(e.optString("date")), Comparator.nullsLast(Comparator.reverseOrder())));
                // deyst is "1" for money out and "0" for money in; tvSubHead joins the
                // counterpart's name and the note.
                return o("resp_det", map(all, e -> o("tvDate", e.optString("date"), "mySumm", e.optString("sum"), "tvHead", head(e),
                        "tvSubHead", (refName(e) + " " + e.optString("note")).trim(), "deyst", "1".equals(e.optString("out")) ? "1" : "0")));
            }
            // ---- accounting ----
            case "oligarch_main_report": {
                // An empty or unreadable mydate gives the open season up to today.
                LocalDate[] r = range(str(q, "mydate"));
                long sales = sales(r, null, false);
                long doh = kindSum("doh", r);
                long rash = kindSum("rash", r);
                long zp = kindSum("zp", r);
                // Profit is the sales margin over cost plus extra income, minus expenses and
                // salaries; dividends are reported but not subtracted. A margin of 1000, income of
                // 200, expenses of 300 and salaries of 400 give 500.
                long profit = sales(r, null, true) + doh - rash - zp;
                // The six sums go out in this fixed order: sales, expenses, income, salaries,
                // dividends, profit.
                return o("resp_det", map(List.of(sales, rash, doh, zp, kindSum("div", r), profit), v -> o("summ", v)), "mydate", text(r));
            }
            case "oligarch_report_prodaja": {
                LocalDate[] r = range(str(q, "mydate"));
                // Gives one row for each sale type from "1" to "8" that had sales in the range,
                // with its turnover and margin; a type with no sales gives null.
                return o("resp_det", map(List.of("1", "2", "3", "4", "5", "6", "7", "8"), type -> sales(r, type, false) == 0 ? null
                        : o("id", type, "summ", sales(r, type, false), "pribil", sales(r, type, true))), "mydate", text(r));
            }
            case "oligarch_balans":
            case "oligarch_balans_show": {
                List<JSONObject> seasons = rows("seasons");
                // No id means the last season, which is the open one, and an unknown id falls back
                // to it as well. The seasons table needs at least one row.
                JSONObject season = str(q, "id").isEmpty() ? seasons.get(seasons.size() - 1) : byId("seasons", str(q, "id"));
                return balans(season == null ? seasons.get(seasons.size() - 1) : season, "balans");
            }
            case "oligarch_balans_save": {
                List<JSONObject> seasons = rows("seasons");
                // The last season is the open one. Its figures are worked out now, and any key
                // sent in the request replaces the computed value at the same index.
                JSONObject open = seasons.get(seasons.size() - 1);
                long[] v = seasonRows(open);
                // Index 0 has the empty key, so only a request key "" can override it. banki at
                // index 6 is 0 unless it is sent, because seasonRows never fills it.
                String[] keys = {"", "obs_pribil", "dop_prib", "rashodi", "ostatok", "debit", "banki", "krediti", "cist_prib", "mybalans",
                    "balans_doljen", "prodaja", "raznica"};
                List<String> saved = new ArrayList<>();
                for (int i = 0; i < keys.length; i++) {
                    saved.add(String.valueOf(q.has(keys[i]) ? num(str(q, keys[i])) : v[i]));
                }
                // Closing stamps to as today and freezes the rows, so from then on balans shows
                // these saved strings and does not work them out again.
                open.put("to", today()).put("rows", arr(saved));
                String from = LocalDate.now().plusDays(1).format(DAY); // the day after the closed season, whose range holds today
                // The new season runs from tomorrow to today for now, so until tomorrow its
                // date-bound sums (sales, income, expenses, dividends) come out 0. Stock, debts
                // and the previous balance do not depend on dates.
                JSONObject next = add("seasons", o("name", "Season from " + from, "from", from));
                return balans(next, "balans_save");
            }
            default:
                return null;
        }
    }

    // ---- accounting entries (incomes, expenses, dividends, salaries) ----

    private static JSONObject accounting(String name, String kind, JSONObject q) throws Exception {
        String[] keys = KINDS.get(kind);
        // ref is the names-row id that the request sends under the kind's id key, for example
        // DohId for incomes or RId for salaries.
        String ref = str(q, keys[0]);
        if (name.contains("_report_")) {
            LocalDate[] r = range(str(q, "mydate"));
            String t = str(q, "query").toLowerCase();
            return o("resp_det", map(names(kind), n -> {
                long sum = entries(kind, n.getString("id"), r).stream().mapToLong(e -> num(e.optString("sum"))).sum();
                // Names with no entries in the range are hidden, except for salaries, where every
                // employee is listed, even with sum 0. The query filters by a case-insensitive
                // part of the name.
                boolean show = (sum != 0 || kind.equals("zp")) && n.optString("name").toLowerCase().contains(t);
                return show ? o(keys[1], n.optString("name"), "sum", sum, "id", n.getString("id")) : null;
            }), "mydate", text(r));
        }
        if (name.contains("_delete_")) {
            JSONObject e = byId("entries", str(q, "id"));
            // The entry must exist and be of this kind. Either way the reply is the refreshed
            // detail list for ref, with error "no" when nothing was removed.
            boolean ok = e != null && e.optString("kind").equals(kind);
            if (ok) {
                remove("entries", e);
            }
            return detail(kind, ref, q).put("error", ok ? "" : "no");
        }
        if (name.endsWith("_detail")) {
            return detail(kind, ref, q);
        }
        if (name.endsWith("_show")) {
            return o("resp_det", nameRows(kind, null));
        }
        if (name.contains("_reg")) {
            String n = str(q, keys[1]);
            JSONObject row = null;
            // Matches the name ignoring case, and the loop keeps the last match, so with
            // duplicates the later row wins. An unknown name that is not empty creates a new names
            // row of this kind.
            for (JSONObject r : names(kind)) {
                row = r.optString("name").equalsIgnoreCase(n) ? r : row;
            }
            if (row == null && !n.isEmpty()) {
                row = add("names", o("kind", kind, "name", n));
            }
            // The reply lists only that one row; an empty name gives error "no".
            return o("error", row == null ? "no" : "", "resp_det", row == null ? new JSONArray() : nameRows(kind, row.getString("id")));
        }
        if (name.equals("android_show_suggestions_rabotn")) {
            String t = str(q, "myTitle").toLowerCase();
            // An empty text gives no suggestions.
            return o("resp_det", map(names(kind),
                    n -> !t.isEmpty() && n.optString("name").toLowerCase().contains(t) ? o("suggest", n.optString("name")) : null));
        }
        // save an entry: oligarch_save_* (error "OK" is success) or android_rabotnik_pay (error "no" is failure)
        boolean pay = name.equals("android_rabotnik_pay");
        // android_rabotnik_pay sends the amount as et_sum; the save screens send it as summ.
        long sum = num(str(q, pay ? "et_sum" : "summ"));
        JSONObject n = byId("names", ref);
        // The name row must exist and be of this kind, the bank must exist, and the sum must be
        // positive.
        if (n == null || !n.optString("kind").equals(kind) || byId("banks", str(q, "BankId")) == null || sum <= 0) {
            return o("error", "no", "resp_det", pay ? new JSONArray() : nameRows(kind, null));
        }
        // Only incomes (doh) add to the bank; expenses, dividends and salaries are money out. A
        // missing or unreadable pay_date is stored as today.
        entry(kind, ref, str(q, "BankId"), sum, str(q, "pay_date"), str(q, "note"), str(q, "userid"), !kind.equals("doh"));
        return pay ? o("error", "", "resp_det", arr(List.of(o("RId", ref, "oplsumm", sum))))
                : o("error", "OK", "resp_det", nameRows(kind, null));
    }

    private static JSONObject detail(String kind, String ref, JSONObject q) throws Exception {
        // Lists entries of this kind for one name within the mydate range, oldest first, each with
        // the full name of the user who recorded it, or "" if that user is gone.
        return o("resp_det", map(entries(kind, ref, range(str(q, "mydate"))), e -> {
            JSONObject u = byId("users", e.optString("user"));
            return o("date", e.optString("date"), "sum", e.optString("sum"), "Primech", e.optString("note"),
                    "username", u == null ? "" : fullName(u), "id", e.getString("id"));
        }));
    }

    private static List<JSONObject> names(String kind) throws Exception {
        List<JSONObject> out = rows("names");
        out.removeIf(n -> !n.optString("kind").equals(kind));
        return out;
    }

    /** The names of a kind as its screens read them ({DohId, DohName}...), or only one of them. */
    private static JSONArray nameRows(String kind, String only) throws Exception {
        String[] keys = KINDS.get(kind);
        return map(names(kind),
                n -> only == null || n.getString("id").equals(only) ? o(keys[0], n.getString("id"), keys[1], n.optString("name")) : null);
    }

    private static List<JSONObject> entries(String kind, String ref, LocalDate[] period) throws Exception {
        List<JSONObject> out = rows("entries");
        // A null ref keeps every name of the kind. An entry with an unreadable date is always
        // dropped, because in never accepts it, so the nullsLast ordering below never meets a
        // null.
        out.removeIf(e -> !e.optString("kind").equals(kind) || ref != null && !e.optString("ref").equals(ref) || !in(e.optString("date"), period));
        out.sort(Comparator.comparing(e -> day(e.optString("date")), Comparator.nullsLast(Comparator.naturalOrder())));
        return out;
    }

    private static long kindSum(String kind, LocalDate[] period) throws Exception {
        long sum = 0;
        for (JSONObject e : entries(kind, null, period)) {
            sum += num(e.optString("sum"));
        }
        return sum;
    }

    private static JSONObject entry(String kind, String ref, String bank, long sum, String date, String note, String user, boolean out)
            throws Exception {
        // A date that day cannot parse becomes today; a date it can parse is kept, trimmed. bank
        // is the bank that holds the entry, and ref is its counterpart.
        JSONObject e = add("entries", o("kind", kind, "ref", ref, "date", day(date) == null ? today() : date.trim(), "sum", sum,
                "note", note, "user", user, "bank", bank));
        // out is set only when money leaves the bank; balance and the bank detail read a missing
        // out as money in.
        return out ? e.put("out", "1") : e;
    }

    private static String head(JSONObject entry) {
        String kind = entry.optString("kind");
        // Accounting kinds use the third KINDS field, pay is labelled by its pokup, top is
        // "Top-up", and any other kind, which means move, is "Transfer".
        return KINDS.containsKey(kind) ? KINDS.get(kind)[2]
                : kind.equals("pay") ? ("0".equals(entry.optString("pokup")) ? "Supplier payment" : "Client payment")
                : kind.equals("top") ? "Top-up" : "Transfer";
    }

    private static String refName(JSONObject entry) throws Exception {
        String kind = entry.optString("kind");
        // Looks up ref in the table its kind points to: names, then users or suppliers for pay,
        // then banks for move. top has no counterpart and gives "". A row with a name field uses
        // it; a user uses the full name.
        JSONObject r = KINDS.containsKey(kind) ? byId("names", entry.optString("ref"))
                : kind.equals("pay") ? byId("0".equals(entry.optString("pokup")) ? "suppliers" : "users", entry.optString("ref"))
                : kind.equals("move") ? byId("banks", entry.optString("ref")) : null;
        return r == null ? "" : r.has("name") ? r.optString("name") : fullName(r);
    }

    // ---- banks ----

    static long balance(String bank) throws Exception {
        JSONObject b = byId("banks", bank);
        // Covers every date. An unknown bank starts at 0 but still counts entries that name it.
        // Start 1000, income 300 and salary 200 give 1100.
        long sum = b == null ? 0 : num(b.optString("start"));
        for (JSONObject e : rows("entries")) {
            if (e.optString("bank").equals(bank)) {
                sum += ("1".equals(e.optString("out")) ? -1 : 1) * num(e.optString("sum"));
            }
        }
        return sum;
    }

    /** All banks with their balances ({bank_id, name, scet}), or only one. */
    private static JSONArray banks(String only) throws Exception {
        return map(rows("banks"), b -> only == null || b.getString("id").equals(only)
                ? o("bank_id", b.getString("id"), "name", b.optString("name"), "scet", balance(b.getString("id"))) : null);
    }

    private static JSONArray bankList() throws Exception {
        return map(rows("banks"), b -> o("BankId", b.getString("id"), "BankName", b.optString("name")));
    }

    // ---- clients (pokup "1": wholesale buyers, the users) and suppliers (pokup "0") ----

    private static List<JSONObject> clients(String pokup) throws Exception {
        List<JSONObject> out = rows(pokup.equals("1") ? "users" : "suppliers");
        // Buyers are only users flagged optovik "1"; every supplier counts.
        out.removeIf(u -> pokup.equals("1") && !"1".equals(u.optString("optovik")));
        return out;
    }

    private static JSONObject client(JSONObject c, String pokup) throws Exception {
        return o("userid", c.getString("id"), "username", c.has("name") ? c.optString("name") : fullName(c), "email", c.optString("email"),
                "phone", c.optString("phone"), "dolg", debt(c.getString("id"), pokup));
    }

    /** What a buyer owes the shop (sold orders less payments), or what the shop owes a supplier (received goods at cost less payments). */
    static long debt(String id, String pokup) throws Exception {
        // Covers every date and can go negative when payments exceed purchases; seasonRows clamps
        // it at 0. Sold orders of 700 and 900 with payments of 1000 give 600.
        long debt = 0;
        for (JSONObject row : purchases(id, pokup, null)) {
            debt += num(row.optString("sum"));
        }
        for (JSONObject e : rows("entries")) {
            if (e.optString("kind").equals("pay") && e.optString("ref").equals(id) && e.optString("pokup").equals(pokup)) {
                debt -= num(e.optString("sum"));
            }
        }
        return debt;
    }

    /** A client's purchases as {date, no, cnt, sum}: a buyer's sold orders, or the goods received from a supplier. */
    private static List<JSONObject> purchases(String id, String pokup, LocalDate[] period) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject ord : rows("orders")) {
            if (period != null && !in(ord.optString("date"), period)) {
                continue;
            }
            // A buyer's order counts at its full sum once Shop.sold accepts its status.
            if (pokup.equals("1") && ord.optString("user").equals(id) && Shop.sold(ord.optString("stat"))) {
                out.add(o("date", ord.optString("date"), "no", ord.getString("id"), "cnt", count(ord, null), "sum", Shop.orderSum(ord, null)));
            } else if (pokup.equals("0") && "4".equals(postStat(ord, id)) && suppliers(ord).contains(id)) {
                long cost = 0;
                for (JSONObject l : Shop.lines(ord, id)) {
                    JSONObject p = byId("products", l.optString("prod"));
                    cost += num(l.optString("cnt")) * num(l.optString("pack")) * num(p.optString("cost"));
                }
                out.add(o("date", ord.optString("date"), "no", ord.getString("id") + "-" + id, "cnt", count(ord, id), "sum", cost));
            }
        }
        return out;
    }

    /** The purchases and payments table: col1 date, col2 order no., col3 count, col4 sum, col5 payment date, col6 paid, col7 bank. */
    private static JSONObject payTable(String id, String pokup, LocalDate[] period) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        long bought = 0;
        long paid = 0;
        // Purchase rows fill columns 1 to 4 and payment rows columns 5 to 7, with the payment date
        // also put in col1 so the two kinds sort together by date.
        for (JSONObject p : purchases(id, pokup, period)) {
            rows.add(o("col1", p.optString("date"), "col2", p.optString("no"), "col3", p.optString("cnt"), "col4", p.optString("sum"),
                    "col5", "", "col6", "", "col7", ""));
            bought += num(p.optString("sum"));
        }
        for (JSONObject e : rows("entries")) {
            // Unlike debt, only purchases and payments inside the period count, so all_kup minus
            // all_opl is the change over the period, not the total debt.
            if (e.optString("kind").equals("pay") && e.optString("ref").equals(id) && e.optString("pokup").equals(pokup)
                    && in(e.optString("date"), period)) {
                JSONObject b = byId("banks", e.optString("bank"));
                rows.add(o("col1", e.optString("date"), "col2", "", "col3", "", "col4", "", "col5", e.optString("date"), "col6", e.optString("sum"),
                        "col7", b == null ? "" : b.optString("name")));
                paid += num(e.optString("sum"));
            }
        }
        // Oldest first; rows whose col1 does not parse go last.
        rows.sort(Comparator.comparing(x -> day(x.optString("col1")), Comparator.nullsLast(Comparator.naturalOrder())));
        return o("oplata_rows", arr(rows), "range", text(period), "all_opl", paid, "all_kup", bought);
    }

    // ---- orders by supplier ----

    private static List<String> suppliers(JSONObject ord) throws Exception {
        Set<String> out = new LinkedHashSet<>();
        // Collects distinct supplier ids in the order their lines first appear; lines whose
        // product is gone are skipped.
        for (JSONObject l : Shop.lines(ord, null)) {
            JSONObject p = byId("products", l.optString("prod"));
            if (p != null) {
                out.add(p.optString("postav"));
            }
        }
        return new ArrayList<>(out);
    }

    /** A supplier's part of an order: "0" new, "1" sent to the supplier, "4" received. */
    private static String postStat(JSONObject ord, String supplier) {
        JSONObject post = ord.optJSONObject("post");
        return post == null ? "0" : post.optString(supplier, "0");
    }

    private static long count(JSONObject ord, String supplier) throws Exception {
        long n = 0;
        for (JSONObject l : Shop.lines(ord, supplier)) {
            n += num(l.optString("cnt"));
        }
        return n;
    }

    private static List<JSONObject> realiz(String prod, String filial) throws Exception {
        List<JSONObject> out = rows("realiz");
        // Keeps only the realiz rows for this product in this branch.
        out.removeIf(r -> !r.optString("prod").equals(prod) || !r.optString("filial").equals(filial));
        return out;
    }

    // ---- reports and the season balance ----

    /** "dd.MM.yyyy - dd.MM.yyyy", one day, or "" for the open season up to today. */
    static LocalDate[] range(String text) throws Exception {
        // A single date that parses gives a one-day range. If either end does not parse, including
        // an empty text, the range becomes the last season's from up to today.
        String[] parts = text.split(" - ");
        LocalDate from = day(parts[0]);
        LocalDate to = parts.length > 1 ? day(parts[1]) : from;
        if (from == null || to == null) {
            List<JSONObject> seasons = rows("seasons");
            from = day(seasons.get(seasons.size() - 1).optString("from"));
            to = LocalDate.now();
        }
        return new LocalDate[] {from, to};
    }

    static boolean in(String date, LocalDate[] period) {
        LocalDate d = day(date);
        // Both ends are inclusive, and a date that does not parse is never in any period.
        return d != null && !d.isBefore(period[0]) && !d.isAfter(period[1]);
    }

    private static String text(LocalDate[] period) {
        return period[0].format(DAY) + " - " + period[1].format(DAY);
    }

    /** Sales (or with profit: their margin over cost) of sold orders in a range, of one sale type or all. */
    private static long sales(LocalDate[] period, String type, boolean profit) throws Exception {
        long sum = 0;
        for (JSONObject ord : rows("orders")) {
            // Counts only sold orders in the range, of the given type, or of every type when type
            // is null.
            if (Shop.sold(ord.optString("stat")) && in(ord.optString("date"), period) && (type == null || ord.optString("type").equals(type))) {
                for (JSONObject l : Shop.lines(ord, null)) {
                    JSONObject p = byId("products", l.optString("prod"));
                    // Turnover adds each line's Shop.lineSum, and profit subtracts the line's
                    // cost, cnt × pack × cost. A line summing 900 with cnt 2, pack 6 and cost 50
                    // adds 900, or 300 as profit.
                    sum += Shop.lineSum(l) - (profit ? num(l.optString("cnt")) * num(l.optString("pack")) * num(p.optString("cost")) : 0);
                }
            }
        }
        return sum;
    }

    /**
     * A season's balance rows: 0 last balance, 1 profit, 2 extra income, 3 expenses and salaries, 4 stock at cost, 5 debit
     * (buyers' debts), 6 banks (typed in the app), 7 credits (debts to suppliers), 8 net profit, 9 current balance without
     * the banks, 10 the balance it should be, 11 sales, 12 the difference.
     */
    private static long[] seasonRows(JSONObject season) throws Exception {
        long[] v = new long[13];
        LocalDate from = day(season.optString("from"));
        LocalDate to = day(season.optString("to"));
        // A season with no to, which is the open one, runs up to today.
        LocalDate[] r = {from, to == null ? LocalDate.now() : to};
        List<JSONObject> seasons = rows("seasons");
        int i = seasons.indexOf(season);
        // The last balance is row 9 of the previous season's saved rows. The first season, or one
        // that follows an unsaved season, starts from 0.
        JSONArray last = i > 0 ? seasons.get(i - 1).optJSONArray("rows") : null;
        v[0] = last == null ? 0 : num(last.optString(9));
        v[1] = sales(r, null, true);
        v[2] = kindSum("doh", r);
        v[3] = kindSum("rash", r) + kindSum("zp", r);
        // In each branch, stock at cost counts the pieces in stock plus the pieces in realiz rows,
        // times the product's cost; unlike the sales figures, it is not limited to the season's
        // dates.
        for (JSONObject p : rows("products")) {
            long pieces = 0;
            for (JSONObject f : rows("filials")) {
                pieces += Shop.stockTotal(p, f.getString("id"));
                for (JSONObject re : realiz(p.getString("id"), f.getString("id"))) {
                    pieces += num(re.optString("cnt"));
                }
            }
            v[4] += pieces * num(p.optString("cost"));
        }
        // Only positive debts count, so a buyer who paid too much adds nothing to debit and a
        // supplier paid in advance adds nothing to credits.
        for (JSONObject c : clients("1")) {
            v[5] += Math.max(0, debt(c.getString("id"), "1"));
        }
        for (JSONObject s : clients("0")) {
            v[7] += Math.max(0, debt(s.getString("id"), "0"));
        }
        // Take last balance 1000, profit 800, income 100, expenses 300 and dividends 200: net
        // profit is 600 and the balance should be 1400. Stock 900 plus debit 700 minus credits 100
        // gives a current balance of 1500 and a difference of 100.
        v[8] = v[1] + v[2] - v[3];
        v[9] = v[4] + v[5] - v[7];
        v[10] = v[0] + v[8] - kindSum("div", r);
        v[11] = sales(r, null, false);
        v[12] = v[9] - v[10];
        return v;
    }

    private static JSONObject balans(JSONObject season, String openAction) throws Exception {
        JSONArray saved = season.optJSONArray("rows");
        // A season with saved rows shows those frozen strings and is not worked out again; only a
        // season without rows runs seasonRows and gets the caller's action name.
        long[] v = saved == null ? seasonRows(season) : null;
        // mybanki adds up every bank's current balance over all dates, whichever season is shown.
        long banks = 0;
        for (JSONObject b : rows("banks")) {
            banks += balance(b.getString("id"));
        }
        String to = season.optString("to");
        // mydate ends at the season's to, or at today while the season is still open.
        return o("action", saved == null ? openAction : "balans_show",
                "resp_det", map(List.of(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12),
                        i -> o("summ", saved == null ? String.valueOf(v[i]) : saved.optString(i, "0"))),
                "postav_det", map(rows("seasons"), s -> o("PostavId", s.getString("id"), "PostavName", s.optString("name"))),
                "mybanki", banks, "mydate", season.optString("from") + " - " + (to.isEmpty() ? today() : to));
    }
}
