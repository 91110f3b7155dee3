// Stand-in: Brigadier's dispatcher: one tree, register merges same-named nodes, execute parses by spaces and runs.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true, null);

    public CommandNode<S> getRoot() { return root; }

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
        // Returns whatever node the tree holds under that literal after adding; Brigadier returns
        // the node it just built instead.
        return root.getChild(command.getLiteral());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = parse(root, new StringReader(input), source, new HashMap<>());
        return context.getCommand().run(context);
    }

    private CommandContext<S> parse(CommandNode<S> node, StringReader r, S source, Map<String, Object> args) throws CommandSyntaxException {
        String in = r.getString();
        if (!r.canRead()) {
            if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command, see below for error", in, r.getCursor());
            return new CommandContext<>(source, args, node.getCommand());
        }
        if (node != root) {
            if (r.peek() != ' ') throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", in, r.getCursor());
            r.skip();
        }
        int start = r.getCursor();
        String word = r.readToSpace();
        CommandNode<S> literal = node.getChild(word);
        if (literal != null && literal.getType() == null && literal.canUse(source)) return parse(literal, r, source, args);
        CommandSyntaxException error = null;
        int tried = 0;
        for (CommandNode<S> child : node.getChildren()) {
            if (child.getType() == null || !child.canUse(source)) continue;
            r.setCursor(start);
            tried++;
            try {
                Object value;
                try { value = child.getType().parse(r); } catch (CommandSyntaxException e) { throw e.at(in, start); }
                Map<String, Object> next = new HashMap<>(args);
                next.put(child.getName(), value);
                return parse(child, r, source, next);
            } catch (CommandSyntaxException e) { if (error == null) error = e; }
        }
        if (error != null && tried == 1) throw error;
        throw new CommandSyntaxException(node == root ? "Unknown or incomplete command, see below for error" : "Incorrect argument for command", in, start);
    }
}
