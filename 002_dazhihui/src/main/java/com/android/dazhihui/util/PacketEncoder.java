package com.android.dazhihui.util;

import com.android.dazhihui.net.RequestPacket;

/**
 * Encodes a request that travels inside another one (104 inside 3000, 302/312 inside 3001): the
 * packet as RequestPacket.encode() gives it, with its body (after the six header bytes) XORed
 * with the eight bytes of the key, high byte first, when a key is given. Key 0 leaves it plain.
 */
public class PacketEncoder {
    private final RequestPacket packet;
    private final long key;

    public PacketEncoder(RequestPacket packet) {
        this(packet, 0L);
    }

    public PacketEncoder(RequestPacket packet, long key) {
        this.packet = packet;
        this.key = key;
    }

    public byte[] encode() {
        byte[] bytes = packet.encode();
        if (key != 0L) {
            for (int i = 6; i < bytes.length; i++) {
                bytes[i] ^= (byte) (key >>> (8 * (7 - (i - 6) % 8)));
            }
        }
        return bytes;
    }
}
