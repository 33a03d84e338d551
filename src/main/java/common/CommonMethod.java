/*
 * Small helpers shared by the dialogs.
 */
package common;

public class CommonMethod {
    /* 비어 있거나 공백이 있으면 true */
    public static boolean isBlankInString(String s)
    {
        return s == null || s.isEmpty() || s.chars().anyMatch(Character::isWhitespace);
    }
}
