/*
 * Fetches synthesized speech for a text from NetVoiceClient and turns the returned length-prefixed
 * Speex frames into one decoded byte array, using the application's shared Speex decoder; any
 * failure ends in null.
 */
package com.drarolor.framework.voicecontrol.player;

import com.drarolor.framework.XIAOIApplication;
import com.drarolor.framework.api.NetVoiceClient;

import java.io.ByteArrayOutputStream;
import java.util.Map;

/**
 * 语音数据获取处理，解码
 */
public class VoiceDataAcceptHandle {

    /**
     * 处理音频数据
     */
    private byte[] processVoiceData(byte[] encodedData) {
        // 解码
        byte[] decodedData = null;
        try {
            if (encodedData != null) {
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                byte frameLength;
                // 解帧序，每帧首字节为该帧长度
                for (int i = 0; i < encodedData.length; ) {
                    // Each frame is one length byte followed by that many bytes. For 3,a,b,c,2,d,e
                    // the first frame decodes 3 bytes at offset 1 and i jumps to 4. The second
                    // decodes 2 bytes at offset 5, and i reaches 7 and ends the loop.
                    frameLength = encodedData[i];
                    outputStream.write(XIAOIApplication.getInstance().getSpeexDecode().decode(encodedData, i + 1, frameLength));
                    i = i + frameLength + 1;
                }
                outputStream.flush();
                decodedData = outputStream.toByteArray();
            }
        } catch (Exception e) {
        }
        // Null input, or an exception during decoding, leaves decodedData null and drops any
        // partial output.
        return decodedData;
    }

    /**
     * 传递一字，获取语音信息
     */
    public byte[] putWordData(String word) {
        // Returns null when the success flag is not true, or when anything throws, for example
        // when a key is missing from the map.
        try {
            Map data = NetVoiceClient.sendWordForVoice(word);
            if (Boolean.parseBoolean(data.get("success").toString())) {
                byte[] voiceStream = (byte[]) data.get("voice");
                return processVoiceData(voiceStream);
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
