/*
 * Holds named int constants, one per style name, with no behaviour beyond the empty constructor.
 */
package com.ixdelor;

public final class R$style {
    /**
     * The 26 values cover 2131230720 to 2131230745 without gaps or repeats; declarations sort by
     * name, uppercase first.
     */
    public static final int AnimationTheme = 2131230723;
    public static final int AppTheme_Another = 2131230738;
    public static final int AppTheme_Default = 2131230737;
    public static final int Dialog_Fullscreen = 2131230740;
    public static final int KeyTextStyle = 2131230722;
    public static final int MyCheckBox = 2131230727;
    public static final int NoTitleBar = 2131230720;
    public static final int PassPopupAnimation = 2131230725;
    public static final int PopupAnimation = 2131230724;
    public static final int alertdialog = 2131230739;
    public static final int dialog = 2131230721;
    /**
     * Each direction and its Out partner take adjacent values, Out one higher: Down 2131230734,
     * DownOut 2131230735.
     */
    public static final int dialogWindowDown = 2131230734;
    public static final int dialogWindowDownOut = 2131230735;
    public static final int dialogWindowLeft = 2131230728;
    public static final int dialogWindowLeftOut = 2131230729;
    public static final int dialogWindowRight = 2131230730;
    public static final int dialogWindowRightOut = 2131230731;
    public static final int dialogWindowUp = 2131230732;
    public static final int dialogWindowUpOut = 2131230733;
    public static final int keyboarddialog = 2131230744;
    public static final int my_rating_star = 2131230736;
    /**
     * Differs from PopupAnimation only in case and holds another value, 2131230741 against
     * 2131230724.
     */
    public static final int popupAnimation = 2131230741;
    public static final int popupAnimation1 = 2131230742;
    public static final int scrollstyle = 2131230743;
    public static final int telDialog = 2131230726;
    public static final int text_bottom_word = 2131230745;

    public R$style() {
    }
}
