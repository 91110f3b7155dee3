/*
 * Runs one timed minigame per player for a process block: a humidity needle test when the mode
 * contains PRECISION, otherwise a pressure test. Sessions live in a static map keyed by player
 * UUID, and each change stores a new immutable Session and sends it to the client. action routes
 * button presses to the right test; success or failure removes the session and reports to the
 * block entity found again from the stored dimension and position.
 */
package nl.caltevel.drugs.gameplay;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;

import nl.caltevel.drugs.CalteVelDrugsConfig;
import nl.caltevel.drugs.content.ModContent;
import nl.caltevel.drugs.content.process.NativeProcessBlockEntity;
import nl.caltevel.drugs.network.DrugNetwork;

public final class NativeProcessManager {
    /**
     * current, drift and stateSince describe a value moving at drift units per second from
     * stateSince; deadline is an absolute time in milliseconds.
     */
    private record Session(String dimension, BlockPos pos, String mode, long deadline, int step, int mistakes, int maxMistakes, int score, int current, int targetMin, int targetMax, int drift, long stateSince) {}
    private static final Map<UUID, Session> ACTIVE = new HashMap<>();

    public static void start(ServerPlayer p, NativeProcessBlockEntity be, String mode, int seconds, int ignoredLength) {
        // The seed mixes the UUID bits, a server time value and the packed block position, so
        // targets differ per player, moment and block.
        Random r = new Random(p.m_20148_().getLeastSignificantBits() ^ p.f_8924_.m_129783_().m_46467_() ^ be.m_58899_().m_121878_());
        long now=System.currentTimeMillis();
        boolean shroom=mode.contains("PRECISION");
        int configuredSeconds=shroom?CalteVelDrugsConfig.HUMIDITY_FAIL_SECONDS.get():CalteVelDrugsConfig.METH_FAIL_SECONDS.get();
        int current;
        int targetMin;
        int targetMax;
        int drift;
        if(shroom){
            // Example: targetMin 40 gives a band of 40 to 64, with the needle starting between 8
            // and 91 and moving 38 units per second either way.
            current=8+r.nextInt(84);
            targetMin=36+r.nextInt(10);
            targetMax=targetMin+24;
            drift=r.nextBoolean()?38:-38;
        } else {
            // Pressure test: the current pressure falls over time and must be pumped into the target band.
            targetMin=62+r.nextInt(4);
            // Example: targetMin 62 and a roll of 2 give a band of 62 to 80 and a start of 48,
            // falling 10 per second.
            targetMax=targetMin+18;
            current=Math.max(8,targetMin-12-r.nextInt(5));
            drift=-10;
        }
        // Example: a shroom test with seconds 20 and a configured 30 gets 32 seconds.
        int budget=Math.max(shroom?32:34,Math.max(seconds,configuredSeconds));
        // Each session starts at step 0, no mistakes and a score of 92.
        Session s=new Session(p.m_9236_().m_46472_().m_135782_().toString(),be.m_58899_(),mode,now+budget*1000L,0,0,CalteVelDrugsConfig.NATIVE_MAX_MISTAKES.get(),92,current,targetMin,targetMax,drift,now);
        ACTIVE.put(p.m_20148_(), s);
        DrugNetwork.sendOpen(p,"production:-1");
        send(p,s);
    }

    public static void resumeOrStart(ServerPlayer p, NativeProcessBlockEntity be, String mode, int seconds, int ignoredLength){
        Session s=ACTIVE.get(p.m_20148_());
        String dim=p.m_9236_().m_46472_().m_135782_().toString();
        // The old session is resumed only for the same block and dimension before its deadline;
        // otherwise start overwrites it.
        if(s!=null&&s.pos().equals(be.m_58899_())&&s.dimension().equals(dim)&&System.currentTimeMillis()<=s.deadline()){
            DrugNetwork.sendOpen(p,"production:-1");
            send(p,s);
            return;
        }
        start(p,be,mode,seconds,ignoredLength);
    }

    public static boolean action(ServerPlayer p, int button) {
        Session s = ACTIVE.get(p.m_20148_());
        if (s == null) return false;
        long now=System.currentTimeMillis();
        // An expired session fails on the next press, whatever the button.
        if (now > s.deadline()) { fail(p,s,"Timer expired"); return true; }
        if(s.mode().contains("PRECISION")){
            return precision(p,s,button,now);
        }
        return pressure(p,s,button,now);
    }

    private static boolean precision(ServerPlayer p, Session s, int button, long now){
        // Only button 3 counts; other buttons resend the state without penalty.
        if(button!=3){send(p,s);return true;}
        int pos=precisionPosition(s,now);
        if(pos>=s.targetMin()&&pos<=s.targetMax()) {
            int next=s.step()+1;
            // Three hits inside the band complete the test.
            if(next>=3){succeed(p,s);return true;}
            // Example: a band of 40 to 64 narrows to 42 to 62, with min capped at 50 and the band
            // kept at least 12 wide.
            int min=Math.min(50,s.targetMin()+2), max=Math.max(min+12,s.targetMax()-2);
            // The new start is 12 + (next × 27 mod 76), so 39 after the first hit and 66 after the
            // second; the drift flips sign and stateSince resets the clock.
            Session u=new Session(s.dimension(),s.pos(),s.mode(),s.deadline(),next,s.mistakes(),s.maxMistakes(),s.score(),12+next*27%76,min,max,s.drift()==0?38:-s.drift(),now);
            ACTIVE.put(p.m_20148_(),u);send(p,u);return true;
        }
        return mistake(p,s,"Needle outside humidity calibration zone",now);
    }

    private static int precisionPosition(Session s, long now){
        // The double modulo keeps negative positions in 0 to 199, folded into a bounce between 0
        // and 100; current 80, drift 38, one second later gives 82.
        double x=s.current()+s.drift()*((now-s.stateSince())/1000.0);
        double cycle=(x%200.0+200.0)%200.0;
        return(int)Math.round(cycle<=100.0?cycle:200.0-cycle);
    }

    private static boolean pressure(ServerPlayer p, Session s, int button, long now){
        // Only button 1 pumps; other buttons resend the state.
        if(button!=1){send(p,s);return true;}
        // Example: a live 60 becomes 66, inside 62 to 80, so the step advances; presses outside
        // the band neither advance nor count as mistakes.
        int v=livePressure(s,now)+6; v=Math.max(0,Math.min(120,v));
        int next=s.step(); if(v>=s.targetMin()&&v<=s.targetMax()) next++;
        if(next>=5){succeed(p,s);return true;}
        // The pumped value becomes the new start and the fall restarts from now at 10 per second.
        Session u=new Session(s.dimension(),s.pos(),s.mode(),s.deadline(),next,s.mistakes(),s.maxMistakes(),s.score(),v,s.targetMin(),s.targetMax(),-10,now);
        ACTIVE.put(p.m_20148_(),u);send(p,u);return true;
    }

    private static int livePressure(Session s,long now){
        // A negative elapsed time is treated as zero.
        double elapsed=Math.max(0,now-s.stateSince())/1000.0;
        return Math.max(0,Math.min(120,(int)Math.round(s.current()+s.drift()*elapsed)));
    }

    private static boolean mistake(ServerPlayer p, Session s, String why,long now) {
        // Each mistake costs 6 score, never below 50; reaching maxMistakes fails. stateSince
        // resets, so the needle restarts from its stored start.
        int mistakes = s.mistakes() + 1; int score = Math.max(50, s.score() - 6);
        if (mistakes >= s.maxMistakes()) { fail(p, new Session(s.dimension(), s.pos(), s.mode(), s.deadline(), s.step(), mistakes, s.maxMistakes(), score, s.current(), s.targetMin(), s.targetMax(), s.drift(), now), why); return true; }
        Session u = new Session(s.dimension(), s.pos(), s.mode(), s.deadline(), s.step(), mistakes, s.maxMistakes(), score, s.current(), s.targetMin(), s.targetMax(), s.drift(), now);
        ACTIVE.put(p.m_20148_(), u); send(p,u); return true;
    }

    /**
     * The block entity is found before the session is removed, and the result is sent even if the
     * block is gone.
     */
    private static void succeed(ServerPlayer p, Session s){NativeProcessBlockEntity be=find(p,s);ACTIVE.remove(p.m_20148_());if(be!=null)be.challengeSuccess(p,s.score());DrugNetwork.sendResult(p,true,"Native process stage complete.");}
    /**
     * Failure applies bleeding for 100 ticks and a second effect for 120 ticks.
     */
    private static void fail(ServerPlayer p, Session s, String why){ACTIVE.remove(p.m_20148_());NativeProcessBlockEntity be=find(p,s);if(be!=null)be.challengeFail(p);p.m_7292_(new MobEffectInstance(ModContent.BLEEDING.get(),100,0));p.m_7292_(new MobEffectInstance(MobEffects.f_19613_,120,0));DrugNetwork.sendResult(p,false,"Process failed: "+why);}
    /**
     * Any error or missing level or block entity gives null, which callers skip.
     */
    private static NativeProcessBlockEntity find(ServerPlayer p, Session s){try{ResourceKey<Level>k=ResourceKey.m_135785_(Registries.f_256858_,new ResourceLocation(s.dimension()));ServerLevel l=p.f_8924_.m_129880_(k);if(l==null||!(l.m_7702_(s.pos()) instanceof NativeProcessBlockEntity be))return null;return be;}catch(Exception e){return null;}}
    /**
     * The title follows the same PRECISION test as action.
     */
    private static void send(ServerPlayer p,Session s){String title=s.mode().contains("PRECISION")?"Shroom Tray | Humidity Calibration":"Heat Chamber | Pressure Stabilization";DrugNetwork.sendSpecialMinigame(p,title,s.mode(),s.deadline(),s.step(),s.mistakes(),s.maxMistakes(),s.current(),s.targetMin(),s.targetMax(),s.drift(),-1,s.stateSince());}
    public static void clear(ServerPlayer p){ACTIVE.remove(p.m_20148_());}
    private NativeProcessManager(){}
}
