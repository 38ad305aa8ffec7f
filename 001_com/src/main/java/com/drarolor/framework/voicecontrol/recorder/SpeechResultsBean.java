/*
 * Holds one speech recognition outcome: an error code and message, a list of result strings and a
 * success flag, each set and read through plain accessors.
 */
package com.drarolor.framework.voicecontrol.recorder;

import java.util.List;

public class SpeechResultsBean {
    /**
     * Starts at 0; nothing here ties it to success, so callers must set both.
     */
    private int errCode = 0;
    private String errMsg;
    private List<String> results;

    private boolean success;


    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public List<String> getResults() {
        return results;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setResults(List<String> results) {
        this.results = results;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

}
