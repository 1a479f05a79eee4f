/*
 * Stand-in for the platform server, for the tests and the start: the editor's addresses: drafts, saved works, their properties, material paths.
 *
 * Records of the "works" collection that POST /wp/mobile/works adds: the fields of the app's ProgramPacket as sent
 * (name, describe, dpi, ratio, belong: the BelongType code, "4" for a draft, "2" for a work sent to terminals,
 * trade, festival, period, html, prop: the ProgramBody JSON of the pages, refId: the template used), without its
 * base64 image, plus id, accountId (who saved it), createTime ("yyyy-MM-dd HH:mm:ss"), path (the address its
 * pages are served at, as a preview shows them) and thumbnailPath (the address the sent image is served at).
 * The work lists (WorksRoutes, PlanRoutes) read these fields.
 * Addresses: POST /wp/mobile/works {ProgramPacket} adds a work (obj: worksId); GET /wp/mobile/works/prop (worksId)
 * gives a work's ProgramBody; POST /wp/mobile/temp/works {prop} serves the pages of a preview (obj: path);
 * POST /mp/mobile/material/path {materialIds} gives those "material" records (MaterialRoutes' fields).
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

public final class EditorRoutes {

    private EditorRoutes() {
    }

    public static void register(PlatformServer s) {
        s.route("POST", "/wp/mobile/works", req -> save(s, req));
        s.route("GET", "/wp/mobile/works/prop", req -> prop(s, req));
        s.route("POST", "/wp/mobile/temp/works", req -> preview(s, req));
        s.route("POST", "/mp/mobile/material/path", req -> paths(s, req));
    }

    private static JSONObject save(PlatformServer s, PlatformServer.Req req) {
        JSONObject account = s.account(req);
        if (account == null) return PlatformServer.tokenError();
        JSONObject works = new JSONObject(true);
        works.putAll(req.json());
        String image = (String) works.remove("image");
        works.put("accountId", account.getLongValue("id"));
        works.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        works.put("path", preview(s, works.getString("prop")));
        if (image != null && !image.isEmpty()) {
            works.put("thumbnailPath", s.saveFile(new PlatformServer.Upload("image", "works.png", "image/png", Base64.getDecoder().decode(image))));
        }
        s.insert("works", works);
        JSONObject obj = new JSONObject();
        obj.put("worksId", works.getLongValue("id"));
        return PlatformServer.ok(obj);
    }

    private static JSONObject prop(PlatformServer s, PlatformServer.Req req) {
        if (s.account(req) == null) return PlatformServer.tokenError();
        JSONObject works = s.find("works", "id", req.param("worksId"));
        if (works == null || works.getString("prop") == null) return PlatformServer.fail(1007, "作品不存在");
        return PlatformServer.ok(JSON.parseObject(works.getString("prop")));
    }

    private static JSONObject preview(PlatformServer s, PlatformServer.Req req) {
        if (s.account(req) == null) return PlatformServer.tokenError();
        JSONObject obj = new JSONObject();
        obj.put("path", preview(s, req.param("prop")));
        return PlatformServer.ok(obj);
    }

    /** Serves a work's pages (its prop) at an address of their own: the page a preview shows. */
    private static String preview(PlatformServer s, String prop) {
        return s.saveFile(new PlatformServer.Upload("prop", "preview.json", "application/json;charset=utf-8",
                String.valueOf(prop).getBytes(StandardCharsets.UTF_8)));
    }

    private static JSONObject paths(PlatformServer s, PlatformServer.Req req) {
        if (s.account(req) == null) return PlatformServer.tokenError();
        JSONArray ids = req.json().getJSONArray("materialIds");
        JSONArray materials = new JSONArray();
        for (int i = 0; ids != null && i < ids.size(); i++) {
            JSONObject material = s.find("material", "id", ids.get(i));
            if (material != null) materials.add(material);
        }
        return PlatformServer.ok(materials);
    }
}
