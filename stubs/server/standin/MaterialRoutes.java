/*
 * Stand-in for the platform server, for the tests and the start: the material addresses.
 *
 * Records of the "material" collection (field names as the app's AdMaterial reads them):
 *   id, accountId (who sent it), owner (0 personal, 1 institutional), institutionId (the sender's, as its
 *   "account" record has it), category (the MaterialType code of the library it lies in: 1 background,
 *   2 image, 3 music, 4 video, 5 document, 6 web page, 7 stream), type (0 for a folder, else the same code
 *   as category), parentId (the folder it lies in, 0 at the top), name, path (the address the stand-in
 *   serves an uploaded file at, or the address sent for a web page or stream), thumbnailPath (an uploaded
 *   file's path), resolution ("W x H", read from an uploaded image or MP4 video) and playPeriod
 *   ("HH:mm:ss", an MP4 video's length).
 * An account sees its own personal materials and the institutional ones of its institution (an account
 * without an institutionId has none).
 *
 * Addresses: POST /mp/mobile/material (parentId, owner, type, name, file1 or path) adds one;
 * GET /mp/mobile/personal/material and /mp/mobile/institutional/material (start, length, parentId, type)
 * page through a folder, folders first (obj: rows, total); POST /mp/mobile/material/folder {parentId,
 * owner, type, name}; PATCH /mp/mobile/material/name (materialId, newName); PATCH /mp/mobile/material/location
 * {materialIds, parentId, type, flag: 0 personal to personal, 1 institutional to institutional, 2 personal
 * to institutional, 3 institutional to personal}; DELETE /mp/mobile/material {materialIds} (a folder with
 * all it holds); GET /mp/mobile/material/tree (type) gives the folder trees [{owner: 0, nodeList}, {owner: 1,
 * nodeList}], each a root node (id 0) and the folders below it, parents before children.
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

public final class MaterialRoutes {

    private MaterialRoutes() {
    }

    public static void register(PlatformServer s) {
        s.route("POST", "/mp/mobile/material", req -> create(s, req));
        s.route("GET", "/mp/mobile/personal/material", req -> list(s, req, 0));
        s.route("GET", "/mp/mobile/institutional/material", req -> list(s, req, 1));
        s.route("POST", "/mp/mobile/material/folder", req -> createFolder(s, req));
        s.route("PATCH", "/mp/mobile/material/name", req -> rename(s, req));
        s.route("PATCH", "/mp/mobile/material/location", req -> move(s, req));
        s.route("DELETE", "/mp/mobile/material", req -> delete(s, req));
        s.route("GET", "/mp/mobile/material/tree", req -> tree(s, req));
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
        JSONObject material = newRecord(s, req, account, req.longParam("type"));
        if (material == null) return PlatformServer.fail(1008, "目标位置不存在");
        material.put("name", name);
        material.put("path", path);
        if (file != null) {
            material.put("thumbnailPath", path);
            describe(material, file.data);
        }
        return PlatformServer.ok(s.insert("material", material));
    }

    private static JSONObject createFolder(PlatformServer s, PlatformServer.Req req) {
        JSONObject account = s.account(req);
        if (account == null) return PlatformServer.tokenError();
        String name = req.param("name");
        if (name == null || name.trim().isEmpty()) return PlatformServer.fail(1005, "文件夹名称不能为空");
        JSONObject folder = newRecord(s, req, account, 0L);
        if (folder == null) return PlatformServer.fail(1008, "目标位置不存在");
        folder.put("name", name);
        return PlatformServer.ok(s.insert("material", folder));
    }

    /** The common fields of a new material or folder, or null when the parent folder is not the account's. */
    private static JSONObject newRecord(PlatformServer s, PlatformServer.Req req, JSONObject account, Long type) {
        long owner = req.longParam("owner") == null ? 0 : req.longParam("owner");
        long category = req.longParam("type") == null ? 0 : req.longParam("type");
        long parentId = req.longParam("parentId") == null ? 0 : req.longParam("parentId");
        if (!isFolder(s, account, parentId, owner, category)) return null;
        JSONObject material = new JSONObject(true);
        material.put("accountId", account.getLongValue("id"));
        material.put("owner", owner);
        material.put("institutionId", account.get("institutionId"));
        material.put("category", category);
        material.put("type", type);
        material.put("parentId", parentId);
        return material;
    }

    private static JSONObject list(PlatformServer s, PlatformServer.Req req, int owner) {
        JSONObject account = s.account(req);
        if (account == null) return PlatformServer.tokenError();
        long parentId = req.longParam("parentId") == null ? 0 : req.longParam("parentId");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject m : s.all("material")) {
            if (m.getIntValue("owner") == owner && sees(account, m) && m.getLongValue("parentId") == parentId
                    && category(m).equals(req.param("type"))) rows.add(m);
        }
        rows.sort(Comparator.comparing(m -> m.getIntValue("type") != 0));
        int start = Math.min(rows.size(), req.longParam("start") == null ? 0 : req.longParam("start").intValue());
        int length = req.longParam("length") == null ? rows.size() : req.longParam("length").intValue();
        JSONObject page = new JSONObject(true);
        page.put("total", rows.size());
        page.put("rows", new ArrayList<>(rows.subList(start, Math.min(rows.size(), start + length))));
        return PlatformServer.ok(page);
    }

    private static JSONObject rename(PlatformServer s, PlatformServer.Req req) {
        JSONObject account = s.account(req);
        if (account == null) return PlatformServer.tokenError();
        JSONObject m = s.find("material", "id", req.param("materialId"));
        if (m == null || !sees(account, m)) return PlatformServer.fail(1007, "素材不存在");
        String name = req.param("newName");
        if (name == null || name.trim().isEmpty()) return PlatformServer.fail(1005, "该素材的名字不能为空");
        m.put("name", name);
        return PlatformServer.ok(null);
    }

    private static JSONObject move(PlatformServer s, PlatformServer.Req req) {
        JSONObject account = s.account(req);
        if (account == null) return PlatformServer.tokenError();
        JSONObject body = req.json();
        int flag = body.getIntValue("flag");
        int owner = flag == 0 || flag == 3 ? 0 : 1;
        long parentId = body.getLongValue("parentId");
        if (!isFolder(s, account, parentId, owner, body.getLongValue("type"))) {
            return PlatformServer.fail(1008, "目标位置不存在");
        }
        List<JSONObject> moved = materials(s, account, body.getJSONArray("materialIds"));
        if (moved == null) return PlatformServer.fail(1007, "素材不存在");
        for (JSONObject m : moved) {
            if (subtree(s, m).contains(s.find("material", "id", parentId))) {
                return PlatformServer.fail(1009, "不能移动到自身或其子文件夹");
            }
        }
        for (JSONObject m : moved) {
            m.put("parentId", parentId);
            for (JSONObject inner : subtree(s, m)) {
                inner.put("owner", owner);
                if (owner == 0) inner.put("accountId", account.getLongValue("id"));
                else inner.put("institutionId", account.get("institutionId"));
            }
        }
        return PlatformServer.ok(null);
    }

    private static JSONObject delete(PlatformServer s, PlatformServer.Req req) {
        JSONObject account = s.account(req);
        if (account == null) return PlatformServer.tokenError();
        List<JSONObject> deleted = materials(s, account, req.json().getJSONArray("materialIds"));
        if (deleted == null) return PlatformServer.fail(1007, "素材不存在");
        for (JSONObject m : deleted) {
            for (JSONObject inner : subtree(s, m)) s.remove("material", inner);
        }
        return PlatformServer.ok(null);
    }

    private static JSONObject tree(PlatformServer s, PlatformServer.Req req) {
        JSONObject account = s.account(req);
        if (account == null) return PlatformServer.tokenError();
        JSONArray trees = new JSONArray();
        for (int owner = 0; owner < 2; owner++) {
            JSONArray nodes = new JSONArray();
            addNode(s, account, owner, req.param("type"), nodes, 0, -1, "根目录");
            JSONObject tree = new JSONObject(true);
            tree.put("owner", owner);
            tree.put("nodeList", nodes);
            trees.add(tree);
        }
        return PlatformServer.ok(trees);
    }

    /** Adds a folder node, then the nodes of the folders in it. */
    private static void addNode(PlatformServer s, JSONObject account, int owner, String category, JSONArray nodes,
                                long id, long pid, String name) {
        JSONObject node = new JSONObject(true);
        node.put("id", id);
        node.put("pid", pid);
        node.put("name", name);
        nodes.add(node);
        for (JSONObject m : s.findAll("material", "parentId", id)) {
            if (m.getIntValue("type") == 0 && m.getIntValue("owner") == owner && sees(account, m)
                    && category(m).equals(category)) {
                addNode(s, account, owner, category, nodes, m.getLongValue("id"), id, m.getString("name"));
            }
        }
    }

    /** Whether the account sees a material: its own personal ones, its institution's institutional ones. */
    private static boolean sees(JSONObject account, JSONObject m) {
        if (m.getIntValue("owner") == 0) return m.getLongValue("accountId") == account.getLongValue("id");
        return account.get("institutionId") != null
                && String.valueOf(m.get("institutionId")).equals(String.valueOf(account.get("institutionId")));
    }

    /** Whether id is the top (0) or a folder of this owner and library that the account sees; institutional
     *  places need an institution. */
    private static boolean isFolder(PlatformServer s, JSONObject account, long id, long owner, long category) {
        if (owner == 1 && account.get("institutionId") == null) return false;
        if (id == 0) return true;
        JSONObject m = s.find("material", "id", id);
        return m != null && m.getIntValue("type") == 0 && m.getLongValue("owner") == owner
                && category(m).equals(String.valueOf(category)) && sees(account, m);
    }

    /** The library a material lies in (its type where a seed gives no category). */
    private static String category(JSONObject m) {
        return String.valueOf(m.getOrDefault("category", m.get("type")));
    }

    /** The materials of these ids, or null when one of them is not the account's. */
    private static List<JSONObject> materials(PlatformServer s, JSONObject account, JSONArray ids) {
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; ids != null && i < ids.size(); i++) {
            JSONObject m = s.find("material", "id", ids.get(i));
            if (m == null || !sees(account, m)) return null;
            found.add(m);
        }
        return found;
    }

    /** A material with, for a folder, everything inside it. */
    private static List<JSONObject> subtree(PlatformServer s, JSONObject m) {
        List<JSONObject> found = new ArrayList<>();
        found.add(m);
        for (int i = 0; i < found.size(); i++) {
            if (found.get(i).getIntValue("type") == 0) found.addAll(s.findAll("material", "parentId", found.get(i).get("id")));
        }
        return found;
    }

    /** Reads the size of an uploaded image, or the size and length of an MP4 video (its tkhd and mvhd boxes). */
    private static void describe(JSONObject material, byte[] data) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
            if (image != null) {
                material.put("resolution", image.getWidth() + " x " + image.getHeight());
                return;
            }
        } catch (Exception e) {
            // not an image
        }
        ByteBuffer mp4 = ByteBuffer.wrap(data);
        for (int at = 4; at + 4 <= data.length; at++) {
            String box = new String(data, at, 4, java.nio.charset.StandardCharsets.ISO_8859_1);
            int size = mp4.getInt(at - 4);
            boolean v1 = at + 4 < data.length && data[at + 4] == 1;
            if (box.equals("mvhd") && at + (v1 ? 36 : 24) <= data.length) {
                long scale = mp4.getInt(at + (v1 ? 24 : 16)) & 0xffffffffL;
                long duration = v1 ? mp4.getLong(at + 28) : mp4.getInt(at + 20) & 0xffffffffL;
                long seconds = scale == 0 ? 0 : duration / scale;
                material.put("playPeriod", String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
            } else if (box.equals("tkhd") && size >= 16 && at + size - 4 <= data.length && mp4.getInt(at + size - 8) != 0) {
                material.put("resolution", (mp4.getInt(at + size - 12) >>> 16) + " x " + (mp4.getInt(at + size - 8) >>> 16));
            }
        }
    }
}
