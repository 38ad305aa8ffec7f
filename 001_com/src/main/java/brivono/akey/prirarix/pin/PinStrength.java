/*
 * Classifies a PIN as empty, one repeated byte, a run rising by one per byte, a run falling by one
 * per byte, or none of these, and maps the weak levels to localized warning text. Both classify
 * overloads pass the raw bytes to pattern, and describeWeakness turns the resulting level into a
 * message. The LEVEL_ constants are the values pattern returns. The other private helpers check
 * digit and letter runs and fixed digit strings on the same byte form.
 */
package brivono.akey.prirarix.pin;

import java.util.Arrays;

import brivono.akey.util.StringRes;

/**
 * PIN强度检查器
 */
public class PinStrength {

    /**
     * These values equal pattern's return codes, and describeWeakness switches on them.
     */
    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_SAME = 1;
    public static final int LEVEL_CONTINUE = 2;
    public static final int LEVEL_REVORDER = 3;
    public static final int LEVEL_OTHER = 4;

    /**
     * 判断PIN弱点
     *
     * @return 返回值:
     * 0 - 空PIN
     * 1 - 强度弱，全部为相同字符
     * 2 - 强度弱，为逐一递增的序列
     * 3 - 强度弱，为逐一递减的序列
     * 4 - 其他
     */
    public static int classify(String pin) {
        // Uses the platform default charset, so a non-ASCII character becomes several bytes, and
        // the check compares those bytes one by one.
        byte[] bs = pin.getBytes();
        return pattern(bs.length, bs);
    }

    public static int classify(byte[] pin) {
        return pattern(pin.length, pin);
    }

    /**
     * Checks all three weak shapes in one pass over the first size bytes. same stays true only
     * while each byte equals the first, ascend only while each next byte is exactly one above the
     * one before, and descend only while it is exactly one below. same wins over ascend, which
     * wins over descend. For example, "1111" gives 1, "1234" gives 2, "4321" gives 3, "1357" gives
     * 4, and "8901" gives 4 because runs do not wrap. "abc" also gives 2, since bytes are
     * compared, not digits. A single byte leaves all flags true and gives 1.
     */
    private static int pattern(int size, byte[] data) {
        int i = 0;

        if (size == 0) {
            return 0;
        }

        boolean same = true;
        boolean ascend = true;
        boolean descend = true;
        byte first = data[0];
        i = 0;
        while (i < size) {
            if (i > 0) {
                same = (same) && (first == data[i])
                        ;
            }
            if (i + 1 < size) {
                ascend = (ascend) && (1 == data[(i + 1)] - data[i])
                ;
            }
            if (i + 1 < size) {
                descend = (descend) && (1 == data[i] - data[(i + 1)])
                ;
            }
            i++;
        }

        return same ? 1 : ascend ? 2 : descend ? 3 : 4;
    }

    /**
     * First accepts any PIN equal to one of the listed digit strings. After that it compares the
     * PIN with a sequence whose constant step comes from its first two bytes. A size below 2 skips
     * every check and returns true.
     */
    private static boolean hasArithmeticPattern(int size, byte[] data) {
        if (size >= 2) {
            byte[] oridata = new byte[size];
            System.arraycopy(data, 0, oridata, 0, size);
            byte[] data1 = new byte[size];
            System.arraycopy(data, 0, data1, 0, size);
            String[] favorite = {
                    "013579", "197531",
                    "186420", "975310", "135791", "024681", "246810"
            };

            for (int i = 0; i < favorite.length; i++) {
                if (Arrays.equals(data1, favorite[i].getBytes())) {
                    return true;
                }
            }

            byte[] temp = null;

            // A falling start is turned into a rising one by reversing the copy. For example,
            // "9753" becomes "3579", and the step becomes 2.
            int initial = data1[1] - data1[0];
            if (initial < 0) {
                for (int j = 0; j < size; j++) {
                    data1[j] = oridata[(size - j - 1)];
                }
                initial = data1[1] - data1[0];
            }


            // tmpSum holds the expected value of the next digit. 48 is the ASCII code of '0', so
            // the byte for '3' gives 3.
            int tmpSum = data1[0] - 48;

            for (int i = 0; i + 1 < data1.length; i++) {
                if ((data1[i] == 0) || (data1[(i + 1)] == 0)) {
                    break;
                }

                tmpSum += initial;

                // A non-digit byte on either side of the pair ends the check with false.
                if ((data1[i] >= 48) && (data1[i] <= 57) && (data1[(i + 1)] >= 48) && (data1[(i + 1)] <= 57)) {
                    if (tmpSum != data1[(i + 1)] - 48) {
                        String tmp = Integer.toString(tmpSum, 10);
                        byte[] tmpbyte = tmp.getBytes();
                        temp = new byte[2];
                        temp[0] = data1[(i + 1)];
                        temp[1] = data1[(i + 2)];
                        if (Arrays.equals(new String[]{tmp}, new String[]{new String(temp)})) {
                            if (data1[(i + 3)] == 0) {
                                return true;
                            }
                            i++;
                        } else if (data1[(i + 2)] != 0) {
                            temp = new byte[4];
                            temp[0] = data1[(i + 2)];
                            temp[1] = data1[(i + 1)];
                            if (Arrays.equals(new String[]{tmp}, new String[]{new String(new byte[]{temp[0], temp[1]})})) {
                                if (data1[(i + 3)] == 0) {
                                    return true;
                                }
                                i++;
                            } else {
                                return false;
                            }
                        } else {
                            temp = new byte[4];
                            temp[0] = data1[(i + 1)];
                            if (!Arrays.equals(new byte[]{tmpbyte[0]}, new byte[]{temp[0]})) {
                                return false;
                            }

                        }

                    }

                } else {
                    return false;
                }

            }

        }

        return true;
    }

    /**
     * A PIN that starts with a digit counts as a run when it appears inside the doubled ascending
     * or descending digit strings, which lets runs wrap past zero, e.g. "8901" or "1098".
     * Otherwise the bytes are searched in lower- and upper-case alphabets, forward and backward,
     * each extended by seven letters so that "yzab" also matches.
     */
    private static boolean isKeyboardRun(int size, byte[] data) {
        byte[] data1 = new byte[size];
        System.arraycopy(data, 0, data1, 0, size);

        if ((data1[0] == 0) || (data1[1] == 0)) {
            return true;
        }
        // 数字或字母的正序/逆序连续序列（允许回绕）
        if ((data1[0] >= 48) && (data1[0] <= 57)) {
            String ascending = "12345678901234567890";
            String descending = "09876543210987654321";
            if ((ascending.indexOf(new String(data1)) != -1)
                    || (descending.indexOf(new String(data1)) != -1)) {
                return true;
            }
        } else if ((("abcdefghijklmnopqrstuvwxyzabcdefg"
                .indexOf(new String(data1)) != -1)

                || ("ABCDEFGHIJKLMNOPQRSTUVWXYZABCDEFG"
                .indexOf(new String(data1)) != -1) ||

                ("gfedcbazyxwvutsrqponmlkjihgfedcba"
                        .indexOf(new String(data1)) != -1) || ("GFEDCBAZYXWVUTSRQPONMLKJIHGFEDCBA")

                .indexOf(new String(data1)) != -1)) {
            return true;
        }

        return false;
    }

    /**
     * These helpers test ASCII ranges: 97–122 for lowercase letters, 65–90 for uppercase letters
     * and 48–57 for digits.
     */
    private static boolean isLowerAlpha(int chara) {
        return (chara >= 97) && (chara <= 122);
    }

    private static boolean isUpperAlpha(int chara) {
        return (chara >= 65) && (chara <= 90);
    }

    private static boolean isDigit(int chara) {
        return (chara >= 48) && (chara <= 57);
    }


    /**
     * Returns the localized warning for levels 1 to 3. It returns null for an empty PIN or for one
     * with no detected pattern, so callers must handle null.
     */
    public static String describeWeakness(String pin) {
        int level = classify(pin);

        String weakness = null;
        switch (level) {
            case PinStrength.LEVEL_SAME:
                weakness = StringRes.getString("prirarix_pin_strength_weak_same", new Object[0]);
                break;
            case PinStrength.LEVEL_CONTINUE:
                weakness = StringRes.getString("prirarix_pin_strength_weak_continue", new Object[0]);
                break;
            case PinStrength.LEVEL_REVORDER:
                weakness = StringRes.getString("prirarix_pin_strength_weak_revorder", new Object[0]);
                break;
        }

        return weakness;
    }
}
