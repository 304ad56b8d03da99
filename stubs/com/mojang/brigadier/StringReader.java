// Stand-in for Mojang's Brigadier StringReader: reads tokens from a command string (here: a separator and floats).
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Only expect and readFloat are here; Brigadier's StringReader also reads ints, strings and
 * whitespace, which this stub leaves out.
 */
public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public void expect(char c) throws CommandSyntaxException {
        if (cursor >= string.length() || string.charAt(cursor) != c) {
            throw new CommandSyntaxException("Expected '" + c + "'", string, cursor);
        }
        cursor++;
    }

    public float readFloat() throws CommandSyntaxException {
        int start = cursor;
        while (cursor < string.length() && isAllowedNumber(string.charAt(cursor))) {
            cursor++;
        }
        String number = string.substring(start, cursor);
        if (number.isEmpty()) {
            throw new CommandSyntaxException("Expected float", string, cursor);
        }
        try {
            return Float.parseFloat(number);
        } catch (NumberFormatException e) {
            cursor = start;
            throw new CommandSyntaxException("Invalid float '" + number + "'", string, cursor);
        }
    }

    private static boolean isAllowedNumber(char c) {
        return c >= '0' && c <= '9' || c == '.' || c == '-';
    }
}
