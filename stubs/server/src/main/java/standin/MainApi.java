package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * The stand-in's endpoints of logging in and the home page: log in (password as the app sends it,
 * the MD5 hex), the device binding, the user, class and teaching data, the first-login flag, the
 * avatar update, the student app's settings and functions, unread counts, the student's team, the
 * web pages of the learning situation and micro memoir, and the usage logs. State: users (Id,
 * UserName, Password, DeviceKey, Token, PwdChanged, YuHengUser and the UserInfo fields), classes,
 * teachings, studentAppConfig, functions, unreadNumbers, uploadedLogs; a student's team comes from
 * the class records (temporaryTeams) of the student's classes.
 */
final class MainApi {
    static final String APP_CODE = "WDHB-Student-Android";
    /** Fields of a stored user that the UserInfo answer leaves out. */
    private static final String[] PRIVATE_FIELDS = {"Password", "DeviceKey", "Token", "PwdChanged", "YuHengUser"};

    private MainApi() {
    }

    static void register(StandInServer server) {
        // the platform config of the student app, served by the personal centre's app_config/list
        if (server.state.has("appConfigs")) {
            server.state.getAsJsonObject("appConfigs").add(APP_CODE, server.list("studentAppConfig"));
        }
        server.on("POST", "api/User/Login", req -> {
            JsonObject user = find(server.list("users"), "UserName", req.query.get("userName"));
            // the password comes in the body, under the name each client's JSON converter gives it
            JsonObject body = req.json();
            JsonElement password = body.has("password") ? body.get("password") : body.get("Password");
            if (user == null || password == null || !user.get("Password").getAsString().equalsIgnoreCase(password.getAsString())) {
                return fail(401, "密码错误");
            }
            user.addProperty("Token", UUID.randomUUID().toString());
            JsonObject info = new JsonObject();
            info.add("UserId", user.get("Id"));
            info.add("Identity", user.get("Identity"));
            info.add("Token", user.get("Token"));
            info.addProperty("LastLoginTime", String.valueOf(System.currentTimeMillis()));
            return FoldersApi.ok(info);
        });
        server.on("POST", "api/Device/CheckLoginDevice", req -> {
            JsonObject user = user(server, req.query.get("userId"));
            String key = req.query.get("key");
            JsonObject holder = find(server.list("users"), "DeviceKey", key);
            if (holder != null && holder != user) {
                return fail(206, "设备已绑定其他账号，请您在您绑定的设备上登录");
            }
            if (user.get("DeviceKey").isJsonNull()) {
                return fail(204, "您的账号尚未与平板绑定");
            }
            if (!user.get("DeviceKey").getAsString().equals(key)) {
                return fail(205, "您已绑定其他设备，请您在您绑定的设备上登录");
            }
            return FoldersApi.ok(true);
        });
        server.on("POST", "api/Device/Bind", req -> {
            JsonObject holder = find(server.list("users"), "DeviceKey", req.query.get("key"));
            if (holder != null) {
                return fail(206, "设备已绑定其他账号，请您在您绑定的设备上登录");
            }
            user(server, req.query.get("userId")).addProperty("DeviceKey", req.query.get("key"));
            return FoldersApi.ok(true);
        });
        server.on("POST", "api/Device/UnBind", req -> {
            user(server, req.query.get("userId")).add("DeviceKey", null);
            return FoldersApi.ok(true);
        });
        server.on("GET", "api/User/GetById", req -> {
            JsonObject info = user(server, req.query.get("id")).deepCopy();
            for (String field : PRIVATE_FIELDS) {
                info.remove(field);
            }
            return FoldersApi.ok(info);
        });
        server.on("GET", "api/User/IsYuHengUser", req -> FoldersApi.ok(user(server, req.query.get("userId")).get("YuHengUser")));
        server.on("POST", "api/Class/LoadListByUser", req -> {
            JsonArray classes = new JsonArray();
            for (String id : user(server, req.query.get("userId")).get("ClassIds").getAsString().split(",")) {
                JsonObject found = find(server.list("classes"), "Id", id.trim());
                if (found != null) {
                    classes.add(found);
                }
            }
            return classes.size() == 0 ? fail(303, "数据不存在") : FoldersApi.ok(classes);
        });
        server.on("GET", "api/Student/GetTeachingsByUserId", req -> {
            JsonArray teachings = new JsonArray();
            for (JsonElement e : server.list("teachings")) {
                JsonObject teaching = e.getAsJsonObject();
                if (!inClass(server, req.query.get("userId"), teaching.get("ClassId"))) {
                    continue;
                }
                JsonObject subject = new JsonObject();
                for (String field : new String[]{"SubjectCode", "SubjectName", "SubjectSort", "ClassId"}) {
                    subject.add(field, teaching.get(field));
                }
                JsonObject teacher = new JsonObject();
                teacher.add("Id", teaching.get("TeacherId"));
                teacher.add("UserId", teaching.get("TeacherUserId"));
                teacher.add("RealName", teaching.get("TeacherName"));
                teacher.add("Sex", teaching.get("TeacherSex"));
                JsonObject item = new JsonObject();
                item.add("SubjectClassInfo", subject);
                item.add("TeacherInfo", teacher);
                teachings.add(item);
            }
            return FoldersApi.ok(teachings);
        });
        server.on("POST", "api/AccountSecurity/IsUserPwdHasChanged", req -> FoldersApi.ok(user(server, req.query.get("userId")).get("PwdChanged")));
        server.on("POST", "api/User/AddFirstLogin", req -> {
            user(server, req.query.get("userId")).addProperty("PwdChanged", true);
            return FoldersApi.ok(true);
        });
        server.on("POST", "api/User/Update/{id}", req -> {
            JsonObject user = user(server, req.vars.get("id"));
            // the app's JSON names its fields in camel case ("headPic"); the platform matches names in any case
            for (Map.Entry<String, JsonElement> field : req.json().entrySet()) {
                String name = field.getKey();
                for (String stored : user.keySet()) {
                    if (stored.equalsIgnoreCase(name)) {
                        name = stored;
                    }
                }
                if (!field.getValue().isJsonNull() && !name.equalsIgnoreCase("Id") && !isPrivate(name)) {
                    user.add(name, field.getValue());
                }
            }
            return FoldersApi.ok(true);
        });
        server.on("GET", "platform-config/app_function/user_list", req -> {
            JsonArray functions = new JsonArray();
            for (JsonElement e : server.list("functions")) {
                if (e.getAsJsonObject().get("appCode").getAsString().equals(req.query.get("app_code"))) {
                    functions.add(e);
                }
            }
            return functions;
        });
        server.on("GET", "growth-chat-api/query_message/get-unread-count", req -> {
            int count = 0;
            for (JsonElement c : server.list("chatConversations")) {
                JsonObject conversation = c.getAsJsonObject();
                if (!conversation.get("studentId").getAsString().equals(req.query.get("userId")) || conversation.get("deleted").getAsBoolean()) {
                    continue;
                }
                for (JsonElement m : server.list("chatMessages")) {
                    JsonObject message = m.getAsJsonObject();
                    if (message.get("conversationId").equals(conversation.get("id")) && !message.get("read").getAsBoolean()
                            && !message.get("senderUserId").getAsString().equals(req.query.get("userId"))) {
                        count++;
                    }
                }
            }
            return count;
        });
        server.on("GET", "u-learning-task-service/student/{userId}/unread-number", req -> {
            JsonArray numbers = new JsonArray();
            for (JsonElement e : server.list("unreadNumbers")) {
                if (e.getAsJsonObject().get("userId").getAsString().equals(req.vars.get("userId"))) {
                    numbers.add(e);
                }
            }
            return numbers;
        });
        server.on("GET", "team/student/{userId}", req -> {
            JsonObject info = new JsonObject();
            info.addProperty("has_teams", false);
            for (Map.Entry<String, JsonElement> record : server.state.getAsJsonObject("temporaryTeams").entrySet()) {
                // only the class records of the student's own classes
                if (!inClass(server, req.vars.get("userId"), record.getValue().getAsJsonObject().get("class_id"))) {
                    continue;
                }
                for (JsonElement team : record.getValue().getAsJsonObject().getAsJsonArray("team_info")) {
                    info.addProperty("has_teams", true);
                    for (JsonElement member : team.getAsJsonObject().getAsJsonArray("team_user")) {
                        if (member.getAsJsonObject().get("user_id").getAsString().equals(req.vars.get("userId"))) {
                            info.add("team_name", team.getAsJsonObject().get("team_name"));
                        }
                    }
                }
            }
            return info;
        });
        server.on("GET", "learning-situation/student", req -> page("学情报告", "LearningSituation"));
        server.on("GET", "micro-memoir/index.html", req -> page("微助教", "MicroMemoir"));
        server.on("POST", "logstores/{logStore}", req -> {
            JsonObject group = req.json();
            group.addProperty("host", req.header("Host"));
            group.addProperty("logStore", req.vars.get("logStore"));
            server.list("uploadedLogs").add(group);
            return new StandInServer.Raw(200, "application/json", new byte[0]);
        });
    }

    /** A web page that reports to the app's JS interface of that name that it has loaded. */
    private static StandInServer.Raw page(String title, String jsInterface) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><script>if (window." + jsInterface + ") { document.title = '" + title + "'; }</script></body></html>";
        return new StandInServer.Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static boolean isPrivate(String field) {
        for (String f : PRIVATE_FIELDS) {
            if (f.equalsIgnoreCase(field)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the class (its id) is one of the user's classes (ClassIds). */
    static boolean inClass(StandInServer server, String userId, JsonElement classId) {
        JsonObject user = find(server.list("users"), "Id", userId);
        if (user == null || classId == null || classId.isJsonNull()) {
            return false;
        }
        for (String id : user.get("ClassIds").getAsString().split(",")) {
            if (id.trim().equals(classId.getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject user(StandInServer server, String id) {
        JsonObject user = find(server.list("users"), "Id", id);
        if (user == null) {
            throw new IllegalArgumentException("no user " + id);
        }
        return user;
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (value != null && o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** The platform's error answer: the code, its text as message and description. */
    private static JsonObject fail(int code, String message) {
        JsonObject o = FoldersApi.fail(code, message);
        o.addProperty("Description", message);
        return o;
    }
}
