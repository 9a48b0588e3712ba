/*
 * The shop's backend stand-in, customer side: account, home and catalogue, favourites, cart, checkout,
 * orders and their PDFs, messages. Also the product, cart and order helpers the admin side shares.
 */
package shop;

import static shop.ShopServer.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

final class Shop {
    private static final String[] PERMS = {"chkAdmin", "chkSceta", "chkOptoviki", "chkOpt_postav", "chkOpt_add", "chkOpt_pay",
        "chkOpt_psw", "chkReport", "chkReport_prib", "chkReport_rash", "chkReport_rabot", "chkReport_divid"};
    private static final int PAGE = 20;

    private Shop() {
    }

    static JSONObject call(String name, JSONObject q) throws Exception {
        String uid = str(q, "userid");
        String svoy = "1".equals(str(q, "svoy")) ? "1" : "2";
        String filial = str(q, "filial_id").isEmpty() ? "0" : str(q, "filial_id");
        switch (name) {
            // ---- account ----
            case "android_login": {
                JSONObject u = userByEmail(str(q, "email"));
                boolean ok = u != null && u.optString("password").equals(str(q, "password"));
                return o("action", "login", "login", arr(ok ? List.of(login(u)) : List.of()));
            }
            case "android_TokenRefresh": {
                // the app hands this answer to its login handlers, so it carries the login shape
                JSONObject u = userByEmail(str(q, "email"));
                if (u != null) {
                    u.put("token", str(q, "token"));
                }
                return o("action", "login", "login", arr(u != null ? List.of(login(u)) : List.of()));
            }
            case "android_signup": {
                String email = str(q, "email");
                String error = !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") ? "Invalid e-mail"
                        : userByEmail(email) != null ? "This e-mail is already registered"
                        : str(q, "password").length() < 4 ? "The password is too short"
                        : !str(q, "password").equals(str(q, "confirm")) ? "The passwords do not match" : "";
                JSONObject u = error.isEmpty() ? newUser(email, str(q, "password"), "", "", false) : null;
                return o("action", "signup", "signup", arr(List.of(o("error", error, "login", email, "token", "",
                        "userid", u == null ? "0" : u.getString("id"), "svoy", "2"))));
            }
            case "android_remindpsw": {
                String email = str(q, "email");
                return o("action", "remind_psw", "error", !email.contains("@") ? "not_mail" : userByEmail(email) == null ? "not_account" : "");
            }
            case "android_self_data": {
                JSONObject u = byId("users", uid) == null ? new JSONObject() : byId("users", uid);
                return o("action", "self_data", "firstname", u.optString("first"), "lastname", u.optString("last"),
                        "email", u.optString("my_email", u.optString("email")), "phone", u.optString("phone"));
            }
            case "android_save_selfdata": {
                JSONObject u = byId("users", uid);
                if (u == null) {
                    return o("action", "save_selfdata", "error", "no");
                }
                u.put("first", str(q, "f_name")).put("last", str(q, "l_name")).put("phone", str(q, "phone"));
                if (str(q, "email").contains("@")) { // the profile's e-mail; the sign-in e-mail stays as it is
                    u.put("my_email", str(q, "email"));
                }
                return o("action", "save_selfdata", "error", "");
            }
            case "android_save_psw": {
                JSONObject u = byId("users", uid);
                String error = u == null || !u.optString("password").equals(str(q, "psw")) ? "wrong_psw"
                        : str(q, "new_psw").length() < 4 || !str(q, "new_psw").equals(str(q, "confirm")) ? "not_confirm" : "";
                if (error.isEmpty()) {
                    u.put("password", str(q, "new_psw"));
                }
                return o("action", "save_psw", "error", error);
            }
            case "dragon_save_myAddress": {
                JSONObject u = byId("users", uid);
                if (u == null) {
                    return o("success", "error", "requisites_id", "0");
                }
                JSONObject a = u.optJSONObject("address");
                String rid = a != null ? a.optString("requisites_id") : String.valueOf(1000 + Long.parseLong(uid));
                u.put("address", o("requisites_id", rid, "kargo", str(q, "my_kargo"), "kargoPhone", str(q, "my_kargoPhone"),
                        "persCode", str(q, "my_persCode"), "country", str(q, "my_country_id"), "region", str(q, "my_region_id"),
                        "city", str(q, "my_city_id"), "name", str(q, "my_userName"), "lastName", str(q, "my_userLastName"),
                        "phone", str(q, "user_phone")));
                return o("action", "dragon_save_myAddress", "success", "OK", "requisites_id", rid);
            }
            case "dragon_show_myaddress": {
                JSONObject u = byId("users", uid);
                JSONObject a = u != null && u.optJSONObject("address") != null ? u.optJSONObject("address") : new JSONObject();
                return o("kargo_nom", a.optString("kargo"), "kargo_phone", a.optString("kargoPhone"), "pers_code", a.optString("persCode"),
                        "country_id", a.optString("country"), "region_id", a.optString("region"), "city_id", a.optString("city"),
                        "requisites_id", a.optString("requisites_id"), "country", places(rows("countries")));
            }
            case "dragon_show_region": {
                JSONObject c = byId("countries", str(q, "country_id"));
                return o("action", "show_region", "region", places(c != null ? objects(c.optJSONArray("regions")) : List.of()));
            }
            case "dragon_show_city": {
                for (JSONObject c : rows("countries")) {
                    for (JSONObject r : objects(c.optJSONArray("regions"))) {
                        if (r.optString("id").equals(str(q, "region_id"))) {
                            return o("action", "show_city", "city", places(objects(r.optJSONArray("cities"))));
                        }
                    }
                }
                return o("action", "show_city", "city", new JSONArray());
            }
            // ---- home and catalogue ----
            case "dragon_show_main": {
                List<JSONObject> all = visible(filial, str(q, "sex"));
                List<JSONObject> news = tagged(all, "new");
                Map<String, Long> sold = new HashMap<>(); // pieces sold of each product
                for (JSONObject ord : rows("orders")) {
                    for (JSONObject l : lines(ord, null)) {
                        sold.merge(l.optString("prod"), num(l.optString("cnt")) * num(l.optString("pack")), Long::sum);
                    }
                }
                List<JSONObject> popular = new ArrayList<>(all);
                popular.removeIf(p -> !sold.containsKey(p.optString("id")));
                popular.sort(Comparator.comparingLong(p -> -sold.get(p.optString("id"))));
                List<JSONObject> big = new ArrayList<>(all);
                big.removeIf(p -> !"1".equals(p.optString("big")));
                return o("action", "show_main", "allnew", news.size(), "new_prodid", news.isEmpty() ? "0" : news.get(0).getString("id"),
                        "recom_det", items(tagged(all, "recom"), svoy, filial, uid),
                        "popul_det", items(popular.subList(0, Math.min(6, popular.size())), svoy, filial, uid),
                        "poshiv_det", items(tagged(all, "poshiv"), svoy, filial, uid),
                        "bigsizes_det", items(big, svoy, filial, uid));
            }
            case "dragon_show_category":
            case "dragon_show_brands": {
                boolean cats = name.equals("dragon_show_category");
                String p = cats ? "c_" : "b_";
                List<JSONObject> all = visible(filial, str(q, "sex"));
                return o("action", cats ? "show_category" : "show_brans", "resp_det", map(rows(cats ? "categories" : "brands"), g -> {
                    for (JSONObject prod : all) { // a visible product of the group gives its picture
                        if (prod.optString(cats ? "cat" : "brand").equals(g.getString("id"))) {
                            return o(p + "name", g.getString("name"), p + "id", g.getString("id"), "prodid", prod.getString("id"));
                        }
                    }
                    return null;
                }));
            }
            case "tel_show_products": {
                List<JSONObject> found = catalogue(q, true);
                String order = str(q, "order");
                found.sort(order.equals("1") ? Comparator.comparingLong(p -> price(p, svoy))
                        : order.equals("2") ? Comparator.comparingLong(p -> -price(p, svoy))
                        : Comparator.comparingLong(p -> -num(p.optString("id"))));
                return o("action", "show_products", "total", found.size(), "products_list", items(page(found, q), svoy, filial, uid));
            }
            case "dragon_show_filters": {
                List<JSONObject> found = catalogue(q, false);
                return o("action", "show_filters",
                        "categories", map(rows("categories"), c -> found.stream().anyMatch(p -> p.optString("cat").equals(c.optString("id")))
                                ? o("c_id", c.getString("id"), "c_name", c.getString("name")) : null),
                        "brands", map(rows("brands"), b -> found.stream().anyMatch(p -> p.optString("brand").equals(b.optString("id")))
                                ? o("b_id", b.getString("id"), "b_name", b.getString("name"), "b_svoy", b.optString("svoy")) : null),
                        "sizes", map(rows("sizes"), z -> found.stream().anyMatch(p -> stock(p, filial).optLong(z.optString("name")) > 0)
                                ? o("s_id", z.getString("id"), "s_name", z.getString("name")) : null));
            }
            case "android_show_suggestions": {
                Set<String> names = new LinkedHashSet<>();
                String t = str(q, "myTitle").toLowerCase();
                for (String list : List.of("products", "categories", "brands")) {
                    for (JSONObject r : rows(list)) {
                        if (!t.isEmpty() && r.optString("name").toLowerCase().contains(t) && !"1".equals(r.optString("hidden"))) {
                            names.add(r.getString("name"));
                        }
                    }
                }
                return o("action", "show_suggestions", "suggestions", map(names.stream().limit(10).toList(), n -> o("suggest", n)));
            }
            case "add_favorite": {
                String pid = str(q, "prodId").isEmpty() ? str(q, "prodid") : str(q, "prodId");
                JSONObject fav = favorite(uid, pid);
                boolean add = "1".equals(str(q, "fTag"));
                if (add && fav == null && byId("users", uid) != null && byId("products", pid) != null) {
                    add("favorites", o("user", uid, "prod", pid));
                } else if (!add && fav != null) {
                    remove("favorites", fav);
                }
                return o("action", "add_favorite", "prodId", pid, "favorite", favorite(uid, pid) != null ? "1" : "0");
            }
            case "dragon_show_favorites": {
                return o("action", "show_favorites", "products_list", map(rows("favorites"),
                        f -> f.optString("user").equals(uid) ? item(byId("products", f.optString("prod")), svoy, filial, uid) : null));
            }
            // ---- cart, checkout and orders ----
            case "dragon_add_cart": {
                JSONObject p = byId("products", str(q, "prodId"));
                long cnt = Math.max(1, num(str(q, "count")));
                if (p == null || byId("users", uid) == null) {
                    return o("action", "add_cart", "error", "no", "my_cnt", cartCount(uid));
                }
                return o("action", "add_cart", "my_cnt", addToCart(uid, p, str(q, "size").isEmpty() ? "0" : str(q, "size"), cnt, svoy, filial));
            }
            case "dragon_show_cart": {
                return o("action", "show_cart", "sumTotall", cartSum(uid), "products_list", map(cart(uid), l -> cartItem(l, uid)));
            }
            case "dragon_del_cart":
            case "dragon_chCnt": {
                String pid = str(q, "prodId");
                String size = str(q, "mysize");
                JSONObject line = null;
                for (JSONObject l : cart(uid)) {
                    if (l.optString("prod").equals(pid) && l.optString("size").equals(size)) {
                        line = l;
                    }
                }
                long cnt = name.equals("dragon_chCnt") ? num(str(q, "mycnt")) : 0;
                if (line != null && cnt > 0) {
                    line.put("cnt", String.valueOf(cnt));
                } else if (line != null) {
                    remove("carts", line);
                }
                return o("action", name.equals("dragon_chCnt") ? "chCnt" : "del_cart", "sumTotall", cartSum(uid), "prodId", pid,
                        "mysize", size, "mycnt", line == null ? 0 : cnt, "my_cnt", cartCount(uid));
            }
            case "dragon_get_checkout": {
                Set<String> models = new LinkedHashSet<>();
                long pieces = 0;
                for (JSONObject l : cart(uid)) {
                    models.add(l.optString("prod"));
                    pieces += num(l.optString("cnt")) * pack(byId("products", l.optString("prod")), l.optString("svoy"));
                }
                return o("action", "get_checkout", "sumTotall", cartSum(uid), "cntModel", models.size(), "cntTotall", pieces);
            }
            case "dragon_success_save":
            case "dragon_success_save_opt":
                return checkout(q, uid, name.endsWith("_opt"));
            case "dragon_show_orders":
            case "dragon_admin_show_orders": {
                String who = str(q, "klientId").isEmpty() ? uid : str(q, "klientId");
                List<JSONObject> orders = rows("orders");
                orders.removeIf(ord -> !ord.optString("user").equals(who));
                orders.sort(Comparator.comparingLong(ord -> -num(ord.optString("id"))));
                return o("action", "show_orders", "resp_det", map(orders, ord -> o("tvOrderId", ord.getString("id"), "tvDate", ord.optString("date"),
                        "tvSumm", orderSum(ord, null), "tvStat", ord.optString("stat"))));
            }
            case "dragon_order_detail":
            case "dragon_show_order_pand": {
                JSONObject ord = ownOrder(str(q, "orderid"), uid);
                return o("action", name.equals("dragon_order_detail") ? "order_detail" : "show_order",
                        "sumTotall", ord == null ? 0 : orderSum(ord, null),
                        "products_list", map(ord == null ? List.<JSONObject>of() : lines(ord, null), l -> orderItem(ord, l, uid)));
            }
            case "dragon_order_check":
                return o("action", byId("orders", str(q, "orderid")) != null ? "order_check" : "error", "orderid", str(q, "orderid"));
            case "dragon_del_cart_pend":
            case "dragon_chCntPend": {
                JSONObject ord = ownOrder(str(q, "orderid"), uid);
                boolean change = name.equals("dragon_chCntPend");
                if (ord == null || !"01".contains(ord.optString("stat"))) {
                    return o("action", "error", "error", "no");
                }
                JSONObject line = line(ord, str(q, "prodId"), str(q, "mysize"));
                long cnt = change ? num(str(q, "mycnt")) : 0;
                if (line != null && cnt > 0) {
                    line.put("cnt", String.valueOf(cnt));
                } else if (line != null) {
                    removeLine(ord, line);
                }
                JSONObject r = o("action", change ? "chCntPend" : "del_pand_cart", "sumTotall", orderSum(ord, null),
                        "orderid", ord.getString("id"), "prodId", str(q, "prodId"), "mysize", str(q, "mysize"));
                return change ? r.put("mycnt", String.valueOf(line == null ? 0 : cnt)) : r;
            }
            // ---- notifications ----
            case "dragon_show_chats": {
                JSONObject u = byId("users", uid);
                boolean admin = u != null && "1".equals(u.optString("adm"));
                List<JSONObject> msgs = rows("messages");
                msgs.removeIf(m -> u == null || !m.optString("to").equals("0") && !m.optString("to").equals(uid) || !admin && "1".equals(m.optString("adm")));
                msgs.sort(Comparator.comparingLong(m -> -num(m.optString("id"))));
                return o("action", "show_chats", "msg_list", map(page(msgs, q), m -> o("id", m.getString("id"), "mHead", m.optString("head"),
                        "mMsg", m.optString("msg"), "img", m.optString("img"), "video", m.optString("video"), "not_link", m.optString("link"),
                        "categ_id", m.optString("categ"))), "addMem", new JSONArray(), "delMem", new JSONArray());
            }
            default:
                return null;
        }
    }

    // ---- users ----

    /** The spinner rows {spinid, title} of countries, regions or cities. */
    private static JSONArray places(List<JSONObject> list) throws Exception {
        return map(list, p -> o("spinid", p.optString("id"), "title", p.optString("title")));
    }

    static JSONObject userByEmail(String email) throws Exception {
        for (JSONObject u : rows("users")) {
            if (!email.isEmpty() && u.optString("email").equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    static JSONObject newUser(String email, String password, String first, String last, boolean wholesale) throws Exception {
        String svoy = wholesale ? "1" : "2";
        return add("users", o("email", email, "password", password, "first", first, "last", last, "phone", "", "svoy", svoy,
                "self_svoy", svoy, "filial", "0", "adm", "0", "gold", "0", "optovik", wholesale ? "1" : "0", "token", "", "perms", ""));
    }

    private static JSONObject login(JSONObject user) throws Exception {
        JSONObject answer = o("userid", user.getString("id"), "cart_cnt", cartCount(user.getString("id")), "svoy", user.optString("svoy"),
                "self_svoy", user.optString("self_svoy"), "filial_id", user.optString("filial"), "adm", user.optString("adm"), "gold", user.optString("gold"),
                "fullname", fullName(user), "kurs", db.optString("kurs"), "jwt", "jwt." + user.getString("id") + ".belneno",
                "admins", map(rows("users"), a -> "1".equals(a.optString("adm")) ? o("userid", a.getString("id"), "fullname", fullName(a)) : null),
                "token", user.optString("token"));
        List<String> perms = Arrays.asList(user.optString("perms").split(","));
        for (String perm : PERMS) {
            answer.put(perm, perms.contains(perm) ? "1" : "0");
        }
        return answer;
    }

    // ---- products ----

    static JSONObject stock(JSONObject product, String filial) {
        JSONObject all = product.optJSONObject("stock");
        JSONObject s = all == null ? null : all.optJSONObject(filial);
        return s == null ? new JSONObject() : s;
    }

    /** The sizes in stock in a branch, in the order of the size list. */
    static List<String> sizesIn(JSONObject product, String filial) throws Exception {
        return sizesIn(product, filial, false);
    }

    /** The same, or with empty: every size the branch holds for the product, those at 0 included. */
    static List<String> sizesIn(JSONObject product, String filial, boolean empty) throws Exception {
        JSONObject s = stock(product, filial);
        Set<String> out = new LinkedHashSet<>();
        for (JSONObject size : rows("sizes")) {
            out.add(size.getString("name"));
        }
        for (Iterator<String> k = s.keys(); k.hasNext(); ) {
            out.add(k.next());
        }
        out.removeIf(n -> empty ? !s.has(n) : s.optLong(n) <= 0);
        return new ArrayList<>(out);
    }

    static long stockTotal(JSONObject product, String filial) {
        JSONObject s = stock(product, filial);
        long n = 0;
        for (Iterator<String> k = s.keys(); k.hasNext(); ) {
            n += Math.max(0, s.optLong(k.next()));
        }
        return n;
    }

    static long base(JSONObject product, String svoy) {
        return num(product.optString("1".equals(svoy) ? "opt" : "price"));
    }

    static long price(JSONObject product, String svoy) {
        return Math.round(base(product, svoy) * (100 - num(product.optString("skidka"))) / 100.0);
    }

    /** Pieces in one unit of sale: a pack for wholesale prices, one piece for retail. */
    static long pack(JSONObject product, String svoy) {
        return product != null && "1".equals(svoy) ? Math.max(1, num(product.optString("pack"))) : 1;
    }

    private static List<JSONObject> visible(String filial, String sex) throws Exception {
        List<JSONObject> out = rows("products");
        out.removeIf(p -> "1".equals(p.optString("hidden")) || stockTotal(p, filial) == 0
                || !sex.isEmpty() && !p.optString("sex").equals("0") && !p.optString("sex").equals(sex));
        out.sort(Comparator.comparingLong(p -> -num(p.optString("id"))));
        return out;
    }

    private static boolean hasTag(JSONObject product, String tag) {
        return ("," + product.optString("tags") + ",").contains("," + tag + ",");
    }

    private static List<JSONObject> tagged(List<JSONObject> all, String tag) {
        List<JSONObject> out = new ArrayList<>(all);
        out.removeIf(p -> !hasTag(p, tag));
        return out;
    }

    /** Ids ticked in the filter drawer, sent run together as ",3,,7,". */
    private static Set<String> ticks(JSONObject q, String key) {
        Set<String> out = new LinkedHashSet<>(Arrays.asList(str(q, key).split(",")));
        out.remove("");
        return out;
    }

    /** The catalogue's products for a request: the screen's constants, and with ticks the drawer's filters too. */
    private static List<JSONObject> catalogue(JSONObject q, boolean withTicks) throws Exception {
        String filial = str(q, "filial_id").isEmpty() ? "0" : str(q, "filial_id");
        String cat = str(q, "categoryId");
        String brand = str(q, "brandId");
        String btn = str(q, "from_btn");
        String title = str(q, "myTitle").toLowerCase();
        Set<String> cats = ticks(q, "cat_id");
        Set<String> brands = ticks(q, "brand_id");
        Set<String> sizeNames = new LinkedHashSet<>();
        for (String id : ticks(q, "size_id")) {
            JSONObject s = byId("sizes", id);
            sizeNames.add(s == null ? id : s.getString("name"));
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : visible(filial, str(q, "sex"))) {
            boolean ok = (cat.isEmpty() || cat.equals("0") || p.optString("cat").equals(cat))
                    && (brand.isEmpty() || brand.equals("0") || p.optString("brand").equals(brand));
            if (btn.equals("all_sales")) {
                ok &= num(p.optString("skidka")) > 0;
            } else if (btn.equals("all_bigsizes")) {
                ok &= "1".equals(p.optString("big"));
            } else if (btn.equals("srch_frm")) {
                JSONObject c = byId("categories", p.optString("cat"));
                JSONObject b = byId("brands", p.optString("brand"));
                String text = (p.optString("name") + " " + (c == null ? "" : c.optString("name")) + " "
                        + (b == null ? "" : b.optString("name"))).toLowerCase();
                ok &= text.contains(title) || p.optString("id").equals(title);
            } else if (btn.startsWith("all_")) {
                ok &= hasTag(p, btn.substring(4));
            }
            if (withTicks) {
                ok &= (cats.isEmpty() || cats.contains(p.optString("cat"))) && (brands.isEmpty() || brands.contains(p.optString("brand")))
                        && (sizeNames.isEmpty() || sizesIn(p, filial).stream().anyMatch(sizeNames::contains));
            }
            if (ok) {
                out.add(p);
            }
        }
        return out;
    }

    private static JSONObject favorite(String uid, String pid) throws Exception {
        for (JSONObject f : rows("favorites")) {
            if (f.optString("user").equals(uid) && f.optString("prod").equals(pid)) {
                return f;
            }
        }
        return null;
    }

    /** A product as the app's lists read it (the union of the keys the screens read). */
    static JSONObject item(JSONObject product, String svoy, String filial, String uid) throws Exception {
        long price = price(product, svoy);
        long pack = pack(product, svoy);
        String sizes = String.join("-", sizesIn(product, filial));
        return o("prodid", product.getString("id"), "name", product.optString("name"), "prodname", product.optString("name"), "price", price,
                "discount", base(product, svoy), "prodPrice", price, "prPrice", price, "favorite", favorite(uid, product.getString("id")) != null ? "1" : "0",
                "sales", num(product.optString("skidka")) > 0 ? "1" : "0", "Skidka", product.optString("skidka"), "cntInPacket", product.optString("pack"),
                "cntinpak", pack, "packetPrice", price * num(product.optString("pack")), "allprice", price * pack, "sizesOpt", sizes,
                "sizes", sizes, "materVerh", product.optString("verh"), "materVnutr", product.optString("vnutr"), "prodNote", product.optString("note"),
                "imageRows", product.optString("images"), "best", product.optString("best"), "categories_id", product.optString("cat"),
                "manikenSize", product.optString("maniken"), "bigSize", product.optString("big"), "svoy", svoy);
    }

    private static JSONArray items(List<JSONObject> products, String svoy, String filial, String uid) throws Exception {
        return map(products, p -> item(p, svoy, filial, uid));
    }

    /** The page of a list that starts at the request's startPos. */
    private static List<JSONObject> page(List<JSONObject> all, JSONObject q) {
        int from = (int) Math.min(all.size(), Math.max(0, num(str(q, "startPos"))));
        return all.subList(from, Math.min(all.size(), from + PAGE));
    }

    // ---- cart ----

    static List<JSONObject> cart(String uid) throws Exception {
        List<JSONObject> out = rows("carts");
        out.removeIf(l -> !l.optString("user").equals(uid));
        return out;
    }

    static long cartCount(String uid) throws Exception {
        long n = 0;
        for (JSONObject l : cart(uid)) {
            n += num(l.optString("cnt"));
        }
        return n;
    }

    private static long cartSum(String uid) throws Exception {
        long sum = 0;
        for (JSONObject l : cart(uid)) {
            JSONObject p = byId("products", l.optString("prod"));
            sum += num(l.optString("cnt")) * pack(p, l.optString("svoy")) * price(p, l.optString("svoy"));
        }
        return sum;
    }

    /** Adds pieces (retail) or packs (wholesale) of a product in a size; answers the cart's new count. */
    static long addToCart(String uid, JSONObject product, String size, long cnt, String svoy, String filial) throws Exception {
        for (JSONObject l : cart(uid)) {
            if (l.optString("prod").equals(product.getString("id")) && l.optString("size").equals(size)) {
                l.put("cnt", String.valueOf(num(l.optString("cnt")) + cnt)).put("svoy", svoy);
                return cartCount(uid);
            }
        }
        add("carts", o("user", uid, "prod", product.getString("id"), "size", size, "cnt", cnt, "svoy", svoy, "filial", filial));
        return cartCount(uid);
    }

    private static JSONObject cartItem(JSONObject line, String uid) throws Exception {
        JSONObject p = byId("products", line.optString("prod"));
        String svoy = line.optString("svoy");
        long cnt = num(line.optString("cnt"));
        return item(p, svoy, line.optString("filial"), uid).put("mycnt", String.valueOf(cnt)).put("sizes", line.optString("size"))
                .put("allprice", String.valueOf(cnt * pack(p, svoy) * price(p, svoy)));
    }

    /** Turns the cart into an order: the customer's own, or (the _opt variant) the admin's sale to a wholesale client. */
    private static JSONObject checkout(JSONObject q, String uid, boolean forClient) throws Exception {
        String client = forClient ? (str(q, "optovikId").isEmpty() ? str(q, "klientId") : str(q, "optovikId")) : uid;
        JSONObject buyer = byId("users", client);
        List<JSONObject> lines = cart(uid);
        if (buyer == null || lines.isEmpty() || forClient && !"1".equals(buyer.optString("optovik"))) {
            return o("action", "success_save", "success", lines.isEmpty() ? "empty" : "error", "orderid", "0");
        }
        String filial = str(q, "filial_id").isEmpty() ? lines.get(0).optString("filial") : str(q, "filial_id");
        List<JSONObject> orderLines = new ArrayList<>();
        for (JSONObject l : lines) {
            JSONObject p = byId("products", l.optString("prod"));
            String svoy = l.optString("svoy");
            orderLines.add(o("prod", p.getString("id"), "size", l.optString("size"), "cnt", l.optString("cnt"),
                    "price", price(p, svoy), "pack", pack(p, svoy)));
            JSONObject s = stock(p, filial);
            long left = s.optLong(l.optString("size")) - num(l.optString("cnt")) * pack(p, svoy);
            if (s.has(l.optString("size"))) {
                s.put(l.optString("size"), Math.max(0, left));
            }
            remove("carts", l);
        }
        JSONObject ord = add("orders", o("user", client, "date", today(), "stat", "1", "filial", filial,
                "type", forClient || "1".equals(lines.get(0).optString("svoy")) ? "1" : "2", "svoy", lines.get(0).optString("svoy"),
                "requisites_id", str(q, "requisites_id"), "lines", arr(orderLines)));
        return o("action", "success_save", "success", "OK", "orderid", ord.getString("id"));
    }

    // ---- orders ----

    /** An order its customer (or an admin) may see. */
    private static JSONObject ownOrder(String id, String uid) throws Exception {
        JSONObject ord = byId("orders", id);
        JSONObject u = byId("users", uid);
        return ord != null && u != null && (ord.optString("user").equals(uid) || "1".equals(u.optString("adm"))) ? ord : null;
    }

    static long lineSum(JSONObject line) {
        return num(line.optString("cnt")) * num(line.optString("pack")) * num(line.optString("price"));
    }

    /** The sum of an order's lines, or of one supplier's lines only. */
    static long orderSum(JSONObject ord, String supplier) throws Exception {
        long sum = 0;
        for (JSONObject l : lines(ord, supplier)) {
            sum += lineSum(l);
        }
        return sum;
    }

    static List<JSONObject> lines(JSONObject ord, String supplier) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = ord.getJSONArray("lines");
        for (int i = 0; i < a.length(); i++) {
            JSONObject p = byId("products", a.getJSONObject(i).optString("prod"));
            if (supplier == null || p != null && p.optString("postav").equals(supplier)) {
                out.add(a.getJSONObject(i));
            }
        }
        return out;
    }

    static JSONObject line(JSONObject ord, String prod, String size) throws Exception {
        for (JSONObject l : lines(ord, null)) {
            if (l.optString("prod").equals(prod) && l.optString("size").equals(size)) {
                return l;
            }
        }
        return null;
    }

    static void removeLine(JSONObject ord, JSONObject line) throws Exception {
        JSONArray a = ord.getJSONArray("lines");
        for (int i = 0; i < a.length(); i++) {
            if (a.get(i) == line) {
                a.remove(i);
                return;
            }
        }
    }

    /** Sold: ordered and not deferred (status 1 to 4). */
    static boolean sold(String stat) {
        return stat.length() == 1 && "1234".contains(stat);
    }

    private static JSONObject orderItem(JSONObject ord, JSONObject line, String uid) throws Exception {
        JSONObject p = byId("products", line.optString("prod"));
        JSONObject buyer = byId("users", ord.optString("user"));
        String svoy = num(line.optString("pack")) > 1 || buyer != null && "1".equals(buyer.optString("svoy")) ? "1" : "2";
        return item(p, svoy, ord.optString("filial"), uid).put("price", line.optString("price")).put("cntinpak", line.optString("pack"))
                .put("mycnt", line.optString("cnt")).put("sizes", line.optString("size")).put("allprice", String.valueOf(lineSum(line)));
    }

    /** The PDF of orders/<id>.pdf, or of ShareImages/<order>-<supplier>.pdf (one supplier's lines). Null: no such order. */
    static byte[] orderPdf(String id) throws Exception {
        String[] parts = id.split("-");
        JSONObject ord = byId("orders", parts[0]);
        if (ord == null) {
            return null;
        }
        String supplier = parts.length > 1 ? parts[1] : null;
        JSONObject buyer = byId("users", ord.optString("user"));
        JSONObject post = supplier == null ? null : byId("suppliers", supplier);
        List<String> text = new ArrayList<>();
        text.add("Belneno - order " + ord.getString("id") + " of " + ord.optString("date"));
        text.add(post != null ? "Supplier: " + post.optString("name") : "Customer: " + (buyer == null ? "" : fullName(buyer)));
        text.add("");
        for (JSONObject l : lines(ord, supplier)) {
            JSONObject p = byId("products", l.optString("prod"));
            text.add((p == null ? l.optString("prod") : p.optString("name")) + ", size " + l.optString("size") + ": " + l.optString("cnt")
                    + " x " + l.optString("pack") + " pcs x " + l.optString("price") + " = " + lineSum(l));
        }
        text.add("");
        text.add("Total: " + orderSum(ord, supplier));
        return pdf(text);
    }
}
