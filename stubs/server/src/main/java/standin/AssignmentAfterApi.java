package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * What follows a homework submission (marks, corrections, comments, classmates' answers, peer
 * review, favourites), beside the "assignment-ui" endpoints of AssignmentApi. State
 * (stubs/server/data/assignment-after.json): afterUi, whose maps are merged into the state maps of
 * the same name (by receivedId or publishId) and whose lists are appended to the state lists.
 */
final class AssignmentAfterApi {
    private AssignmentAfterApi() {
    }

    private static JsonObject map(StandInServer server, String name) {
        if (!server.state.has(name)) {
            server.state.add(name, new JsonObject());
        }
        return server.state.getAsJsonObject(name);
    }

    private static JsonArray list(JsonObject map, String key) {
        return map.has(key) ? map.getAsJsonArray(key) : new JsonArray();
    }

    static void register(StandInServer server) {
        if (server.state.has("afterUi")) {
            for (Map.Entry<String, JsonElement> part : server.state.getAsJsonObject("afterUi").entrySet()) {
                if (part.getValue().isJsonArray()) {
                    server.list(part.getKey()).addAll(part.getValue().getAsJsonArray());
                    continue;
                }
                JsonObject target = map(server, part.getKey());
                part.getValue().getAsJsonObject().entrySet().forEach(e -> target.add(e.getKey(), e.getValue()));
            }
        }
        // favourites: the app posts a list of typical questions (AssignmentApi's handler reads one object)
        server.on("POST", "assignment-bff/api/typical-question/receiver/{receiver}/receiveId/{receiveId}", req -> {
            JsonObject favorites = map(server, "uiFavorites");
            JsonArray kept = new JsonArray();
            JsonArray added = JsonParser.parseString(req.text()).getAsJsonArray();
            if (favorites.has(req.vars.get("receiveId"))) {
                for (JsonElement e : favorites.getAsJsonArray(req.vars.get("receiveId"))) {
                    boolean replaced = false;
                    for (JsonElement a : added) {
                        replaced |= a.getAsJsonObject().get("questionId").equals(e.getAsJsonObject().get("questionId"));
                    }
                    if (!replaced) {
                        kept.add(e);
                    }
                }
            }
            for (JsonElement a : added) {
                a.getAsJsonObject().addProperty("isTypical", true);
                kept.add(a);
            }
            favorites.add(req.vars.get("receiveId"), kept);
            return new StandInServer.Raw(200, "application/json", new byte[0]);
        });
        // peer review: the questions of a published assignment (its study materials: MaterialsApi), a classmate's
        // answers (uiPeerAnswers by publishId/receiverId) with the marks the reviewers posted (uiPeerMarks)
        server.on("POST", "api/assignment/published/{publishId}/questions", req -> list(map(server, "uiPublishedQuestions"), req.vars.get("publishId")));
        server.on("POST", "assignment-bff/api/assignment/{publishId}/receiver/{receiverId}/mark/results", req -> {
            JsonArray answers = list(map(server, "uiPeerAnswers"), req.vars.get("publishId") + "/" + req.vars.get("receiverId"));
            for (JsonElement e : list(map(server, "uiPeerMarks"), req.vars.get("publishId"))) {
                JsonObject mark = e.getAsJsonObject();
                for (JsonElement a : answers) {
                    JsonObject answer = a.getAsJsonObject();
                    if (mark.get("receiver").getAsString().equals(req.vars.get("receiverId"))
                            && mark.get("questionId").equals(answer.get("questionId"))) {
                        JsonObject result = new JsonObject();
                        result.add("code", mark.get("markResult"));
                        answer.add("markResult", result);
                        answer.add("score", mark.get("score"));
                    }
                }
            }
            return answers;
        });
        // a classmate's answer to a question, with the teacher's marks (uiReviewAssets by publishId/questionId/receiverId)
        server.on("GET", "api/assignment/{publishId}/question/{questionId}/receiver/{receiverId}/assets", req -> {
            JsonObject assets = map(server, "uiReviewAssets");
            String key = req.vars.get("publishId") + "/" + req.vars.get("questionId") + "/" + req.vars.get("receiverId");
            return assets.has(key) ? assets.get(key) : new JsonArray();
        });
    }
}
