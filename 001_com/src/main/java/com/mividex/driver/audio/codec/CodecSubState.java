package com.mividex.driver.audio.codec;

import java.io.Serializable;

/**
 * One forward or backward slot of CodecState.
 */
public final class CodecSubState implements Serializable {
	private static final long serialVersionUID = 1L;
}
