/*
 * Sets up the mod's single Forge channel with its five packet types and handles server-side shop
 * purchases. Server code uses the send helpers to push a page to open, the player's profile, or
 * minigame state to one player. The client answers through ActionC2S, which covers starting
 * production, minigame input and profile refresh, and through BuyC2S for purchases. init must run
 * before any send, because it hands out packet ids in registration order, and both sides need the
 * same order for those ids to match.
 */
package nl.caltevel.drugs.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import nl.caltevel.drugs.CalteVelDrugsConfig;
import nl.caltevel.drugs.client.ClientPacketHandlers;
import nl.caltevel.drugs.gameplay.BmCatalog;
import nl.caltevel.drugs.gameplay.NativeProcessManager;
import nl.caltevel.drugs.gameplay.ProductionManager;
import nl.caltevel.drugs.gameplay.VaultEconomyBridge;
import nl.caltevel.drugs.progression.PlayerDrugData;

public final class DrugNetwork {
    /**
     * Both the client and the server predicate accept only this exact string, so a peer with a
     * different value is refused.
     */
    private static final String VERSION = "5";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(new ResourceLocation("caltevel_drugs", "main"), () -> VERSION, version -> VERSION.equals(version), version -> VERSION.equals(version));
    /**
     * Ids 0 to 4 follow the order of the add calls in init.
     */
    private static int nextId = 0;
    public static void init() {
        CHANNEL.messageBuilder(OpenS2C.class, nextId++, NetworkDirection.PLAY_TO_CLIENT).encoder(OpenS2C::encode).decoder(OpenS2C::decode).consumerMainThread(OpenS2C::handle).add();
        CHANNEL.messageBuilder(ProfileS2C.class, nextId++, NetworkDirection.PLAY_TO_CLIENT).encoder(ProfileS2C::encode).decoder(ProfileS2C::decode).consumerMainThread(ProfileS2C::handle).add();
        CHANNEL.messageBuilder(GameS2C.class, nextId++, NetworkDirection.PLAY_TO_CLIENT).encoder(GameS2C::encode).decoder(GameS2C::decode).consumerMainThread(GameS2C::handle).add();
        CHANNEL.messageBuilder(ActionC2S.class, nextId++, NetworkDirection.PLAY_TO_SERVER).encoder(ActionC2S::encode).decoder(ActionC2S::decode).consumerMainThread(ActionC2S::handle).add();
        CHANNEL.messageBuilder(BuyC2S.class, nextId++, NetworkDirection.PLAY_TO_SERVER).encoder(BuyC2S::encode).decoder(BuyC2S::decode).consumerMainThread(BuyC2S::handle).add();
    }
    public static void sendOpen(ServerPlayer p, String page) { CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new OpenS2C(page)); sendProfile(p); }
    /**
     * The balance may be NaN when no Vault economy is reachable; it is sent as is. need is derived
     * from the current level.
     */
    public static void sendProfile(ServerPlayer p) { var s = PlayerDrugData.get(p); double bal = VaultEconomyBridge.balance(p); CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new ProfileS2C(s.level(), s.xp(), PlayerDrugData.need(s.level()), s.batches(), s.failed(), bal)); }
    /**
     * serverNow is stamped at send time, next to the absolute deadline, revealUntil and stateSince
     * timestamps. The message field is left empty here.
     */
    public static void sendMinigame(ServerPlayer p, ProductionManager.Session s) { CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new GameS2C(s.drug(), s.title(), s.minigame(), s.deadline(), s.revealUntil(), s.sequence(), s.step(), s.mistakes(), s.maxMistakes(), "", s.current(), s.targetMin(), s.targetMax(), s.aux(), s.selected(), s.stateSince(), System.currentTimeMillis())); }
    public static void sendSpecialMinigame(ServerPlayer p, String title, String mode, long deadline, int step, int mistakes, int maxMistakes, int current, int targetMin, int targetMax, int aux, int selected, long stateSince) {
        // Special modes carry no real sequence: the array is all zeros, with 5 entries for modes
        // containing PRESSURE and 3 otherwise, so only its length carries information. revealUntil
        // is 0.
        int rounds = mode.contains("PRESSURE") ? 5 : 3;
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new GameS2C("native", title, mode, deadline, 0L, new int[rounds], step, mistakes, maxMistakes, "", current, targetMin, targetMax, aux, selected, stateSince, System.currentTimeMillis()));
    }
    /**
     * Results reuse GameS2C, with drug set to "success" or "fail" and the text in message;
     * selected is -1 and the sequence is empty.
     */
    public static void sendResult(ServerPlayer p, boolean success, String message) { CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new GameS2C(success ? "success" : "fail", "", "", 0L, 0L, new int[0], 0, 0, 0, message, 0, 0, 0, 0, -1, 0L, System.currentTimeMillis())); }

    /**
     * Client work runs only through DistExecutor on the CLIENT dist, so a dedicated server never
     * loads ClientPacketHandlers.
     */
    public record OpenS2C(String page) { static void encode(OpenS2C m, FriendlyByteBuf b){b.m_130070_(m.page);} static OpenS2C decode(FriendlyByteBuf b){return new OpenS2C(b.m_130277_());} static void handle(OpenS2C m, Supplier<NetworkEvent.Context> c){DistExecutor.unsafeRunWhenOn(Dist.CLIENT,()->()->ClientPacketHandlers.open(m.page));c.get().setPacketHandled(true);} }
    public record ProfileS2C(int level,int xp,int need,int batches,int failed,double balance) { static void encode(ProfileS2C m, FriendlyByteBuf b){b.writeInt(m.level);b.writeInt(m.xp);b.writeInt(m.need);b.writeInt(m.batches);b.writeInt(m.failed);b.writeDouble(m.balance);} static ProfileS2C decode(FriendlyByteBuf b){return new ProfileS2C(b.readInt(),b.readInt(),b.readInt(),b.readInt(),b.readInt(),b.readDouble());} static void handle(ProfileS2C m, Supplier<NetworkEvent.Context> c){DistExecutor.unsafeRunWhenOn(Dist.CLIENT,()->()->ClientPacketHandlers.profile(m));c.get().setPacketHandled(true);} }
    /**
     * decode reads the fields in exactly the order encode writes them. Changing the layout means
     * changing both methods, and changing VERSION so that peers with the old layout are refused.
     */
    public record GameS2C(String drug,String title,String minigame,long deadline,long revealUntil,int[] sequence,int step,int mistakes,int maxMistakes,String message,int current,int targetMin,int targetMax,int aux,int selected,long stateSince,long serverNow) { static void encode(GameS2C m, FriendlyByteBuf b){b.m_130070_(m.drug);b.m_130070_(m.title);b.m_130070_(m.minigame);b.writeLong(m.deadline);b.writeLong(m.revealUntil);b.m_130089_(m.sequence);b.writeInt(m.step);b.writeInt(m.mistakes);b.writeInt(m.maxMistakes);b.m_130070_(m.message);b.writeInt(m.current);b.writeInt(m.targetMin);b.writeInt(m.targetMax);b.writeInt(m.aux);b.writeInt(m.selected);b.writeLong(m.stateSince);b.writeLong(m.serverNow);} static GameS2C decode(FriendlyByteBuf b){return new GameS2C(b.m_130277_(),b.m_130277_(),b.m_130277_(),b.readLong(),b.readLong(),b.m_130100_(),b.readInt(),b.readInt(),b.readInt(),b.m_130277_(),b.readInt(),b.readInt(),b.readInt(),b.readInt(),b.readInt(),b.readLong(),b.readLong());} static void handle(GameS2C m, Supplier<NetworkEvent.Context> c){DistExecutor.unsafeRunWhenOn(Dist.CLIENT,()->()->ClientPacketHandlers.game(m));c.get().setPacketHandled(true);} }
    /**
     * "start:a:b" is split on colons, and anything with fewer than three parts is ignored. For
     * example, "start:x:2" calls start with x and 2. Minigame input goes to NativeProcessManager
     * first and reaches ProductionManager only when that returns false. Packets without a player
     * sender are ignored.
     */
    public record ActionC2S(String action,int value) { static void encode(ActionC2S m, FriendlyByteBuf b){b.m_130070_(m.action);b.writeInt(m.value);} static ActionC2S decode(FriendlyByteBuf b){return new ActionC2S(b.m_130277_(),b.readInt());} static void handle(ActionC2S m, Supplier<NetworkEvent.Context> c){ServerPlayer p=c.get().getSender(); if(p!=null){ if(m.action.startsWith("start:")){String[] a=m.action.split(":"); if(a.length>=3)ProductionManager.start(p,a[1],Integer.parseInt(a[2]));} else if(m.action.equals("game")){ if(!NativeProcessManager.action(p,m.value))ProductionManager.action(p,m.value);} else if(m.action.equals("profile")) sendProfile(p);} c.get().setPacketHandled(true);} }
    /**
     * Purchases run only when the packet came from a player.
     */
    public record BuyC2S(String id) { static void encode(BuyC2S m, FriendlyByteBuf b){b.m_130070_(m.id);} static BuyC2S decode(FriendlyByteBuf b){return new BuyC2S(b.m_130277_());} static void handle(BuyC2S m, Supplier<NetworkEvent.Context> c){ServerPlayer p=c.get().getSender(); if(p!=null)buy(p,m.id); c.get().setPacketHandled(true);} }

    // Pays via Vault or the blackmarket bridge command on multiplayer servers, otherwise with emeralds.
    private static void buy(ServerPlayer p, String id) {
        // An unknown id or a level below the product's unlock level ends silently, with no message
        // and no profile refresh.
        BmCatalog.Product product = BmCatalog.get(id); if (product == null || PlayerDrugData.get(p).level() < product.unlock()) return;
        boolean multiplayer = !p.f_8924_.m_129792_();
        // Three payment paths are tried in order: direct Vault, the bridge command, then emeralds.
        // The first two both require multiplayer.
        if (multiplayer && CalteVelDrugsConfig.USE_DIRECT_VAULT_ECONOMY.get() && VaultEconomyBridge.available()) {
            double bal = VaultEconomyBridge.balance(p);
            // NaN counts as too little money. The profile is resent after every outcome so the
            // client shows the current balance.
            if (Double.isNaN(bal) || bal < product.price()) { p.m_213846_(Component.m_237113_("Not enough Vault balance.")); sendProfile(p); return; }
            if (!VaultEconomyBridge.withdraw(p, product.price())) { p.m_213846_(Component.m_237113_("Vault transaction failed.")); sendProfile(p); return; }
            // The product stack is created only after withdraw reports success, so a failed
            // withdrawal gives nothing.
            p.m_150109_().m_150079_(new ItemStack(product.item().get(), product.amount())); sendProfile(p); return;
        }
        if (multiplayer && CalteVelDrugsConfig.USE_CALTEVEL_BLACKMARKET_BRIDGE.get()) {
            // Payment is delegated to the gzdrugbridgebuy command with the player's name and the
            // product id. This path neither checks funds nor hands out items itself.
            p.f_8924_.m_129892_().m_230957_(p.f_8924_.m_129893_(), "gzdrugbridgebuy " + p.m_36316_().getName() + " " + id); sendProfile(p); return;
        }
        // Example: a price of 1000 with multiplier 1.0 costs ceil(1000/250) = 4 emeralds, while a
        // price of 100 costs ceil(0.4) = 1. max(1, …) keeps the cost at least one emerald even for
        // a zero price.
        int cost = Math.max(1, (int) Math.ceil(product.price() * CalteVelDrugsConfig.SINGLEPLAYER_RESOURCE_MULTIPLIER.get() / 250.0));
        // The total is counted before anything is removed, so remove never starts a payment it
        // cannot finish.
        if (count(p, Items.f_42616_) < cost) { p.m_213846_(Component.m_237113_("Need " + cost + " emeralds for this singleplayer purchase.")); return; }
        remove(p, Items.f_42616_, cost); p.m_150109_().m_150079_(new ItemStack(product.item().get(), product.amount())); sendProfile(p);
    }
    /**
     * Sums the counts of every stack of the item in f_35974_, across all of its slots.
     */
    private static int count(ServerPlayer p, Item item) { int total=0; for (ItemStack s : p.m_150109_().f_35974_) if (s.m_150930_(item)) total += s.m_41613_(); return total; }
    /**
     * Shrinks matching stacks in slot order, taking at most what is still owed from each, and
     * stops once nothing is left to take.
     */
    private static void remove(ServerPlayer p, Item item, int amount) { int left=amount; for (ItemStack s : p.m_150109_().f_35974_) { if(!s.m_150930_(item))continue; int take=Math.min(left,s.m_41613_()); s.m_41774_(take); left-=take; if(left<=0)return; } }
    private DrugNetwork(){}
}
