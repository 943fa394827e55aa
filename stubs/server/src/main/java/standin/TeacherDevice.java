package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the teacher's classroom device, which commands the student devices and is not
 * rebuilt. It accepts the app's socket (each frame: a little-endian length that counts itself, the
 * JSON text with its length and a closing zero, then the count of binary buffers and each buffer's
 * id, length and bytes), answers keep-alives, the teacher-online inquiry and the class login from
 * the state's "classroom" entry, keeps every frame the app sends, and sends the commands it is given
 * (teachercontrol, classroomp2p, teammovement, ...) to every connected device.
 */
public final class TeacherDevice {

    /** One frame: its JSON and its buffers by id. */
    public static final class Frame {
        public final JsonObject json;
        public final Map<Integer, byte[]> buffers;

        Frame(JsonObject json, Map<Integer, byte[]> buffers) {
            this.json = json;
            this.buffers = buffers;
        }
    }

    private static TeacherDevice running;

    private final StandInServer server;
    private final ServerSocket socket;
    private final List<OutputStream> devices = new CopyOnWriteArrayList<>();
    /** Every frame the app sent, keep-alives left out, oldest first. */
    public final List<Frame> received = new CopyOnWriteArrayList<>();
    /** How many keep-alives it has answered. */
    public final java.util.concurrent.atomic.AtomicInteger keepAlivesAnswered = new java.util.concurrent.atomic.AtomicInteger();

    private TeacherDevice(StandInServer server, ServerSocket socket) {
        this.server = server;
        this.socket = socket;
    }

    /**
     * Listens on the given port, or on a free one when it is taken; the class servers' list then
     * names the port in use for the classroom's class.
     */
    static synchronized TeacherDevice start(StandInServer server, int port) throws IOException {
        if (running == null) {
            ServerSocket socket;
            try {
                socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
            } catch (java.net.BindException taken) {
                socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            }
            for (JsonElement entry : server.list("classServers")) {
                if (entry.getAsJsonObject().get("Type").getAsInt() == 1
                        && entry.getAsJsonObject().get("ClassId").equals(server.state.getAsJsonObject("classroom").get("classroomid"))) {
                    entry.getAsJsonObject().addProperty("IpAddress", "127.0.0.1:" + socket.getLocalPort());
                }
            }
            running = new TeacherDevice(server, socket);
            Thread accept = new Thread(running::accept, "teacher-device");
            accept.setDaemon(true);
            accept.start();
        }
        return running;
    }

    public static TeacherDevice running() {
        return running;
    }

    private JsonObject classroom() {
        return server.state.getAsJsonObject("classroom");
    }

    private void accept() {
        while (true) {
            try {
                Socket device = socket.accept();
                Thread t = new Thread(() -> serve(device), "teacher-device-link");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket device) {
        OutputStream out = null;
        try (Socket s = device) {
            out = s.getOutputStream();
            devices.add(out);
            DataInputStream in = new DataInputStream(s.getInputStream());
            while (true) {
                byte[] frame = new byte[readInt(in) - 4];
                in.readFully(frame);
                Frame f = decode(frame);
                if (f.json.has("keepalive")) {
                    write(out, f.json, Collections.emptyMap());
                    keepAlivesAnswered.incrementAndGet();
                    continue;
                }
                received.add(f);
                answer(out, f.json);
            }
        } catch (IOException e) {
            devices.remove(out);
        }
    }

    private void answer(OutputStream out, JsonObject json) throws IOException {
        JsonObject classroom = classroom();
        if (json.has("inquireteachersonline")) {
            JsonArray online = new JsonArray();
            for (JsonElement id : json.getAsJsonArray("classroomids")) {
                if (id.getAsInt() == classroom.get("classroomid").getAsInt()) {
                    JsonObject teacher = new JsonObject();
                    teacher.addProperty("userid", classroom.getAsJsonObject("teacher").get("userid").getAsInt());
                    teacher.addProperty("classroomid", id.getAsInt());
                    teacher.addProperty("online", classroom.get("online").getAsBoolean());
                    online.add(teacher);
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("responseinquireteachersonline", "");
            reply.add("data", online);
            write(out, reply, Collections.emptyMap());
        } else if (json.has("userlogin")) {
            boolean login = json.get("userlogin").getAsBoolean();
            boolean inClass = json.get("classroomid").getAsInt() == classroom.get("classroomid").getAsInt()
                    && classroom.get("online").getAsBoolean();
            JsonObject reply = new JsonObject();
            reply.addProperty("responselogin", !login ? 4 : inClass ? 0 : 2);
            reply.add("classroomid", json.get("classroomid"));
            reply.addProperty("userid", json.get("userid").getAsString());
            reply.add("role", json.get("role"));
            reply.addProperty("serverport", String.valueOf(socket.getLocalPort()));
            write(out, reply, Collections.emptyMap());
            if (login && inClass) {
                write(out, teacherStatus("login"), Collections.emptyMap());
            }
        }
    }

    /** The teacher's status message: "login" starts the class, "logout" ends it, "passive" drops out. */
    private JsonObject teacherStatus(String status) {
        JsonObject teacher = classroom().getAsJsonObject("teacher");
        JsonObject message = new JsonObject();
        message.addProperty("useronline", "");
        JsonArray from = new JsonArray();
        from.add(classroom().get("classroomid"));
        message.add("fromclassroomid", from);
        JsonObject data = new JsonObject();
        data.add("subjectcode", teacher.get("subjectcode"));
        data.add("name", teacher.get("name"));
        data.add("sex", teacher.get("sex"));
        message.add("data", data);
        JsonObject user = new JsonObject();
        user.add("userid", teacher.get("userid"));
        user.addProperty("status", status);
        JsonArray users = new JsonArray();
        users.add(user);
        message.add("userinfo", users);
        return message;
    }

    /** The teacher goes on or off line ("logout" ends the class, "passive" is a dropped link). */
    public void setTeacherStatus(String status) throws IOException {
        classroom().addProperty("online", "login".equals(status));
        send(teacherStatus(status), Collections.emptyMap());
    }

    public void send(String json) throws IOException {
        send(JsonParser.parseString(json).getAsJsonObject(), Collections.emptyMap());
    }

    /** Sends a command to every connected device; a team start is kept for the team endpoints. */
    public void send(JsonObject json, Map<Integer, byte[]> buffers) throws IOException {
        if (json.has("teammovement") && json.has("data") && "start_team".equals(json.get("command").getAsString())) {
            JsonObject teams = json.getAsJsonObject("data").deepCopy();
            teams.add("class_id", classroom().get("classroomid"));
            server.state.getAsJsonObject("temporaryTeams").add(json.get("class_record_id").getAsString(), teams);
        }
        for (OutputStream out : devices) {
            write(out, json, buffers);
        }
    }

    /** The frames received so far whose JSON holds the given key, oldest first. */
    public List<Frame> receivedWith(String key) {
        List<Frame> out = new CopyOnWriteArrayList<>();
        for (Frame f : received) {
            if (f.json.toString().contains(key)) {
                out.add(f);
            }
        }
        return out;
    }

    private static synchronized void write(OutputStream out, JsonObject json, Map<Integer, byte[]> buffers) throws IOException {
        byte[] text = json.toString().getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(le(text.length + 1));
        body.write(text);
        body.write(0);
        body.write(le(buffers.size()));
        for (Map.Entry<Integer, byte[]> b : buffers.entrySet()) {
            body.write(le(b.getKey()));
            body.write(le(b.getValue().length));
            body.write(b.getValue());
        }
        synchronized (out) {
            out.write(le(body.size() + 4));
            body.writeTo(out);
            out.flush();
        }
    }

    private static Frame decode(byte[] frame) {
        ByteBuffer in = ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN);
        byte[] text = new byte[in.getInt() - 1];
        in.get(text);
        in.get();
        Map<Integer, byte[]> buffers = new LinkedHashMap<>();
        for (int count = in.getInt(); count > 0; count--) {
            int id = in.getInt();
            byte[] data = new byte[in.getInt()];
            in.get(data);
            buffers.put(id, data);
        }
        return new Frame(JsonParser.parseString(new String(text, StandardCharsets.UTF_8)).getAsJsonObject(), buffers);
    }

    private static int readInt(DataInputStream in) throws IOException {
        byte[] b = new byte[4];
        in.readFully(b);
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    private static byte[] le(int i) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(i).array();
    }
}
