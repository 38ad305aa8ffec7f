/*
 * Tracks the current voice-control session as a single SessionPart, plus a one-shot string
 * parameter, all in static state. onCreateSession replaces any earlier part with one stamped with
 * the current time. checkCurrSession compares a given part's id with that current part.
 */
package com.drarolor.framework.voicecontrol;

import java.io.Serializable;
import java.util.Stack;

/**
 * @ClassName: VcSession
 * @Description: voiceControl会话
 */
public class VcSession implements Serializable {

    private static final long serialVersionUID = -5304019075410028305L;

    /**
     * Created lazily on the first getInstance call; because state is static, every instance shares
     * it.
     */
    private static VcSession instance = null;

    /**
     * Static; only the most recently created session part is kept on the stack.
     */
    private static Stack<SessionPart> sessionParts = new Stack<SessionPart>();
    private static String recordParam = "";

    private VcSession() {

    }

    public static VcSession getInstance() {
        if (instance == null) {
            instance = new VcSession();
        }
        return instance;
    }

    /**
     * A null part counts as current. An empty stack makes peek throw EmptyStackException.
     */
    public boolean checkCurrSession(SessionPart sessionPart) {
        if (sessionPart == null)
            return true;
        if (sessionPart.sessionId == sessionParts.peek().sessionId)
            return true;
        return false;
    }

    public SessionPart getCurrSession() {
        return sessionParts.size() > 0 ? sessionParts.peek() : null;
    }

    public boolean isRecord() {
        return sessionParts.size() > 0 ? sessionParts.peek().isRecord : false;
    }

    public void onCreateSession() {

        SessionPart sessionPart = new SessionPart(this);

        sessionParts.clear();
        sessionParts.add(sessionPart);

    }

    public void pushRecordParam(String recordParam) {
        VcSession.recordParam = recordParam;
    }

    public void setNextRecord() {
        if (sessionParts.size() > 0)
            sessionParts.peek().isRecord = true;
    }

    /**
     * Returns the stored value and resets it to empty, so a second call with no new
     * pushRecordParam gets "".
     */
    public String uesRecordParam() {
        String param = VcSession.recordParam;
        VcSession.recordParam = "";
        return param;
    }

    public class SessionPart {
        final VcSession owner;

        public SessionPart(VcSession owner) {
            this.owner = owner;
            this.sessionId = System.currentTimeMillis();
            isRecord = false;
        }

        long sessionId;
        boolean isRecord;
    }
}
