/*
 * Holds one id-tagged byte attachment of a Protocol message, saved as a little-endian id, a length
 * prefix and the raw bytes; CalcSize must equal exactly what Save writes.
 */
package com.pelvalix.lib_common.socket.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

public class Buffer implements Serializable {
    private int id_ = 0;
    private byte[] data_ = null;

    public Buffer() {
    }

    public int id() {
        return id_;
    }

    public void set_id(int id) {
        this.id_ = id;
    }

    public byte[] data() {
        return data_;
    }

    public void set_data(byte[] data) {
        this.data_ = data;
    }

    /**
     * Four bytes of id plus four of length prefix plus the data; throws NullPointerException if
     * set_data was never called, because data_ starts as null.
     */
    public int CalcSize() {
        return 4 + 4 + data_.length;
    }

    public void Save(DataOutputStream stream) throws IOException {
        util.SaveInt(stream, id_);
        util.SaveBytes(stream, data_);
    }

    public void Load(DataInputStream stream) throws IOException {
        id_ = util.LoadInt(stream);
        data_ = util.LoadBytes(stream);
    }
}
