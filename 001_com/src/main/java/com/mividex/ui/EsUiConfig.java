package com.mividex.ui;

public class EsUiConfig {

    private static EsUiConfig defaultConfig;

    /**
     * Lazily creates one shared config; callers that change its fields change it for every later
     * caller.
     */
    public static EsUiConfig getDefaultConfig() {
        if (defaultConfig == null) {
            synchronized (EsUiConfig.class) {
                if (defaultConfig == null) {
                    defaultConfig = new EsUiConfig();
                }
            }
        }
        return defaultConfig;
    }

    /**
     * Inner class, so each Pin is bound to the EsUiConfig that created it.
     */
    public class Pin {

        public int warnUserPINRetry;
        /***
         * Is giving warning to user when verifying PIN.
         */
        public boolean isNeededWarningUserWhenVerifyingPIN;
        /***
         * The min length of the valid input PIN.
         */
        public int minPINLength;
        /***
         * The max length of the valid input PIN.
         */
        public int maxPINLength;
        /***
         * force modify default PIN
         */
        public boolean forceModifyDefaultPIN;

        /***
         * Is giving warning to user when signing with [defaultPIN].
         */
        public boolean isNeededWarningUserWhenSigningByDefaultPIN;
        /***
         * default PIN
         */
        public String defaultPIN;

        /**
         * Is asking for confirmation when changing PIN.
         */
        public boolean isNeededConfirmWhenChangingPIN;

        /**
         * Defaults: warn at 3 retries, PIN length 6 to 30, and changing the default PIN is forced.
         */
        public Pin() {
            warnUserPINRetry = 3;
            isNeededWarningUserWhenVerifyingPIN = true;
            minPINLength = 6;
            maxPINLength = 30;
            forceModifyDefaultPIN = true;
            isNeededWarningUserWhenSigningByDefaultPIN = true;
            defaultPIN = "12345678";
            isNeededConfirmWhenChangingPIN = true;
        }
    }

    public class Sign {
        public boolean isHintingUserOnSignMessage;

        public Sign() {
            isHintingUserOnSignMessage = true;
        }
    }

    public final Pin pin;
    public final Sign sign;

    /**
     * Pin and sign are final, so a config always has both and they cannot be swapped out, only
     * edited.
     */
    public EsUiConfig() {
        pin = new Pin();
        sign = new Sign();
    }

    /**
     * Creates a copy of the given config.
     *
     * @param defaultConfig
     */
    public EsUiConfig(EsUiConfig defaultConfig) {
        // The defaults are set first, then overwritten, so any field copyConfig skips keeps its
        // default.
        this();
        copyConfig(defaultConfig);
    }

    /**
     * Field-by-field copy: a field added to Pin or Sign must also be added here, or copies will
     * keep the default for it.
     */
    private void copyConfig(EsUiConfig defaultConfig) {
        pin.warnUserPINRetry = defaultConfig.pin.warnUserPINRetry;
        pin.minPINLength = defaultConfig.pin.minPINLength;
        pin.maxPINLength = defaultConfig.pin.maxPINLength;
        pin.forceModifyDefaultPIN = defaultConfig.pin.forceModifyDefaultPIN;
        pin.isNeededWarningUserWhenSigningByDefaultPIN = defaultConfig.pin.isNeededWarningUserWhenSigningByDefaultPIN;
        pin.defaultPIN = defaultConfig.pin.defaultPIN;
        pin.isNeededConfirmWhenChangingPIN = defaultConfig.pin.isNeededConfirmWhenChangingPIN;
        pin.isNeededWarningUserWhenVerifyingPIN = defaultConfig.pin.isNeededWarningUserWhenVerifyingPIN;

        sign.isHintingUserOnSignMessage = defaultConfig.sign.isHintingUserOnSignMessage;
    }
}
