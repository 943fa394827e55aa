package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's endpoints of the personal centre: password change, feedback and its replies,
 * the app's upgrade check, the platform config (app_config/list), log uploads to the object store,
 * the chat service (growth-chat-api) and the points services. State: users (shared with the login
 * endpoints: Id, RealName, HeadPic, Identity, ClassIds, Password as MD5 hex), feedbacks, appRelease, appConfigs
 * (app_code to its entries), ossObjects, chatTeachers, chatConversations, chatMessages,
 * pointClasses, pointSubjects, pointRecords.
 */
final class PersonalApi {
    private PersonalApi() {
    }

    static void register(StandInServer server) {
        registerSettings(server);
        registerChat(server);
        registerPoints(server);
    }

    private static void registerSettings(StandInServer server) {
        server.on("PUT", "api/UserPassword/ChangePassword", req -> {
            JsonObject user = byKey(server.list("users"), "Id", req.query.get("userId"));
            Map<String, String> form = req.form();
            if (user == null || !user.get("Password").getAsString().equalsIgnoreCase(form.get("password"))) {
                return FoldersApi.fail(401, "密码错误");
            }
            user.addProperty("Password", form.get("newPassword"));
            return FoldersApi.ok(true);
        });
        server.on("POST", "api/SoftwareUpgrade/GetSoftwareUpgradeInfo", req -> {
            JsonObject release = server.state.getAsJsonObject("appRelease");
            JsonObject info = new JsonObject();
            boolean newer = compareVersions(release.get("Version").getAsString(), req.json().get("Version").getAsString()) > 0;
            info.addProperty("IsNeedUpdate", newer);
            info.addProperty("IsForceUpdate", newer && release.get("IsForceUpdate").getAsBoolean());
            info.addProperty("FileGuid", release.get("FileGuid").getAsString());
            info.addProperty("Version", release.get("Version").getAsString());
            info.addProperty("UpgradeFlag", newer ? 1 : 0);
            return FoldersApi.ok(info);
        });
        server.on("GET", "platform-config/app_config/list", req -> {
            JsonElement entries = server.state.getAsJsonObject("appConfigs").get(req.query.get("app_code"));
            return entries == null ? new JsonArray() : entries;
        });
        server.on("PUT", ".zip", req -> {
            JsonObject object = new JsonObject();
            object.addProperty("key", req.path);
            object.addProperty("size", req.body.length);
            server.list("ossObjects").add(object);
            return new StandInServer.Raw(200, "text/plain", new byte[0]);
        });
        server.on("POST", "api/Feedback/Submit", req -> {
            JsonObject body = req.json();
            JsonObject feedback = new JsonObject();
            feedback.addProperty("id", server.list("feedbacks").size() + 1);
            feedback.add("userId", body.get("UserId"));
            feedback.add("type", body.get("Type"));
            feedback.add("mobile", body.get("Mobile"));
            feedback.add("questions", body.get("Info"));
            feedback.add("picJson", body.get("PicJson"));
            feedback.addProperty("time", System.currentTimeMillis());
            feedback.add("replyInfos", new JsonArray());
            server.list("feedbacks").add(feedback);
            return FoldersApi.ok(true);
        });
        server.on("GET", "api/Feedback/GetPagedListByUser", req -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : server.list("feedbacks")) {
                if (e.getAsJsonObject().get("userId").getAsString().equals(req.query.get("userId"))) {
                    mine.add(e.getAsJsonObject());
                }
            }
            mine.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
            int pi = Integer.parseInt(req.query.get("pi"));
            int ps = Integer.parseInt(req.query.get("ps"));
            JsonArray items = new JsonArray();
            for (long i = (long) (pi - 1) * ps; i < Math.min(mine.size(), (long) pi * ps); i++) {
                JsonObject feedback = mine.get((int) i);
                JsonObject title = new JsonObject();
                for (String key : new String[] {"id", "questions", "picJson", "time"}) {
                    title.add(key, feedback.get(key));
                }
                title.addProperty("hasNew", newReplies(feedback) > 0);
                JsonObject item = new JsonObject();
                item.add("feedback", title);
                item.add("replyInfos", feedback.get("replyInfos"));
                items.add(item);
            }
            JsonObject page = new JsonObject();
            page.addProperty("index", pi);
            page.addProperty("size", ps);
            page.addProperty("count", mine.size());
            page.add("items", items);
            return FoldersApi.ok(page);
        });
        server.on("GET", "api/Feedback/GetReplyList", req -> FoldersApi.ok(feedback(server, req.query.get("feedbackId")).get("replyInfos")));
        server.on("POST", "api/Feedback/ReadMessage", req -> {
            for (JsonElement reply : feedback(server, req.query.get("feedbackId")).getAsJsonArray("replyInfos")) {
                reply.getAsJsonObject().addProperty("isNew", false);
            }
            return FoldersApi.ok(true);
        });
        server.on("POST", "api/Feedback/Reply", req -> {
            JsonObject input = req.json();
            JsonObject reply = new JsonObject();
            reply.addProperty("isNew", false);
            reply.addProperty("userName", realName(server, input.get("userId").getAsString()));
            reply.add("message", input.get("message"));
            reply.addProperty("time", System.currentTimeMillis());
            feedback(server, input.get("feedbackId").getAsString()).getAsJsonArray("replyInfos").add(reply);
            return FoldersApi.ok(true);
        });
        server.on("GET", "api/Feedback/GetNewMessageCount", req -> {
            int count = 0;
            for (JsonElement e : server.list("feedbacks")) {
                if (e.getAsJsonObject().get("userId").getAsString().equals(req.query.get("userId"))) {
                    count += newReplies(e.getAsJsonObject());
                }
            }
            return FoldersApi.ok(count);
        });
    }

    private static void registerChat(StandInServer server) {
        server.on("GET", "v3/query_conversation/get-conversation-list", req -> {
            List<JsonObject> list = new ArrayList<>();
            String userId = req.query.get("userId");
            for (JsonElement e : server.list("chatConversations")) {
                JsonObject conversation = e.getAsJsonObject();
                if (!conversation.get("studentId").getAsString().equals(userId) || conversation.get("deleted").getAsBoolean()) {
                    continue;
                }
                JsonObject teacher = byKey(server.list("chatTeachers"), "userId", conversation.get("teacherId").getAsString());
                JsonObject item = new JsonObject();
                item.add("id", conversation.get("id"));
                item.add("userId", teacher.get("userId"));
                item.add("userName", teacher.get("userName"));
                item.add("teacherSubject", teacher.get("teacherSubject"));
                item.add("photoURL", teacher.get("photoURL"));
                item.add("identifyType", conversation.get("identifyType"));
                item.addProperty("isGroup", false);
                item.addProperty("isForbidden", false);
                item.add("sendTime", conversation.get("createTime"));
                item.addProperty("sendMessage", "");
                int unread = 0;
                for (JsonObject message : messages(server, conversation.get("id").getAsString())) {
                    item.add("sendTime", message.get("sendTime"));
                    item.add("sendMessage", message.get("message"));
                    unread += message.get("read").getAsBoolean() ? 0 : 1;
                }
                item.addProperty("countNewMessage", unread);
                list.add(item);
            }
            // newest first, by the last message (or, with none, the conversation's start)
            list.sort((a, b) -> Long.compare(b.get("sendTime").getAsLong(), a.get("sendTime").getAsLong()));
            return list;
        });
        server.on("GET", "query_userinfo/teacher-list", req -> {
            // the teachers who teach one of the student's classes
            JsonArray teachers = new JsonArray();
            for (JsonElement t : server.list("chatTeachers")) {
                for (JsonElement e : server.list("teachings")) {
                    JsonObject teaching = e.getAsJsonObject();
                    if (teaching.get("TeacherUserId").equals(t.getAsJsonObject().get("userId")) && !teachers.contains(t)
                            && MainApi.inClass(server, req.query.get("studentId"), teaching.get("ClassId"))) {
                        teachers.add(t);
                    }
                }
            }
            return teachers;
        });
        server.on("POST", "command/{senderUserId}/sendMessage/one", req -> {
            JsonObject body = req.json();
            String teacherId = body.getAsJsonObject("userInfo").get("userId").getAsString();
            JsonObject conversation = null;
            for (JsonElement e : server.list("chatConversations")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("studentId").getAsString().equals(req.vars.get("senderUserId")) && c.get("teacherId").getAsString().equals(teacherId)) {
                    conversation = c;
                }
            }
            if (conversation == null) {
                conversation = new JsonObject();
                conversation.addProperty("id", "c-" + (server.list("chatConversations").size() + 1));
                conversation.addProperty("studentId", Integer.parseInt(req.vars.get("senderUserId")));
                conversation.addProperty("teacherId", Integer.parseInt(teacherId));
                conversation.add("identifyType", JsonNull.INSTANCE);
                conversation.addProperty("createTime", System.currentTimeMillis());
                server.list("chatConversations").add(conversation);
            }
            conversation.addProperty("deleted", false);
            send(server, conversation, req.vars.get("senderUserId"), body.get("senderUserName").getAsString(), body.get("message").getAsString(), "TEXT");
            return conversation.get("id");
        });
        server.on("POST", "v2/command/senderUserId/{senderUserId}/conversationInfoId/{conversationInfoId}/sendMessage", req -> {
            JsonObject conversation = byKey(server.list("chatConversations"), "id", req.vars.get("conversationInfoId"));
            if (conversation == null || "NOT_REPLY".equals(stringOf(conversation.get("identifyType")))) {
                return error(700, "该会话不能回复");
            }
            JsonObject body = req.json();
            conversation.addProperty("deleted", false);
            return send(server, conversation, req.vars.get("senderUserId"), realName(server, req.vars.get("senderUserId")),
                    body.get("message").getAsString(), body.get("messageType").getAsString()).get("messageId");
        });
        server.on("GET", "query_message/get-non-conversation-message-list", req -> {
            List<JsonObject> all = messages(server, req.query.get("conversationId"));
            int size = Integer.parseInt(req.query.get("size"));
            int id = Integer.parseInt(req.query.get("id"));
            String method = req.query.get("loadMethod");
            List<JsonObject> picked = new ArrayList<>();
            for (JsonObject message : all) {
                int messageId = message.get("messageId").getAsInt();
                if ("CONVERSATION".equals(method) || ("NEW".equals(method) && messageId > id) || ("OLD".equals(method) && messageId < id)) {
                    picked.add(message);
                }
            }
            // the newest of the picked ones, oldest first; only NEW answers with all that came since
            List<JsonObject> page = "NEW".equals(method) ? picked : picked.subList(Math.max(0, picked.size() - size), picked.size());
            JsonArray sent = new JsonArray();
            JsonArray cancelled = new JsonArray();
            for (JsonObject message : page) {
                message.addProperty("read", true);
                sent.add(message);
            }
            for (JsonObject message : all) {
                if (!"NORMAL".equals(message.get("stateType").getAsString())) {
                    cancelled.add(message);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("messageSendDTOS", sent);
            answer.add("cancelMessageSendDTOS", cancelled);
            return answer;
        });
        server.on("PUT", "command/senderUserId/{senderUserId}/message/{messageId}/{stateType}/cancel", req -> {
            JsonObject message = byKey(server.list("chatMessages"), "messageId", req.vars.get("messageId"));
            if (message == null || !message.get("senderUserId").getAsString().equals(req.vars.get("senderUserId"))) {
                return error(700, "只能撤回自己的消息");
            }
            message.addProperty("stateType", req.vars.get("stateType"));
            return true;
        });
        server.on("POST", "command/senderUserId/{senderUserId}/conversationInfo/{conversationInfoId}/del", req -> {
            JsonObject conversation = byKey(server.list("chatConversations"), "id", req.vars.get("conversationInfoId"));
            if (conversation == null) {
                return error(700, "会话不存在");
            }
            conversation.addProperty("deleted", true);
            return true;
        });
    }

    private static void registerPoints(StandInServer server) {
        server.on("GET", "u-learning-task-service/config/subjects", req -> server.list("pointSubjects"));
        server.on("GET", "u-learning-excitation-service/student/{studentUserId}/score-and-class-ranking", req -> {
            String studentId = req.vars.get("studentUserId");
            JsonArray classInfos = new JsonArray();
            JsonObject score = null;
            for (JsonElement e : server.list("pointClasses")) {
                JsonArray ranking = ranking(server, e.getAsJsonObject(), "ALL");
                for (JsonElement r : ranking) {
                    if (r.getAsJsonObject().get("userId").getAsString().equals(studentId)) {
                        JsonObject classInfo = new JsonObject();
                        classInfo.add("classId", e.getAsJsonObject().get("classId"));
                        classInfo.add("className", e.getAsJsonObject().get("className"));
                        classInfo.add("ranking", r.getAsJsonObject().get("ranking"));
                        classInfos.add(classInfo);
                        score = r.getAsJsonObject().deepCopy();
                        score.add("totalScore", score.get("score"));
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("classInfos", classInfos);
            answer.add("studentScore", score);
            return answer;
        });
        server.on("GET", "u-learning-excitation-service/class/{classId}/ranking", req -> {
            JsonObject pointClass = byKey(server.list("pointClasses"), "classId", req.vars.get("classId"));
            return pointClass == null ? new JsonArray() : ranking(server, pointClass, req.query.getOrDefault("time", "ALL"));
        });
        server.on("GET", "u-learning-excitation-service/student/{studentUserId}/detail", req -> {
            String subject = req.query.getOrDefault("subjectCode", "ALL");
            String time = req.query.getOrDefault("time", "ALL");
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : server.list("pointRecords")) {
                JsonObject record = e.getAsJsonObject();
                if (record.get("userId").getAsString().equals(req.vars.get("studentUserId")) && inTime(record, time)
                        && ("ALL".equals(subject) || subject.equals(record.get("subjectCode").getAsString()))) {
                    mine.add(record);
                }
            }
            mine.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
            String id = req.query.getOrDefault("id", "0");
            int from = 0;
            int to = mine.size();
            for (int i = 0; i < mine.size(); i++) {
                if (mine.get(i).get("id").getAsString().equals(id)) {
                    from = "DOWN".equals(req.query.get("direction")) ? i + 1 : 0;
                    to = "DOWN".equals(req.query.get("direction")) ? mine.size() : i;
                }
            }
            int pageSize = Integer.parseInt(req.query.get("pageSize"));
            if ("UP".equals(req.query.get("direction")) && !"0".equals(id)) {
                from = Math.max(from, to - pageSize);
            }
            JsonArray page = new JsonArray();
            for (int i = from; i < Math.min(to, from + pageSize); i++) {
                page.add(mine.get(i));
            }
            return page;
        });
    }

    /**
     * The class's students with their scores by phase in the time span, best first, ranked: those of
     * its points list, then each student user of the class that the list doesn't name (0 points
     * until a record names them).
     */
    private static JsonArray ranking(StandInServer server, JsonObject pointClass, String time) {
        JsonArray students = pointClass.getAsJsonArray("students").deepCopy();
        for (JsonElement e : server.list("users")) {
            JsonObject user = e.getAsJsonObject();
            if ("2".equals(stringOf(user.get("Identity"))) && byKey(students, "userId", stringOf(user.get("Id"))) == null
                    && ("," + stringOf(user.get("ClassIds")) + ",").contains("," + stringOf(pointClass.get("classId")) + ",")) {
                JsonObject student = new JsonObject();
                student.add("userId", user.get("Id"));
                student.add("realName", user.get("RealName"));
                student.add("headPic", user.get("HeadPic"));
                students.add(student);
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement s : students) {
            JsonObject row = new JsonObject();
            row.add("userId", s.getAsJsonObject().get("userId"));
            row.add("realName", s.getAsJsonObject().get("realName"));
            row.add("headPic", s.getAsJsonObject().get("headPic"));
            int[] phases = new int[4];
            for (JsonElement e : server.list("pointRecords")) {
                JsonObject record = e.getAsJsonObject();
                if (record.get("userId").equals(row.get("userId")) && inTime(record, time)) {
                    phases[record.get("phase").getAsInt()] += record.get("score").getAsInt();
                }
            }
            row.addProperty("beforeClassScore", phases[0]);
            row.addProperty("inClassScore", phases[1]);
            row.addProperty("afterClassScore", phases[2]);
            row.addProperty("otherScore", phases[3]);
            row.addProperty("score", phases[0] + phases[1] + phases[2] + phases[3]);
            rows.add(row);
        }
        rows.sort((a, b) -> b.get("score").getAsInt() - a.get("score").getAsInt());
        JsonArray ranking = new JsonArray();
        for (int i = 0; i < rows.size(); i++) {
            boolean tie = i > 0 && rows.get(i).get("score").equals(rows.get(i - 1).get("score"));
            rows.get(i).add("ranking", tie ? rows.get(i - 1).get("ranking") : new JsonPrimitive(i + 1));
            ranking.add(rows.get(i));
        }
        return ranking;
    }

    /** Whether the record falls in the span: ALL, WEEK, MONTH, SCHOOL_TERM (since Feb or Sep), SCHOOL_YEAR (since Sep). */
    private static boolean inTime(JsonObject record, String time) {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        switch (time) {
            case "WEEK":
                start.set(Calendar.DAY_OF_WEEK, start.getFirstDayOfWeek());
                break;
            case "MONTH":
                start.set(Calendar.DAY_OF_MONTH, 1);
                break;
            case "SCHOOL_TERM":
            case "SCHOOL_YEAR":
                int month = start.get(Calendar.MONTH);
                boolean autumn = month >= Calendar.SEPTEMBER;
                start.set(Calendar.DAY_OF_MONTH, 1);
                start.set(Calendar.MONTH, "SCHOOL_TERM".equals(time) && !autumn && month >= Calendar.FEBRUARY ? Calendar.FEBRUARY : Calendar.SEPTEMBER);
                start.add(Calendar.YEAR, autumn || ("SCHOOL_TERM".equals(time) && month >= Calendar.FEBRUARY) ? 0 : -1);
                break;
            default:
                return true;
        }
        return record.get("time").getAsLong() >= start.getTimeInMillis();
    }

    private static JsonObject send(StandInServer server, JsonObject conversation, String senderId, String senderName, String text, String type) {
        JsonObject message = new JsonObject();
        message.addProperty("messageId", server.list("chatMessages").size() + 1);
        message.add("conversationId", conversation.get("id"));
        message.addProperty("senderUserId", Integer.parseInt(senderId));
        message.addProperty("senderUserName", senderName);
        message.addProperty("message", text);
        message.addProperty("messageType", type);
        message.addProperty("sendTime", System.currentTimeMillis());
        message.addProperty("stateType", "NORMAL");
        message.addProperty("read", true);
        server.list("chatMessages").add(message);
        return message;
    }

    private static List<JsonObject> messages(StandInServer server, String conversationId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : server.list("chatMessages")) {
            if (e.getAsJsonObject().get("conversationId").getAsString().equals(conversationId)) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    private static JsonObject feedback(StandInServer server, String id) {
        return byKey(server.list("feedbacks"), "id", id);
    }

    private static int newReplies(JsonObject feedback) {
        int count = 0;
        for (JsonElement reply : feedback.getAsJsonArray("replyInfos")) {
            count += reply.getAsJsonObject().get("isNew").getAsBoolean() ? 1 : 0;
        }
        return count;
    }

    private static String realName(StandInServer server, String userId) {
        JsonObject user = byKey(server.list("users"), "Id", userId);
        return user == null || !user.has("RealName") ? userId : user.get("RealName").getAsString();
    }

    private static JsonObject byKey(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && value != null && value.equals(stringOf(o.get(key)))) {
                return o;
            }
        }
        return null;
    }

    private static String stringOf(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The chat service's failure body, which the app turns into an ApiException. */
    private static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? Long.parseLong(x[i]) : 0;
            long q = i < y.length ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return Long.compare(p, q);
            }
        }
        return 0;
    }
}
