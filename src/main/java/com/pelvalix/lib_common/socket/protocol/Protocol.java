/*
 * Models one socket message as a JSON object plus a list of id-tagged Buffers. util.SaveProtocol
 * writes CalcSize and then Save, and util.LoadProtocol calls Load on a fresh instance, so the size
 * sum and both layouts must stay in step.
 */
package com.pelvalix.lib_common.socket.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Protocol implements Serializable {

    private JSONObject json_ = new JSONObject();
    private List<Buffer> data_ = new ArrayList();

    public Protocol() {
    }

    public JSONObject json() {
        return json_;
    }

    public List<Buffer> data() {
        return data_;
    }

    /**
     * Returns the first match, so when ids repeat the later buffers are unreachable; returns null
     * if none matches.
     */
    public Buffer GetBuffer(int id) {
        for (int i = 0; i < data_.size(); i++) {
            if (data_.get(i).id() == id) {
                return data_.get(i);
            }
        }
        return null;
    }

    public int CalcSize() {
        int size = util.StringLength(json_.toString());
        int buffer_size = 0;
        for (int i = 0; i < data_.size(); i++) {
            buffer_size += data_.get(i).CalcSize();
        }
        // The 8 is the frame-length prefix written by util.SaveProtocol plus the JSON length
        // prefix, the 1 is the zero byte and the 4 is the buffer count; for "{}" with no buffers
        // this gives 2 + 13 = 15, the whole frame size.
        return size + 8 + 1 + 4 + buffer_size;
    }

    public void Save(DataOutputStream stream) throws IOException {
        util.SaveString(stream, json_.toString());
        // SaveString's length prefix counts this terminator but does not write it, so it is
        // written here; LoadString reads past it.
        stream.writeByte((byte) 0);
        util.SaveInt(stream, data_.size());
        for (int i = 0; i < data_.size(); i++) {
            data_.get(i).Save(stream);
        }
    }

    public void Load(DataInputStream stream) throws JSONException, IOException {
        json_ = new JSONObject(util.LoadString(stream));
        int buffer_count = util.LoadInt(stream);
        // Loaded buffers are appended to data_, which Load never clears.
        for (int i = 0; i < buffer_count; i++) {
            Buffer buffer = new Buffer();
            buffer.Load(stream);
            data_.add(buffer);
        }
    }

    public void setJson(JSONObject json_) {
        this.json_ = json_;
    }
}
