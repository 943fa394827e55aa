package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * The stand-in's endpoints for one part of the app (see StandInServer): the class servers' list,
 * the classroom's "cache info" server that the class test, screen share and broadcast pages post
 * notes, photos, screenshots, papers and remarks to, the temporary teams, the micro-lecture
 * exercise, and the teacher's device (TeacherDevice), started alongside on the state's port.
 */
final class ClassingApi {
    private ClassingApi() {
    }

    static void register(StandInServer server) {
        server.on("GET", "api/Public/LoadServerInfoList", req -> {
            JsonArray servers = new JsonArray();
            for (JsonElement e : server.list("classServers")) {
                if (e.getAsJsonObject().get("ClassId").getAsString().equals(req.query.get("classId"))) {
                    servers.add(e);
                }
            }
            return ok(servers);
        });

        // files the app uploads, served back under the image base ("file?" + path)
        server.on("POST", "classrecord/{tid}/file/{fid}", req -> keepFile(server, req));
        server.on("POST", "broadcast/classrecord/{id}/user/{uid}/screenshot/{uuid}", req -> keepFile(server, req));
        server.on("GET", "/file", req -> {
            JsonElement file = server.state.getAsJsonObject("classFiles").get(req.query.keySet().iterator().next());
            return file == null ? new StandInServer.Raw(404, "text/plain", new byte[0])
                    : new StandInServer.Raw(200, "image/png", Base64.getDecoder().decode(file.getAsString()));
        });
        server.on("GET", "screen-push/{iid}/url", req -> {
            String path = "/screen-push/" + req.vars.get("iid");
            return server.state.getAsJsonObject("classFiles").has(path)
                    ? new StandInServer.Raw(200, "text/plain", ("/file?" + path).getBytes(StandardCharsets.UTF_8))
                    : new StandInServer.Raw(404, "text/plain", new byte[0]);
        });

        server.on("POST", "classrecord/{id}/handwriting", req -> {
            for (Part part : parts(req)) {
                JsonObject note = new JsonObject();
                note.addProperty("class_record_id", req.vars.get("id"));
                note.addProperty("name", part.filename);
                note.addProperty("content", Base64.getEncoder().encodeToString(part.bytes));
                server.list("handwriting").add(note);
            }
            return ok(null);
        });
        server.on("POST", "interactive/{iid}/student/{uid}/remarks", req -> keep(server, "remarks", req));
        server.on("POST", "screen-push/{iid}/student/{uid}/remarks", req -> keep(server, "screenPushRemarks", req));
        server.on("POST", "interactive/{iid}/class/{cid}/papers", req -> keep(server, "papers", req));
        server.on("POST", "interactive/{iid}/student/{sid}/typical_questions", req -> keep(server, "typicalQuestions", req));

        server.on("GET", "classrecord/{rid}/temporary-teams/temp", req -> teams(server, req.vars.get("rid")));
        server.on("PUT", "classrecord/{rid}/class/{cid}/temporary-team/join", req -> {
            JsonObject join = req.json();
            JsonObject user = new JsonObject();
            user.add("user_id", join.get("user_id"));
            user.add("user_name", join.get("user_name"));
            for (JsonElement team : teams(server, req.vars.get("rid")).getAsJsonArray("team_info")) {
                JsonArray users = team.getAsJsonObject().getAsJsonArray("team_user");
                for (int i = users.size() - 1; i >= 0; i--) {
                    if (users.get(i).getAsJsonObject().get("user_id").equals(join.get("user_id"))) {
                        users.remove(i);
                    }
                }
                if (team.getAsJsonObject().get("team_index").equals(join.get("new_team_index"))) {
                    users.add(user);
                }
            }
            JsonObject moved = new JsonObject();
            moved.addProperty("teammovement", "");
            moved.addProperty("command", "enter_team");
            moved.addProperty("class_record_id", req.vars.get("rid"));
            moved.add("data", join);
            TeacherDevice.running().send(moved, java.util.Collections.emptyMap());
            return ok(null);
        });

        // micro-lecture exercise
        server.on("GET", "wdhb-micro-class/student/{sid}/microClass/{mid}/questions",
                req -> micro(server, req.vars.get("mid")).get("questions"));
        server.on("GET", "wdhb-micro-class/student/{sid}/microClass/{mid}/answer",
                req -> micro(server, req.vars.get("mid")).get("answers"));
        server.on("POST", "wdhb-micro-class/answer/student/{uid}/micro_class/{smid}/paper", req -> keep(server, "microPapers", req));
        server.on("POST", "wdhb-micro-class/answer/student/{uid}/micro_class/{smid}/handwriting", req -> keep(server, "microRemarks", req));
        // its notes, put to the object store's bucket as handwriting/{id}/{remarkId}/{type}.json (UploadCloudProvide)
        server.on("PUT", "handwriting/{id}/{remarkId}/{name}", req -> {
            server.state.getAsJsonObject("classFiles").addProperty(req.path, Base64.getEncoder().encodeToString(req.body));
            return new StandInServer.Raw(200, "text/plain", new byte[0]);
        });
        server.on("POST", "practice/typical-question", req -> keep(server, "microTypicalQuestions", req));
        server.on("DELETE", "practice/typical-question", req -> {
            JsonArray kept = server.list("microTypicalQuestions");
            for (JsonElement q : JsonParser.parseString(req.text()).getAsJsonObject().getAsJsonArray("questionList")) {
                for (int i = kept.size() - 1; i >= 0; i--) {
                    for (JsonElement k : kept.get(i).getAsJsonObject().getAsJsonObject("body").getAsJsonArray("questionList")) {
                        if (k.getAsJsonObject().get("questionId").equals(q.getAsJsonObject().get("questionId"))) {
                            kept.remove(i);
                            break;
                        }
                    }
                }
            }
            return ok(null);
        });

        try {
            TeacherDevice.start(server, server.state.getAsJsonObject("classroom").get("port").getAsInt());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject response = new JsonObject();
        response.addProperty("Success", true);
        response.addProperty("Code", 1);
        response.add("Data", data);
        return response;
    }

    /** Keeps a JSON body with the path's values. */
    private static JsonObject keep(StandInServer server, String list, StandInServer.Request req) {
        JsonObject entry = new JsonObject();
        req.vars.forEach(entry::addProperty);
        req.query.forEach(entry::addProperty);
        entry.add("body", JsonParser.parseString(req.text()));
        server.list(list).add(entry);
        return ok(null);
    }

    private static JsonObject keepFile(StandInServer server, StandInServer.Request req) {
        for (Part part : parts(req)) {
            server.state.getAsJsonObject("classFiles").addProperty(req.path, Base64.getEncoder().encodeToString(part.bytes));
        }
        return ok(null);
    }

    private static JsonObject teams(StandInServer server, String classRecordId) {
        JsonObject teams = server.state.getAsJsonObject("temporaryTeams");
        if (!teams.has(classRecordId)) {
            JsonObject none = new JsonObject();
            none.addProperty("team_type", 0);
            none.add("team_info", new JsonArray());
            teams.add(classRecordId, none);
        }
        return teams.getAsJsonObject(classRecordId);
    }

    private static JsonObject micro(StandInServer server, String microClassId) {
        JsonObject micro = server.state.getAsJsonObject("microExercises").getAsJsonObject(microClassId);
        if (micro == null) {
            micro = new JsonObject();
            micro.add("questions", new JsonArray());
            micro.add("answers", new JsonArray());
        }
        return micro;
    }

    private static final class Part {
        String filename;
        byte[] bytes;
    }

    /** The parts of a multipart body. */
    private static List<Part> parts(StandInServer.Request req) {
        List<Part> parts = new ArrayList<>();
        String type = req.header("Content-Type");
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        String body = new String(req.body, StandardCharsets.ISO_8859_1);
        String mark = new String(boundary, StandardCharsets.ISO_8859_1);
        for (String chunk : body.split(java.util.regex.Pattern.quote(mark))) {
            int head = chunk.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            Part part = new Part();
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(chunk.substring(0, head));
            part.filename = name.find() ? name.group(1) : null;
            String content = chunk.substring(head + 4, chunk.length() - 2);
            part.bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            parts.add(part);
        }
        return parts;
    }
}
