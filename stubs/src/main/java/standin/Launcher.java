// Stand-in host helper (no counterpart in the game): boots mods + integrated server, logs one op player in, runs stdin lines as his commands.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;

public final class Launcher {
    private Launcher() { }

    public static void main(String[] args) throws IOException {
        Host.start();
        ServerPlayer player = Host.login(args.length > 0 ? args[0] : "Dev");
        Host.op(player, 4);
        System.out.println("Logged in as " + player.m_36316_().getName() + ". Type /commands; end of input stops the server.");
        int seen = show(player, 0);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            ServerPlayer p = Host.keyboard() != null ? Host.keyboard() : player;
            if (p != player) { player = p; seen = 0; }
            if (line.startsWith("/")) Host.command(player, line);
            seen = show(player, seen);
        }
        if (Host.keyboard() != null) Host.logout(Host.keyboard());
        System.out.println("Server stopped.");
    }

    /** Prints the chat lines after `seen` and the open screen's text; returns the new chat count. */
    private static int show(ServerPlayer p, int seen) {
        for (int i = seen; i < p.chatLog.size(); i++) System.out.println(p.chatLog.get(i).getString());
        Screen s = Gui.screen();
        if (s != null) {
            System.out.println("[screen " + s.getClass().getName() + "]");
            for (String t : Gui.text()) System.out.println("  " + t);
        }
        return p.chatLog.size();
    }
}
