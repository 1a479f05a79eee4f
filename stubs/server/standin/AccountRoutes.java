/*
 * Stand-in for the platform server, for the tests and the start: the account addresses
 * (verification codes, register, log in, WeChat log-in, password reset, account info, portrait).
 * Accounts are records of the "account" collection; a "way" (what the user types) is an account
 * name, a phone number or a mail address. Passwords are kept as the app sends them (MD5 hex).
 * Account fields: accountName, cellphoneNumber, mailboxAccount, weiChat (the WeChat code it signed
 * up with), password, nickName, headPortrait (a file address), institutionalRole (1 manager,
 * 2 auditor, 3 member, 4 normal user), platformRole, institutionId (see InstitutionRoutes).
 * Other collections: "code" (way, code: the last verification code sent), "reset" (way: a checked
 * reset), "session" (PlatformServer). The info answer adds the institution's id and name.
 */
package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.ThreadLocalRandom;

public final class AccountRoutes {

    private AccountRoutes() {
    }

    public static void register(PlatformServer s) {
        s.route("POST", "/cp/mobile/verification/code", req -> sendCode(s, req));
        s.route("POST", "/ap/mobile/account", req -> createAccount(s, req));
        s.route("POST", "/ap/mobile/session", req -> logIn(s, req));
        s.route("POST", "/ap/mobile/weiChat/session", req -> weChatLogIn(s, req));
        s.route("GET", "/ap/mobile/signed/account", req -> signedAccount(s, req));
        s.route("PATCH", "/ap/mobile/account/password1", req -> verifyForReset(s, req));
        s.route("PATCH", "/ap/mobile/account/password2", req -> resetPassword(s, req));
        s.route("GET", "/ap/mobile/account/info", req -> info(s, req));
        s.route("POST", "/ap/mobile/account/head/portrait", req -> portrait(s, req));
    }

    /** The account whose name, phone or mail is the way, or null. */
    public static JSONObject byWay(PlatformServer s, String way) {
        for (String field : new String[]{"accountName", "cellphoneNumber", "mailboxAccount"}) {
            JSONObject account = s.find("account", field, way);
            if (account != null) return account;
        }
        return null;
    }

    /** The fields the app keeps after logging in. */
    static JSONObject profile(JSONObject account) {
        JSONObject profile = new JSONObject(true);
        profile.put("accountId", account.getLongValue("id"));
        profile.put("institutionalRole", account.getIntValue("institutionalRole"));
        profile.put("nickName", account.getString("nickName"));
        profile.put("headPortrait", account.getString("headPortrait"));
        profile.put("platformRole", account.getIntValue("platformRole"));
        return profile;
    }

    private static JSONObject session(PlatformServer s, JSONObject account) {
        JSONObject obj = s.newSession(account);
        obj.putAll(profile(account));
        return PlatformServer.ok(obj);
    }

    private static JSONObject newAccount(PlatformServer s, String field, String value, String nickName) {
        JSONObject account = new JSONObject(true);
        account.put(field, value);
        account.put("nickName", nickName);
        account.put("headPortrait", "");
        account.put("institutionalRole", 4);
        account.put("platformRole", 0);
        return s.insert("account", account);
    }

    /** Whether code is the last code sent to way; a matching code is used up. */
    private static boolean useCode(PlatformServer s, String way, String code) {
        JSONObject sent = s.find("code", "way", way);
        if (sent == null || code == null || !code.equals(sent.getString("code"))) return false;
        s.remove("code", sent);
        return true;
    }

    private static JSONObject sendCode(PlatformServer s, PlatformServer.Req req) {
        String way = req.param("way");
        if (way == null || way.isEmpty()) return PlatformServer.fail(17, "获取验证码类型不能为空");
        JSONObject old = s.find("code", "way", way);
        if (old != null) s.remove("code", old);
        String code = String.valueOf(ThreadLocalRandom.current().nextInt(100000, 1000000));
        JSONObject sent = new JSONObject();
        sent.put("way", way);
        sent.put("code", code);
        s.insert("code", sent);
        System.out.println("[platform stand-in] verification code for " + way + ": " + code);
        return PlatformServer.ok(null);
    }

    private static JSONObject createAccount(PlatformServer s, PlatformServer.Req req) {
        String way = req.param("way");
        String password = req.param("password");
        if (way == null || way.isEmpty()) return PlatformServer.fail(16, "注册类型不能为空");
        if (password == null || password.isEmpty()) return PlatformServer.fail(11, "密码不能为空");
        if (byWay(s, way) != null) return PlatformServer.fail(14, "用户已经存在");
        if (!useCode(s, way, req.param("code"))) return PlatformServer.fail(6, "验证码错误");
        JSONObject account = newAccount(s, way.contains("@") ? "mailboxAccount" : "cellphoneNumber", way, way);
        account.put("password", password);
        return session(s, account);
    }

    private static JSONObject logIn(PlatformServer s, PlatformServer.Req req) {
        String way = req.param("way");
        if (way == null || way.isEmpty()) return PlatformServer.fail(10, "用户名不能为空");
        JSONObject account = byWay(s, way);
        if (account == null) return PlatformServer.fail(9, "该用户不存在，请注册");
        String password = req.param("password");
        if (password != null) {
            if (!password.equals(account.getString("password"))) return PlatformServer.fail(12, "密码不正确");
        } else if (req.param("code") == null) {
            return PlatformServer.fail(5, "验证码不能为空");
        } else if (!useCode(s, way, req.param("code"))) {
            return PlatformServer.fail(6, "验证码错误");
        }
        return session(s, account);
    }

    /** WeChat's one-time code stands for the WeChat user here; a new user gets an account. */
    private static JSONObject weChatLogIn(PlatformServer s, PlatformServer.Req req) {
        String code = req.param("code");
        if (code == null || code.isEmpty()) return PlatformServer.fail(38, "微信登陆失败");
        JSONObject account = s.find("account", "weiChat", code);
        if (account == null) account = newAccount(s, "weiChat", code, "微信用户");
        return session(s, account);
    }

    private static JSONObject signedAccount(PlatformServer s, PlatformServer.Req req) {
        JSONObject account = s.account(req);
        return account == null ? PlatformServer.tokenError() : PlatformServer.ok(profile(account));
    }

    /** Step one of a reset: the code sent to way is checked, and way may then set a password. */
    private static JSONObject verifyForReset(PlatformServer s, PlatformServer.Req req) {
        String way = req.param("way");
        if (way == null || byWay(s, way) == null) return PlatformServer.fail(9, "该用户不存在，请注册");
        if (!useCode(s, way, req.param("code"))) return PlatformServer.fail(6, "验证码错误");
        JSONObject reset = new JSONObject();
        reset.put("way", way);
        s.insert("reset", reset);
        return PlatformServer.ok(null);
    }

    private static JSONObject resetPassword(PlatformServer s, PlatformServer.Req req) {
        String way = req.param("way");
        String password = req.param("password");
        JSONObject reset = s.find("reset", "way", way);
        if (reset == null) return PlatformServer.fail(6, "验证码错误");
        if (password == null || password.isEmpty()) return PlatformServer.fail(11, "密码不能为空");
        s.remove("reset", reset);
        byWay(s, way).put("password", password);
        return PlatformServer.ok(null);
    }

    private static JSONObject info(PlatformServer s, PlatformServer.Req req) {
        JSONObject account = s.account(req);
        if (account == null) return PlatformServer.tokenError();
        JSONObject obj = new JSONObject(true);
        obj.putAll(account);
        obj.remove("password");
        obj.putAll(profile(account));
        JSONObject institution = InstitutionRoutes.of(s, account);
        if (institution != null) {
            obj.put("institutionId", institution.get("id"));
            obj.put("institutionName", institution.getString("name"));
        }
        return PlatformServer.ok(obj);
    }

    private static JSONObject portrait(PlatformServer s, PlatformServer.Req req) {
        JSONObject account = s.account(req);
        if (account == null) return PlatformServer.tokenError();
        PlatformServer.Upload file = req.file("file1");
        if (file == null) return PlatformServer.fail(6681, "头像上传失败");
        account.put("headPortrait", s.saveFile(file));
        JSONObject obj = new JSONObject(true);
        obj.put("headPortrait", account.getString("headPortrait"));
        return PlatformServer.ok(obj);
    }
}
