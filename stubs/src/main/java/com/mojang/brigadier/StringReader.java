// Stand-in for Brigadier's StringReader: a cursor over a command line.
package com.mojang.brigadier;

public final class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public void skip() {
        cursor++;
    }

    public String getRemaining() {
        return string.substring(cursor);
    }

    public static boolean isAllowedInUnquotedString(char character) {
        return character >= '0' && character <= '9' || character >= 'A' && character <= 'Z' || character >= 'a' && character <= 'z'
                || character == '_' || character == '-' || character == '.' || character == '+';
    }

    /**
     * Reads while the predicate holds; possibly nothing.
     */
    public String readWhile(java.util.function.Predicate<Character> allowed) {
        int start = cursor;
        while (canRead() && allowed.test(peek())) {
            skip();
        }
        return string.substring(start, cursor);
    }
}
