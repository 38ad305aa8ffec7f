/*
 * Holds the integer error codes used by the token SDK and mapErrorCode, which turns a raw token
 * error into one of these codes through a fixed switch. The class extends Exception and adds only
 * constants and this static method. Several of the constants are written as an offset from another
 * constant, so each name matches its value, and some constants are themselves raw token codes that
 * mapErrorCode accepts as input.
 */
package brivono.akey.prirarix;

public class AKeyErrorCodes extends Exception {

    public final static int CODE_4102 = 4102;

    public final static int CODE_4103 = 4103;

    public final static int CODE_4104 = 4104;

    /**
     * 0x1010 is 4112, and the constants below are offsets from it, e.g. CODE_4147 = 4112 + 35 and
     * CODE_4167 = 4112 + 55.
     */
    public final static int CODE_4112 = 0x1010;

    public final static int CODE_4113 = CODE_4112 + 1;

    public final static int CODE_4114 = CODE_4112 + 2;

    public final static int CODE_4115 = CODE_4112 + 3;

    public final static int CODE_4116 = CODE_4112 + 4;

    public final static int CODE_4117 = CODE_4112 + 5;

    /**
     * 0x1099 is 4249, so CODE_4247, two below it, is 4247.
     */
    public final static int CODE_4249 = 0x1099;

    public final static int CODE_4247 = CODE_4249 - 2;

    public final static int CODE_4147 = CODE_4112 + 35;

    public final static int CODE_4148 = CODE_4112 + 36;

    public final static int CODE_4149 = CODE_4112 + 37;

    public final static int CODE_4150 = CODE_4112 + 38;

    public final static int CODE_4151 = CODE_4112 + 39;

    public final static int CODE_4152 = CODE_4112 + 40;

    public final static int CODE_4153 = CODE_4112 + 41;

    public final static int CODE_4160 = CODE_4112 + 48;

    public final static int CODE_4162 = CODE_4112 + 50;

    public final static int CODE_4163 = CODE_4112 + 51;

    public final static int CODE_4165 = CODE_4112 + 53;

    public final static int CODE_4166 = CODE_4112 + 54;

    public final static int CODE_4167 = CODE_4112 + 55;

    private static final long serialVersionUID = 1L;

    /**
     * Codes 0 through 16 are what mapErrorCode returns for most token errors, and 7 is also its
     * fallback.
     */
    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;
    public static final int CODE_9 = 9;
    public static final int CODE_10 = 10;
    public static final int CODE_11 = 11;
    public static final int CODE_12 = 12;
    public static final int CODE_13 = 13;
    public static final int CODE_14 = 14;
    public static final int CODE_15 = 15;
    public static final int CODE_16 = 16;

    public static final int CODE_4096 = 4096;

    public static final int CODE_MINUS_522153982 = -522153982;

    /**
     * This value is one of the switch inputs in mapErrorCode, which maps it to CODE_4113.
     */
    public static final int CODE_MINUS_522163584 = -522163584;

    public static final int CODE_MINUS_522163920 = -522163920;

    public final static int CODE_4177 = 4177;

    public final static int CODE_4178 = 4178;

    public static final int CODE_4099 = 4099;
    public static final int CODE_4100 = 4100;
    public static final int CODE_4101 = 4101;

    /**
     * Maps a raw token error to an SDK code. No case returns 7, so 7 marks any input that is not
     * listed. For example, -535818236 gives CODE_4148 (4148), and 12345 gives 7.
     */
    public static int mapErrorCode(int code) {
        // This stays 7 when no case matches.
        int result = CODE_7;// default
        switch (code) {

        case -1610612735:
            result = CODE_4177;
            break;
        case -1610612734:
            result = CODE_4178;
            break;
        case -1610612729:
            result = CODE_1;
            break;
        case -1610612728:
            result = CODE_12;
            break;
        case -535822335:
            result = CODE_3;
            break;
        case -535822334:
            result = CODE_8;
            break;
        case -535818239:
            result = CODE_13;
            break;
        case -535818237:
            result = CODE_4147;
            break;
        case -535818236:
            result = CODE_4148;
            break;
        case -535818233:
            result = CODE_4151;
            break;
        case -535818232:
            result = CODE_4152;
            break;
        case -535818231:
            result = CODE_4153;
            break;
        case -535814143:
            result = CODE_1;
            break;
        case -535814142:
            result = CODE_11;
            break;
        case -535814141:
            result = CODE_10;
            break;
        // Both -535814140 and -535814139 map to CODE_6.
        case -535814140:
            result = CODE_6;
            break;
        case -535814139:
            result = CODE_6;
            break;
        case -535814138:
            result = CODE_4166;
            break;
        case -535814137:
            result = CODE_4167;
            break;
        // The five codes from -522165312 to -522165308 all map to 4096. The PIN operations catch
        // the wider range -522165312 to -522165297 by masking the low four bits.
        case -522165312:
            result = CODE_4096;
            break;
        case -522165311:
            result = CODE_4096;
            break;
        case -522165310:
            result = CODE_4096;
            break;
        case -522165309:
            result = CODE_4096;
            break;
        case -522165308:
            result = CODE_4096;
            break;
        case -522163838:
            result = CODE_9;
            break;
        case -522163837:
            result = CODE_2;
            break;
        case -522163584:
            result = CODE_4113;
            break;
        case -522153972:
            result = CODE_8;
            break;
        case -522153969:
            result = CODE_16;
            break;
        // Zero is listed so that it returns CODE_0 instead of falling through to the default of 7.
        case 0:
            result = CODE_0;
            break;
        default:
            break;
        }
        return result;
    }

}
