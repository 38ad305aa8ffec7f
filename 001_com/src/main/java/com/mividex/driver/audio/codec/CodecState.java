/*
 * Holds one codec stream's mutable state as public fields: sixteen forward and sixteen backward
 * sub-states, coefficient, index and history arrays, a predictor, and last-frame values, all set
 * up by the constructor. Because the class is Serializable, the whole state can be stored as one
 * object.
 */
package com.mividex.driver.audio.codec;

import java.io.Serializable;

public final class CodecState
    implements Serializable
{


    /**
     * Fills every sub-state slot so neither array holds null. pitchLag, gainIndex, subframeIndex
     * and frameIndex are never assigned here, so they keep Java's default of 0.
     */
    public CodecState()
    {
        forwardStates = new CodecSubState[16];
        backwardStates = new CodecSubState[16];

        for(int i = 0; i < 16; i++)
        {
            forwardStates[i] = new CodecSubState();
            backwardStates[i] = new CodecSubState();
        }

        lpcCoefficients = new int[128];
        excitationHistory = new int[64];
        historyLimit = 2050;
        predictor = new CodecPredictor();
        order = 20;
        lastPitch = 0;
        lastGain = 0;
        lastFrame = 0;
        quantizerIndices = new int[5];
        for(int i = 0; i < 5; i++)
            quantizerIndices[i] = 0;

        lspIndices = new int[7];
    }

    public int order;
    public int pitchLag;
    public int gainIndex;
    public int subframeIndex;
    public int frameIndex;
    public CodecSubState forwardStates[];
    public CodecSubState backwardStates[];
    public int lpcCoefficients[];
    public int quantizerIndices[];
    public int lspIndices[];
    public int excitationHistory[];
    public int historyLimit;
    public CodecPredictor predictor;
    public int lastPitch;
    public int lastGain;
    public int lastFrame;
}
