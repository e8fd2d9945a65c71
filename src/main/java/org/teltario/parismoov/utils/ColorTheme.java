/*
 * Keeps the app's colors as string constants, each a "#" followed by six or eight hex digits,
 * readable by any class that implements or names this interface.
 */
package org.teltario.parismoov.utils;

@SuppressWarnings("ucd")
public interface ColorTheme {

    /**
     * Interface fields are implicitly public, static and final, so each value is a compile-time
     * constant that the compiler inlines into callers; changing one means those callers must be
     * rebuilt.
     */
    static final String COLOR_FFFFFF = "#FFFFFF";
    /**
     * An eight-digit value puts two extra hex digits ahead of the six color digits: #CCFFFFFF has
     * the same six as #FFFFFF, with CC in front.
     */
    static final String COLOR_CCFFFFFF = "#CCFFFFFF";
    static final String COLOR_000000 = "#000000";
    static final String COLOR_00FFFFFF = "#00FFFFFF";
    static final String COLOR_00000000 = "#00000000";

    /**
     * From here on the letter case of the digits varies: #42698d is lowercase while #FD360E is
     * uppercase.
     */
    static final String COLOR_42698D = "#42698d";
    static final String COLOR_FF909090 = "#FF909090";
    /**
     * #999DC9E0 and #C09DC9E0 share the six digits 9DC9E0 and differ only in their leading pair.
     */
    static final String COLOR_999DC9E0 = "#999DC9E0";
    static final String COLOR_C09DC9E0 = "#C09DC9E0";
    static final String COLOR_FD360E = "#FD360E";
    static final String COLOR_E5E5DF = "#E5E5DF";
    static final String COLOR_FBFBFB = "#FBFBFB";
    static final String COLOR_DCE4EC = "#DCE4EC";
    static final String COLOR_652C90 = "#652C90";
    static final String COLOR_C5A3CD = "#C5A3CD";
    static final String COLOR_BB4B9C = "#BB4B9C";
    static final String COLOR_C75FAD = "#C75FAD";
    static final String COLOR_606060 = "#606060";
    static final String COLOR_303030 = "#303030";
    static final String COLOR_909090 = "#909090";
    static final String COLOR_777777 = "#777777";
    static final String COLOR_F1F0D0 = "#F1F0D0";
    static final String COLOR_E0B03B = "#E0B03B";
    static final String COLOR_6AB186 = "#6AB186";
    static final String COLOR_17944B = "#17944B";
    static final String COLOR_77C696 = "#77C696";
    static final String COLOR_61B86A = "#61B86A";
    static final String COLOR_006CB8 = "#006CB8";
    static final String COLOR_67A3DB = "#67A3DB";
    static final String COLOR_008B5A = "#008B5A";
    static final String COLOR_95CF80 = "#4e9355";
    static final String COLOR_EEEEEE = "#EEEEEE";
    static final String COLOR_9B993B = "#9B993B";
    static final String COLOR_BBBBBB = "#BBBBBB";
    static final String COLOR_555555 = "#555555";
    static final String COLOR_CEC92B = "#CEC92B";
    /**
     * #DD000000 is the six digits of COLOR_000000 with DD in front.
     */
    static final String COLOR_DD000000 = "#DD000000";
    static final String COLOR_FFCD01 = "#FFCD01";
    static final String COLOR_E8CE0F = "#E8CE0F";
    static final String COLOR_F68F4B = "#F68F4B";
    static final String COLOR_7EADEE = "#7EADEE";
    static final String COLOR_4E75AF = "#4E75AF";
    static final String COLOR_444444 = "#444444";
    static final String COLOR_ACD5A1 = "#dcfad3";
    static final String COLOR_16548E = "#16548E";
    static final String COLOR_7395B0 = "#7395B0";
    static final String COLOR_346F91 = "#346F91";
    static final String COLOR_7397AF = "#7397AF";
    static final String COLOR_F59FB3 = "#F59FB3";
    static final String COLOR_D9FFA9 = "#D9FFA9";
    static final String COLOR_906030 = "#906030";
    /**
     * The neighbouring values #86D2DE and #87D3DF differ by one in each of their three digit
     * pairs.
     */
    static final String COLOR_86D2DE = "#86D2DE";
    static final String COLOR_87D3DF = "#87D3DF";
    static final String COLOR_D2FAD6 = "#D2FAD6";
}
