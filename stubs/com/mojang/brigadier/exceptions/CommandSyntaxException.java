// Stand-in for Mojang's Brigadier CommandSyntaxException: a parse error with where it happened.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message, String input, int cursor) {
        // Shows all input before the cursor; Brigadier shows at most the last ten characters.
        super(message + " at position " + cursor + ": " + input.substring(0, Math.min(cursor, input.length())) + "<--[HERE]");
    }
}
