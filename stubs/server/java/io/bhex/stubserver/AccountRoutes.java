// Stand-in of the exchange's server, for tests and the start (not part of the app): users, verify codes,
// sign-up, GS login (common_verify_login -> authorize) and broker login flows, sessions, logout, user info,
// invite data, and the home page's configuration (banners, announcements, modules).
package io.bhex.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import io.bhex.stubserver.StandInServer.Req;
import io.bhex.stubserver.State.Fail;
import io.bhex.stubserver.State.Session;
import io.bhex.stubserver.State.User;

import static io.bhex.stubserver.Json.obj;
import static io.bhex.stubserver.StandInServer.list;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(StandInServer s) {
        State st = s.st;
        // ---- GS login: common_verify_login -> (code) -> authorize
        s.gs("webapi/user/common_verify_login", q -> {
            User u = checkPassword(st, q.any("email", "phone_number", "mobile", "account"), q.any("login_pwd", "password", "pwd"));
            String no = "R" + st.token(8);
            st.loginRequests.put(no, u);
            return obj("data", obj("request_no", no, "uid_code", u.userId, "bindEmail", u.email != null,
                    "bindMobile", u.mobile != null, "bindGA", false));
        });
        s.gs("webapi/user/send_verify_code/authorize_advance", q -> {
            User u = loginRequest(st, q.any("request_no", "request_id"));
            boolean mobile = "1".equals(q.p("auth_type")) && u.mobile != null || u.email == null;
            return orderId(st.newCode(mobile ? u.mobile : u.email, "login"));
        });
        s.gs("webapi/user/authorize", q -> {
            User u = loginRequest(st, q.need("request_no", "request_id"));
            st.checkCode(q.p("order_id"), q.p("verify_code"), u.email, u.mobile);
            st.loginRequests.remove(q.p("request_no"));
            q.login(st.newSession(u));
            return obj("data", gsLogin(u));
        });
        s.gs("webapi/user/token_login", q -> {
            Session old = st.session(q.need("token"));
            if (old == null) throw new Fail(StandInServer.NO_LOGIN, "Token expired");
            q.login(st.refresh(old));
            return obj("data", gsLogin(old.user));
        });
        s.gs("webapi/user/token_bhop_login", q -> {
            Session x = st.session(q.p("token"));
            if (x == null) x = q.session();
            if (x == null) throw new Fail(StandInServer.NO_LOGIN, "Token expired");
            q.login(x);
            return obj("data", gsLogin(x.user));
        });
        s.gs("webapi/user/common_regist", q -> {
            boolean mail = !"1".equals(q.p("regist_type")) && q.p("email") != null;
            String account = mail ? q.need("email") : q.need("phone", "phone_number", "mobile");
            User u = signUp(st, q, account, mail, q.need("pwd", "password"));
            return userInfo(u);
        });
        s.gs("webapi/user/getUserInfo", q -> obj("data", gsUser(q.user())));
        s.gs("webapi/common/send_email_verify_code", q -> orderId(st.newCode(account(q), "email")));
        s.gs("webapi/common/send_mobile_verify_code", q -> orderId(st.newCode(account(q), "mobile")));
        s.gs("webapi/user/reset_pwd/send_verify_code", q -> orderId(st.newCode(account(q), "reset")));
        s.gs("webapi/user/reset_pwd/check_verify_code", q -> {
            State.VerifyOrder v = st.checkCode(q.p("order_id"), q.p("verify_code"));
            return obj("data", obj("request_no", v.id));
        });
        s.gs("webapi/user/reset_pwd", q -> resetPassword(st, q));
        s.gs("api/pub/user/trade/reset_bhop_user_pwd", q -> resetPassword(st, q));
        s.gs("webapi/user/update_opor_pwd", q -> {
            User u = q.user();
            checkPassword(st, u.account(), q.need("old_pwd", "old_login_pwd", "old_password"));
            u.pwd = md5ish(q.need("new_pwd", "new_login_pwd", "pwd", "password"));
            return new JsonObject();
        });

        // ---- broker login flows
        s.bh("bh/user/login_verify", q -> {
            User u = checkPassword(st, q.any("username", "email", "mobile"), q.any("password", "pwd"));
            String no = "R" + st.token(8);
            st.loginRequests.put(no, u);
            return obj("requestId", no, "request_id", no, "userId", u.userId, "bindEmail", u.email != null,
                    "bindMobile", u.mobile != null, "bindGA", false, "email", u.email, "mobile", u.mobile);
        });
        s.bh("bh/user/login", q -> {
            User u = loginRequest(st, q.need("request_id", "request_no"));
            st.checkCode(q.p("order_id"), q.p("verify_code"), u.email, u.mobile);
            q.login(st.newSession(u));
            return userInfo(u);
        });
        s.bh("bh/user/quick_auth_create", q -> {
            String mobile = q.need("mobile", "email");
            st.checkCode(q.p("order_id"), q.p("verify_code"), mobile);
            User u = st.findUser(mobile);
            if (u != null && u.pwd != null) {
                String no = "R" + st.token(8);
                st.loginRequests.put(no, u);
                return obj("needCheckPassword", true, "requestId", no, "request_id", no, "user", userInfo(u));
            }
            if (u == null) u = st.newUser(mobile.contains("@") ? mobile : null, mobile.contains("@") ? null : mobile, q.p("national_code"), null, null);
            q.login(st.newSession(u));
            return obj("needCheckPassword", false, "user", userInfo(u));
        });
        s.bh("bh/user/quick_auth_confirm", q -> {
            User u = loginRequest(st, q.need("request_id"));
            checkPassword(st, u.account(), q.need("password"));
            q.login(st.newSession(u));
            return userInfo(u);
        });
        s.bh("bh/user/finger_login", q -> tokenLogin(st, q));
        s.bh("bh/user/gesture_login", q -> tokenLogin(st, q));
        s.bh("bh/user/register_email", q -> brokerSignUp(st, q, true));
        s.bh("bh/user/register_mobile", q -> brokerSignUp(st, q, false));
        s.bh("bh/user/base_info", q -> userInfo(q.user()));
        s.bh("bh/user/logout", q -> {
            q.logout();
            return obj("success", true);
        });
        s.bh("bh/user/verify_info", q -> {
            User u = q.user();
            return obj("userId", u.userId, "nationality", u.nationalCode, "firstName", u.firstName, "lastName", u.lastName,
                    "cardType", 1, "cardNo", u.cardNo, "verifyStatus", u.verifyStatus, "kycLevel", u.kycLevel, "refuseReason", "");
        });
        s.bh("bh/user/kyc_level", q -> obj("kycLevel", q.user().kycLevel, "verifyStatus", q.user().verifyStatus, "userId", q.user().userId));
        // a KYC level sent for review: it stays checking (no reviewer here)
        s.bh("bh/user/kyc_submit", q -> {
            User u = q.user();
            u.kycLevel = q.i("kyc_level", 10);
            if (u.kycLevel == 10) {
                u.firstName = q.need("first_name");
                u.lastName = q.need("last_name");
                u.cardNo = q.need("card_no");
            }
            u.verifyStatus = 1;
            return obj("success", true);
        });
        // codes before login (request_id carries the account or a login request) and after login (type carries the account)
        s.bh("bh/verify/email_auth", q -> orderId(st.newCode(beforeLogin(st, q, false), "login")));
        s.bh("bh/verify/mobile_auth", q -> orderId(st.newCode(beforeLogin(st, q, true), "login")));
        s.bh("bh/verify/email", q -> orderId(st.newCode(afterLogin(q, false), "check")));
        s.bh("bh/verify/mobile", q -> orderId(st.newCode(afterLogin(q, true), "check")));

        // ---- invite
        s.bh("bh/invite/share", q -> {
            User u = q.user();
            String www = "https://www." + q.baseHost() + "/";
            return obj("inviteCode", u.inviteCode, "posterUrl", www + "invite/" + u.inviteCode + ".png",
                    "shareUrl", www + "register?invite_code=" + u.inviteCode, "shareTitle", "Join me on the exchange",
                    "shareContent", "Sign up with invite code " + u.inviteCode, "brokerLogoUrl", www + "logo.png");
        });
        s.bh("bh/invite/info", q -> {
            User u = q.user();
            List<User> in = invitees(st, u);
            return obj("inviteCode", u.inviteCode, "inviteCount", in.size(), "inviteVipCount", 0,
                    "bonusCoin", Json.dec(st.accountSeed.getAsJsonObject("invite"), "rewardPerInvitee").multiply(java.math.BigDecimal.valueOf(in.size())),
                    "bonusToken", st.accountSeed.getAsJsonObject("invite").get("rewardToken").getAsString(), "bonusPoint", "0");
        });
        s.bh("bh/invite/rewards", q -> {
            List<Object> r = new ArrayList<>();
            JsonObject inv = st.accountSeed.getAsJsonObject("invite");
            for (User x : invitees(st, q.user())) {
                r.add(obj("id", x.userId, "tokenId", Json.str(inv, "rewardToken"), "tokenName", Json.str(inv, "rewardToken"),
                        "amount", Json.str(inv, "rewardPerInvitee"), "statisticsTime", String.valueOf(x.created), "status", 1));
            }
            return list("array", page(r, q.p("beforeId"), q.i("limit", 20)));
        });
        s.bh("bh/invite/relations", q -> {
            List<Object> r = new ArrayList<>();
            for (User x : invitees(st, q.user())) {
                r.add(obj("id", x.userId, "accountId", x.accountId(), "email", mask(x.email), "mobile", mask(x.mobile),
                        "registerDate", String.valueOf(x.created), "inviteType", 1));
            }
            return list("array", page(r, q.p("from_id"), q.i("limit", 20)));
        });

        // ---- home page configuration
        s.bh("bh/config/index", q -> {
            String www = "https://www." + q.baseHost() + "/";
            return obj("userAgreement", www + "terms", "privacyAgreement", www + "privacy", "feeRate", www + "fees",
                    "legalInformation", www + "legal", "helpCenter", www + "help");
        });
        s.bh("bh/config/functions", q -> obj("exchange", false, "cmb", false, "ddo", false, "option", false,
                "future", false, "gSExchange", false, "gS_Margin", false, "gsExchange", false, "gsMargin", false,
                "bonus", false, "otc", false));
        s.bh("bh/config/modules", q -> {
            String www = "https://www." + q.baseHost() + "/";
            return list("type1", java.util.Arrays.asList(
                    obj("moduleName", "Help", "moduleIcon", www + "icon/help.png", "jumpUrl", www + "help"),
                    obj("moduleName", "Fees", "moduleIcon", www + "icon/fees.png", "jumpUrl", www + "fees")));
        });
        s.bh("bh/config/token_info", q -> {
            String t = q.need("token_id", "tokenId", "token");
            JsonObject tok = st.tokens.get(t.toUpperCase(Locale.ROOT));
            return obj("tokenId", t, "tokenName", t, "tokenFullName", tok == null ? t : Json.str(tok, "tokenFullName"),
                    "introduction", t + " as listed on the stand-in exchange.", "maxQuantity", "21000000",
                    "circulationQuantity", "19000000", "publishTime", "1230940800000",
                    "whitePaperUrl", "https://www." + q.baseHost() + "/whitepaper/" + t, "officialWebsiteUrl", "https://www." + q.baseHost() + "/");
        });
        s.bh("bh/banners", q -> list("array", Collections.singletonList(obj("imgUrl", "https://www." + q.baseHost() + "/banner.png",
                "directUrl", "https://www." + q.baseHost() + "/news/1", "isDirect", true, "title", "Welcome"))));
        s.bh("bh/announcements", q -> list("array", Collections.singletonList(obj("title", "The stand-in exchange is open",
                "directUrl", "https://www." + q.baseHost() + "/notice/1"))));
        s.bh("bh/point/ads", q -> obj("data", list("advertisementList", Collections.emptyList())));
    }

    // ------------------------------------------------------------------ helpers

    private static String md5ish(String pwd) {
        return pwd.matches("[0-9a-fA-F]{32}") ? pwd.toLowerCase(Locale.ROOT) : Json.md5(pwd);
    }

    /** The user of account whose password (MD5 as the app sends it, or plain) matches. */
    static User checkPassword(State st, String account, String pwd) {
        User u = st.findUser(account);
        if (u == null || u.pwd == null || pwd == null || !(u.pwd.equalsIgnoreCase(pwd) || u.pwd.equals(Json.md5(pwd)))) {
            throw new Fail("10003", "Wrong account or password");
        }
        return u;
    }

    private static User loginRequest(State st, String no) {
        User u = no == null ? null : st.loginRequests.get(no);
        if (u == null) throw new Fail("10005", "Login request expired, please log in again");
        return u;
    }

    /** The account a code goes to: the parameter that holds one, else the session's user. */
    private static String account(Req q) {
        String a = q.any("email", "mobile", "phone_number", "phone", "account", "username");
        if (a == null && q.session() != null) a = q.session().user.account();
        if (a == null) throw new Fail("10001", "Missing account");
        return a;
    }

    private static String beforeLogin(State st, Req q, boolean mobile) {
        String r = q.any("request_id", "request_no", "account", "email", "mobile");
        User u;
        u = r == null ? null : st.loginRequests.get(r);
        if (u == null) u = st.findUser(r);
        if (u != null) return mobile && u.mobile != null || u.email == null ? u.mobile : u.email;
        if (r == null) throw new Fail("10001", "Missing account");
        return r;
    }

    private static String afterLogin(Req q, boolean mobile) {
        String t = q.any("type", "account", "email", "mobile");
        if (t != null && (t.contains("@") || t.matches("\\+?\\d{5,}"))) return t;
        User u = q.user();
        return mobile && u.mobile != null || u.email == null ? u.mobile : u.email;
    }

    private static JsonObject orderId(State.VerifyOrder v) {
        return obj("orderId", v.id, "order_id", v.id, "data", obj("order_id", v.id, "orderId", v.id));
    }

    private static User signUp(State st, Req q, String account, boolean mail, String pwd) {
        st.checkCode(q.p("order_id"), q.p("verify_code"), account);
        if (st.findUser(account) != null) throw new Fail("10006", "Account already registered");
        return st.newUser(mail ? account : null, mail ? null : account, q.p("national_code"), md5ish(pwd), q.p("invite_code"));
    }

    private static JsonObject brokerSignUp(State st, Req q, boolean mail) {
        String p1 = q.need("password1", "password"), p2 = q.p("password2", p1);
        if (!p1.equals(p2)) throw new Fail("10001", "The passwords differ");
        User u = signUp(st, q, mail ? q.need("email") : q.need("mobile"), mail, p1);
        q.login(st.newSession(u));
        return userInfo(u);
    }

    private static JsonObject tokenLogin(State st, Req q) {
        Session x = st.session(q.p("token"));
        if (x == null) throw new Fail(StandInServer.NO_LOGIN, "Please log in");
        q.login(x);
        return obj("success", true);
    }

    private static JsonObject resetPassword(State st, Req q) {
        String no = q.any("request_no", "order_id");
        State.VerifyOrder v;
        v = no == null ? null : st.verifyOrders.get(no);
        if (v == null) throw new Fail("10002", "Verify the code first");
        if (q.p("verify_code") != null) st.checkCode(v.id, q.p("verify_code"));
        User u = st.findUser(v.account);
        if (u == null) throw new Fail("10005", "No such account");
        u.pwd = md5ish(q.need("pwd", "new_pwd", "password", "login_pwd", "new_login_pwd"));
        return new JsonObject();
    }

    private static List<User> invitees(State st, User u) {
        List<User> r = new ArrayList<>();
        for (User x : st.users) if (u.userId.equals(x.invitedBy)) r.add(x);
        return r;
    }

    /** Rows after the one whose id is from (0 / absent = from the start), at most limit. */
    private static List<Object> page(List<Object> rows, String from, int limit) {
        int start = 0;
        for (int i = 0; i < rows.size(); i++) if (from != null && from.equals(Json.str((JsonObject) rows.get(i), "id"))) start = i + 1;
        return rows.subList(Math.min(start, rows.size()), Math.min(rows.size(), start + Math.max(limit, 1)));
    }

    private static String mask(String s) {
        return s == null ? null : s.length() <= 4 ? "****" : s.substring(0, 2) + "****" + s.substring(s.length() - 2);
    }

    /** UserInfoBean. */
    static JsonObject userInfo(User u) {
        return obj("userId", u.userId, "uid_code", u.userId, "email", u.email, "mobile", u.mobile, "nationalCode", u.nationalCode,
                "defaultAccountId", u.accountId(), "bindGA", false, "bindTradePwd", u.tradePwd != null, "bindPassword", u.pwd != null,
                "verifyStatus", u.verifyStatus, "kycLevel", u.kycLevel, "registerType", u.email != null ? 2 : 1, "userType", 1, "inviteCode", u.inviteCode);
    }

    /** GSLoginResponse.DataBean */
    static JsonObject gsLogin(User u) {
        return obj("bindEmail", u.email != null ? 1 : 0, "bindMobile", u.mobile != null ? 1 : 0, "bindGA", 0,
                "national_code", u.nationalCode, "out_default_account_no", Long.parseLong(u.accountId()), "uid_code", u.userId,
                "phone_number", u.mobile, "out_kyc_status", 0, "ga_cust_name", "", "email", u.email);
    }

    /** GSUserResponse.UserInfo */
    static JsonObject gsUser(User u) {
        return obj("cash_pwd_set", 0, "kyc_status", 0, "national_code", u.nationalCode, "register_type", u.email != null ? 2 : 1,
                "opor_name", u.account(), "open_future", "1", "open_option", "1", "co_no", "8", "user_type", 1,
                "user_id", Long.parseLong(u.userId), "ga_name", "", "bind_ga", 0, "cust_no", Long.parseLong(u.accountId()),
                "uid_code", u.userId, "bind_mobile", u.mobile != null ? 1 : 0, "bind_email", u.email != null ? 1 : 0,
                "is_set_anti_phishing_code", 0, "anti_phishing_code", "", "email", u.email, "mobile", u.mobile);
    }
}
