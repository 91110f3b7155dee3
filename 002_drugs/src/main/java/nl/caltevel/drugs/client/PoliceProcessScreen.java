/*
 * Runs a client-side processing minigame for one case, drawing the challenge named by the server's
 * mode string and reporting each answer back as a 0–3 choice through PoliceNetwork.processClick.
 * Each frame first notices a step change in the latest ProcessS2C snapshot, then redraws the panel
 * and rebuilds the list of clickable rectangles that mouse clicks are tested against. The right
 * answer index comes from the step's entry in the snapshot's sequence and shapes what is drawn
 * (the odd field, the lit pad, the target slot). Timed challenges measure from the moment the step
 * was first seen, and a SUCCESS or FAIL mode replaces the challenge with a result panel.
 */
package nl.caltevel.drugs.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

import nl.caltevel.drugs.network.PoliceNetwork;

/** GZPD processing: fingerprints, evidence sorting, ID check, document scanning, radio code and booking alignment. */
public final class PoliceProcessScreen extends Screen {
  private static final int BG=0xf20b111a, PANEL=0xff13202c, PANEL_ALT=0xff182b3c, LINE=0xff28445e, WHITE=0xfff1f6fa;
  private static final int MUTED=0xff91a4b6, BLUE=0xff3c9cff, CYAN=0xff62c8ff, GREEN=0xff57d79b, RED=0xffff6375;
  private static final int YELLOW=0xffffc95b;
  /**
   * The panel is 520 by 350 at most and is re-sized and centered in m_7856_.
   */
  private PoliceNetwork.ProcessS2C data; private int x,y,w=520,h=350;
  /**
   * hits is cleared and refilled on every render, so clicks are tested against the layout of the
   * last frame drawn.
   */
  private final List<Hit> hits=new ArrayList<>(); private int seenStep=-1; private long stepStarted;
  private boolean evidenceDragging; private double evidenceMouseX, evidenceMouseY; private int bookingCursor;
  public PoliceProcessScreen(PoliceNetwork.ProcessS2C data){super(Component.m_237113_("GZPD Processing")); this.data=data;}
  /**
   * Only swaps the snapshot; step timers and the booking cursor are reset by syncStep on the next
   * render, not here.
   */
  public void accept(PoliceNetwork.ProcessS2C n){data=n;}
  /**
   * Shrinks the panel to leave margins and centers it, e.g. f_96543_ of 480 gives w=452 and x=14;
   * syncStep also runs here so a new screen starts its timers at once.
   */
  @Override protected void m_7856_(){w=Math.min(520,f_96543_-28);h=Math.min(350,f_96544_-24);x=(f_96543_-w)/2;y=(f_96544_-h)/2;syncStep();}
  @Override public boolean m_7043_(){return false;}

  @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){
    // Runs before drawing so the needle and radio cue measure from a freshly reset start time when
    // the step has just changed.
    syncStep();
    hits.clear(); g.m_280509_(0,0,f_96543_,f_96544_,0xb0000000); g.m_280509_(x,y,x+w,y+h,BG);
    g.m_280509_(x+1,y+1,x+w-1,y+42,0xff101d2a); g.m_280509_(x+1,y+41,x+w-1,y+42,LINE);
    g.m_280056_(f_96547_,"GZPD • PROCESSING",x+16,y+15,WHITE,false);
    g.m_280056_(f_96547_,"CASE #"+data.caseId(),x+w-86,y+15,MUTED,false);
    // The result view draws no hits, so after completion the click handler closes the screen
    // instead.
    if(done()){ result(g); return; }
    g.m_280137_(f_96547_,data.mode(),x+w/2,y+58,BLUE);
    g.m_280137_(f_96547_,objective(),x+w/2,y+76,MUTED);
    switch(data.mode()){
      case "FINGERPRINT MATCH"->fingerprints(g,mx,my);
      case "EVIDENCE SORT"->evidenceSort(g,mx,my);
      case "ID CHECK"->idCheck(g,mx,my);
      case "DOCUMENT VERIFY"->documentVerify(g,mx,my);
      case "RADIO CODE"->radioCode(g,mx,my);
      case "BOOKING ALIGN"->bookingAlign(g,mx,my);
      // Unknown modes fall back to a plain A–D grid whose buttons send their index.
      default->choiceGrid(g,mx,my,new String[]{"A","B","C","D"});
    }
    footer(g); super.m_88315_(g,mx,my,pt);
  }

  private void fingerprints(GuiGraphics g,int mx,int my){
    int refX=x+20, refY=y+103;
    g.m_280509_(refX,refY,refX+105,refY+120,PANEL); g.m_280637_(refX,refY,105,120,CYAN);
    g.m_280137_(f_96547_,"REFERENCE",refX+52,refY+8,CYAN);
    // The reference print and the correct candidate share printSeed(current()), so they draw
    // identically.
    drawPrint(g,refX+52,refY+65,printSeed(current()),WHITE);
    int bw=78,bh=118,gap=8,sx=x+148,sy=y+103;
    // Decoys take a seed from another index plus an offset, e.g. current()=2 and i=0 uses
    // printSeed(3)+17, so each wrong print differs from the reference.
    for(int i=0;i<4;i++){int bx=sx+i*(bw+gap); boolean hover=inside(mx,my,bx,sy,bw,bh); g.m_280509_(bx,sy,bx+bw,sy+bh,hover?0xff1d4c70:PANEL_ALT); g.m_280637_(bx,sy,bw,bh,hover?CYAN:LINE); g.m_280137_(f_96547_,"PRINT "+(char)('A'+i),bx+bw/2,sy+8,WHITE); int seed=i==current()?printSeed(current()):printSeed((i+current()+1)%4)+17+i*11; drawPrint(g,bx+bw/2,sy+66,seed,MUTED); hit(bx,sy,bw,bh,i);}
    g.m_280137_(f_96547_,"Match ridge direction, core and break points",x+w/2,y+238,MUTED);
  }
  /**
   * Mixes case, step and value so prints change per case and step; e.g. caseId 5, step 0, v 2
   * gives 42*31+11*17+2*53 = 1595. Math.abs keeps the later bit shifts working on a non-negative
   * value in most cases.
   */
  private int printSeed(int v){return Math.abs((data.caseId()+37)*31+(data.step()+11)*17+v*53);}
  private void drawPrint(GuiGraphics g,int cx,int cy,int seed,int col){
    // Five nested rings each shift by ((seed>>k)&3)-1, i.e. -1 to 2 pixels, and the lowest seed
    // bit chooses the slant of the five-dot stroke.
    for(int r=0;r<5;r++){int rw=22+r*7,rh=12+r*4,dx=((seed>>(r+1))&3)-1,dy=((seed>>(r+3))&3)-1;g.m_280637_(cx-rw/2+dx,cy-rh/2+dy,rw,rh,col);} int slash=(seed&1)==0?1:-1;for(int i=-2;i<=2;i++) g.m_280509_(cx+i*5-1,cy+slash*i*3-1,cx+i*5+1,cy+slash*i*3+1,col); g.m_280509_(cx-1,cy-25,cx+1,cy-18,col);
  }
  private void evidenceSort(GuiGraphics g,int mx,int my){
    String[] item={"Prescription bottle with owner label","Unregistered narcotics packet","Blood-stained weapon fragment","Unrelated personal receipt"};
    String[] labels={"LEGAL","ILLEGAL","RELEVANT","IRRELEVANT"}; int cardX=x+28,cardY=y+110,cardW=160,cardH=72;
    // While dragging the card follows the mouse, centered on it; at rest it sits at the fixed spot
    // the click handler tests.
    if(evidenceDragging){cardX=(int)evidenceMouseX-cardW/2;cardY=(int)evidenceMouseY-cardH/2;}
    g.m_280056_(f_96547_,"DRAG EVIDENCE INTO A BIN",x+28,y+96,CYAN,false); g.m_280509_(cardX,cardY,cardX+cardW,cardY+cardH,0xff273847); g.m_280637_(cardX,cardY,cardW,cardH,evidenceDragging?YELLOW:LINE);
    g.m_280137_(f_96547_,"EVIDENCE TAG",cardX+cardW/2,cardY+10,WHITE); g.m_280137_(f_96547_,item[current()],cardX+cardW/2,cardY+34,MUTED); g.m_280137_(f_96547_,"hold + drag",cardX+cardW/2,cardY+52,BLUE);
    int bx=x+220,by=y+102,bw=125,bh=50,gap=10;
    // No hit() is added here: a bin is chosen only by releasing the dragged card over it in
    // m_6348_.
    for(int i=0;i<4;i++){int dx=bx+(i%2)*(bw+gap),dy=by+(i/2)*(bh+gap); boolean hover=inside(mx,my,dx,dy,bw,bh); g.m_280509_(dx,dy,dx+bw,dy+bh,hover?0xff214a62:PANEL_ALT); g.m_280637_(dx,dy,bw,bh,hover?CYAN:LINE); g.m_280137_(f_96547_,labels[i],dx+bw/2,dy+20,WHITE);}
    g.m_280137_(f_96547_,"Release the card over the correct classification bin",x+w/2,y+231,MUTED);
  }
  private void idCheck(GuiGraphics g,int mx,int my){
    int sx=x+70,sy=y+100,iw=380,ih=132; g.m_280509_(sx,sy,sx+iw,sy+ih,0xfff0f3f6); g.m_280509_(sx,sy,sx+iw,sy+24,0xff1d5688); g.m_280056_(f_96547_,"PORT HAVEN IDENTITY RECORD",sx+10,sy+8,0xffffffff,false);
    // The photo shows NO MATCH only when index 3 (PHOTO) is the wrong field.
    g.m_280509_(sx+14,sy+38,sx+82,sy+108,0xff3c5365); g.m_280137_(f_96547_,current()==3?"NO MATCH":"PHOTO",sx+48,sy+69,current()==3?0xffffb6b6:0xffffffff);
    String[] normal={"ALEX RIVERS","12-04-2002","PH-4812","PHOTO MATCH"}; String[] bad={"ALEX R1VERS","32-14-2028","XX-????","FACE MISMATCH"}; String[] names={"NAME","DOB","LICENSE","PHOTO"};
    int fx=sx+105,fy=sy+38,fw=245,fh=20;
    // Only the field at current() shows its bad value. The photo box is also registered as value
    // 3, so clicking the picture answers PHOTO just like its text row.
    for(int i=0;i<4;i++){int yy=fy+i*22; boolean hover=inside(mx,my,fx,yy,fw,fh); if(hover) g.m_280509_(fx-4,yy-2,fx+fw,yy+fh,0xffe0e8ef); String v=i==current()?bad[i]:normal[i]; g.m_280056_(f_96547_,names[i]+":",fx,yy+5,0xff50606b,false); g.m_280056_(f_96547_,v,fx+78,yy+5,0xff223540,false); hit(fx-4,yy-2,fw+4,fh+2,i);} hit(sx+14,sy+38,68,70,3);
    g.m_280137_(f_96547_,"Click the field that does not belong on this record",x+w/2,y+246,MUTED);
  }
  private void documentVerify(GuiGraphics g,int mx,int my){
    int sx=x+58,sy=y+104,barW=w-116,barH=46; g.m_280137_(f_96547_,"DOCUMENT SCANNER",x+w/2,sy-13,CYAN); g.m_280509_(sx,sy,sx+barW,sy+barH,0xff0a131b);
    // The zone at current() is highlighted as the band to hit; the reply is the zone the needle is
    // in, not the one highlighted.
    int zoneW=barW/4; String[] labels={"VALID","MISMATCH","EXPIRED","ALTERED"}; for(int i=0;i<4;i++){int zx=sx+i*zoneW; g.m_280509_(zx+2,sy+2,zx+zoneW-2,sy+barH-2,i==current()?0xff205942:PANEL_ALT); g.m_280637_(zx+2,sy+2,zoneW-4,barH-4,i==current()?GREEN:LINE); g.m_280137_(f_96547_,labels[i],zx+zoneW/2,sy+18,i==current()?WHITE:MUTED);}
    int needle=documentNeedle(barW); g.m_280509_(sx+needle-2,sy-8,sx+needle+2,sy+barH+8,YELLOW);
    // Value 100 sends the needle's zone at click time, not a fixed index.
    int bx=x+150,by=y+185,bw=w-300,bh=38; boolean hover=inside(mx,my,bx,by,bw,bh); g.m_280509_(bx,by,bx+bw,by+bh,hover?0xff2379c5:0xff194a70); g.m_280637_(bx,by,bw,bh,CYAN); g.m_280137_(f_96547_,"LOCK SCAN",bx+bw/2,by+15,WHITE); hit(bx,by,bw,bh,100);
    g.m_280137_(f_96547_,"Time the lock inside the highlighted validation band",x+w/2,y+238,MUTED);
  }
  /** Needle sweeps back and forth across the bar every 2.4 seconds. */
  private int documentNeedle(int barW){double t=(System.currentTimeMillis()-stepStarted)%2400L/2400.0; double wave=t<.5?t*2:(1-t)*2; return 3+(int)(wave*(barW-6));}
  /**
   * Maps the needle to a quarter of the bar and clamps it to 0–3; with w=520, barW=404, a needle
   * at 203 gives 812/404 = 2 (EXPIRED).
   */
  private int documentZone(){int barW=w-116; return Math.max(0,Math.min(3,documentNeedle(barW)*4/barW));}
  private void radioCode(GuiGraphics g,int mx,int my){
    // The cue shows for the first 850 ms after the step starts; pads only become clickable once it
    // ends, so early clicks do nothing.
    int sx=x+106,sy=y+102,size=68,gap=12; long age=System.currentTimeMillis()-stepStarted; boolean cue=age<850L;
    g.m_280137_(f_96547_,cue?"MEMORIZE DISPATCH FLASH":"REPEAT THE FLASH",x+w/2,sy-13,cue?YELLOW:CYAN);
    String[] labels={"ALPHA","BRAVO","CHARLIE","DELTA"};
    // During the cue only the pad at current() is lit and shows a dot in place of its label.
    for(int i=0;i<4;i++){int bx=sx+(i%2)*(size+gap), by=sy+(i/2)*(size+gap); boolean lit=cue&&i==current(); boolean hover=!cue&&inside(mx,my,bx,by,size,size); g.m_280509_(bx,by,bx+size,by+size,lit?0xff2a8fd8:hover?0xff1d4c70:PANEL_ALT); g.m_280637_(bx,by,size,size,lit?WHITE:hover?CYAN:LINE); g.m_280137_(f_96547_,cue&&lit?"●":labels[i],bx+size/2,by+29,lit?WHITE:MUTED); if(!cue) hit(bx,by,size,size,i);}
    int rx=x+286,ry=sy+5; g.m_280509_(rx,ry,rx+118,ry+128,0xff202a32); g.m_280509_(rx+51,ry-18,rx+58,ry+8,0xff38434a); g.m_280509_(rx+15,ry+17,rx+103,ry+46,0xff142330); g.m_280137_(f_96547_,cue?"RX...":"INPUT",rx+59,ry+28,CYAN); for(int i=0;i<6;i++) g.m_280509_(rx+22,ry+63+i*7,rx+96,ry+66+i*7,0xff56636d);
    g.m_280137_(f_96547_,"The cue is shown once per step",x+w/2,y+247,MUTED);
  }
  private void bookingAlign(GuiGraphics g,int mx,int my){
    int sx=x+62,sy=y+125,barW=w-124,zone=barW/4; String[] labels={"PHOTO","PRINTS","PROPERTY","CELL"};
    g.m_280137_(f_96547_,"TARGET: "+labels[current()],x+w/2,sy-28,YELLOW);
    // The border marks the target in green and the cursor in cyan, while the fill follows the
    // cursor; the answer is sent only by the keys handled in m_7933_.
    for(int i=0;i<4;i++){int bx=sx+i*zone; g.m_280509_(bx+2,sy,bx+zone-2,sy+44,i==bookingCursor?0xff1f608c:PANEL_ALT); g.m_280637_(bx+2,sy,zone-4,44,i==current()?GREEN:i==bookingCursor?CYAN:LINE); g.m_280137_(f_96547_,labels[i],bx+zone/2,sy+18,WHITE);}
    g.m_280137_(f_96547_,"◀  A / LEFT     MOVE BOOKING MARKER     D / RIGHT  ▶",x+w/2,sy+65,MUTED); g.m_280137_(f_96547_,"ENTER / SPACE TO CONFIRM",x+w/2,sy+84,CYAN);
  }
  /**
   * Two-by-two grid centered in the panel: 170+12+170 = 352 wide, so sx = x+(w-352)/2.
   */
  private void choiceGrid(GuiGraphics g,int mx,int my,String[] labels){int bw=170,bh=44,gap=12,sx=x+(w-(bw*2+gap))/2,sy=y+118;for(int i=0;i<4;i++){int bx=sx+(i%2)*(bw+gap),by=sy+(i/2)*(bh+gap);wideButton(g,bx,by,bw,bh,labels[i],mx,my,i);}}
  private void wideButton(GuiGraphics g,int bx,int by,int bw,int bh,String t,int mx,int my,int v){boolean hover=inside(mx,my,bx,by,bw,bh);g.m_280509_(bx,by,bx+bw,by+bh,hover?0xff2379c5:PANEL_ALT);g.m_280637_(bx,by,bw,bh,LINE);g.m_280137_(f_96547_,t,bx+bw/2,by+(bh-8)/2,WHITE);hit(bx,by,bw,bh,v);}
  /** Value 100 marks the scanner lock button, which submits the zone under the needle. */
  private void hit(int hx,int hy,int hw,int hh,int v){hits.add(new Hit(hx,hy,hw,hh,()->{if(v==100)PoliceNetwork.processClick(data.session(),documentZone());else PoliceNetwork.processClick(data.session(),v);}));}
  /**
   * The remaining time clamps at 0 and turns red under 5 s; the step count is capped at the
   * sequence length; mistakes turn red once one more would reach the limit.
   */
  private void footer(GuiGraphics g){long rem=Math.max(0,data.deadline()-System.currentTimeMillis());g.m_280056_(f_96547_,String.format(Locale.ROOT,"TIME %.1fs",rem/1000.0),x+24,y+h-43,rem<5000?RED:YELLOW,false);g.m_280137_(f_96547_,"STEP "+Math.min(data.step()+1,data.sequence().length)+" / "+data.sequence().length,x+w/2,y+h-43,WHITE);g.m_280056_(f_96547_,"MISTAKES "+data.mistakes()+" / "+data.maxMistakes(),x+w-145,y+h-43,data.mistakes()+1>=data.maxMistakes()?RED:MUTED,false);g.m_280137_(f_96547_,"Suspect: "+data.target(),x+w/2,y+h-22,MUTED);}
  private void result(GuiGraphics g){boolean ok="SUCCESS".equals(data.mode());g.m_280137_(f_96547_,ok?"PROCESSING COMPLETE":"PROCESSING FAILED",x+w/2,y+126,ok?GREEN:RED);g.m_280137_(f_96547_,ok?"Server validation passed. Booking may continue.":"Evidence and case data were preserved.",x+w/2,y+153,MUTED);g.m_280137_(f_96547_,"Click anywhere to close",x+w/2,y+210,WHITE);}
  /**
   * Empty sequence yields 0; a step past the end reuses the last entry instead of overrunning the
   * array.
   */
  private int current(){int[]s=data.sequence();return s.length==0?0:s[Math.min(data.step(),s.length-1)];}
  private String objective(){return switch(data.mode()){
    case "FINGERPRINT MATCH"->"Visual comparison • identify the matching ridge pattern.";
    case "EVIDENCE SORT"->"Drag and drop • classify the physical evidence card.";
    case "ID CHECK"->"Spot the error • click the incorrect identity field.";
    case "DOCUMENT VERIFY"->"Timing • lock the scanner in the requested validation band.";
    case "RADIO CODE"->"Memory • watch the dispatch flash, then repeat it.";
    case "BOOKING ALIGN"->"Keyboard control • align the booking marker and confirm.";
    default->"Complete the processing challenge.";
  };}
  private boolean done(){return"SUCCESS".equals(data.mode())||"FAIL".equals(data.mode());}
  private static boolean inside(double mx,double my,int ix,int iy,int iw,int ih){return mx>=ix&&mx<ix+iw&&my>=iy&&my<iy+ih;}
  /**
   * Resets only when the step number differs from the last one seen, so repeated snapshots for the
   * same step keep the timers running. The booking cursor starts at (step + caseId)&3, e.g. step 1
   * and case 6 give 3 (CELL), and negative case ids count as 0.
   */
  private void syncStep(){ if(data==null||done()) return; if(seenStep!=data.step()){seenStep=data.step(); stepStarted=System.currentTimeMillis(); evidenceDragging=false; bookingCursor=(data.step()+Math.max(0,data.caseId()))&3;}}
  @Override public boolean m_6375_(double mx,double my,int button){
    // On the result panel any mouse button closes the screen.
    if(done()){f_96541_.m_91152_(null);return true;}
    if(button!=0)return super.m_6375_(mx,my,button);
    // A press on the card's resting rectangle starts a drag and is consumed before hit targets are
    // checked.
    if("EVIDENCE SORT".equals(data.mode())){int cardX=x+28,cardY=y+110;if(inside(mx,my,cardX,cardY,160,72)){evidenceDragging=true;evidenceMouseX=mx;evidenceMouseY=my;return true;}}
    // Iterates a copy, and the first rectangle containing the point wins.
    for(Hit hit:new ArrayList<>(hits)) if(hit.inside(mx,my)){ hit.run.run(); return true; }
    return super.m_6375_(mx,my,button);
  }
  @Override public boolean m_7979_(double mx,double my,int button,double dragX,double dragY){if(button==0&&evidenceDragging){evidenceMouseX=mx;evidenceMouseY=my;return true;}return super.m_7979_(mx,my,button,dragX,dragY);}
  @Override public boolean m_6348_(double mx,double my,int button){
    // Releasing over a bin sends that bin's index; releasing elsewhere just drops the card back
    // with nothing sent, and the event is consumed either way.
    if(button==0&&evidenceDragging&&"EVIDENCE SORT".equals(data.mode())){evidenceDragging=false;int bx=x+220,by=y+102,bw=125,bh=50,gap=10;for(int i=0;i<4;i++){int tx=bx+(i%2)*(bw+gap),ty=by+(i/2)*(bh+gap);if(inside(mx,my,tx,ty,bw,bh)){PoliceNetwork.processClick(data.session(),i);return true;}}return true;}
    return super.m_6348_(mx,my,button);
  }
  /**
   * Left and right wrap around the four slots, since +3 mod 4 steps back one. Enter, keypad Enter
   * or Space sends the cursor position as the answer; other keys and other modes go to the default
   * handling.
   */
  @Override public boolean m_7933_(int key,int scan,int mods){ if(!done()&&"BOOKING ALIGN".equals(data.mode())){ if(key==GLFW.GLFW_KEY_A||key==GLFW.GLFW_KEY_LEFT){bookingCursor=(bookingCursor+3)%4;return true;} if(key==GLFW.GLFW_KEY_D||key==GLFW.GLFW_KEY_RIGHT){bookingCursor=(bookingCursor+1)%4;return true;} if(key==GLFW.GLFW_KEY_ENTER||key==GLFW.GLFW_KEY_KP_ENTER||key==GLFW.GLFW_KEY_SPACE){PoliceNetwork.processClick(data.session(),bookingCursor);return true;}} return super.m_7933_(key,scan,mods); }
  /**
   * Stores one clickable rectangle with the action to run when a click falls inside it, using the
   * same half-open bounds test as drawing hover.
   */
  private record Hit(int x,int y,int w,int h,Runnable run){boolean inside(double mx,double my){return PoliceProcessScreen.inside(mx,my,x,y,w,h);}}
}
