/*
 * Builds and sends the screen-push messages to the class server. Each static method fills the JSON
 * of a new Protocol with a command name and a nested "data" object keyed by channel_id, then calls
 * ClassServerConnectionServiceImpl.sendData. The frame-data and thumbnail messages also attach a
 * binary Buffer whose id matches a buffer id named in the JSON: 51 for frames and 50 for the
 * thumbnail. A JSONException is only printed, and in that case the message is not sent.
 */
package com.pelvalix.classing.projection.helper;

import com.pelvalix.classing.connection.ClassServerConnectionServiceImpl;
import com.pelvalix.lib_base.LoggerConfig;
import com.pelvalix.lib_common.socket.protocol.Buffer;
import com.pelvalix.lib_common.socket.protocol.Protocol;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScreenProjectionTasks {
    private static final Logger logger = LoggerFactory.getLogger(LoggerConfig.CLASS_TEST.getName());

    public static void pushScreenData(UUID channelId, byte[] data, int width, int height) {
        Protocol protocol = new Protocol();
        // Fields are put on the object returned by protocol.json(); nothing sets it back on
        // protocol before sending.
        JSONObject j = protocol.json();
        JSONObject jData = new JSONObject();

        try {
            jData.put("channel_id", channelId);
            jData.put("width", width);
            jData.put("height", height);

            // buffer_id 51 must match the id given to the Buffer below; change both together.
            jData.put("buffer_id", 51);
            j.put("classroomp2p", 0);
            j.put("command", "screen_push_data");
            j.put("p2p_command", "screen_push_data");
            // Of the five senders, only frame-data messages carry the @nolog key.
            j.put("@nolog", "string");
            j.put("data", jData);
            Buffer dataBuffer = new Buffer();
            dataBuffer.set_id(51);
            dataBuffer.set_data(data);
            protocol.data().add(dataBuffer);
            // Sending sits inside the try, so a failed put skips the send entirely.
            ClassServerConnectionServiceImpl.sendData(protocol);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * firstFrame is attached unchanged as buffer 50 and announced with the suffix png.
     */
    public static void registerScreenProjectionFromServer(UUID channelId, UUID classRecordId, byte[] firstFrame) {
        logger.info("Push Screen thumbnail");
        Protocol protocol = new Protocol();
        JSONObject j = protocol.json();
        JSONObject jData = new JSONObject();
        try {
            jData.put("channel_id", channelId);
            jData.put("thumbnail_suffix", "png");
            // Must match the Buffer id 50 set below.
            jData.put("thumbnail_buffer_id", 50);

            j.put("classroomp2p", 0);
            j.put("class_record_id", classRecordId);
            j.put("command", "register_screen_push");
            j.put("data", jData);
            Buffer dataBuffer = new Buffer();
            dataBuffer.set_id(50);
            dataBuffer.set_data(firstFrame);
            protocol.data().add(dataBuffer);
            ClassServerConnectionServiceImpl.sendData(protocol);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries only the channel id: no class_record_id, no p2p_command and no binary buffer.
     */
    public static void unRegisterScreenProjectionFromServer(UUID channelId) {
        logger.info("disconnected screen projection from server");
        Protocol protocol = new Protocol();
        JSONObject j = protocol.json();
        JSONObject jData = new JSONObject();
        try {
            jData.put("channel_id", channelId);
            j.put("classroomp2p", 0);
            j.put("command", "unregister_screen_push");
            j.put("data", jData);
            ClassServerConnectionServiceImpl.sendData(protocol);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Announces the frame dimensions; no binary data is attached.
     */
    public static void beginScreenProjectionServerConnection(UUID channelId, int width, int height, UUID classRecordId) {
        Protocol protocol = new Protocol();
        JSONObject j = protocol.json();
        JSONObject jData = new JSONObject();
        try {
            jData.put("channel_id", channelId);
            jData.put("width", width);
            jData.put("height", height);

            j.put("class_record_id", classRecordId);
            j.put("classroomp2p", 0);
            j.put("command", "start_screen_push");
            j.put("p2p_command", "start_screen_push");
            j.put("data", jData);
            ClassServerConnectionServiceImpl.sendData(protocol);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void endScreenProjectionServerConnection(UUID channelId, int classCode, UUID classRecordId) {
        logger.info("stop screen projection from server");
        Protocol protocol = new Protocol();
        JSONObject j = protocol.json();
        JSONObject jData = new JSONObject();
        try {
            jData.put("channel_id", channelId);
            // classCode travels inside data under the key "code".
            jData.put("code",classCode);

            j.put("class_record_id", classRecordId);
            j.put("classroomp2p", 0);
            j.put("command", "stop_screen_push");
            j.put("p2p_command", "stop_screen_push");
            j.put("data", jData);
            ClassServerConnectionServiceImpl.sendData(protocol);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
