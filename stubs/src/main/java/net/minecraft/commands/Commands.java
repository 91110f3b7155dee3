// Stand-in: net.minecraft.commands.Commands, the server's one Brigadier dispatcher and the node factories.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) { return LiteralArgumentBuilder.literal(name); }
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) { return RequiredArgumentBuilder.argument(name, type); }

    /** Runs a command line (a leading "/" is dropped); errors go to the source, never thrown. */
    public int m_230957_(CommandSourceStack source, String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        try {
            return dispatcher.execute(line, source);
        } catch (CommandSyntaxException e) {
            // The game styles the context line below, with an underlined tail and a translated
            // marker, and sends a translated message for other exceptions; this stub sends fixed
            // plain English text.
            source.m_81352_(Component.m_237113_(e.getMessage()));
            String in = e.getInput();
            if (in != null && e.getCursor() >= 0) {
                int i = Math.min(in.length(), e.getCursor());
                source.m_81352_(Component.m_237113_((i > 10 ? "..." : "") + in.substring(Math.max(0, i - 10), i) + in.substring(i) + "<--[HERE]"));
            }
        } catch (RuntimeException e) {
            System.err.println("Command exception: /" + line);
            e.printStackTrace();
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command"));
        }
        return 0;
    }
}
