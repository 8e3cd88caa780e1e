/*
 * Builds a new string with a fixed gap placed between characters.
 */
package unnamed;

/**
 * Spaced lettering for titles and headers.
 */
public class TextSpacer {

    /**
     * One space between consecutive characters.
     */
    public static String insertSpaces(String text) {
        return spaced(text, " ");
    }

    /**
     * Two spaces between consecutive characters.
     */
    public static String insertDoubleSpaces(String text) {
        return spaced(text, "  ");
    }

    private static String spaced(String text, String gap) {
        // A null input returns null instead of throwing.
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            // No gap goes before the first character or after the last, so "abc" with one space
            // becomes "a b c".
            if (i > 0) {
                builder.append(gap);
            }
            // charAt works on UTF-16 units, so a surrogate pair such as an emoji gets a gap inside
            // it.
            builder.append(text.charAt(i));
        }
        return builder.toString();
    }
}
