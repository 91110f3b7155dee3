// Stand-in: Brigadier's parse/run error; the message is what the player is shown, input/cursor locate it.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private String input;
    private int cursor = -1;

    public CommandSyntaxException(String message) { super(message, null, false, false); }
    public CommandSyntaxException(String message, String input, int cursor) { this(message); this.input = input; this.cursor = cursor; }
    public String getInput() { return input; }
    public int getCursor() { return cursor; }
    public CommandSyntaxException at(String input, int cursor) { if (this.input == null) { this.input = input; this.cursor = cursor; } return this; }
}
