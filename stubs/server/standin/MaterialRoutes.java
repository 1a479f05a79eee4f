/*
 * Stand-in for the platform server, for the tests and the start: the material addresses.
 * Materials are records of the "material" collection, each owned by the account that sent it
 * (accountId) and personal (owner 0) or institutional (owner 1).
 */
package standin;

import com.alibaba.fastjson.JSONObject;

public final class MaterialRoutes {

    private MaterialRoutes() {
    }

    public static void register(PlatformServer s) {
        s.route("POST", "/mp/mobile/material", req -> create(s, req));
    }

    /** A new material: an uploaded file (field file1), or an address (field path) for a web page or stream. */
    private static JSONObject create(PlatformServer s, PlatformServer.Req req) {
        JSONObject account = s.account(req);
        if (account == null) return PlatformServer.tokenError();
        PlatformServer.Upload file = req.file("file1");
        String name = req.param("name");
        if (name == null || name.isEmpty()) name = file == null ? null : file.filename;
        if (name == null || name.isEmpty()) return PlatformServer.fail(1005, "该素材的名字不能为空");
        String path = file == null ? req.param("path") : s.saveFile(file);
        if (path == null || path.isEmpty()) return PlatformServer.fail(1006, "该素材的路径不能为空");
        JSONObject material = new JSONObject(true);
        material.put("accountId", account.getLongValue("id"));
        material.put("parentId", req.longParam("parentId"));
        material.put("owner", req.longParam("owner"));
        material.put("type", req.longParam("type"));
        material.put("name", name);
        material.put("path", path);
        if (file != null) material.put("thumbnailPath", path);
        return PlatformServer.ok(s.insert("material", material));
    }
}
