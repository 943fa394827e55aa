package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Study materials: the student's answers to the materials and the corrections added after marking
 * (as the submit and revise endpoints stored them), the teacher's marks on them, the points for
 * browsing every material, and the WOPI link service that hands out the viewer page of an office
 * file. State: materialsMarks (StudyMaterialReviewResponse by receivedId), materialsPoints.
 */
final class MaterialsApi {
    private MaterialsApi() {
    }

    static void register(StandInServer server) {
        server.on("GET", "api/assignment/received/{receiveId}/study-material-answers", req -> {
            JsonObject answer = null;
            for (JsonElement e : server.list("assignmentSubmissions")) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("receiveId").getAsString().equals(req.vars.get("receiveId")) && s.get("assignmentAnswer").isJsonObject()
                        && s.getAsJsonObject("assignmentAnswer").get("assignmentStudyMaterialAnswer") instanceof JsonObject) {
                    answer = s.getAsJsonObject("assignmentAnswer").getAsJsonObject("assignmentStudyMaterialAnswer");
                }
            }
            return answer != null ? answer : materials("answers");
        });
        server.on("GET", "api/assignment/addition/received/{receiveId}/study-material/additions", req -> {
            JsonObject revisions = server.state.has("uiRevisions") ? server.state.getAsJsonObject("uiRevisions") : new JsonObject();
            JsonElement revision = revisions.get(req.vars.get("receiveId"));
            if (revision instanceof JsonObject && ((JsonObject) revision).get("assignmentAddition") instanceof JsonObject) {
                JsonElement addition = ((JsonObject) revision).getAsJsonObject("assignmentAddition").get("assignmentStudyMaterialAdditions");
                if (addition instanceof JsonObject) {
                    return addition;
                }
            }
            return materials("notes");
        });
        server.on("GET", "api/study-material/received/{receiveId}/mark-result", req -> {
            JsonObject marks = map(server, "materialsMarks");
            if (marks.has(req.vars.get("receiveId"))) {
                return marks.get(req.vars.get("receiveId"));
            }
            JsonObject none = new JsonObject();
            none.addProperty("score", 0);
            none.add("markNotes", new JsonArray());
            return none;
        });
        // points for having opened every material of a received assignment, granted once
        server.on("POST", "api/excitation/study-material/received/{receiveId}/browse", req -> {
            return AssignmentApi.grantOnce(map(server, "materialsPoints"), req.vars.get("receiveId"), 2, "浏览学习材料 +2");
        });
        // the app sends the file's url as one path segment; the stand-in's files live under <host>/files/
        server.on("GET", "api/wopi/link/mobile-view/{scheme}//{host}/files/{name}", req -> {
            String link = "http://wopi.example/wopi/view?src=" + req.vars.get("scheme") + "//" + req.vars.get("host") + "/files/" + req.vars.get("name");
            return new StandInServer.Raw(200, "text/plain", link.getBytes(StandardCharsets.UTF_8));
        });
        server.on("GET", "wopi/view", req -> new StandInServer.Raw(200, "text/html; charset=utf-8",
                ("<html><body><a href=\"" + req.query.get("src") + "\">" + req.query.get("src") + "</a></body></html>").getBytes(StandardCharsets.UTF_8)));
    }

    private static JsonObject materials(String listName) {
        JsonObject none = new JsonObject();
        none.add(listName, new JsonArray());
        none.add("studyMaterials", new JsonArray());
        return none;
    }

    private static JsonObject map(StandInServer server, String name) {
        if (!server.state.has(name)) {
            server.state.add(name, new JsonObject());
        }
        return server.state.getAsJsonObject(name);
    }
}
