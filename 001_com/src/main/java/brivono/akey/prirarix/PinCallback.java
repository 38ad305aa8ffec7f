package brivono.akey.prirarix;

import brivono.provider.sdk.callback.ResultHandler;
import brivono.provider.sdk.callback.SessionState;

/**
 * onKeyWait is called on the worker thread, while onPinPrompt is posted to the main looper.
 */
public abstract class PinCallback extends ResultHandler<SessionState> {
    
    /**
     * @param show false when the token expects a key press instead
     */
    public abstract void onPinPrompt(boolean show);

    /**
     * @param busy true if the token expects a key press
     */
    public abstract void onKeyWait(boolean busy);

}
