/*
 * Sets up one Forge SimpleChannel that carries six message types between server and client for the
 * police features: MDT screen snapshots and actions, a timed cuff-escape game and a sequence-entry
 * processing game. The server keeps at most one cuff session per cuffed player and one process
 * session per officer in concurrent maps, and each session has a random id that every incoming
 * click must match. Start methods build a session, store it and push its state; click handlers
 * check the deadline, then advance or count a mistake, and remove the session on success or
 * failure before notifying PoliceSystem. init must run before anything is sent.
 */
package nl.caltevel.drugs.network;

import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import nl.caltevel.drugs.CalteVelDrugsConfig;
import nl.caltevel.drugs.client.PoliceClientPackets;
import nl.caltevel.drugs.police.PoliceData;
import nl.caltevel.drugs.police.PoliceSystem;

public final class PoliceNetwork {
    /**
     * The channel accepts a peer only when its version string equals this exactly, in both
     * directions.
     */
    private static final String VERSION = "3";
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(new ResourceLocation("caltevel_drugs", "police"), () -> VERSION, VERSION::equals, VERSION::equals);
    /**
     * Packet ids come from the order of registration in init, so both sides must register in the
     * same order; reordering changes the wire ids.
     */
    private static int nextId;
    /**
     * Keyed by the cuffed player's UUID; starting a new game replaces any running session, and
     * clicks carrying the old id then fail the id check.
     */
    private static final Map<UUID, CuffSession> CUFF = new ConcurrentHashMap<>();
    /**
     * Keyed by the officer's UUID, not the target's, so an officer can run only one processing
     * game at a time.
     */
    private static final Map<UUID, ProcessSession> PROCESS = new ConcurrentHashMap<>();
    /**
     * Pool for a random mode when none is forced; only "BOOKING ALIGN" gets a shorter three-step
     * sequence, every other mode gets five.
     */
    private static final String[] BOOKING_MODES = {"FINGERPRINT MATCH", "EVIDENCE SORT", "ID CHECK", "DOCUMENT VERIFY", "RADIO CODE", "BOOKING ALIGN"};

    /**
     * Registers all six messages; call once, since a second call would register them again under
     * new ids.
     */
    public static void init(){
        CHANNEL.messageBuilder(MdtS2C.class, nextId++, NetworkDirection.PLAY_TO_CLIENT).encoder(MdtS2C::encode).decoder(MdtS2C::decode).consumerMainThread(MdtS2C::handle).add();
        CHANNEL.messageBuilder(MdtActionC2S.class, nextId++, NetworkDirection.PLAY_TO_SERVER).encoder(MdtActionC2S::encode).decoder(MdtActionC2S::decode).consumerMainThread(MdtActionC2S::handle).add();
        CHANNEL.messageBuilder(CuffS2C.class, nextId++, NetworkDirection.PLAY_TO_CLIENT).encoder(CuffS2C::encode).decoder(CuffS2C::decode).consumerMainThread(CuffS2C::handle).add();
        CHANNEL.messageBuilder(CuffClickC2S.class, nextId++, NetworkDirection.PLAY_TO_SERVER).encoder(CuffClickC2S::encode).decoder(CuffClickC2S::decode).consumerMainThread(CuffClickC2S::handle).add();
        CHANNEL.messageBuilder(ProcessS2C.class, nextId++, NetworkDirection.PLAY_TO_CLIENT).encoder(ProcessS2C::encode).decoder(ProcessS2C::decode).consumerMainThread(ProcessS2C::handle).add();
        CHANNEL.messageBuilder(ProcessClickC2S.class, nextId++, NetworkDirection.PLAY_TO_SERVER).encoder(ProcessClickC2S::encode).decoder(ProcessClickC2S::decode).consumerMainThread(ProcessClickC2S::handle).add();
    }

    public static void openMdt(ServerPlayer p){ openMdt(p, "DASHBOARD"); }

    /**
     * A null page falls back to DASHBOARD; the snapshot is built for this player on every send.
     */
    public static void openMdt(ServerPlayer p, String page){
        CompoundTag t = PoliceData.get(p.f_8924_).clientSnapshot(p);
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new MdtS2C(t, page==null?"DASHBOARD":page));
    }

    /**
     * Adds the lookup result under "lookup" unless it is null or m_128456_ reports true; unlike
     * the public overload, page is not defaulted here.
     */
    private static void openMdt(ServerPlayer p, String page, CompoundTag extra){
        CompoundTag t = PoliceData.get(p.f_8924_).clientSnapshot(p);
        if(extra != null && !extra.m_128456_()) t.m_128365_("lookup", extra);
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new MdtS2C(t, page));
    }

    /**
     * Does nothing unless PoliceData reports the player as cuffed. Zones fall in 20..80, speeds in
     * 32..58 and phases in 0..199, one per pin across six pins. Tolerance is at least 8, plus 3
     * when type is "criminal" in any case: a configured 5 becomes 8, or 11 for a criminal.
     */
    public static void startCuffGame(ServerPlayer p, String type){
        PoliceData d = PoliceData.get(p.f_8924_);
        if(!d.cuffed(p.m_20148_())) return;
        Random r = new Random(p.m_20148_().getLeastSignificantBits() ^ System.nanoTime());
        int[] zones=new int[6], speeds=new int[6], phases=new int[6];
        for(int i=0;i<6;i++){ zones[i]=20+r.nextInt(61); speeds[i]=32+r.nextInt(27); phases[i]=r.nextInt(200); }
        // Multiplying by 1000L keeps the seconds-to-milliseconds product in long arithmetic so
        // large config values cannot overflow int.
        long start=System.currentTimeMillis(); long deadline=start + (CalteVelDrugsConfig.POLICE_CUFF_ESCAPE_SECONDS.get()*1000L);
        String sid=UUID.randomUUID().toString();
        int tol=Math.max(8, CalteVelDrugsConfig.POLICE_CUFF_TOLERANCE.get()) + ("criminal".equalsIgnoreCase(type)?3:0);
        CuffSession s=new CuffSession(sid,type,start,deadline,zones,speeds,phases,tol,CalteVelDrugsConfig.POLICE_CUFF_MAX_MISTAKES.get());
        CUFF.put(p.m_20148_(), s); sendCuff(p,s);
    }

    /**
     * Stamps each update with the current server time as serverNow alongside the session's start
     * and deadline.
     */
    private static void sendCuff(ServerPlayer p, CuffSession s){ CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new CuffS2C(s.id,s.type,s.start,s.deadline,System.currentTimeMillis(),s.pin,s.mistakes,s.maxMistakes,s.tolerance,s.zones,s.speeds,s.phases)); }

    private static void cuffClick(ServerPlayer p, String sid){
        // Clicks for an unknown or outdated session id are dropped. Time is checked first, so a
        // click after the deadline fails even if it would have hit; that failure reports mistakes
        // as maxMistakes.
        CuffSession s=CUFF.get(p.m_20148_()); if(s==null || !s.id.equals(sid)) return; long now=System.currentTimeMillis(); if(now>=s.deadline){ CUFF.remove(p.m_20148_()); PoliceSystem.cuffEscapeFailed(p); CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new CuffS2C(s.id,"FAIL",s.start,now,now,s.pin,s.maxMistakes,s.maxMistakes,s.tolerance,s.zones,s.speeds,s.phases)); return; }
        // Elapsed time counts from session start, not from when the current pin began. Example:
        // 2.5 s elapsed, speed 40, phase 30 gives 130 mod 200 = 130, which folds back to 200 − 130
        // = 70.
        double pos = cursor(s, now);
        // Example: tolerance 8 gives grace 12, so a zone at 50 accepts cursor positions from 38 to
        // 62.
        int grace = s.tolerance + 4;
        // A hit moves to the next pin; after the sixth the session ends, PoliceSystem is told of
        // the escape and the message reports pin as 6.
        if(Math.abs(pos - s.zones[s.pin]) <= grace){ s.pin++; if(s.pin>=s.zones.length){ CUFF.remove(p.m_20148_()); PoliceSystem.cuffEscapeSuccess(p); CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new CuffS2C(s.id,"SUCCESS",s.start,now,now,6,s.mistakes,s.maxMistakes,s.tolerance,s.zones,s.speeds,s.phases)); return; } }
        else { s.mistakes++; if(s.mistakes>=s.maxMistakes){ CUFF.remove(p.m_20148_()); PoliceSystem.cuffEscapeFailed(p); CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new CuffS2C(s.id,"FAIL",s.start,now,now,s.pin,s.mistakes,s.maxMistakes,s.tolerance,s.zones,s.speeds,s.phases)); return; } }
        // Reached after a hit or a miss that did not end the game, so the client gets the new pin
        // or mistake count.
        sendCuff(p,s);
    }
    // Cursor bounces between 0 and 100 at the current pin's speed and phase.
    private static double cursor(CuffSession s, long now){ int i=Math.max(0,Math.min(s.zones.length-1,s.pin)); double raw=(((now-s.start)/1000.0)*s.speeds[i] + s.phases[i])%200.0; return raw<=100.0?raw:200.0-raw; }

    /**
     * A negative caseId marks a training run; otherwise it is a booking, and the mode is always
     * random.
     */
    public static void startProcessGame(ServerPlayer officer, ServerPlayer target, int caseId){ startToolGame(officer,target,caseId,caseId<0?"TRAINING":"BOOKING",null); }

    /**
     * A forced mode that is blank counts as absent; any other forced string is used as given.
     * Sequence entries are 0..3, e.g. five values such as 2,0,3,3,1.
     */
    public static void startToolGame(ServerPlayer officer, ServerPlayer target, int caseId, String action, String forcedMode){
        Random r = new Random(System.nanoTime() ^ officer.m_20148_().getLeastSignificantBits());
        String mode = forcedMode == null || forcedMode.isBlank() ? BOOKING_MODES[r.nextInt(BOOKING_MODES.length)] : forcedMode;
        int len=mode.equals("BOOKING ALIGN")?3:5; int[] seq=new int[len]; for(int i=0;i<len;i++) seq[i]=r.nextInt(4);
        long deadline=System.currentTimeMillis()+(CalteVelDrugsConfig.POLICE_PROCESS_SECONDS.get()*1000L);
        // The target is stored by UUID and resolved again on completion, so a target who logs off
        // in between is not acted on.
        ProcessSession s=new ProcessSession(UUID.randomUUID().toString(),mode,action,deadline,seq,target.m_20148_(),target.m_36316_().getName(),caseId,CalteVelDrugsConfig.POLICE_PROCESS_MAX_MISTAKES.get());
        PROCESS.put(officer.m_20148_(),s); sendProcess(officer,s);
    }

    /**
     * Sends the session's full state, including current step and mistake count, to the officer
     * only.
     */
    private static void sendProcess(ServerPlayer p, ProcessSession s){ CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new ProcessS2C(s.id,s.mode,s.deadline,s.sequence,s.step,s.mistakes,s.maxMistakes,s.targetName,s.caseId)); }

    private static void processClick(ServerPlayer o, String sid, int value){
        // Same guards as the cuff game: mismatched ids are ignored and an expired session is
        // removed and reported as FAIL.
        ProcessSession s=PROCESS.get(o.m_20148_()); if(s==null||!s.id.equals(sid)) return; long now=System.currentTimeMillis(); if(now>=s.deadline){ PROCESS.remove(o.m_20148_()); CHANNEL.send(PacketDistributor.PLAYER.with(() -> o), new ProcessS2C(s.id,"FAIL",now,s.sequence,s.step,s.mistakes,s.maxMistakes,s.targetName,s.caseId)); return; }
        // Because the session is removed once step reaches the sequence length, step is always a
        // valid index here. A wrong value counts a mistake without moving step.
        if(value==s.sequence[s.step]) s.step++; else s.mistakes++;
        // The mistake limit is checked before completion, but a click that completes the sequence
        // never adds a mistake, so the two cannot both apply.
        if(s.mistakes>=s.maxMistakes){ PROCESS.remove(o.m_20148_()); CHANNEL.send(PacketDistributor.PLAYER.with(() -> o), new ProcessS2C(s.id,"FAIL",now,s.sequence,s.step,s.mistakes,s.maxMistakes,s.targetName,s.caseId)); return; }
        if(s.step>=s.sequence.length){
            // If the target cannot be found, no action runs but SUCCESS is still sent; unknown
            // actions do nothing.
            PROCESS.remove(o.m_20148_()); ServerPlayer t=o.f_8924_.m_6846_().m_11259_(s.target); if(t!=null) switch(s.action){
                case "BOOKING" -> PoliceSystem.bookingSuccess(o,t,s.caseId);
                case "FRISK" -> PoliceSystem.finishFrisk(o,t,s.caseId);
                case "EVIDENCE" -> PoliceSystem.finishEvidence(o,t,s.caseId);
                case "CITATION" -> PoliceSystem.finishCitation(o,t,s.caseId);
                // Training records the completed mode in the audit log instead of touching the
                // target, who for training is the officer.
                case "TRAINING" -> PoliceData.get(o.f_8924_).audit("TRAINING_COMPLETE", o.m_20148_(), null, s.mode);
                default -> {}
            };
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> o), new ProcessS2C(s.id,"SUCCESS",now,s.sequence,s.step,s.mistakes,s.maxMistakes,s.targetName,s.caseId)); return;
        }
        sendProcess(o,s);
    }

    /**
     * Arguments arrive as pipe-separated text, usually "caseId|text". A non-numeric id or a
     * throwing call shows a generic failure message, and the MDT page is still reopened.
     */
    private static void mdtAction(ServerPlayer p, String action, String argument, String page){
        PoliceData d=PoliceData.get(p.f_8924_);
        // Only the refresh, tutorial and office clock actions are allowed off duty; everything
        // else is refused with an action-bar message.
        if(!d.onDuty(p.m_20148_()) && !Set.of("refresh","tutorial","tutorial_done","office_clock_in","office_clock_out").contains(action)){ p.m_5661_(Component.m_237113_("[GZPD] MDT actions require active police duty."),true); return; }
        switch(action){
            // page is never null here because decoding always produces a string, but it may be
            // blank.
            case "refresh" -> openMdt(p,page.isBlank()?"DASHBOARD":page);
            case "lookup" -> openMdt(p,"PEOPLE",PoliceSystem.lookup(p,argument));
            // The limit of 3 keeps further pipes in the last part: "a|b|c|d" splits into "a", "b"
            // and "c|d". With fewer than two parts no case is created.
            case "create_case" -> { String[] x=argument.split("\\|", 3); if(x.length>=2){ int cid=PoliceSystem.createCase(p,x[0],x[1],x.length>2?x[2]:""); p.m_5661_(Component.m_237113_("[GZPD] Case #"+cid+" created."), true);} openMdt(p,"CASES"); }
            // Example: "12|saw car" adds note "saw car" to case 12.
            case "case_note" -> { String[] x=argument.split("\\|",2); if(x.length==2) try{ d.addCaseNote(p,Integer.parseInt(x[0]),x[1]);}catch(Exception e){ p.m_5661_(Component.m_237113_("[GZPD] MDT action failed."), true);} openMdt(p,"CASES"); }
            case "case_status" -> { String[] x=argument.split("\\|",2); if(x.length==2) try{ d.setCaseStatus(p,Integer.parseInt(x[0]),x[1]);}catch(Exception e){ p.m_5661_(Component.m_237113_("[GZPD] MDT action failed."), true);} openMdt(p,"CASES"); }
            case "observation" -> { String[] x=argument.split("\\|",2); if(x.length==2) try{ PoliceSystem.addObservation(p,Integer.parseInt(x[0]),x[1]);}catch(Exception e){ p.m_5661_(Component.m_237113_("[GZPD] MDT action failed."), true);} openMdt(p,"EVIDENCE"); }
            case "witness" -> { String[] x=argument.split("\\|",2); if(x.length==2) try{ PoliceSystem.addWitness(p,Integer.parseInt(x[0]),x[1]);}catch(Exception e){ p.m_5661_(Component.m_237113_("[GZPD] MDT action failed."), true);} openMdt(p,"EVIDENCE"); }
            // Shows the result message from the warrant request, whether it was granted or not.
            case "warrant" -> { String[] x=argument.split("\\|",2); if(x.length==2) try{ PoliceData.Result r=PoliceSystem.requestWarrant(p,Integer.parseInt(x[0]),x[1]); p.m_5661_(Component.m_237113_("[GZPD] "+r.message()), true);}catch(Exception e){ p.m_5661_(Component.m_237113_("[GZPD] MDT action failed."), true);} openMdt(p,"WARRANTS"); }
            // Argument is "name|caseId"; x[0] is resolved through m_11255_ and the booking is
            // skipped if that returns null. No MDT page is reopened.
            case "booking" -> { String[] x=argument.split("\\|",2); if(x.length==2) try{ ServerPlayer t=p.f_8924_.m_6846_().m_11255_(x[0]); if(t!=null) PoliceSystem.beginBooking(p,t,Integer.parseInt(x[1]));}catch(Exception e){ p.m_5661_(Component.m_237113_("[GZPD] MDT action failed."), true);} }
            // The mode is trimmed and upper-cased; blank or RANDOM picks a random mode. The
            // officer is both player and target, with case -1.
            case "tutorial" -> { String mode=argument==null?"":argument.trim().toUpperCase(Locale.ROOT); p.m_5661_(Component.m_237113_("[GZPD] Starting training: "+(mode.isBlank()?"RANDOM":mode)), true); if(mode.isBlank()||"RANDOM".equals(mode)) startToolGame(p,p,-1,"TRAINING",null); else startToolGame(p,p,-1,"TRAINING",mode); }
            case "tutorial_done" -> { d.tutorial(p.m_20148_(), true); openMdt(p,"TRAINING"); }
            // Both clock actions run the bridge command with this player's name and "none" as the
            // trailing argument; any error inside it is swallowed.
            case "office_clock_in" -> core(p,"office_clock_in " + p.m_36316_().getName() + " none");
            case "office_clock_out" -> core(p,"office_clock_out " + p.m_36316_().getName() + " none");
            // Unrecognised actions are ignored silently.
            default -> {}
        }
    }

    // Runs the bridge command with the server's command source.
    private static void core(ServerPlayer p, String args){ try{ p.f_8924_.m_129892_().m_230957_(p.f_8924_.m_129893_().m_81324_(),"gzpolicebridge "+args);}catch(Throwable ignored){} }
    /**
     * Client-side sender; nulls become empty strings so encoding always has a value. Lengths over
     * 32, 1024 and 128 characters exceed the limits encode writes with.
     */
    public static void mdtAction(String action,String argument,String page){ CHANNEL.sendToServer(new MdtActionC2S(action==null?"":action,argument==null?"":argument,page==null?"":page)); }
    /**
     * Client-side: sends the session id the server must match for the click to count.
     */
    public static void cuffClick(String s){ CHANNEL.sendToServer(new CuffClickC2S(s)); }
    /**
     * Client-side: v is compared with the next value of the server's sequence.
     */
    public static void processClick(String s,int v){ CHANNEL.sendToServer(new ProcessClickC2S(s,v)); }
    /**
     * Static utility holder; never instantiated.
     */
    private PoliceNetwork(){}

    /**
     * Page text is limited to 32 characters; a null tag decodes as an empty one. The client call
     * runs only on the client dist, and the packet is marked handled on either side.
     */
    public record MdtS2C(CompoundTag data,String page){ static void encode(MdtS2C m,FriendlyByteBuf b){b.m_130079_(m.data);b.m_130072_(m.page,32);} static MdtS2C decode(FriendlyByteBuf b){CompoundTag t=b.m_130260_();return new MdtS2C(t==null?new CompoundTag():t,b.m_130136_(32));} static void handle(MdtS2C m,Supplier<NetworkEvent.Context> c){DistExecutor.unsafeRunWhenOn(Dist.CLIENT,()->()->PoliceClientPackets.openMdt(m.data,m.page));c.get().setPacketHandled(true);} }
    /**
     * Messages with no sending player are dropped; the server-side mdtAction does the duty check.
     */
    public record MdtActionC2S(String action,String argument,String page){ static void encode(MdtActionC2S m,FriendlyByteBuf x){x.m_130072_(m.action,32);x.m_130072_(m.argument,1024);x.m_130072_(m.page,128);} static MdtActionC2S decode(FriendlyByteBuf b){return new MdtActionC2S(b.m_130136_(32),b.m_130136_(1024),b.m_130136_(128));} static void handle(MdtActionC2S m,Supplier<NetworkEvent.Context> c){ServerPlayer p=c.get().getSender();if(p!=null)PoliceNetwork.mdtAction(p,m.action,m.argument,m.page);c.get().setPacketHandled(true);} }
    /**
     * Field order in encode and decode must match exactly, since the buffer carries no field
     * names.
     */
    public record CuffS2C(String session,String type,long start,long deadline,long serverNow,int pin,int mistakes,int maxMistakes,int tolerance,int[] zones,int[] speeds,int[] phases){ static void encode(CuffS2C m,FriendlyByteBuf b){b.m_130072_(m.session,64);b.m_130072_(m.type,32);b.writeLong(m.start);b.writeLong(m.deadline);b.writeLong(m.serverNow);b.writeInt(m.pin);b.writeInt(m.mistakes);b.writeInt(m.maxMistakes);b.writeInt(m.tolerance);b.m_130089_(m.zones);b.m_130089_(m.speeds);b.m_130089_(m.phases);} static CuffS2C decode(FriendlyByteBuf b){return new CuffS2C(b.m_130136_(64),b.m_130136_(32),b.readLong(),b.readLong(),b.readLong(),b.readInt(),b.readInt(),b.readInt(),b.readInt(),b.m_130100_(),b.m_130100_(),b.m_130100_());} static void handle(CuffS2C m,Supplier<NetworkEvent.Context> c){DistExecutor.unsafeRunWhenOn(Dist.CLIENT,()->()->PoliceClientPackets.cuff(m));c.get().setPacketHandled(true);} }
    /**
     * Carries only the session id; the click time is taken on the server when it is handled.
     */
    public record CuffClickC2S(String session){ static void encode(CuffClickC2S m,FriendlyByteBuf b){b.m_130072_(m.session,64);} static CuffClickC2S decode(FriendlyByteBuf b){return new CuffClickC2S(b.m_130136_(64));} static void handle(CuffClickC2S m,Supplier<NetworkEvent.Context> c){ServerPlayer p=c.get().getSender();if(p!=null)PoliceNetwork.cuffClick(p,m.session);c.get().setPacketHandled(true);} }
    /**
     * Target name is limited to 32 characters on the wire, the same as mode.
     */
    public record ProcessS2C(String session,String mode,long deadline,int[] sequence,int step,int mistakes,int maxMistakes,String target,int caseId){ static void encode(ProcessS2C m,FriendlyByteBuf b){b.m_130072_(m.session,64);b.m_130072_(m.mode,32);b.writeLong(m.deadline);b.m_130089_(m.sequence);b.writeInt(m.step);b.writeInt(m.mistakes);b.writeInt(m.maxMistakes);b.m_130072_(m.target,32);b.writeInt(m.caseId);} static ProcessS2C decode(FriendlyByteBuf b){return new ProcessS2C(b.m_130136_(64),b.m_130136_(32),b.readLong(),b.m_130100_(),b.readInt(),b.readInt(),b.readInt(),b.m_130136_(32),b.readInt());} static void handle(ProcessS2C m,Supplier<NetworkEvent.Context> c){DistExecutor.unsafeRunWhenOn(Dist.CLIENT,()->()->PoliceClientPackets.process(m));c.get().setPacketHandled(true);} }
    /**
     * Handled on the main thread like the other messages, so processClick reads and updates the
     * session without racing other packet handlers.
     */
    public record ProcessClickC2S(String session,int value){ static void encode(ProcessClickC2S m,FriendlyByteBuf b){b.m_130072_(m.session,64);b.writeInt(m.value);} static ProcessClickC2S decode(FriendlyByteBuf b){return new ProcessClickC2S(b.m_130136_(64),b.readInt());} static void handle(ProcessClickC2S m,Supplier<NetworkEvent.Context> c){ServerPlayer p=c.get().getSender();if(p!=null)PoliceNetwork.processClick(p,m.session,m.value);c.get().setPacketHandled(true);} }
    /**
     * pin is the index of the zone the player must hit next and mistakes counts misses; both
     * change only in cuffClick.
     */
    private static final class CuffSession{ final String id,type; final long start,deadline; final int[] zones,speeds,phases; final int tolerance,maxMistakes; int pin,mistakes; CuffSession(String id,String t,long s,long d,int[] z,int[] sp,int[] ph,int tol,int mm){this.id=id;type=t;start=s;deadline=d;zones=z;speeds=sp;phases=ph;tolerance=tol;maxMistakes=mm;} }
    /**
     * step is the index into sequence of the next expected value; target and caseId are fixed at
     * start and used only on success.
     */
    private static final class ProcessSession{ final String id,mode,action;final long deadline;final int[] sequence;final UUID target;final String targetName;final int caseId,maxMistakes;int step,mistakes; ProcessSession(String id,String m,String a,long d,int[] s,UUID t,String tn,int c,int mm){this.id=id;mode=m;action=a;deadline=d;sequence=s;target=t;targetName=tn;caseId=c;maxMistakes=mm;} }
}
