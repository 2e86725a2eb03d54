/*
 * Null counts as empty; a string of spaces does not.
 */
package app.util;

public class TextHelper {
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
