/*
 * Wraps a recording state change as an int state plus a string-keyed map of extra parameters, such
 * as an error message or whether someone is speaking; each reader returns a fallback when its key
 * is missing.
 */
package com.drarolor.framework.voicecontrol.recorder;

import java.util.HashMap;
import java.util.Map;

/**
 * @description: 对录音状态改变事件的封装，其中加入了详细的参数
 */

public class RecordEvent {

    public static final String ERROR_MSG = "errMsg";
    /**
     * 当前是否有人说话
     */
    public static final String SPOKEN_STATE = "spoken_state";

    private Map<String, Object> data = new HashMap<>();

    public int recordState;

    public RecordEvent(int state) {
        recordState = state;
    }

    public void addEventParam(String key, Object pram) {
        data.put(key, pram);
    }

    public String getErrMsg() {
        if (data.containsKey(ERROR_MSG)) {
            // Returns an empty string both when the key is absent and when it was stored as null.
            return data.get(ERROR_MSG) == null ? "" : data.get(ERROR_MSG).toString();
        }
        return "";
    }

    public Object getEventParam(String key) {
        if (data.containsKey(key)) {
            return data.get(key);
        }
        return null;
    }

    public boolean isSpoken() {
        boolean isSpoken = true;
        if (data.containsKey(SPOKEN_STATE)) {
            try {
                // A null value throws here and is swallowed, so the result stays true; any other
                // text that is not "true" yields false.
                isSpoken = Boolean.parseBoolean(data.get(SPOKEN_STATE).toString());
            } catch (Exception e) {
            }
        }
        return isSpoken;
    }

    public <T> T getEventParam(String key, Class<T> clz) {
        if (data.containsKey(key)) {
            // The cast is unchecked, so a wrong type only fails where the caller uses the result.
            return (T) data.get(key);
        }
        return null;
    }


}
