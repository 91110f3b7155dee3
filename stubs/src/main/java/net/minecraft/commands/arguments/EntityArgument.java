// Stand-in: net.minecraft.commands.arguments.EntityArgument for one player: a player name or @s.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {
    public static EntityArgument m_91466_() { return new EntityArgument(); }

    @Override public String parse(StringReader reader) throws CommandSyntaxException {
        String s = reader.readToSpace();
        if (s.isEmpty()) throw new CommandSyntaxException("Invalid name or UUID");
        // Only @s passes as a selector; the game's argument also parses selectors such as @p and
        // @r.
        if (s.startsWith("@") && !s.equals("@s")) throw new CommandSyntaxException("Unknown selector type '" + s + "'");
        return s;
    }

    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String s = context.getArgument(name, String.class);
        ServerPlayer p;
        if (s.equals("@s")) { try { p = context.getSource().m_81375_(); } catch (CommandSyntaxException e) { p = null; } }
        else p = context.getSource().m_81377_().m_6846_().m_11255_(s);
        if (p == null) throw new CommandSyntaxException("No player was found");
        return p;
    }
}
