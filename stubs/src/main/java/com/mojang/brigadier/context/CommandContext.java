// Stand-in: Brigadier's context of one parsed command (source + parsed arguments by name).
package com.mojang.brigadier.context;

import java.util.Map;

import com.mojang.brigadier.Command;

public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;
    private final Command<S> command;

    public CommandContext(S source, Map<String, Object> arguments, Command<S> command) { this.source = source; this.arguments = arguments; this.command = command; }
    public S getSource() { return source; }
    public Command<S> getCommand() { return command; }
    public <V> V getArgument(String name, Class<V> type) {
        Object v = arguments.get(name);
        if (v == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        // int.class and other primitives never match here; Brigadier maps them to wrapper classes
        // first.
        if (!type.isInstance(v)) throw new IllegalArgumentException("Argument '" + name + "' is defined as " + v.getClass().getSimpleName() + ", not " + type);
        return type.cast(v);
    }
}
