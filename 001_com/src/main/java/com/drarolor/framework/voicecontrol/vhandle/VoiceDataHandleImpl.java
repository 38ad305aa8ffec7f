/*
 * Takes raw 16-bit PCM from the recorder, splits it into fixed-size frames, measures each frame's
 * energy, zero crossings and peak for voice-activity counting, and reports a 0–100 level to the
 * listener. Each frame is then Speex-encoded into a shared output stream. sendVoiceData snapshots
 * that stream, gets a transcript from the server or from a local result delivered through
 * putSpeechData, and reports it only if the session captured at the start is still current. A
 * mutex-guarded recordState flag makes putData drop audio while a recognition request is running.
 * The word and TTS methods get or build an answer, then pass it to the listener and the voice
 * player.
 */
package com.drarolor.framework.voicecontrol.vhandle;

import android.os.Build;

import com.drarolor.framework.XIAOIApplication;
import com.drarolor.framework.api.NetVoiceClient;
import com.drarolor.framework.api.jsonbean.Response;
import com.drarolor.framework.util.AppConfig;
import com.drarolor.framework.util.Log;
import com.drarolor.framework.util.ThreadPoolFactory;
import com.drarolor.framework.voicecontrol.VcSession;
import com.drarolor.framework.voicecontrol.error.VoiceErrorMsg;
import com.drarolor.framework.voicecontrol.recorder.SpeechResultsBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 1.进行录音的预处理，语音激活检测
 * 2.有语音发送至服务器进行文字识别
 * 3.与自然语言进行会话交互
 */
public class VoiceDataHandleImpl implements VoiceDataHandle {
    public static final String TAG = "VoiceDataHandleImpl";

    public static final int FAIL_TIME_MILLIS_FRAME = 900;
    VoiceDataHandleListener voiceDataHandleListener;
    /**
     * Used only in the level formula, where its added and subtracted copies cancel, leaving a
     * divisor of 1000 - 350 = 650.
     */
    private int limit = 350;

    /**
     * The energy limits are compared with the sum of squared, normalized samples in one frame. The
     * zero-crossing limits are compared with the crossing count. The Min pair decides a spoken
     * frame and the Max pair a noise frame.
     */
    private float frameELimitMin = 1.0f;

    private float frameELimitMax = 1.0f;
    private int frameZLimitMin = 20;
    private int frameZLimitMax = 20;
    /**
     * Guards recordState and byteOutStream, and the reset of srb after a request, between the
     * recording thread and the thread that sends data.
     */
    private final Object mutex = new Object();
    /**
     * Holds the tail of a putData call that was shorter than one packet, always at offset 0, so
     * the next call can complete it.
     */
    private ByteBlock prevBlock = null;

    /**
     * 一帧的PacketSize
     */
    private int packetSize = 640;
    /**
     * 1 while sendVoiceData is running, 0 otherwise.
     */
    private int recordState = 0;
    /**
     * Volatile because putSpeechData sets it from another thread while sendVoiceData polls it.
     */
    private volatile SpeechResultsBean srb = null;
    /**
     * Collects encoded frames, each preceded by a one-byte length, until sendVoiceData takes and
     * resets them.
     */
    private ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();
    private boolean hasVolumeRaised = false;
    private float minFrameE = Float.MAX_VALUE;
    /**
     * Counts consecutive noise frames after speech has been detected, and goes back to 0 on any
     * louder frame. spokenCount only grows until uninit or setSpokenCount.
     */
    private int noiseCount = 0;
    private int spokenCount = 0;
    /**
     * Marks a start position in a buffer but carries no length: readers always take packetSize
     * bytes from offset.
     */
    static class ByteBlock {
        public ByteBlock(byte[] buf, int offset) {
            this.offset = offset;
            this.buf = buf;
        }

        public byte[] buf;
        public int offset;
    }

    public VoiceDataHandleImpl() {
        // Two bytes per 16-bit sample, so a 320-sample encoder frame gives a 640-byte packet.
        this.packetSize = XIAOIApplication.getInstance().getSpeexEncoder().getFrameSize() * 2;
        //针对特殊机型的处理
        if("SCH-i909".equals(Build.MODEL)){
            frameELimitMin = 1.0f;
            frameELimitMax = 1.0f;
            frameZLimitMin = 80;
            frameZLimitMax = 80;
        }
    }


    @Override
    public void init() {
        srb = null;
    }

    @Override
    public void putData(byte[] data, int nBytes) {
        // While recognition is in progress, incoming audio is discarded, not queued.
        synchronized (mutex) {
            // 服务端语音识别暂停本地的语音激活和检测
            if (recordState == 1) {
                return;
            }
        }
        int pos = 0;
        // Example with packetSize 640: a 1500-byte call writes packets at 0 and 640 and keeps 220
        // bytes. The next call copies those 220 bytes plus the first 420 new bytes into one
        // packet, then continues from pos 420.
        if (prevBlock != null) {
            // 将上一次溢出来的buf加上
            byte[] newPacket = new byte[packetSize];
            int blSize = prevBlock.buf.length - prevBlock.offset;
            int cpSize = packetSize - blSize;
            System.arraycopy(prevBlock.buf, prevBlock.offset, newPacket, 0, blSize);
            System.arraycopy(data, 0, newPacket, blSize, cpSize);
            writeEncodedData(new ByteBlock(newPacket, 0));
            prevBlock = null;
            pos = cpSize;
        }
        while (pos < nBytes) {
            // 将packetSize大小的buf录入
            if (nBytes - pos < packetSize) {
                // The remainder is copied because the caller may reuse data after this call
                // returns.
                byte[] newPacket = new byte[nBytes - pos];
                prevBlock = new ByteBlock(newPacket, 0);
                System.arraycopy(data, pos, newPacket, 0, nBytes - pos);
            } else {
                // A full packet is read in place from the caller's buffer with no copy.
                writeEncodedData(new ByteBlock(data, pos));
            }
            pos += packetSize;
        }

    }

    /**
     * 计算一帧数据的能量、过零数和峰值，回调音量并编码写入输出流
     */
    private void writeEncodedData(ByteBlock block) {
        int c = block.offset;
        float framePeak = Float.MIN_VALUE;
        float frameEnergy = 0;
        int frameZ = 0;
        // 取得上一次的值，用以计算zero-crossing rate
        float val;
        // MAX_VALUE marks that no previous sample exists, so the first sample is never counted as
        // a crossing.
        float lastVal = Float.MAX_VALUE;
        while (c < block.offset + packetSize) {
            // lsb+msb

            val = ((short) ((block.buf[c] & 0xff) | (block.buf[c + 1] << 8))) / 32767.0f;

            frameEnergy += val * val;

            if (lastVal != Float.MAX_VALUE) {
                // 经过0点
                if (Math.abs(val - lastVal) > 0.05f && ((val > 0 && lastVal < 0) || (val < 0 && lastVal > 0))) {
                    frameZ++;
                }
            }
            float tempPeak = Math.abs(val);
            if (framePeak < tempPeak) {
                framePeak = tempPeak;
            }
            lastVal = val;
            c += 2;
        }

            // Noise frames are only counted after speech has been detected. A frame is noise only
            // when both energy and crossings are below the Max limits.
            if (isSpoken()) {//已有人说话，开始统计噪音帧
                if ((frameEnergy < frameELimitMax && frameZ < frameZLimitMax)) {
                    noiseCount++;
                } else {
                    noiseCount = 0;
                }
            }
            //统计有声帧
            if (frameEnergy > frameELimitMin || frameZ > frameZLimitMin) {
                spokenCount++;
            }


        //判断音量是否升高
        if (!hasVolumeRaised) {
            if (frameEnergy >= 5.0f) {//有一定的音量
                hasVolumeRaised = frameEnergy > minFrameE;
            }
        }

        // Example: peak 0.5 gives 500*400/650 = 307, then 307/4 = 76. Peak 1.0 gives 615/4 = 153,
        // which is clamped to 100.
        int level = (int) (((float) (int) (framePeak * 1000) + limit - limit) * 400 / (1000 - limit));
        level /= 4;
        if (level > 100) {
            level = 100;
        }
        // 音量,总量100
        // 当前帧
        byte[] voiceBuf = new byte[packetSize];
        System.arraycopy(block.buf, block.offset, voiceBuf, 0, voiceBuf.length);
        voiceDataHandleListener.onActivate(level,  voiceBuf);
        last_volume = level;
        // 编码
        byte[] decodeBuf = XIAOIApplication.getInstance().getSpeexEncoder().encode(block.buf, block.offset);
        try {
            synchronized (mutex) {
                // ByteArrayOutputStream.write(int) stores only the low byte, so this is a one-byte
                // length prefix in front of each encoded frame.
                byteOutStream.write(decodeBuf.length);
                byteOutStream.write(decodeBuf);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    int last_volume = 0;

    @Override
    public ByteArrayOutputStream getByteOutStream() {
        return byteOutStream;
    }

    @Override
    public boolean isSpoken() {
        // At least six spoken frames must have been counted.
        return spokenCount>5;
    }

    public int getSpokenCount() {
        return spokenCount;
    }

    @Override
    public int getNoiseCount() {
        return noiseCount;
    }

    @Override
    public void putSpeechData(SpeechResultsBean srb) {
        // Delivers a local recognition result that sendVoiceData may be polling for.
        this.srb = srb;
    }

    public void setNoiseCount(int noiseCount) {
        this.noiseCount = noiseCount;
    }

    public void setSpokenCount(int spokenCount) {
        this.spokenCount = spokenCount;
    }

    @Override
    public void sendVoiceData() {
        // The session is captured first, so a result that arrives after the session has changed is
        // dropped in finally.
        VcSession.SessionPart sp = VcSession.getInstance().getCurrSession();
        // 网络请求
        Map<String, Object> map = null;
        try {
            voiceDataHandleListener.onRecognitionStart();
            byte[] voiceByteBuf;
            synchronized (mutex) {
                // Setting recordState here stops putData from adding frames while the snapshot is
                // taken and the request runs.
                recordState = 1;
                byteOutStream.flush();
                voiceByteBuf = byteOutStream.toByteArray();
                byteOutStream.reset();
            }
            String requestedType = VcSession.getInstance().uesRecordParam();

            switch (AppConfig.ASR_TYPE) {
            case AppConfig.ASR_LOCAL_SPEECH:
                map = new HashMap<String, Object>();

                long ts = System.currentTimeMillis();
                // 10秒超时
                if (srb == null) {
                    // Polls every 20 ms for up to 10 seconds for putSpeechData to deliver a local
                    // result, otherwise reports a network timeout.
                    while (srb == null && System.currentTimeMillis() - ts <= 10000) {
                        Thread.sleep(20);
                    }
                }
                if (srb != null) {
                    map.put("success", srb.isSuccess());
                    map.put("errMsg", srb.getErrMsg());
                    map.put("errCode", VoiceErrorMsg.ASR_VOICE_FAIL);
                    // Only the first result is used. An empty or null list gives "".
                    map.put("word", (srb.getResults() != null && srb.getResults().size() > 0) ? srb.getResults().get(0) : "");
                } else {
                    map.put("success", false);
                    map.put("errMsg", "语音识别超时");
                    map.put("errCode", VoiceErrorMsg.NETWORK_TIMEOUT);
                }

                Log.d(TAG, "进行服务端语音识别，识别类型:" + requestedType);
                // Another engine's result replaces the local one only when it succeeds with a
                // non-empty word other than "...".
                if (requestedType != null && requestedType.length() > 0 && !requestedType.equals("xiaoi")) {
                    // 采用多引擎识别，识别结果非空时使用该结果
                    Map<String, Object> engineMap = NetVoiceClient.sendVoiceData(voiceByteBuf, requestedType);
                    if ((Boolean) engineMap.get("success") && engineMap.get("word") != null
                            && engineMap.get("word").toString().length() > 0 && !"...".equals(engineMap.get("word").toString())) {
                        map = engineMap;
                    }
                }
                break;
            default:
            	if(requestedType==null){
            		requestedType="";
            	}
            	// Any other ASR type sends the encoded audio to the server, using "" when no
            	// record parameter is set.
            	map = NetVoiceClient.sendVoiceData(voiceByteBuf, requestedType);
                break;
            }
            srb = null;
        } catch (Exception e) {
            Log.e(TAG, "进行语音识别，发送异常:" + e.getMessage());
            // With an empty map, finally reports ASR_VOICE_FAIL when the session is still current.
            if (map == null) {
                map = new HashMap<String, Object>();
            }
        } finally {
            // Always reopens putData and clears any local result, whether the request succeeded or
            // not.
            synchronized (mutex) {
                recordState = 0;
                srb = null;
            }

            if (VcSession.getInstance().checkCurrSession(sp) && voiceDataHandleListener != null) {
                // Success needs both a true "success" entry and a "word" entry. Anything else goes
                // to onNotRecognition with the map's errCode or ASR_VOICE_FAIL.
                if (map.containsKey("success") && Boolean.parseBoolean(map.get("success").toString()) && map.containsKey("word")) {

                    voiceDataHandleListener.onVoiceRecognitionSucceed(map.get("word").toString());
                } else {
                    voiceDataHandleListener.onNotRecognition(map.containsKey("errCode") ? Integer.parseInt(map.get("errCode").toString()) : VoiceErrorMsg.ASR_VOICE_FAIL, "");
                }
            } else {
                Log.d("TAG", "语音识别会话发生改变，停止本次语音识别反馈");
            }
        }
    }

    /**
     * 根据语音识别结果进行智能回答
     */
    private void sendWordData(Map<String, Object> map) {
        // Gets an answer for a recognized word. A record in the answer moves the session to its
        // next record with the answer's parameters, and the content is spoken. On failure it
        // reports the input map's errCode or ASK_ANSWER_FAIL.
        voiceDataHandleListener.onBeginAsk();
        boolean isSuccess = true;
        String errMsg = "";
        try {
            if (map == null || !map.containsKey("success") || !Boolean.parseBoolean(map.get("success").toString())) {
                isSuccess = false;
                if (map.containsKey("errMsg")) {
                    errMsg = map.get("errMsg").toString();
                }
            } else {
                Map<String, Object> answerMap = NetVoiceClient.getWordAnswerInfoForJson(map.get("word").toString());
                if (Boolean.parseBoolean(answerMap.get("success").toString())) {
                    Response answer = (Response) answerMap.get("WordAnswer");
                    if (answer.getRecord() != null) {
                        VcSession.getInstance().setNextRecord();
                        VcSession.getInstance().pushRecordParam(answer.getRecord().getParams());
                    }
                    if (answer.getContent() != null && answer.getContent().length() > 0) {
                        XIAOIApplication.getInstance().getVoicePlayer().putWord(answer.getContent(), null);
                    }
                    voiceDataHandleListener.onWordAnswerSucceedJson(answer);
                } else {
                    isSuccess = false;
                    if (answerMap.containsKey("errMsg")) {
                        errMsg = answerMap.get("errMsg").toString();
                    }
                }
            }
        } catch (Exception e) {
            isSuccess = false;
            e.printStackTrace();
            errMsg = e.getMessage();
        } finally {
            synchronized (mutex) {
                recordState = 0;
                srb = null;
            }
            if (!isSuccess) {
                voiceDataHandleListener.onNotRecognition(map.containsKey("errCode") ? Integer.parseInt(map.get("errCode").toString()) : VoiceErrorMsg.ASK_ANSWER_FAIL, errMsg);
            }
        }
    }

    @Override
    public void sendWordData(final String word, final boolean callBackPlayer) {
        voiceDataHandleListener.onBeginAsk();
        // The network call runs on the shared thread pool. onBeginAsk fires on the caller's thread
        // before it.
        ThreadPoolFactory.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // The record parameters are pushed even if the session has changed. Playback
                    // and the success callback happen only if the session is still current.
                    VcSession.SessionPart sp = VcSession.getInstance().getCurrSession();
                    Map<String, Object> map = NetVoiceClient.getWordAnswerInfoForJson(word);
                    if (Boolean.parseBoolean(map.get("success").toString())) {
                        Response answer =(Response) map.get("WordAnswer");
                        if(answer.getRecord()!=null){
                        	VcSession.getInstance().setNextRecord();
                        	VcSession.getInstance().pushRecordParam(answer.getRecord().getParams());
                        }
                        if (VcSession.getInstance().checkCurrSession(sp)) {
                        	if (callBackPlayer) {
        						XIAOIApplication.getInstance().getVoicePlayer().putWord(answer.getContent(), null);
        					}
                        	voiceDataHandleListener.onWordAnswerSucceedJson(answer);
                        } else {
                            Log.d("TAG", "智能回答会话发生改变，停止本次智能回答");
                        }
                    } else {
                        // Failure callbacks are not checked against the session.
                        voiceDataHandleListener.onNotRecognition(map.containsKey("errCode") ? Integer.parseInt(map.get("errCode").toString()) : VoiceErrorMsg.ASK_ANSWER_FAIL, "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "小i智能回答异常");
                    voiceDataHandleListener.onNotRecognition(VoiceErrorMsg.ASK_ANSWER_FAIL, e.getMessage());
                }

            }
        });

    }

	/**
	 * Builds an answer locally from ttsWord with no network request. The listener gets ttsWord
	 * while the player speaks playWord, and nothing happens when ttsWord is empty.
	 */
	@Override
	public void sendWordTTS(String ttsWord, String playWord, boolean isTTSCallBack, boolean isCallBackPlayer) {
		if(ttsWord != null && ttsWord.length()>0){
			Response answer = new Response();
			answer.setContent(ttsWord);
			if (isTTSCallBack) {
				voiceDataHandleListener.onWordAnswerSucceedJson(answer);
			}
			if(isCallBackPlayer && playWord != null && playWord.length()>0){
				XIAOIApplication.getInstance().getVoicePlayer().putWord(playWord, null);
			}
		}
		
	}

	/**
	 * Same as the four-argument form, but the player speaks the word it was given.
	 */
	@Override
	public void sendWordTTS(String word, boolean isTTSCallBack, boolean isCallBackPlayer) {
		if(word != null && word.length()>0){
			Response answer = new Response();
			answer.setContent(word);
			if (isTTSCallBack) {
				voiceDataHandleListener.onWordAnswerSucceedJson(answer);
			}
			if(isCallBackPlayer){
				XIAOIApplication.getInstance().getVoicePlayer().putWord(answer.getContent(), null);
			}
		}
		
	}

    @Override
    public void setListener(VoiceDataHandleListener listener) {
        this.voiceDataHandleListener = listener;
    }

    @Override
    public void uninit() {
        // Resets the voice-activity counters for a new recording. init only clears the pending
        // local result.
        hasVolumeRaised = false;
        minFrameE = Float.MAX_VALUE;
        noiseCount = 0;
        spokenCount = 0;
    }

}
