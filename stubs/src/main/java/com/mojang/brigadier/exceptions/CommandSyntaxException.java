// Stand-in for Brigadier's CommandSyntaxException: a command line that does not parse, with where.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message);
        this.input = input;
        this.cursor = cursor;
    }

    /**
     * The message, then the input up to the failure marked as the game marks it.
     */
    @Override
    public String getMessage() {
        return input == null ? super.getMessage() : super.getMessage() + " at position " + cursor + ": " + input.substring(0, cursor) + "<--[HERE]";
    }
}
