package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * The stand-in's shared class files (infrastructure-sharing-service) and the file store the
 * transfer library downloads from and uploads to (api/File/Content, api/File/Upload). State:
 * folderItems (folders and files of the shared tree, with the users that have viewed each),
 * folderSubjects (the school's shared folders by subject) and files (stored contents, base64).
 */
final class FoldersApi {
    private FoldersApi() {
    }

    static void register(StandInServer server) {
        server.on("POST", "growth/query/page_student_list", req -> page(server, req.json()));
        server.on("POST", "growth/query/subject_isview", req -> {
            JsonArray subjects = new JsonArray();
            for (JsonElement e : server.list("folderItems")) {
                JsonObject item = e.getAsJsonObject();
                if (isNew(item, req.query.get("userId")) && !subjects.contains(item.get("subjectCode"))) {
                    subjects.add(item.get("subjectCode"));
                }
            }
            return ok(subjects);
        });
        server.on("GET", "api/ShareResourceSync/LoadAppendFolders", req -> {
            // the folders beside the subjects the user's classes are taught, which the app lists itself
            JsonArray folders = new JsonArray();
            for (JsonElement f : server.list("folderSubjects")) {
                boolean taught = false;
                for (JsonElement e : server.list("teachings")) {
                    JsonObject teaching = e.getAsJsonObject();
                    taught |= teaching.get("SubjectCode").equals(f.getAsJsonObject().get("Code"))
                            && MainApi.inClass(server, req.query.get("userId"), teaching.get("ClassId"));
                }
                if (!taught) {
                    folders.add(f);
                }
            }
            return ok(folders);
        });
        server.on("POST", "growth/command/addfile", req -> {
            JsonObject param = req.json();
            JsonObject parent = find(server, "guid", param.get("parentGuid").getAsString());
            if (parent == null || !parent.get("canAppendChild").getAsBoolean()) {
                return fail(102, "该文件夹不允许上传");
            }
            for (JsonElement e : param.getAsJsonArray("fileResources")) {
                JsonObject resource = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("guid", resource.get("guid").getAsString());
                item.addProperty("fileGuid", resource.get("fileGuid").getAsString());
                item.addProperty("parentId", parent.get("guid").getAsString());
                item.addProperty("fileName", resource.get("name").getAsString());
                item.addProperty("filePath", parent.get("filePath").getAsString() + "/" + parent.get("fileName").getAsString());
                item.addProperty("subjectCode", parent.get("subjectCode").getAsString());
                item.addProperty("userName", userName(server, param.get("userId").getAsString()));
                item.addProperty("uploadTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US).format(new Date()));
                item.addProperty("resourceType", 2);
                item.addProperty("canAppendChild", false);
                item.addProperty("visible", true);
                item.add("viewedBy", new JsonArray());
                item.getAsJsonArray("viewedBy").add(param.get("userId"));
                server.list("folderItems").add(item);
            }
            return ok(true);
        });
        server.on("POST", "growth/command/update_view", req -> {
            JsonObject param = req.json();
            for (JsonElement id : param.getAsJsonArray("userResourceIds")) {
                JsonObject item = find(server, "guid", id.getAsString());
                if (item != null && !item.getAsJsonArray("viewedBy").contains(param.get("userId"))) {
                    item.getAsJsonArray("viewedBy").add(param.get("userId"));
                }
            }
            return ok(null);
        });
        server.on("GET", "growth/query/count-new", req -> {
            int count = 0;
            for (JsonElement e : server.list("folderItems")) {
                count += isNew(e.getAsJsonObject(), req.query.get("userId")) ? 1 : 0;
            }
            return ok(count);
        });
        server.on("POST", "api/File/Download", req -> {
            JsonArray fileList = new JsonArray();
            for (JsonElement id : JsonParser.parseString(req.text()).getAsJsonArray()) {
                JsonObject file = new JsonObject();
                file.addProperty("Id", id.getAsString());
                file.addProperty("Server", "http://gateway.example/wdhb/");
                file.addProperty("Path", "api/File/Content/" + id.getAsString());
                fileList.add(file);
            }
            JsonObject info = new JsonObject();
            info.add("FileList", fileList);
            String key = UUID.randomUUID().toString();
            byte[] data = rc4(info.toString().getBytes(StandardCharsets.UTF_8), md5Hex(key, 3152));
            return ok("1;" + Base64.getEncoder().encodeToString(data) + ";1;" + key);
        });
        server.on("GET", "api/File/Content/{guid}", req -> {
            JsonObject file = stored(server, req.vars.get("guid"));
            if (file == null) {
                return new StandInServer.Raw(404, "text/plain", new byte[0]);
            }
            // the file's name travels as the content type's name parameter, URL-encoded
            return new StandInServer.Raw(200, "application/octet-stream; name=\"" + URLEncoder.encode(file.get("name").getAsString(), "UTF-8") + "\"",
                    Base64.getDecoder().decode(file.get("content").getAsString()));
        });
        server.on("POST", "api/File/Upload/{guid}", req -> {
            JsonObject file = new JsonObject();
            file.addProperty("guid", req.vars.get("guid"));
            file.addProperty("name", req.query.get("fileName"));
            file.addProperty("content", Base64.getEncoder().encodeToString(req.body));
            server.list("files").add(file);
            return ok(true);
        });
    }

    /** One page of a folder (or of a search over every file), newest first. */
    private static Object page(StandInServer server, JsonObject query) {
        String userId = query.get("userId").getAsString();
        String parent = string(query, "parentGuid");
        String subject = string(query, "subjectCode");
        String search = string(query, "allSearchContent");
        JsonObject folder = parent.isEmpty() ? null : find(server, "guid", parent);
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : server.list("folderItems")) {
            JsonObject item = e.getAsJsonObject();
            boolean match = search.isEmpty()
                    ? item.get("parentId").getAsString().equals(parent) && (subject.isEmpty() || subject.equals(item.get("subjectCode").getAsString()))
                    : item.get("resourceType").getAsInt() != 1 && item.get("fileName").getAsString().contains(search);
            if (match) {
                JsonObject copy = item.deepCopy();
                copy.addProperty("newX", isNew(item, userId));
                copy.remove("viewedBy");
                found.add(copy);
            }
        }
        found.sort((a, b) -> b.get("uploadTime").getAsString().compareTo(a.get("uploadTime").getAsString()));
        int pi = query.get("pi").getAsInt();
        int ps = query.get("ps").getAsInt();
        JsonArray items = new JsonArray();
        for (int i = (pi - 1) * ps; i < Math.min(found.size(), pi * ps); i++) {
            items.add(found.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("count", found.size());
        page.addProperty("canAppendChild", folder != null && folder.get("canAppendChild").getAsBoolean());
        page.addProperty("updateTime", string(query, "updateTime").isEmpty()
                ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) : string(query, "updateTime"));
        page.add("items", items);
        return ok(page);
    }

    private static boolean isNew(JsonObject item, String userId) {
        return item.get("resourceType").getAsInt() != 1 && !item.getAsJsonArray("viewedBy").contains(JsonParser.parseString(userId));
    }

    private static JsonObject find(StandInServer server, String key, String value) {
        for (JsonElement e : server.list("folderItems")) {
            if (e.getAsJsonObject().get(key).getAsString().equalsIgnoreCase(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The stored file of that id, the latest one when uploaded again. */
    static JsonObject stored(StandInServer server, String guid) {
        JsonObject found = null;
        for (JsonElement e : server.list("files")) {
            if (e.getAsJsonObject().get("guid").getAsString().equalsIgnoreCase(guid)) {
                found = e.getAsJsonObject();
            }
        }
        return found;
    }

    private static String userName(StandInServer server, String userId) {
        for (JsonElement e : server.list("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.has("Id") && user.get("Id").getAsString().equals(userId) && user.has("RealName")) {
                return user.get("RealName").getAsString();
            }
        }
        return userId;
    }

    private static String string(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** The platform's answer envelope (Result / BaseResponse): code 1 is success. */
    static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("Success", true);
        o.addProperty("Code", 1);
        o.add("Data", StandInServer.GSON.toJsonTree(data));
        o.addProperty("Message", "success");
        return o;
    }

    static JsonObject fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Success", false);
        o.addProperty("Code", code);
        o.add("Data", null);
        o.addProperty("Message", message);
        return o;
    }

    /** The app's file-link cipher key: the MD5 hex of the text, hashed repeat times. */
    private static byte[] md5Hex(String text, int repeat) throws Exception {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        MessageDigest digest = MessageDigest.getInstance("MD5");
        for (int i = 0; i < repeat; i++) {
            bytes = digest.digest(bytes);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The stream cipher the app decrypts file links with (applying it twice gives the text). */
    private static byte[] rc4(byte[] data, byte[] key) {
        byte[] box = new byte[256];
        for (int i = 0; i < 256; i++) {
            box[i] = (byte) i;
        }
        for (int i = 0, k = 0; i < 256; i++) {
            k = (k + (box[i] & 0xff) + key[i % key.length]) % 256;
            k = k < 0 ? k + 256 : k;
            byte t = box[i];
            box[i] = box[k];
            box[k] = t;
        }
        byte[] out = new byte[data.length];
        for (int n = 0, i = 0, j = 0; n < data.length; n++) {
            i = (i + 1) % 256;
            j = (j + (box[i] & 0xff)) % 256;
            byte t = box[i];
            box[i] = box[j];
            box[j] = t;
            out[n] = (byte) (data[n] ^ box[((box[i] & 0xff) + (box[j] & 0xff)) % 256]);
        }
        return out;
    }
}
