/*
 * Shows the client side of the cuff-escape minigame from the latest CuffS2C message: a bar with
 * the current pin's zone, a bouncing cursor, the time left and the mistakes. The screen only sends
 * clicks; the server judges them and answers with a new message that accept() swaps in. Cursor and
 * timer run on an estimate of the server clock, which is the message's serverNow plus the local
 * time passed since it arrived. Once the type is SUCCESS or FAIL, a result is drawn and any click
 * closes the screen.
 */
package nl.caltevel.drugs.client;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

import nl.caltevel.drugs.network.PoliceNetwork;

/** Dual Lockpick cuff escape: stop the cursor inside each of the six pin zones before the timer or the mistakes run out. */
public final class PoliceCuffScreen extends Screen {
  private static final int BG=0xf20b111a, PANEL_ALT=0xff182b3c, LINE=0xff28445e, WHITE=0xfff1f6fa;
  private static final int MUTED=0xff91a4b6, CYAN=0xff62c8ff, GREEN=0xff57d79b, RED=0xffff6375, YELLOW=0xffffc95b;
  /**
   * receivedAt is the local time the message arrived; serverNow() adds the time since then to the
   * server clock carried in the message.
   */
  private PoliceNetwork.CuffS2C data; private long receivedAt; private int x,y,w=420,h=220;
  public PoliceCuffScreen(PoliceNetwork.CuffS2C data){super(Component.m_237113_("Cuff Escape")); accept(data);}
  public void accept(PoliceNetwork.CuffS2C n){data=n; receivedAt=System.currentTimeMillis();}
  /**
   * The panel shrinks to leave 28 px across and 24 px down and is centred; a 300 px wide window
   * gives w 272 and x 14.
   */
  @Override protected void m_7856_(){w=Math.min(420,f_96543_-28);h=Math.min(220,f_96544_-24);x=(f_96543_-w)/2;y=(f_96544_-h)/2;}
  @Override public boolean m_7043_(){return false;}

  @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){
    g.m_280509_(0,0,f_96543_,f_96544_,0xb0000000); g.m_280509_(x,y,x+w,y+h,BG); g.m_280509_(x+1,y+41,x+w-1,y+42,LINE);
    g.m_280056_(f_96547_,"DUAL LOCKPICK • CUFF ESCAPE",x+16,y+15,WHITE,false);
    if(done()){boolean ok="SUCCESS".equals(data.type());g.m_280137_(f_96547_,ok?"ESCAPE COMPLETE":"ESCAPE FAILED",x+w/2,y+90,ok?GREEN:RED);g.m_280137_(f_96547_,"Click anywhere to close",x+w/2,y+130,WHITE);return;}
    // pin is capped at 5 so the six-entry zone arrays are never read past the last pin.
    int pin=Math.min(data.pin(),5),bx=x+20,by=y+80,bw=w-40,bh=30,cur=(int)Math.round(cursor());
    // The zone is centre ± tolerance, clipped to 0..100; centre 95 with tolerance 8 gives 87..100.
    int zl=Math.max(0,data.zones()[pin]-data.tolerance()),zr=Math.min(100,data.zones()[pin]+data.tolerance());
    g.m_280137_(f_96547_,"PIN "+(pin+1)+" / 6",x+w/2,y+56,CYAN);
    g.m_280509_(bx,by,bx+bw,by+bh,PANEL_ALT); g.m_280509_(bx+zl*bw/100,by,bx+zr*bw/100,by+bh,0xff205942); g.m_280637_(bx,by,bw,bh,LINE);
    g.m_280509_(bx+cur*bw/100-2,by-6,bx+cur*bw/100+2,by+bh+6,YELLOW);
    g.m_280137_(f_96547_,"ZONE "+zl+" - "+zr+"   CURSOR "+cur,x+w/2,by+bh+14,MUTED);
    g.m_280137_(f_96547_,"CLICK or SPACE while the cursor is in the zone",x+w/2,y+h-50,MUTED);
    long rem=Math.max(0,data.deadline()-serverNow());
    g.m_280056_(f_96547_,String.format(Locale.ROOT,"TIME %.1fs",rem/1000.0),x+24,y+h-30,rem<5000?RED:YELLOW,false);
    // Drawn red when one more mistake would reach the limit.
    g.m_280056_(f_96547_,"MISTAKES "+data.mistakes()+" / "+data.maxMistakes(),x+w-145,y+h-30,data.mistakes()+1>=data.maxMistakes()?RED:MUTED,false);
  }
  private long serverNow(){return data.serverNow()+(System.currentTimeMillis()-receivedAt);}
  /** The server's PoliceNetwork.cursor: bounces over 0..100 at the pin's speed from its phase, timed from start. */
  private double cursor(){int i=Math.max(0,Math.min(5,data.pin()));double raw=((serverNow()-data.start())/1000.0*data.speeds()[i]+data.phases()[i])%200.0;return raw<=100.0?raw:200.0-raw;}
  private boolean done(){return"SUCCESS".equals(data.type())||"FAIL".equals(data.type());}
  /**
   * A left click sends only the session; whether the cursor was in the zone is judged on the
   * server.
   */
  @Override public boolean m_6375_(double mx,double my,int button){ if(done()){f_96541_.m_91152_(null);return true;} if(button==0){PoliceNetwork.cuffClick(data.session());return true;} return super.m_6375_(mx,my,button); }
  @Override public boolean m_7933_(int key,int scan,int mods){ if(!done()&&key==GLFW.GLFW_KEY_SPACE){PoliceNetwork.cuffClick(data.session());return true;} return super.m_7933_(key,scan,mods); }
}
