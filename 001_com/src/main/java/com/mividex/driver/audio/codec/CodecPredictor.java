package com.mividex.driver.audio.codec;

import java.io.Serializable;

/**
 * The predictor held by CodecState.
 */
public final class CodecPredictor implements Serializable {
	private static final long serialVersionUID = 1L;
}
