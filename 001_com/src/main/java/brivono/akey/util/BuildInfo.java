package brivono.akey.util;

/**
 * Build information
 */
public final class BuildInfo {

    /**
     * Version code
     */
    public static final int VERSION_CODE = 10037;
    /**
     * Version name
     */
    public static final String VERSION_NAME = "1.0.0.37";

    /**
     * Is debug build
     */
    public static final boolean IS_DEBUG_BUILD = false;
}
