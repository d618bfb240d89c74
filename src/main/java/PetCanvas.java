/*
 * Runs a virtual-dog game on a MIDP canvas. The pet's stats and life-stage lengths are restored
 * from record 1 of the "rmspiesek" record store at construction, and saveGame writes them back in
 * the same field order. A single byte, screenState, picks what paint draws: the sound prompt, the
 * logo intro, the pet scene and its submenus, or the stats, options, reset and help screens. paint
 * also changes state: it advances animFrame, moves the intro and the pet animation on to their
 * next states, re-rolls the blink and fires vibration and sounds at set frames. The key handlers
 * only record a held flag and the last game action. A GameLoopThread started in the constructor is
 * handed this canvas, and the static getMidlet exposes the MIDlet.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Most fields are package-private, so code in the same package can read and set game state
 * directly. paint reads that state on every call and also changes it.
 */
public final class PetCanvas extends Canvas {

    /**
     * True from keyPressed until keyReleased, and set back to false when the key code has no game
     * action.
     */
    boolean keyHeld = false;
    /**
     * Game action from getGameAction for the latest press. Release does not clear it, so it keeps
     * the last action after the key is let go.
     */
    int lastAction = 0;
    private final MIDlet midlet;
    /**
     * Both times are in milliseconds. paint for screen 86 turns their difference into the seconds
     * left in the wipe countdown.
     */
    long wipeStartTime;
    long currentTime;
    boolean running = true;
    private Font smallFont;
    private Font menuFont;
    private Image menuBar;
    private Image menuButtons;
    private Image barImage;
    private Image puppyImage;
    private Image youngDogImage;
    private Image dogImage;
    private Image oldDogImage;
    private Image miscImage;
    private Image darkImage;
    private Image helpImage;
    private Image logoImage;
    private InputStream arfStream;
    private InputStream piskStream;
    private InputStream pantsStream;
    private Player arfPlayer;
    private Player piskPlayer;
    private Player pantsPlayer;
    Calendar calendar = Calendar.getInstance();
    /**
     * Rolled in 0..10 outside the blink windows and left alone inside them, so one roll decides
     * the whole window.
     */
    private int blinkCounter = 0;
    /**
     * Shared by resetGame, for stage lengths, and by paint, for blinks and for choosing the next
     * animation state.
     */
    Random random = new Random();
    /**
     * Frame counter of the running animation. paint adds 1 to 5 per call and sets it back to 0
     * once it passes 100, so the largest value is 100 + 5 = 105 and the byte never wraps.
     */
    byte animFrame = 0;
    /**
     * Number of full 0..100 cycles the current state still plays before paint chooses a new one.
     * In the shown code only the switch to state 3 sets it above zero, to 1..3.
     */
    byte repeatCount = 0;
    /**
     * One-based cursor of whichever menu is on screen. paint subtracts 1 to index menuLabels and
     * multiplies that by 32 to place the highlight slot.
     */
    int selectedIndex = 1;
    /**
     * Eight caption slots. Screens 10, 40 and 50 overwrite the first ones, and screen 0 rewrites
     * all eight on each paint, so the main names return as soon as the main menu is drawn again.
     */
    private String[] menuLabels = new String[8];
    /**
     * Screen code read by paint: 127 sound prompt, 126 and 125 logo frames, 0, 1, 2, 3, 11, 12 and
     * 20 pet scene, 10, 40 and 50 submenus, 70 stats, 80 options, 82 help, 85 reset question, 86
     * wipe countdown.
     */
    byte screenState = 1;
    /**
     * Total and remaining steps of a wait. While waitTotal is above 1, paint draws a progress bar
     * in place of the pet and hides the main menu.
     */
    long waitTotal = 0L;
    long waitLeft = 0L;
    /**
     * saveGame does not write this flag and the constructor does not read it, so it starts true on
     * every run. vibrationEnabled is the only option that is stored.
     */
    boolean soundEnabled = true;
    boolean vibrationEnabled = true;
    /**
     * These starting values do not survive construction. resetGame overwrites them, and a saved
     * record then overwrites them again.
     */
    int ageDays = 4;
    /**
     * paint maps fullness, mood, health and discipline to bar cells on screen 70 in steps of 125,
     * and reads mood and health to pick the pet's idle pose.
     */
    int fullness = 1000;
    int mood = 1000;
    int health = 1000;
    int discipline = 1000;
    int messChance = -5;
    int sleepChance = 0;
    int mischiefChance = 0;
    boolean paused = false;
    boolean alive = true;
    boolean lightOn = true;
    boolean hasMess = false;
    boolean digested = false;
    boolean isSick = false;
    boolean isSleeping = false;
    int minuteOfDay = 720;
    /**
     * Stage lengths in days. paint compares ageDays with running sums of these to choose the
     * sprite sheet and the cell sizes. resetGame draws puppy, young, adult and elder lengths at
     * random.
     */
    byte puppyDays = 2;
    byte youngDays = 2;
    byte adultDays = 2;
    byte elderDays = 2;
    /**
     * These two start at 0 from the field defaults. resetGame sets them to 30 and 10, and a loaded
     * record replaces both.
     */
    byte seniorDays;
    byte finalDays;
    int seniorMinutes = 43200;
    int finalMinutes = 14400;
    /**
     * Stored as the last eight bytes of the saved record. resetGame sets it to 0.
     */
    long lastSeen = 0L;

    /**
     * The order of steps matters. resetGame runs first so that a missing or partly read record
     * still leaves a full set of starting values. The loop thread starts last, after fonts, images
     * and players have all been assigned.
     */
    public PetCanvas(MIDlet midlet) {
        super();
        // Full-screen mode lets getWidth and getHeight cover the whole display, and paint centres
        // every layout on those two values.
        setFullScreenMode(true);
        this.midlet = midlet;
        resetGame();
        RecordStore store = null;
        try {
            // The store is created if it is absent. A store with no records keeps the values from
            // resetGame, and only record 1 is ever read.
            if ((store = RecordStore.openRecordStore("rmspiesek", true)).getNumRecords() > 0) {
                // Record IDs in a MIDP record store start at 1, so record 1 is the first record
                // saveGame added.
                byte[] data = new byte[store.getRecordSize(1)];
                store.getRecord(1, data, 0);
                ByteArrayInputStream bytes = new ByteArrayInputStream(data);
                DataInputStream in = new DataInputStream(bytes);
                // Fields are read in exactly the order saveGame writes them, 66 bytes in all.
                // Adding, dropping or reordering a field on one side only shifts every later
                // value. If the data ends early, the IOException stops the reads and the remaining
                // fields keep their resetGame values.
                this.vibrationEnabled = in.readBoolean();
                this.ageDays = in.readInt();
                this.fullness = in.readInt();
                this.mood = in.readInt();
                this.health = in.readInt();
                this.discipline = in.readInt();
                this.messChance = in.readInt();
                this.sleepChance = in.readInt();
                this.mischiefChance = in.readInt();
                this.paused = in.readBoolean();
                this.alive = in.readBoolean();
                this.lightOn = in.readBoolean();
                this.hasMess = in.readBoolean();
                this.digested = in.readBoolean();
                this.isSick = in.readBoolean();
                this.isSleeping = in.readBoolean();
                this.minuteOfDay = in.readInt();
                this.puppyDays = in.readByte();
                this.youngDays = in.readByte();
                this.adultDays = in.readByte();
                this.elderDays = in.readByte();
                this.seniorDays = in.readByte();
                this.finalDays = in.readByte();
                this.seniorMinutes = in.readInt();
                this.finalMinutes = in.readInt();
                this.lastSeen = in.readLong();
                bytes.close();
                in.close();
            }
        } catch (IOException e) {
        } catch (RecordStoreException e) {
        } finally {
            // The store is closed in finally so it is released even when a read throws. An error
            // on close is dropped as well.
            if (store != null) {
                try { store.closeRecordStore(); } catch (RecordStoreException e) {}
            }
        }

        // Main menu captions. Screen 0 writes these same eight strings again on each paint,
        // because the submenus borrow slots 0 to 2.
        menuLabels[0] = "Karmienie";
        menuLabels[1] = "Zabawa";
        menuLabels[2] = "Sprzątanie";
        menuLabels[3] = "Dyscyplina";
        menuLabels[4] = "Lekarstwo";
        menuLabels[5] = "Światło On/Off";
        menuLabels[6] = "Informacje";
        menuLabels[7] = "Opcje gry";

        // smallFont carries prompts, the wait text and menu captions. menuFont carries the
        // answers, the stats labels, the options and the reset and wipe texts.
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        menuFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);

        // Each image loads in its own try, so a missing resource leaves only that field null while
        // the rest still load.
        try { this.logoImage = Image.createImage("/logo.png"); } catch (Exception ex) {}
        try { this.helpImage = Image.createImage("/help.png"); } catch (Exception ex) {}
        try { this.menuBar = Image.createImage("/menubl.png"); } catch (Exception ex) {}
        try { this.menuButtons = Image.createImage("/menu2bl.png"); } catch (Exception ex) {}
        try { this.barImage = Image.createImage("/barsl.png"); } catch (Exception ex) {}
        try { this.puppyImage = Image.createImage("/szczeniak.png"); } catch (Exception ex) {}
        try { this.youngDogImage = Image.createImage("/mlody.png"); } catch (Exception ex) {}
        try { this.dogImage = Image.createImage("/pies.png"); } catch (Exception ex) {}
        try { this.oldDogImage = Image.createImage("/stary.png"); } catch (Exception ex) {}
        try { this.miscImage = Image.createImage("/misc.png"); } catch (Exception ex) {}
        try { this.darkImage = Image.createImage("/dark.png"); } catch (Exception ex) {}

        // Each player is built from a class resource stream. If creation fails the player stays
        // null, and paint checks for null before it starts any player.
        try { arfStream = getClass().getResourceAsStream("arf.wav"); arfPlayer = Manager.createPlayer(arfStream, "audio/x-wav"); } catch (Exception ex) {}
        try { piskStream = getClass().getResourceAsStream("pisk.wav"); piskPlayer = Manager.createPlayer(piskStream, "audio/x-wav"); } catch (Exception ex) {}
        try { pantsStream = getClass().getResourceAsStream("pants.wav"); pantsPlayer = Manager.createPlayer(pantsStream, "audio/x-wav"); } catch (Exception ex) {}

        // Opens on the sound question with the first answer highlighted.
        animFrame = 0;
        screenState = 127;
        selectedIndex = 1;
        // The loop thread gets a reference to this canvas and is started only after every field
        // above has been set.
        new GameLoopThread(this).start();
    }

    /**
     * Sprites are drawn from sheets. Each part sets a clip of its cell size and then draws the
     * whole sheet, shifted by negative offsets so that only the wanted cell falls inside the clip.
     * paint also updates animFrame, screenState, blinkCounter, lightOn and menuLabels, so the rate
     * at which it runs sets the speed of every animation.
     */
    protected final void paint(Graphics graphics) {
        // Anchor 17 is HCENTER | TOP, so every string on this screen is centred on width / 2.
        if (this.screenState == 127) {
            graphics.setColor(119, 167, 215);
            // The clip is widened before the fill, because the clip passed to paint may cover only
            // the area asked to be repainted.
            graphics.setClip(0, 0, this.getWidth(), this.getHeight());
            graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
            graphics.setColor(255, 255, 255);
            graphics.setFont(this.smallFont);
            graphics.drawString("Włączyć dźwięki?", this.getWidth() / 2, this.getHeight() / 2 - 2 * this.smallFont.getHeight(), 17);
            graphics.setFont(this.menuFont);
            graphics.setColor(255, 255, 255);
            // selectedIndex 1 highlights the first answer; any other value highlights the second.
            if (this.selectedIndex == 1) {
                graphics.setColor(0, 0, 0);
                graphics.drawString(">Tak<", this.getWidth() / 2, this.getHeight() / 2, 17);
                graphics.setColor(255, 255, 255);
                graphics.drawString("Nie", this.getWidth() / 2, this.getHeight() / 2 + this.menuFont.getHeight(), 17);
                return;
            }
            graphics.setColor(255, 255, 255);
            graphics.drawString("Tak", this.getWidth() / 2, this.getHeight() / 2, 17);
            graphics.setColor(0, 0, 0);
            graphics.drawString(">Nie<", this.getWidth() / 2, this.getHeight() / 2 + this.menuFont.getHeight(), 17);
            return;
        } else if (this.screenState == 126) {
            graphics.setColor(119, 167, 215);
            graphics.setClip(0, 0, this.getWidth(), this.getHeight());
            graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
            graphics.setColor(255, 255, 255);
            graphics.setClip(this.getWidth() / 2 - 68, 0, 135, this.getHeight());
            graphics.drawImage(this.logoImage, this.getWidth() / 2 - 68, this.getHeight() / 2, 6);
            // One frame is added per paint, so each logo frame stays up for 101 paints before the
            // state moves on.
            ++this.animFrame;
            if (this.animFrame > 100) {
                this.animFrame = 0;
                this.screenState = 125;
                return;
            }
        } else if (this.screenState == 125) {
            graphics.setColor(119, 167, 215);
            graphics.setClip(0, 0, this.getWidth(), this.getHeight());
            graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
            graphics.setColor(255, 255, 255);
            graphics.setClip(this.getWidth() / 2 - 68, 0, 136, this.getHeight());
            graphics.drawImage(this.logoImage, this.getWidth() / 2 - 68 - 138, this.getHeight() / 2, 6);
            ++this.animFrame;
            if (this.animFrame > 100) {
                this.animFrame = 0;
                // No later branch matches 69. On that screen paint draws only the background and,
                // when they apply, the dead overlay and the dark tiles.
                this.screenState = 69;
                return;
            }
        } else {
            // The night colour is a darker shade of the day colour. When the light is off, the
            // dark tiles drawn at the end also cover the scene.
            if (this.lightOn) {
                graphics.setColor(119, 167, 215);
            } else {
                graphics.setColor(19, 67, 115);
            }
            graphics.setClip(0, 0, this.getWidth(), this.getHeight());
            graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
            graphics.setColor(255, 255, 255);
            // Cell sizes for the current stage: sprite is the bobbing cell, body the body cell,
            // piece the third layer and blink the eye patch.
            int spriteW;
            int spriteH;
            int bodyW;
            int bodyH;
            int pieceW;
            int pieceH;
            int blinkW;
            int blinkH;
            // Stage limits are running sums of the stage lengths. Example: with puppy 2, young 6,
            // adult 25 and senior 30, ages 0–1 use the first sizes, 2–7 the second, 8–62 the third
            // and 63 on the last. The third sum adds seniorDays, not elderDays.
            if (this.ageDays < (int) this.puppyDays) {
                spriteW = 41; spriteH = 31; bodyW = 47; bodyH = 38; pieceW = 26; pieceH = 35; blinkW = 20; blinkH = 10;
            } else if (this.ageDays < (int) this.puppyDays + (int) this.youngDays) {
                spriteW = 55; spriteH = 43; bodyW = 67; bodyH = 61; pieceW = 29; pieceH = 44; blinkW = 29; blinkH = 12;
            } else if (this.ageDays < (int) this.puppyDays + (int) this.youngDays + (int) this.adultDays + (int) this.seniorDays) {
                bodyW = 75; bodyH = 89; spriteW = 70; spriteH = 58; pieceW = 43; pieceH = 65; blinkW = 35; blinkH = 16;
            } else {
                bodyW = 74; bodyH = 87; spriteW = 73; spriteH = 57; pieceW = 45; pieceH = 62; blinkW = 35; blinkH = 10;
            }

            // While a wait is running, a progress bar replaces the pet. The bar's width is the
            // share of steps done times the screen width, computed in long so the multiply cannot
            // overflow. The > 1 guard keeps the divisor non-zero. Example: width 240, waitTotal
            // 100, waitLeft 25 gives 240 * 75 / 100 = 180 px, growing to the full width.
            if (this.waitTotal > 1L) {
                graphics.setColor(255, 255, 255);
                graphics.setFont(this.smallFont);
                graphics.setClip(0, 0, this.getWidth(), this.getHeight());
                graphics.drawString("Czekaj... ", this.getWidth() / 2, this.getHeight() / 2 - this.smallFont.getHeight(), 17);
                graphics.fillRect(0, this.getHeight() / 2, (int) ((long) this.getWidth() * (this.waitTotal - this.waitLeft) / this.waitTotal), 5);
            } else if (this.alive && (this.screenState == 0 || this.screenState == 11 || this.screenState == 12 || this.screenState == 20 || this.screenState == 1 || this.screenState == 2 || this.screenState == 3)) {
                // Unpaused, the pet is stacked in this order: piece, body, bobbing cell, then
                // blink patch. Each later layer covers the earlier ones, so changing the order
                // changes what shows.
                if (!this.paused) {
                    int frameOffset2 = 0;
                    // With mood under 500 this test fails, and the else-if chain below draws the
                    // piece from its first cell on every frame. With mood 500 or more the test
                    // also fails in the first-cell windows: frames 1–12 and 51–62 in state 0, and
                    // frames 1–24 and 51–74 in states 11, 12, 20 and 1. Every other frame enters
                    // here, where the inner test may choose a second cell.
                    if (this.mood >= 500 && (this.mood < 500 || this.screenState != 0 || (this.animFrame <= 0 || this.animFrame >= 13) && (this.animFrame <= 50 || this.animFrame >= 63)) && (this.mood < 500 || this.screenState != 11 && this.screenState != 12 && this.screenState != 20 && this.screenState != 1 || (this.animFrame <= 0 || this.animFrame >= 25) && (this.animFrame <= 50 || this.animFrame >= 75))) {
                        // The second cell is drawn on frames 26–37 and 76–87 in state 0, and on
                        // 25–50 and 75–100 in states 11, 12, 20 and 1. Frames outside both
                        // windows, and states 2 and 3 with good mood, draw no piece at all.
                        if (this.mood >= 500 && this.screenState == 0 && (this.animFrame > 25 && this.animFrame < 38 || this.animFrame > 75 && this.animFrame < 88) || this.mood >= 500 && (this.screenState == 11 || this.screenState == 12 || this.screenState == 20 || this.screenState == 1) && (this.animFrame >= 25 && this.animFrame <= 50 || this.animFrame >= 75 && this.animFrame <= 100)) {
                            if (this.ageDays < (int) this.puppyDays) {
                                if (this.screenState == 11 || this.screenState == 12 || this.screenState == 20 || this.screenState == 1) {
                                    // In states 11, 12, 20 and 1 the piece is raised 20, 30, 40 or
                                    // 40 px across the four stages, the same amounts used in the
                                    // first-cell branch below.
                                    frameOffset2 = -20;
                                }
                                graphics.setClip(this.getWidth() / 2 - pieceW + 5, this.getHeight() / 2 + bodyH / 2 - pieceH + frameOffset2, pieceW, pieceH);
                                graphics.drawImage(this.puppyImage, this.getWidth() / 2 - pieceW - 90 + 5, this.getHeight() / 2 + bodyH / 2 - pieceH - pieceH + frameOffset2, 20);
                            } else if (this.ageDays < (int) this.puppyDays + (int) this.youngDays) {
                                if (this.screenState == 11 || this.screenState == 12 || this.screenState == 20 || this.screenState == 1) {
                                    frameOffset2 = -30;
                                }
                                graphics.setClip(this.getWidth() / 2 - pieceW + 5, this.getHeight() / 2 + bodyH / 3 - pieceH + frameOffset2, pieceW, pieceH);
                                graphics.drawImage(this.youngDogImage, this.getWidth() / 2 - pieceW - 123 + 5, this.getHeight() / 2 + bodyH / 3 - pieceH - 45 + frameOffset2, 20);
                            } else if (this.ageDays < (int) this.puppyDays + (int) this.youngDays + (int) this.adultDays + (int) this.seniorDays) {
                                if (this.screenState == 11 || this.screenState == 12 || this.screenState == 20 || this.screenState == 1) {
                                    frameOffset2 = -40;
                                }
                                graphics.setClip(this.getWidth() / 2 - pieceW + 6, this.getHeight() / 2 + bodyH / 2 - pieceH + frameOffset2, pieceW, pieceH);
                                graphics.drawImage(this.dogImage, this.getWidth() / 2 - pieceW - 165 + 6, this.getHeight() / 2 + bodyH / 2 - pieceH - 67 + frameOffset2, 20);
                            } else if (this.ageDays < (int) this.puppyDays + (int) this.youngDays + (int) this.adultDays + (int) this.seniorDays + (int) this.elderDays + (int) this.finalDays) {
                                if (this.screenState == 11 || this.screenState == 12 || this.screenState == 20 || this.screenState == 1) {
                                    frameOffset2 = -40;
                                }
                                graphics.setClip(this.getWidth() / 2 - pieceW, this.getHeight() / 2 + bodyH / 2 - pieceH + frameOffset2, pieceW, pieceH);
                                graphics.drawImage(this.oldDogImage, this.getWidth() / 2 - pieceW - 172, this.getHeight() / 2 + bodyH / 2 - pieceH - 80 + frameOffset2, 20);
                            }
                        }
                    } else if (this.ageDays < (int) this.puppyDays) {
                        if (this.screenState == 11 || this.screenState == 12 || this.screenState == 20 || this.screenState == 1) {
                            frameOffset2 = -20;
                        }
                        graphics.setClip(this.getWidth() / 2, this.getHeight() / 2 + bodyH / 2 - pieceH + frameOffset2, pieceW, pieceH);
                        graphics.drawImage(this.puppyImage, this.getWidth() / 2 - 90, this.getHeight() / 2 + bodyH / 2 - pieceH + frameOffset2, 20);
                    } else if (this.ageDays < (int) this.puppyDays + (int) this.youngDays) {
                        if (this.screenState == 11 || this.screenState == 12 || this.screenState == 20 || this.screenState == 1) {
                            frameOffset2 = -30;
                        }
                        graphics.setClip(this.getWidth() / 2, this.getHeight() / 2 + bodyH / 3 - pieceH + frameOffset2, pieceW, pieceH);
                        graphics.drawImage(this.youngDogImage, this.getWidth() / 2 - 123, this.getHeight() / 2 + bodyH / 3 - pieceH + frameOffset2, 20);
                    } else if (this.ageDays < (int) this.puppyDays + (int) this.youngDays + (int) this.adultDays + (int) this.seniorDays) {
                        if (this.screenState == 11 || this.screenState == 12 || this.screenState == 20 || this.screenState == 1) {
                            frameOffset2 = -40;
                        }
                        graphics.setClip(this.getWidth() / 2, this.getHeight() / 2 + bodyH / 2 - pieceH + frameOffset2, pieceW, pieceH);
                        graphics.drawImage(this.dogImage, this.getWidth() / 2 - 165, this.getHeight() / 2 + bodyH / 2 - pieceH + frameOffset2, 20);
                    } else if (this.ageDays < (int) this.puppyDays + (int) this.youngDays + (int) this.adultDays + (int) this.seniorDays + (int) this.elderDays + (int) this.finalDays) {
                        if (this.screenState == 11 || this.screenState == 12 || this.screenState == 20 || this.screenState == 1) {
                            frameOffset2 = -40;
                        }
                        graphics.setClip(this.getWidth() / 2, this.getHeight() / 2 + bodyH / 2 - pieceH + frameOffset2, pieceW, pieceH);
                        graphics.drawImage(this.oldDogImage, this.getWidth() / 2 - 172, this.getHeight() / 2 + bodyH / 2 - pieceH - 11 + frameOffset2, 20);
                    }
                    // The body clip is bodyW × bodyH. It sits a third of the body height above
                    // centre for the first two stages and a quarter for the last two.
                    if (this.ageDays < (int) this.puppyDays) {
                        graphics.setClip(this.getWidth() / 2 - bodyW / 2, this.getHeight() / 2 - bodyH / 3, bodyW, bodyH);
                        graphics.drawImage(this.puppyImage, this.getWidth() / 2 - bodyW / 2 - 1, this.getHeight() / 2 - bodyH / 3 - 97, 20);
                    } else if (this.ageDays < (int) this.puppyDays + (int) this.youngDays) {
                        graphics.setClip(this.getWidth() / 2 - bodyW / 2, this.getHeight() / 2 - bodyH / 3, bodyW, bodyH);
                        graphics.drawImage(this.youngDogImage, this.getWidth() / 2 - bodyW / 2 - 1, this.getHeight() / 2 - bodyH / 3 - 133, 20);
                    } else if (this.ageDays < (int) this.puppyDays + (int) this.youngDays + (int) this.adultDays + (int) this.seniorDays) {
                        graphics.setClip(this.getWidth() / 2 - bodyW / 2, this.getHeight() / 2 - bodyH / 4, bodyW, bodyH);
                        graphics.drawImage(this.dogImage, this.getWidth() / 2 - bodyW / 2 - 3, this.getHeight() / 2 - bodyH / 4 - 189, 20);
                    } else if (this.ageDays < (int) this.puppyDays + (int) this.youngDays + (int) this.adultDays + (int) this.seniorDays + (int) this.elderDays + (int) this.finalDays) {
                        graphics.setClip(this.getWidth() / 2 - bodyW / 2, this.getHeight() / 2 - bodyH / 4, bodyW, bodyH);
                        graphics.drawImage(this.oldDogImage, this.getWidth() / 2 - bodyW / 2 - 1, this.getHeight() / 2 - bodyH / 4 - 177, 20);
                    }
                    // head bobbing offset, growing towards the middle of the animation cycle
                    int bobOffset = 0;
                    // Example: frame 65 lies in 60–69 and gives 3. Frames 40–59 all give 4,
                    // because the innermost test holds for every frame.
                    if (this.animFrame >= 10 && this.animFrame < 90) {
                        if (this.animFrame >= 20 && this.animFrame < 80) {
                            if (this.animFrame >= 30 && this.animFrame < 70) {
                                if (this.animFrame >= 40 && this.animFrame < 60) {
                                    if (this.animFrame < 50 || this.animFrame >= 50) {
                                        bobOffset = 4;
                                    }
                                } else {
                                    bobOffset = 3;
                                }
                            } else {
                                bobOffset = 2;
                            }
                        } else {
                            bobOffset = 1;
                        }
                    } else {
                        bobOffset = 0;
                    }
                    // Tripled in state 20, so the peak value of 4 becomes 12.
                    if (this.screenState == 20) {
                        bobOffset *= 3;
                    }
                    // Each state then adds a stage-dependent shift. States 11, 12 and 20 add 20,
                    // 40, 50 or 50 px across the four stages, and states 1, 2 and 3 add 10, 20, 25
                    // or 25 px. Example: a puppy in state 20 at frame 45 gets 4 × 3 + 20 = 32.
                    if (this.ageDays < (int) this.puppyDays) {
                        if (this.screenState == 11 || this.screenState == 12 || this.screenState == 20) {
                            bobOffset += 20;
                        }
                        if (this.screenState == 1 || this.screenState == 2 || this.screenState == 3) {
                            bobOffset += 10;
                        }
                        // The clip moves down with bobOffset along with the image, so the whole
                        // cell shifts instead of being cropped.
                        graphics.setClip(this.getWidth() / 2 - spriteW / 2, this.getHeight() / 2 - bodyH / 2 - spriteH / 2 + bobOffset, spriteW, spriteH);
                        // The state picks the cell. In idle state 0 the choice falls through
                        // health below 500, then mood above 750, then above 250, then at least 0.
                        // A mood below 0 in state 0 draws no bobbing cell.
                        if (this.screenState == 20) {
                            graphics.drawImage(this.puppyImage, this.getWidth() / 2 - spriteW / 2 - 45, this.getHeight() / 2 - bodyH / 2 - spriteH / 2 - 33 + bobOffset, 20);
                        } else if (this.screenState == 1) {
                            graphics.drawImage(this.puppyImage, this.getWidth() / 2 - spriteW / 2 - 1, this.getHeight() / 2 - bodyH / 2 - spriteH / 2 - 1 + bobOffset, 20);
                        } else if (this.screenState == 2) {
                            graphics.drawImage(this.puppyImage, this.getWidth() / 2 - spriteW / 2, this.getHeight() / 2 - bodyH / 2 - spriteH / 2 - 65 + bobOffset, 20);
                        } else if (this.screenState == 11 || this.screenState == 12) {
                            // In states 11 and 12 the cell switches every 15 frames (0–14, 30–44
                            // and 60–74 against the rest). A sick pet stays on the second cell.
                            if ((this.animFrame >= 0 && this.animFrame < 15 || this.animFrame >= 30 && this.animFrame < 45 || this.animFrame >= 60 && this.animFrame < 75) && !this.isSick) {
                                graphics.drawImage(this.puppyImage, this.getWidth() / 2 - spriteW / 2 - 45, this.getHeight() / 2 - bodyH / 2 - spriteH / 2 - 66 + bobOffset, 20);
                            } else {
                                graphics.drawImage(this.puppyImage, this.getWidth() / 2 - spriteW / 2 - 45, this.getHeight() / 2 - bodyH / 2 - spriteH / 2 - 33 + bobOffset, 20);
                            }
                        } else if (this.screenState == 3) {
                            // State 3 shows the first cell only at the start and end of its cycle,
                            // frames 0–19 and 81–100.
                            if (this.animFrame >= 0 && this.animFrame < 20 || this.animFrame > 80 && this.animFrame <= 100) {
                                graphics.drawImage(this.puppyImage, this.getWidth() / 2 - spriteW / 2 - 45, this.getHeight() / 2 - bodyH / 2 - spriteH / 2 - 66 + bobOffset, 20);
                            } else {
                                graphics.drawImage(this.puppyImage, this.getWidth() / 2 - spriteW / 2 - 45, this.getHeight() / 2 - bodyH / 2 - spriteH / 2 - 33 + bobOffset, 20);
                            }
                        } else if (this.health < 500) {
                            graphics.drawImage(this.puppyImage, this.getWidth() / 2 - spriteW / 2 - 45, this.getHeight() / 2 - bodyH / 2 - spriteH / 2 - 2 + bobOffset, 20);
                        } else if (this.mood > 750) {
                            graphics.drawImage(this.puppyImage, this.getWidth() / 2 - spriteW / 2 - 1, this.getHeight() / 2 - bodyH / 2 - spriteH / 2 - 1 + bobOffset, 20);
                        } else if (this.mood > 250) {
                            graphics.drawImage(this.puppyImage, this.getWidth() / 2 - spriteW / 2, this.getHeight() / 2 - bodyH / 2 - spriteH / 2 - 34 + bobOffset, 20);
                        } else if (this.mood >= 0) {
                            graphics.drawImage(this.puppyImage, this.getWidth() / 2 - spriteW / 2, this.getHeight() / 2 - bodyH / 2 - spriteH / 2 - 65 + bobOffset, 20);
                        }
                    } else if (this.ageDays < (int) this.puppyDays + (int) this.youngDays) {
                        if (this.screenState == 11 || this.screenState == 12 || this.screenState == 20) {
                            bobOffset += 40;
                        }
                        if (this.screenState == 1 || this.screenState == 2 || this.screenState == 3) {
                            bobOffset += 20;
                        }
                        graphics.setClip(this.getWidth() / 2 - spriteW / 2, this.getHeight() / 2 - bodyH / 3 - spriteH / 2 - 7 + bobOffset, spriteW, spriteH);
                        if (this.screenState == 20) {
                            graphics.drawImage(this.youngDogImage, this.getWidth() / 2 - spriteW / 2 - 60, this.getHeight() / 2 - bodyH / 3 - spriteH / 2 - 45 - 7 + bobOffset, 20);
                        } else if (this.screenState == 1) {
                            graphics.drawImage(this.youngDogImage, this.getWidth() / 2 - spriteW / 2, this.getHeight() / 2 - bodyH / 3 - spriteH / 2 - 7 + bobOffset, 20);
                        } else if (this.screenState == 2) {
                            graphics.drawImage(this.youngDogImage, this.getWidth() / 2 - spriteW / 2, this.getHeight() / 2 - bodyH / 3 - spriteH / 2 - 90 - 7 + bobOffset, 20);
                        } else if (this.screenState == 11 || this.screenState == 12) {
                            if ((this.animFrame >= 0 && this.animFrame < 15 || this.animFrame >= 30 && this.animFrame < 45 || this.animFrame >= 60 && this.animFrame < 75) && !this.isSick) {
                                graphics.drawImage(this.youngDogImage, this.getWidth() / 2 - spriteW / 2 - 60, this.getHeight() / 2 - bodyH / 3 - spriteH / 2 - 90 - 7 + bobOffset, 20);
                            } else {
                                graphics.drawImage(this.youngDogImage, this.getWidth() / 2 - spriteW / 2 - 60, this.getHeight() / 2 - bodyH / 3 - spriteH / 2 - 45 - 7 + bobOffset, 20);
                            }
                        } else if (this.screenState == 3) {
                            if (this.animFrame >= 0 && this.animFrame < 20 || this.animFrame > 80 && this.animFrame <= 100) {
                                graphics.drawImage(this.youngDogImage, this.getWidth() / 2 - spriteW / 2 - 60, this.getHeight() / 2 - bodyH / 3 - spriteH / 2 - 90 - 7 + bobOffset, 20);
                            } else {
                                graphics.drawImage(this.youngDogImage, this.getWidth() / 2 - spriteW / 2 - 60, this.getHeight() / 2 - bodyH / 3 - spriteH / 2 - 45 - 7 + bobOffset, 20);
                            }
                        } else if (this.health < 500) {
                            graphics.drawImage(this.youngDogImage, this.getWidth() / 2 - spriteW / 2 - 60, this.getHeight() / 2 - bodyH / 3 - spriteH / 2 - 7 + bobOffset, 20);
                        } else if (this.mood > 750) {
                            graphics.drawImage(this.youngDogImage, this.getWidth() / 2 - spriteW / 2, this.getHeight() / 2 - bodyH / 3 - spriteH / 2 - 7 + bobOffset, 20);
                        } else if (this.mood > 250) {
                            graphics.drawImage(this.youngDogImage, this.getWidth() / 2 - spriteW / 2, this.getHeight() / 2 - bodyH / 3 - spriteH / 2 - 45 - 7 + bobOffset, 20);
                        } else if (this.mood >= 0) {
                            graphics.drawImage(this.youngDogImage, this.getWidth() / 2 - spriteW / 2, this.getHeight() / 2 - bodyH / 3 - spriteH / 2 - 90 - 7 + bobOffset, 20);
                        }
                    } else if (this.ageDays < (int) this.puppyDays + (int) this.youngDays + (int) this.adultDays + (int) this.seniorDays) {
                        if (this.screenState == 11 || this.screenState == 12 || this.screenState == 20) {
                            bobOffset += 50;
                        }
                        if (this.screenState == 1 || this.screenState == 2 || this.screenState == 3) {
                            bobOffset += 25;
                        }
                        graphics.setClip(this.getWidth() / 2 - spriteW / 2, this.getHeight() / 2 - bodyH / 3 - spriteH / 2 + bobOffset, spriteW, spriteH);
                        if (this.screenState == 20) {
                            graphics.drawImage(this.dogImage, this.getWidth() / 2 - spriteW / 2 - 79, this.getHeight() / 2 - bodyH / 3 - spriteH / 2 - 67 + bobOffset, 20);
                        } else if (this.screenState == 1) {
                            graphics.drawImage(this.dogImage, this.getWidth() / 2 - spriteW / 2, this.getHeight() / 2 - bodyH / 3 - spriteH / 2 - 2 + bobOffset, 20);
                        } else if (this.screenState == 2) {
                            graphics.drawImage(this.dogImage, this.getWidth() / 2 - spriteW / 2, this.getHeight() / 2 - bodyH / 3 - spriteH / 2 - 128 + bobOffset, 20);
                        } else if (this.screenState == 11 || this.screenState == 12) {
                            if ((this.animFrame >= 0 && this.animFrame < 15 || this.animFrame >= 30 && this.animFrame < 45 || this.animFrame >= 60 && this.animFrame < 75) && !this.isSick) {
                                graphics.drawImage(this.dogImage, this.getWidth() / 2 - spriteW / 2 - 80, this.getHeight() / 2 - bodyH / 3 - spriteH / 2 - 128 + bobOffset, 20);
                            } else {
                                graphics.drawImage(this.dogImage, this.getWidth() / 2 - spriteW / 2 - 79, this.getHeight() / 2 - bodyH / 3 - spriteH / 2 - 67 + bobOffset, 20);
                            }
                        } else if (this.screenState == 3) {
                            if (this.animFrame >= 0 && this.animFrame < 20 || this.animFrame > 80 && this.animFrame <= 100) {
                                graphics.drawImage(this.dogImage, this.getWidth() / 2 - spriteW / 2 - 80, this.getHeight() / 2 - bodyH / 3 - spriteH / 2 - 128 + bobOffset, 20);
                            } else {
                                graphics.drawImage(this.dogImage, this.getWidth() / 2 - spriteW / 2 - 79, this.getHeight() / 2 - bodyH / 3 - spriteH / 2 - 67 + bobOffset, 20);
                            }
                        } else if (this.health < 500) {
                            graphics.drawImage(this.dogImage, this.getWidth() / 2 - spriteW / 2 - 78, this.getHeight() / 2 - bodyH / 3 - spriteH / 2 - 5 + bobOffset, 20);
                        } else if (this.mood > 750) {
                            graphics.drawImage(this.dogImage, this.getWidth() / 2 - spriteW / 2, this.getHeight() / 2 - bodyH / 3 - spriteH / 2 - 2 + bobOffset, 20);
                        } else if (this.mood > 250) {
                            graphics.drawImage(this.dogImage, this.getWidth() / 2 - spriteW / 2, this.getHeight() / 2 - bodyH / 3 - spriteH / 2 - 67 + bobOffset, 20);
                        } else if (this.mood >= 0) {
                            graphics.drawImage(this.dogImage, this.getWidth() / 2 - spriteW / 2, this.getHeight() / 2 - bodyH / 3 - spriteH / 2 - 128 + bobOffset, 20);
                        }
                    } else if (this.ageDays < (int) this.puppyDays + (int) this.youngDays + (int) this.adultDays + (int) this.seniorDays + (int) this.elderDays + (int) this.finalDays) {
                        if (this.screenState == 11 || this.screenState == 12 || this.screenState == 20) {
                            bobOffset += 50;
                        }
                        if (this.screenState == 1 || this.screenState == 2 || this.screenState == 3) {
                            bobOffset += 25;
                        }
                        graphics.setClip(this.getWidth() / 2 - spriteW / 2, this.getHeight() / 2 - bodyH / 3 - spriteH / 2 + bobOffset, spriteW, spriteH);
                        if (this.screenState == 20) {
                            graphics.drawImage(this.oldDogImage, this.getWidth() / 2 - spriteW / 2 - 86, this.getHeight() / 2 - bodyH / 3 - spriteH / 2 - 64 + bobOffset, 20);
                        } else if (this.screenState == 1) {
                            graphics.drawImage(this.oldDogImage, this.getWidth() / 2 - spriteW / 2 - 2, this.getHeight() / 2 - bodyH / 3 - spriteH / 2 + bobOffset, 20);
                        } else if (this.screenState == 2) {
                            graphics.drawImage(this.oldDogImage, this.getWidth() / 2 - spriteW / 2, this.getHeight() / 2 - bodyH / 3 - spriteH / 2 - 123 + bobOffset, 20);
                        } else if (this.screenState == 11 || this.screenState == 12) {
                            if ((this.animFrame >= 0 && this.animFrame < 15 || this.animFrame >= 30 && this.animFrame < 45 || this.animFrame >= 60 && this.animFrame < 75) && !this.isSick) {
                                graphics.drawImage(this.oldDogImage, this.getWidth() / 2 - spriteW / 2 - 86, this.getHeight() / 2 - bodyH / 3 - spriteH / 2 - 126 + bobOffset, 20);
                            } else {
                                graphics.drawImage(this.oldDogImage, this.getWidth() / 2 - spriteW / 2 - 86, this.getHeight() / 2 - bodyH / 3 - spriteH / 2 - 64 + bobOffset, 20);
                            }
                        } else if (this.screenState == 3) {
                            if (this.animFrame >= 0 && this.animFrame < 20 || this.animFrame > 80 && this.animFrame <= 100) {
                                graphics.drawImage(this.oldDogImage, this.getWidth() / 2 - spriteW / 2 - 86, this.getHeight() / 2 - bodyH / 3 - spriteH / 2 - 126 + bobOffset, 20);
                            } else {
                                graphics.drawImage(this.oldDogImage, this.getWidth() / 2 - spriteW / 2 - 86, this.getHeight() / 2 - bodyH / 3 - spriteH / 2 - 64 + bobOffset, 20);
                            }
                        } else if (this.health < 500) {
                            graphics.drawImage(this.oldDogImage, this.getWidth() / 2 - spriteW / 2 - 87, this.getHeight() / 2 - bodyH / 3 - spriteH / 2 - 3 + bobOffset, 20);
                        } else if (this.mood > 750) {
                            graphics.drawImage(this.oldDogImage, this.getWidth() / 2 - spriteW / 2 - 2, this.getHeight() / 2 - bodyH / 3 - spriteH / 2 + bobOffset, 20);
                        } else if (this.mood > 250) {
                            graphics.drawImage(this.oldDogImage, this.getWidth() / 2 - spriteW / 2 - 2, this.getHeight() / 2 - bodyH / 3 - spriteH / 2 - 61 + bobOffset, 20);
                        } else if (this.mood >= 0) {
                            graphics.drawImage(this.oldDogImage, this.getWidth() / 2 - spriteW / 2, this.getHeight() / 2 - bodyH / 3 - spriteH / 2 - 123 + bobOffset, 20);
                        }
                    }
                    // The blink windows are frames 11–19 and 51–59. Inside a window the last roll
                    // decides: values 6..10, five of the eleven, draw the closed-eye patch for the
                    // whole window.
                    if (this.animFrame > 10 && this.animFrame < 20 || this.animFrame > 50 && this.animFrame < 60) {
                        if (this.blinkCounter > 5) {
                            // The patch clip adds the same bobOffset as the bobbing cell, so the
                            // eyes follow the bob.
                            if (this.ageDays < (int) this.puppyDays) {
                                graphics.setClip(this.getWidth() / 2 - spriteW / 2 + 12, this.getHeight() / 2 - bodyH / 2 - spriteH / 2 + 8 + bobOffset, blinkW, blinkH);
                                graphics.drawImage(this.puppyImage, this.getWidth() / 2 - spriteW / 2 - 99 + 11, this.getHeight() / 2 - bodyH / 2 - spriteH / 2 - 72 + 8 + bobOffset, 20);
                            } else if (this.ageDays < (int) this.puppyDays + (int) this.youngDays) {
                                graphics.setClip(this.getWidth() / 2 - spriteW / 2 + 13, this.getHeight() / 2 - bodyH / 2 - spriteH / 2 + 12 + bobOffset, blinkW, blinkH);
                                graphics.drawImage(this.youngDogImage, this.getWidth() / 2 - spriteW / 2 - 131 + 13, this.getHeight() / 2 - bodyH / 2 - spriteH / 2 - 97 + 12 + bobOffset, 20);
                            } else if (this.ageDays < (int) this.puppyDays + (int) this.youngDays + (int) this.adultDays + (int) this.seniorDays) {
                                graphics.setClip(this.getWidth() / 2 - spriteW / 2 + 17, this.getHeight() / 2 - bodyH / 3 - spriteH / 2 + 14 + bobOffset, blinkW, blinkH);
                                graphics.drawImage(this.dogImage, this.getWidth() / 2 - spriteW / 2 - 166 + 17, this.getHeight() / 2 - bodyH / 3 - spriteH / 2 - 141 + 14 + bobOffset, 20);
                            } else if (this.ageDays < (int) this.puppyDays + (int) this.youngDays + (int) this.adultDays + (int) this.seniorDays + (int) this.elderDays + (int) this.finalDays) {
                                graphics.setClip(this.getWidth() / 2 - spriteW / 2 + 20, this.getHeight() / 2 - bodyH / 3 - spriteH / 2 + 15 + bobOffset, blinkW, blinkH);
                                graphics.drawImage(this.oldDogImage, this.getWidth() / 2 - spriteW / 2 - 180 + 20, this.getHeight() / 2 - bodyH / 3 - spriteH / 2 - 143 + 15 + bobOffset, 20);
                            }
                        }
                    } else {
                        // Math.abs of Integer.MIN_VALUE is still negative and gives a negative
                        // remainder, which only means that window has no blink.
                        this.blinkCounter = Math.abs(this.random.nextInt()) % 11;
                    }
                    // State 11 draws a 63 × 36 cell under the pet. It uses the first cell up to
                    // frame 44, or at any frame while sick, the second for 45–74 and the third
                    // from 75.
                    if (this.screenState == 11) {
                        graphics.setClip(this.getWidth() / 2 - 31, this.getHeight() / 2 + bodyH / 3 + 5, 63, 36);
                        if (this.animFrame >= 45 && !this.isSick) {
                            if (this.animFrame < 75) {
                                graphics.drawImage(this.miscImage, this.getWidth() / 2 - 31 - 161, this.getHeight() / 2 + bodyH / 3 + 5, 20);
                            } else {
                                graphics.drawImage(this.miscImage, this.getWidth() / 2 - 31 - 224, this.getHeight() / 2 + bodyH / 3 + 5 + 1, 20);
                            }
                        } else {
                            graphics.drawImage(this.miscImage, this.getWidth() / 2 - 31 - 98, this.getHeight() / 2 + bodyH / 3 + 5, 20);
                        }
                    }
                    // State 12 uses the same three steps, taken from the sheet row about 39 px
                    // higher.
                    if (this.screenState == 12) {
                        graphics.setClip(this.getWidth() / 2 - 31, this.getHeight() / 2 + bodyH / 3 + 5, 63, 36);
                        if (this.animFrame >= 45 && !this.isSick) {
                            if (this.animFrame < 75) {
                                graphics.drawImage(this.miscImage, this.getWidth() / 2 - 31 - 161, this.getHeight() / 2 + bodyH / 3 + 5 - 39, 20);
                            } else {
                                graphics.drawImage(this.miscImage, this.getWidth() / 2 - 31 - 224, this.getHeight() / 2 + bodyH / 3 + 5 - 38, 20);
                            }
                        } else {
                            graphics.drawImage(this.miscImage, this.getWidth() / 2 - 31 - 98, this.getHeight() / 2 + bodyH / 3 + 5 - 40, 20);
                        }
                    }
                    // The item's height follows a third of bobOffset; asleep it is fixed at 90 / 3
                    // = 30 px. Example: an awake puppy at frame 45 has bobOffset 32, which gives
                    // 32 / 3 = 10 px.
                    if (this.screenState == 20) {
                        if (this.isSleeping) {
                            bobOffset = 90;
                        }
                        graphics.setClip(this.getWidth() / 2 - 18, this.getHeight() / 2 + bodyH / 3 + 5 + bobOffset / 3 - 20, 36, 34);
                        graphics.drawImage(this.miscImage, this.getWidth() / 2 - 16 - 100, this.getHeight() / 2 + bodyH / 3 - 77 + 5 + bobOffset / 3 - 20, 20);
                    }
                } else if (this.ageDays < (int) this.puppyDays) {
                    graphics.setClip(this.getWidth() / 2 - 34, this.getHeight() / 2 - 31, 68, 62);
                    if (this.animFrame >= 0 && this.animFrame < 50) {
                        graphics.drawImage(this.puppyImage, this.getWidth() / 2 - 34 - 123, this.getHeight() / 2 - 31 - 2, 20);
                    } else {
                        graphics.drawImage(this.puppyImage, this.getWidth() / 2 - 34 - 123 - 1, this.getHeight() / 2 - 31 - 65 + 1, 20);
                    }
                } else if (this.ageDays < (int) this.puppyDays + (int) this.youngDays) {
                    graphics.setClip(this.getWidth() / 2 - 46 - 2, this.getHeight() / 2 - 44 - 2, 94, 91);
                    if (this.animFrame >= 0 && this.animFrame < 50) {
                        graphics.drawImage(this.youngDogImage, this.getWidth() / 2 - 46 - 165, this.getHeight() / 2 - 44, 20);
                    } else {
                        graphics.drawImage(this.youngDogImage, this.getWidth() / 2 - 46 - 166 + 1, this.getHeight() / 2 - 44 - 93 - 3, 20);
                    }
                } else if (this.ageDays < (int) this.puppyDays + (int) this.youngDays + (int) this.adultDays + (int) this.seniorDays) {
                    graphics.setClip(this.getWidth() / 2 - 58 - 2, this.getHeight() / 2 - 54 - 2, 119, 111);
                    if (this.animFrame >= 0 && this.animFrame < 50) {
                        graphics.drawImage(this.dogImage, this.getWidth() / 2 - 58 - 222, this.getHeight() / 2 - 54, 20);
                    } else {
                        graphics.drawImage(this.dogImage, this.getWidth() / 2 - 58 - 222 + 2, this.getHeight() / 2 - 54 - 120 - 1, 20);
                    }
                } else if (this.ageDays < (int) this.puppyDays + (int) this.youngDays + (int) this.adultDays + (int) this.seniorDays + (int) this.elderDays + (int) this.finalDays) {
                    graphics.setClip(this.getWidth() / 2 - 58 - 2, this.getHeight() / 2 - 55 - 2, 119, 112);
                    if (this.animFrame >= 0 && this.animFrame < 50) {
                        graphics.drawImage(this.oldDogImage, this.getWidth() / 2 - 58 - 236, this.getHeight() / 2 - 55 - 3, 20);
                    } else {
                        graphics.drawImage(this.oldDogImage, this.getWidth() / 2 - 58 - 236, this.getHeight() / 2 - 55 - 119 - 2, 20);
                    }
                }
                // Cues are tied to exact frame values and rely on each state's step landing on
                // them. State 3 steps by 5 and hits 20; states 2 and 1 step by 2 and hit 0, 16 and
                // 36. Changing a step can skip a cue. The cues also fire while paused.
                if (this.screenState == 3 && this.animFrame == 20) {
                    if (this.vibrationEnabled) {
                        // Vibrates for 500 ms when vibration is enabled, then starts the sound if
                        // sound is on and the player exists.
                        Display.getDisplay(this.midlet).vibrate(500);
                    }
                    if (this.soundEnabled && this.arfPlayer != null) {
                        // A MediaException is ignored, so a failed sound does not stop the rest of
                        // paint.
                        try { this.arfPlayer.start(); } catch (MediaException e) {}
                    }
                }
                // State 2 cues at frame 0, again at 16 when mood is below 500 and a third time at
                // 36 below 250, so it gives up to three cues per cycle.
                if (this.screenState == 2 && (this.animFrame == 0 || this.animFrame == 16 && this.mood < 500 || this.animFrame == 36 && this.mood < 250)) {
                    if (this.vibrationEnabled) {
                        Display.getDisplay(this.midlet).vibrate(500);
                    }
                    if (this.soundEnabled && this.piskPlayer != null) {
                        try { this.piskPlayer.start(); } catch (MediaException e) {}
                    }
                }
                if (this.screenState == 1 && this.animFrame == 0) {
                    if (this.vibrationEnabled) {
                        Display.getDisplay(this.midlet).vibrate(500);
                    }
                    if (this.soundEnabled && this.pantsPlayer != null) {
                        try { this.pantsPlayer.start(); } catch (MediaException e) {}
                    }
                }
                // Step per paint: 2 in states 0, 1 and 2, 3 in state 20, 5 in state 3, and 1
                // otherwise, which includes 11 and 12.
                if (this.screenState != 0 && this.screenState != 1 && this.screenState != 2) {
                    if (this.screenState == 20) {
                        this.animFrame = (byte) (this.animFrame + 3);
                    } else if (this.screenState == 3) {
                        this.animFrame = (byte) (this.animFrame + 5);
                    } else {
                        ++this.animFrame;
                    }
                } else {
                    this.animFrame = (byte) (this.animFrame + 2);
                }
                // Asleep in state 20 the net step is 3 − 2 = 1. repeatCount is held at 0, so sleep
                // ends with the cycle that passes 100.
                if (this.screenState == 20 && this.isSleeping) {
                    this.animFrame = (byte) (this.animFrame - 2);
                    this.repeatCount = 0;
                }
                // At the end of a cycle repeatCount counts down, and the next state is chosen when
                // it reaches 0. Only state 12 while not sick, and state 20 while not asleep, lead
                // on to 1 or 3. Every other case returns to 0.
                if (this.animFrame > 100) {
                    this.animFrame = 0;
                    if (this.repeatCount > 0) {
                        this.repeatCount = (byte) (this.repeatCount - 1);
                    }
                    if (this.repeatCount == 0) {
                        if ((this.screenState != 11 && this.screenState != 12 || !this.isSick) && (this.screenState != 20 || !this.isSleeping) && (this.screenState == 20 || this.screenState == 12)) {
                            // Mood under 500 always gives state 1. Otherwise two rolls in three
                            // give 1, and the rest give state 3 with 1..3 cycles. Example: a count
                            // of 2 falls to 1 after the first cycle and stays in state 3; after
                            // the second it reaches 0 and the state returns to 0.
                            if (this.mood < 500 || Math.abs(this.random.nextInt()) % 3 < 2) {
                                this.screenState = 1;
                            } else {
                                this.repeatCount = (byte) (1 + Math.abs(this.random.nextInt()) % 3);
                                this.screenState = 3;
                            }
                        } else {
                            this.screenState = 0;
                        }
                    }
                }
                // The mess is drawn after the step, so it uses the new animFrame. It is a 33 × 41
                // cell near the bottom that shows its first cell on frames 0–11, 25–36, 50–61 and
                // 75–86 and its second on the rest.
                if (this.hasMess) {
                    graphics.setClip(this.getWidth() / 2 - 64, this.getHeight() - 33 - 41, 33, 41);
                    if (this.animFrame >= 0 && this.animFrame < 12 || this.animFrame >= 25 && this.animFrame < 37 || this.animFrame >= 50 && this.animFrame < 62 || this.animFrame >= 75 && this.animFrame < 87) {
                        graphics.drawImage(this.miscImage, this.getWidth() / 2 - 64 - 162, this.getHeight() - 32 - 41 - 75, 20);
                    } else {
                        graphics.drawImage(this.miscImage, this.getWidth() / 2 - 64 - 193, this.getHeight() - 32 - 41 - 76, 20);
                    }
                }
            } else if (this.screenState == 10) {
                // Slots 0–2 get this submenu's captions; screen 0 puts the main names back.
                this.menuLabels[0] = "Karma";
                this.menuLabels[1] = "Psie ciasteczka";
                this.menuLabels[2] = "Anuluj";
                graphics.setClip(this.getWidth() / 2 - 16 - 32, this.getHeight() / 2 - 32, 64, 32);
                graphics.drawImage(this.menuButtons, this.getWidth() / 2 - 16 - 32, this.getHeight() / 2 - 64, 20);
                graphics.setClip(this.getWidth() / 2 + 16, this.getHeight() / 2 - 32, 32, 32);
                graphics.drawImage(this.menuButtons, this.getWidth() / 2 - 16 - 128, this.getHeight() / 2 - 64, 20);
                // (selectedIndex - 1 << 5) is (selectedIndex − 1) × 32, since shift binds more
                // loosely than minus. Example: selectedIndex 3 gives 64, the slot at width / 2 +
                // 16.
                graphics.setClip(this.getWidth() / 2 - 16 - 32 + (this.selectedIndex - 1 << 5), this.getHeight() / 2 - 32, 32, 32);
                if (this.selectedIndex == 1) {
                    graphics.drawImage(this.menuButtons, this.getWidth() / 2 - 16 - 32, this.getHeight() / 2 - 32, 20);
                }
                if (this.selectedIndex == 2) {
                    graphics.drawImage(this.menuButtons, this.getWidth() / 2 - 16 - 32, this.getHeight() / 2 - 32, 20);
                }
                if (this.selectedIndex == 3) {
                    graphics.drawImage(this.menuButtons, this.getWidth() / 2 - 16 - 128, this.getHeight() / 2 - 32, 20);
                }
                graphics.setClip(0, 0, this.getWidth(), this.getHeight());
                graphics.setFont(this.smallFont);
                // The caption for the selected button is drawn just below the buttons.
                graphics.drawString(this.menuLabels[this.selectedIndex - 1], this.getWidth() / 2, this.getHeight() / 2, 17);
            } else if (this.screenState == 40) {
                this.menuLabels[0] = "Pochwała";
                this.menuLabels[1] = "Karcenie";
                this.menuLabels[2] = "Anuluj";
                graphics.setClip(this.getWidth() / 2 - 16 - 32, this.getHeight() / 2 - 32, 64, 32);
                graphics.drawImage(this.menuButtons, this.getWidth() / 2 - 16 - 96, this.getHeight() / 2 - 64, 20);
                graphics.setClip(this.getWidth() / 2 + 16, this.getHeight() / 2 - 32, 32, 32);
                graphics.drawImage(this.menuButtons, this.getWidth() / 2 - 16 - 128, this.getHeight() / 2 - 64, 20);
                graphics.setClip(this.getWidth() / 2 - 16 - 32 + (this.selectedIndex - 1 << 5), this.getHeight() / 2 - 32, 32, 32);
                if (this.selectedIndex == 1) {
                    graphics.drawImage(this.menuButtons, this.getWidth() / 2 - 16 - 96, this.getHeight() / 2 - 32, 20);
                }
                if (this.selectedIndex == 2) {
                    graphics.drawImage(this.menuButtons, this.getWidth() / 2 - 16 - 96, this.getHeight() / 2 - 32, 20);
                }
                if (this.selectedIndex == 3) {
                    graphics.drawImage(this.menuButtons, this.getWidth() / 2 - 16 - 128, this.getHeight() / 2 - 32, 20);
                }
                graphics.setClip(0, 0, this.getWidth(), this.getHeight());
                graphics.setFont(this.smallFont);
                graphics.drawString(this.menuLabels[this.selectedIndex - 1], this.getWidth() / 2, this.getHeight() / 2, 17);
            } else if (this.screenState == 50) {
                this.menuLabels[0] = "Zrobić zastrzyk?";
                graphics.setClip(this.getWidth() / 2 - 32, this.getHeight() / 2 - 32, 64, 32);
                graphics.drawImage(this.menuButtons, this.getWidth() / 2 - 96 - 64, this.getHeight() / 2 - 64, 20);
                graphics.setClip(this.getWidth() / 2 - 32 + (this.selectedIndex - 1 << 5), this.getHeight() / 2 - 32, 32, 32);
                if (this.selectedIndex == 1) {
                    graphics.drawImage(this.menuButtons, this.getWidth() / 2 - 96 - 64, this.getHeight() / 2 - 32, 20);
                }
                if (this.selectedIndex == 2) {
                    graphics.drawImage(this.menuButtons, this.getWidth() / 2 - 96 - 64, this.getHeight() / 2 - 32, 20);
                }
                graphics.setClip(0, 0, this.getWidth(), this.getHeight());
                graphics.setFont(this.smallFont);
                graphics.drawString(this.menuLabels[0], this.getWidth() / 2, this.getHeight() / 2, 17);
            } else if (this.screenState == 70) {
                graphics.setClip(this.getWidth() / 2 - 48, this.getHeight() / 2 - 96, 96, 32);
                graphics.drawImage(this.barImage, this.getWidth() / 2 - 48, this.getHeight() / 2 - 96, 20);
                graphics.setFont(this.menuFont);
                graphics.setColor(0, 0, 0);
                graphics.drawString("Wiek: " + this.ageDays + " dni", this.getWidth() / 2, this.getHeight() / 2 - 86, 17);
                graphics.setColor(255, 255, 255);
                int fullCol;
                int fullRow;
                // Bands of 125. Above 500 uses column 0, rows 1–4; 500 and below uses column 1,
                // rows 0–4, ending at row 4 for 0 or less. Example: fullness 600 is above 500 but
                // not above 625, so column 0, row 4. Values above 1000 stay in the top band.
                if (this.fullness > 875) {
                    fullCol = 0; fullRow = 1;
                } else if (this.fullness > 750) {
                    fullCol = 0; fullRow = 2;
                } else if (this.fullness > 625) {
                    fullCol = 0; fullRow = 3;
                } else if (this.fullness > 500) {
                    fullCol = 0; fullRow = 4;
                } else if (this.fullness > 375) {
                    fullCol = 1; fullRow = 0;
                } else if (this.fullness > 250) {
                    fullCol = 1; fullRow = 1;
                } else if (this.fullness > 125) {
                    fullCol = 1; fullRow = 2;
                } else if (this.fullness > 0) {
                    fullCol = 1; fullRow = 3;
                } else {
                    fullCol = 1; fullRow = 4;
                }
                graphics.setClip(this.getWidth() / 2 - 48, this.getHeight() / 2 - 64, 96, 32);
                // Column × 96 and row × 32 shift the sheet so the chosen cell fills the 96 × 32
                // clip. Example: row 4 shifts it up 128 px.
                graphics.drawImage(this.barImage, this.getWidth() / 2 - 48 - fullCol * 96, this.getHeight() / 2 - 64 - (fullRow << 5), 20);
                graphics.drawString("Sytość", this.getWidth() / 2, this.getHeight() / 2 - 54, 17);
                int moodCol;
                int moodRow;
                if (this.mood > 875) {
                    moodCol = 0; moodRow = 1;
                } else if (this.mood > 750) {
                    moodCol = 0; moodRow = 2;
                } else if (this.mood > 625) {
                    moodCol = 0; moodRow = 3;
                } else if (this.mood > 500) {
                    moodCol = 0; moodRow = 4;
                } else if (this.mood > 375) {
                    moodCol = 1; moodRow = 0;
                } else if (this.mood > 250) {
                    moodCol = 1; moodRow = 1;
                } else if (this.mood > 125) {
                    moodCol = 1; moodRow = 2;
                } else if (this.mood > 0) {
                    moodCol = 1; moodRow = 3;
                } else {
                    moodCol = 1; moodRow = 4;
                }
                graphics.setClip(this.getWidth() / 2 - 48, this.getHeight() / 2 - 32, 96, 32);
                graphics.drawImage(this.barImage, this.getWidth() / 2 - 48 - moodCol * 96, this.getHeight() / 2 - 32 - (moodRow << 5), 20);
                graphics.drawString("Humor", this.getWidth() / 2, this.getHeight() / 2 - 22, 17);
                int discCol;
                int discRow;
                if (this.discipline > 875) {
                    discCol = 0; discRow = 1;
                } else if (this.discipline > 750) {
                    discCol = 0; discRow = 2;
                } else if (this.discipline > 625) {
                    discCol = 0; discRow = 3;
                } else if (this.discipline > 500) {
                    discCol = 0; discRow = 4;
                } else if (this.discipline > 375) {
                    discCol = 1; discRow = 0;
                } else if (this.discipline > 250) {
                    discCol = 1; discRow = 1;
                } else if (this.discipline > 125) {
                    discCol = 1; discRow = 2;
                } else if (this.discipline > 0) {
                    discCol = 1; discRow = 3;
                } else {
                    discCol = 1; discRow = 4;
                }
                graphics.setClip(this.getWidth() / 2 - 48, this.getHeight() / 2, 96, 32);
                graphics.drawImage(this.barImage, this.getWidth() / 2 - 48 - discCol * 96, this.getHeight() / 2 - (discRow << 5), 20);
                graphics.drawString("Dyscyplina", this.getWidth() / 2, this.getHeight() / 2 + 10, 17);
                int healthCol;
                int healthRow;
                if (this.health > 875) {
                    healthCol = 0; healthRow = 1;
                } else if (this.health > 750) {
                    healthCol = 0; healthRow = 2;
                } else if (this.health > 625) {
                    healthCol = 0; healthRow = 3;
                } else if (this.health > 500) {
                    healthCol = 0; healthRow = 4;
                } else if (this.health > 375) {
                    healthCol = 1; healthRow = 0;
                } else if (this.health > 250) {
                    healthCol = 1; healthRow = 1;
                } else if (this.health > 125) {
                    healthCol = 1; healthRow = 2;
                } else if (this.health > 0) {
                    healthCol = 1; healthRow = 3;
                } else {
                    healthCol = 1; healthRow = 4;
                }
                graphics.setClip(this.getWidth() / 2 - 48, this.getHeight() / 2 + 32, 96, 32);
                graphics.drawImage(this.barImage, this.getWidth() / 2 - 48 - healthCol * 96, this.getHeight() / 2 + 32 - (healthRow << 5), 20);
                graphics.drawString("Zdrowie", this.getWidth() / 2, this.getHeight() / 2 + 42, 17);
                // The single button is taken from the sheet column at −128, the same cell the
                // submenus use for their third button.
                graphics.setClip(this.getWidth() / 2 - 16, this.getHeight() / 2 + 64, 32, 32);
                graphics.drawImage(this.menuButtons, this.getWidth() / 2 - 16 - 128, this.getHeight() / 2 + 64, 20);
            } else if (this.screenState == 80) {
                graphics.setClip(this.getWidth() / 2 - 48, this.getHeight() / 2 - 96, 96, 32);
                graphics.drawImage(this.barImage, this.getWidth() / 2 - 48, this.getHeight() / 2 - 96, 20);
                graphics.setFont(this.menuFont);
                graphics.setColor(0, 0, 0);
                if (this.selectedIndex == 1) {
                    graphics.setColor(255, 255, 255);
                }
                graphics.drawString("Powrót", this.getWidth() / 2, this.getHeight() / 2 - 86, 17);
                graphics.setClip(this.getWidth() / 2 - 48, this.getHeight() / 2 - 64, 96, 32);
                graphics.drawImage(this.barImage, this.getWidth() / 2 - 48, this.getHeight() / 2 - 64, 20);
                graphics.setFont(this.menuFont);
                graphics.setColor(0, 0, 0);
                if (this.selectedIndex == 2) {
                    graphics.setColor(255, 255, 255);
                }
                graphics.drawString("Pomoc", this.getWidth() / 2, this.getHeight() / 2 - 86 + 32, 17);
                graphics.setClip(this.getWidth() / 2 - 48, this.getHeight() / 2 - 32, 96, 32);
                graphics.drawImage(this.barImage, this.getWidth() / 2 - 48, this.getHeight() / 2 - 32, 20);
                graphics.setFont(this.menuFont);
                graphics.setColor(0, 0, 0);
                if (this.selectedIndex == 3) {
                    graphics.setColor(255, 255, 255);
                }
                if (this.soundEnabled) {
                    graphics.drawString("Dźwięk TAK", this.getWidth() / 2, this.getHeight() / 2 - 86 + 64, 17);
                } else {
                    graphics.drawString("Dźwięk NIE", this.getWidth() / 2, this.getHeight() / 2 - 86 + 64, 17);
                }
                graphics.setClip(this.getWidth() / 2 - 48, this.getHeight() / 2, 96, 32);
                graphics.drawImage(this.barImage, this.getWidth() / 2 - 48, this.getHeight() / 2, 20);
                graphics.setFont(this.menuFont);
                graphics.setColor(0, 0, 0);
                if (this.selectedIndex == 4) {
                    graphics.setColor(255, 255, 255);
                }
                if (this.vibrationEnabled) {
                    graphics.drawString("Wibr. TAK", this.getWidth() / 2, this.getHeight() / 2 - 86 + 96, 17);
                } else {
                    graphics.drawString("Wibr. NIE", this.getWidth() / 2, this.getHeight() / 2 - 86 + 96, 17);
                }
                graphics.setClip(this.getWidth() / 2 - 48, this.getHeight() / 2 + 32, 96, 32);
                graphics.drawImage(this.barImage, this.getWidth() / 2 - 48, this.getHeight() / 2 + 32, 20);
                graphics.setFont(this.menuFont);
                graphics.setColor(0, 0, 0);
                if (this.selectedIndex == 5) {
                    graphics.setColor(255, 255, 255);
                }
                graphics.drawString("Od nowa", this.getWidth() / 2, this.getHeight() / 2 - 86 + 128, 17);
                graphics.setClip(this.getWidth() / 2 - 48, this.getHeight() / 2 + 64, 96, 32);
                graphics.drawImage(this.barImage, this.getWidth() / 2 - 48, this.getHeight() / 2 + 64, 20);
                graphics.setFont(this.menuFont);
                graphics.setColor(0, 0, 0);
                if (this.selectedIndex == 6) {
                    graphics.setColor(255, 255, 255);
                }
                graphics.drawString("Wyjście", this.getWidth() / 2, this.getHeight() / 2 - 86 + 160, 17);
                graphics.setColor(255, 255, 255);
            } else if (this.screenState == 85) {
                graphics.setClip(this.getWidth() / 2 - 32, this.getHeight() / 2 + 3 * this.menuFont.getHeight(), 64, 32);
                graphics.drawImage(this.menuButtons, this.getWidth() / 2 - 96 - 64, this.getHeight() / 2 - 32 + 3 * this.menuFont.getHeight(), 20);
                graphics.setClip(this.getWidth() / 2 - 32 + (this.selectedIndex - 1 << 5), this.getHeight() / 2 + 3 * this.menuFont.getHeight(), 32, 32);
                if (this.selectedIndex == 1) {
                    graphics.drawImage(this.menuButtons, this.getWidth() / 2 - 96 - 64, this.getHeight() / 2 + 3 * this.menuFont.getHeight(), 20);
                }
                if (this.selectedIndex == 2) {
                    graphics.drawImage(this.menuButtons, this.getWidth() / 2 - 96 - 64, this.getHeight() / 2 + 3 * this.menuFont.getHeight(), 20);
                }
                graphics.setClip(0, 0, this.getWidth(), this.getHeight());
                graphics.setFont(this.menuFont);
                graphics.drawString("Czy na pewno chcesz", this.getWidth() / 2, this.getHeight() / 2 - 2 * this.menuFont.getHeight(), 17);
                graphics.drawString("zacząć od nowa?", this.getWidth() / 2, this.getHeight() / 2 - this.menuFont.getHeight(), 17);
                graphics.drawString("Aktualny piesek zostanie", this.getWidth() / 2, this.getHeight() / 2, 17);
                graphics.drawString("nieodwracalnie skasowany!", this.getWidth() / 2, this.getHeight() / 2 + this.menuFont.getHeight(), 17);
            } else if (this.screenState == 86) {
                graphics.setFont(this.menuFont);
                graphics.setColor(255, 255, 255);
                // Whole elapsed seconds are subtracted from 10. Example: 3500 ms since
                // wipeStartTime gives 3500 / 1000 = 3, so the screen shows 7.
                int secondsLeft = (int) (10L - (this.currentTime - this.wipeStartTime) / 1000L);
                graphics.drawString("Dane zostaną skasowane", this.getWidth() / 2, this.getHeight() / 2 + 10, 17);
                graphics.drawString("za " + secondsLeft + " sekund...", this.getWidth() / 2, this.getHeight() / 2 + 30, 17);
                graphics.setClip(this.getWidth() / 2 - 16, this.getHeight() / 2 + 64, 32, 32);
                graphics.drawImage(this.menuButtons, this.getWidth() / 2 - 16 - 160, this.getHeight() / 2 + 64, 20);
            } else if (this.screenState == 82) {
                // Help pages are 137 × 204 cells, four per row: selectedIndex 1–4 uses row 1, 5–8
                // row 2 and 9 and up row 3. Example: 6 gives row 2, column 2, so the sheet is
                // drawn 137 px left and 204 px up.
                graphics.setClip(this.getWidth() / 2 - 68, this.getHeight() / 2 - 102, 137, 204);
                int sheetRow = 1;
                int sheetCol;
                if (this.selectedIndex < 5) {
                    sheetCol = this.selectedIndex;
                } else if (this.selectedIndex < 9) {
                    sheetRow = 2;
                    sheetCol = this.selectedIndex - 4;
                } else {
                    sheetRow = 3;
                    sheetCol = this.selectedIndex - 8;
                }
                graphics.drawImage(this.helpImage, this.getWidth() / 2 - 68 - (sheetCol - 1) * 137, this.getHeight() / 2 - 102 - (sheetRow - 1) * 204, 20);
            }
            // Once the pet has died, and below the stats screen, lightOn is forced on, so the
            // dark overlay is skipped and the next background is the day colour.
            if (!this.alive && this.screenState < 70) {
                this.lightOn = true;
                // The overlay is the top-left cell of miscImage, drawn over whatever the scene
                // drew.
                graphics.setClip(this.getWidth() / 2 - 49, this.getHeight() / 2 - 63, 98, 126);
                graphics.drawImage(this.miscImage, this.getWidth() / 2 - 49, this.getHeight() / 2 - 63, 20);
            }
            // The main menu shows only on idle screen 0 with no wait running, whether or not the
            // pet is alive.
            if (this.screenState == 0 && this.waitTotal <= 1L) {
                this.menuLabels[0] = "Karmienie";
                this.menuLabels[1] = "Zabawa";
                this.menuLabels[2] = "Sprzątanie";
                this.menuLabels[3] = "Dyscyplina";
                this.menuLabels[4] = "Lekarstwo";
                this.menuLabels[5] = "Światło On/Off";
                this.menuLabels[6] = "Informacje";
                this.menuLabels[7] = "Opcje gry";
                // Eight 32 px tabs, four along the top and four along the bottom. Each clip picks
                // one column while the sheet is drawn at left, so sheet column k fills tab k.
                // Plain top tabs use sheet rows 64–95, bottom tabs rows 96–127.
                int left = this.getWidth() / 2 - 64;
                int bottom = this.getHeight() - 32;
                graphics.setClip(left, 0, 32, 32);
                graphics.drawImage(this.menuBar, left, -64, 20);
                graphics.setClip(left + 32, 0, 32, 32);
                graphics.drawImage(this.menuBar, left, -64, 20);
                graphics.setClip(left + 64, 0, 32, 32);
                graphics.drawImage(this.menuBar, left, -64, 20);
                graphics.setClip(left + 96, 0, 32, 32);
                graphics.drawImage(this.menuBar, left, -64, 20);
                graphics.setClip(left, bottom, 32, 32);
                graphics.drawImage(this.menuBar, left, bottom - 96, 20);
                graphics.setClip(left + 32, bottom, 32, 32);
                graphics.drawImage(this.menuBar, left, bottom - 96, 20);
                graphics.setClip(left + 64, bottom, 32, 32);
                graphics.drawImage(this.menuBar, left, bottom - 96, 20);
                graphics.setClip(left + 96, bottom, 32, 32);
                graphics.drawImage(this.menuBar, left, bottom - 96, 20);
                int tabX;
                int tabY;
                // selectedIndex 1–4 picks a top tab and 5–8 a bottom one. Example: 6 gives tabX 32
                // on the bottom row.
                if (this.selectedIndex < 5) {
                    tabX = this.selectedIndex - 1 << 5;
                    tabY = 0;
                } else {
                    tabX = this.selectedIndex - 5 << 5;
                    tabY = bottom;
                }
                graphics.setClip(left + tabX, tabY, 32, 32);
                // Both highlight rows are drawn, but the clip covers only the selected tab, so
                // only one shows: rows 0–31 for a top tab, rows 32–63 for a bottom tab.
                graphics.drawImage(this.menuBar, left, 0, 20);
                graphics.drawImage(this.menuBar, left, bottom - 32, 20);
                graphics.setClip(0, 0, this.getWidth(), this.getHeight());
                graphics.setFont(this.smallFont);
                // The caption goes just under the top bar, or, with anchor 33 (HCENTER | BOTTOM),
                // just above the bottom bar.
                if (tabY == 0) {
                    graphics.drawString(this.menuLabels[this.selectedIndex - 1], this.getWidth() / 2, 32, 17);
                } else {
                    graphics.drawString(this.menuLabels[this.selectedIndex - 1], this.getWidth() / 2, bottom, 33);
                }
            }
            // Dark tiles cover the whole screen, pet and menu included, on a 32 px grid. The x −
            // 32 and y − 32 limits let the loops run past the right and bottom edges. Anchor 0 is
            // taken as TOP | LEFT.
            if (!this.lightOn) {
                graphics.setClip(0, 0, this.getWidth(), this.getHeight());
                for (int x = 0; x - 32 <= this.getWidth(); x += 32) {
                    for (int y = 0; y - 32 <= this.getHeight(); y += 32) {
                        graphics.drawImage(this.darkImage, x, y, 0);
                    }
                }
            }
        }
    }

    /**
     * getGameAction throws IllegalArgumentException for a code that is not a valid key. The catch
     * then clears keyHeld, so that press counts as no press and lastAction keeps its previous
     * value.
     */
    public final void keyPressed(int keyCode) {
        this.keyHeld = true;
        try {
            this.lastAction = this.getGameAction(keyCode);
        } catch (Exception ex) {
            this.keyHeld = false;
        }
    }

    /**
     * Only the held flag is cleared; lastAction still names the released key's action.
     */
    public final void keyReleased(int keyCode) {
        this.keyHeld = false;
    }

    /**
     * Packs the stored fields into one 66-byte record, in the order the constructor reads them
     * back. soundEnabled is not part of it.
     */
    public final void saveGame() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeBoolean(this.vibrationEnabled);
            out.writeInt(this.ageDays);
            out.writeInt(this.fullness);
            out.writeInt(this.mood);
            out.writeInt(this.health);
            out.writeInt(this.discipline);
            out.writeInt(this.messChance);
            out.writeInt(this.sleepChance);
            out.writeInt(this.mischiefChance);
            out.writeBoolean(this.paused);
            out.writeBoolean(this.alive);
            out.writeBoolean(this.lightOn);
            out.writeBoolean(this.hasMess);
            out.writeBoolean(this.digested);
            out.writeBoolean(this.isSick);
            out.writeBoolean(this.isSleeping);
            out.writeInt(this.minuteOfDay);
            out.writeByte(this.puppyDays);
            out.writeByte(this.youngDays);
            out.writeByte(this.adultDays);
            out.writeByte(this.elderDays);
            out.writeByte(this.seniorDays);
            out.writeByte(this.finalDays);
            out.writeInt(this.seniorMinutes);
            out.writeInt(this.finalMinutes);
            out.writeLong(this.lastSeen);
            RecordStore store = null;
            try {
                // An empty store first gets record 1 from addRecord, because setRecord needs an ID
                // that exists. setRecord then writes the same bytes, so the first save writes them
                // twice.
                if ((store = RecordStore.openRecordStore("rmspiesek", true)).getNumRecords() <= 0) {
                    store.addRecord(bytes.toByteArray(), 0, bytes.size());
                }
                store.setRecord(1, bytes.toByteArray(), 0, bytes.size());
                bytes.close();
                out.close();
                // Returning inside the try still runs the finally, which closes the store.
                return;
            } catch (RecordStoreException e) {
            } finally {
                if (store != null) {
                    try { store.closeRecordStore(); } catch (RecordStoreException e) {}
                }
            }
        } catch (IOException ex) {}
    }

    /**
     * Sets a new pet's values for every stored field except vibrationEnabled. Randomness affects
     * only the stage lengths.
     */
    public final void resetGame() {
        this.ageDays = 0;
        this.fullness = 550;
        this.mood = 550;
        this.health = 1000;
        this.discipline = 500;
        this.messChance = -5;
        this.sleepChance = -1;
        this.mischiefChance = -5;
        this.paused = false;
        this.alive = true;
        this.lightOn = true;
        this.hasMess = false;
        this.digested = true;
        this.isSick = false;
        this.isSleeping = false;
        this.minuteOfDay = 720;
        // Stage lengths are puppy 1–2 days, young 5–7, adult 20–30 and elder 5–10, with senior
        // fixed at 30 and final at 10. Example: a roll of 17 gives adultDays = 20 + 17 % 11 = 26.
        this.puppyDays = (byte) (1 + Math.abs(this.random.nextInt()) % 2);
        this.youngDays = (byte) (5 + Math.abs(this.random.nextInt()) % 3);
        this.adultDays = (byte) (20 + Math.abs(this.random.nextInt()) % 11);
        this.elderDays = (byte) (5 + Math.abs(this.random.nextInt()) % 6);
        this.seniorDays = 30;
        this.finalDays = 10;
        this.seniorMinutes = 43200;
        this.finalMinutes = 14400;
        this.lastSeen = 0L;
    }

    /**
     * Static accessor for the MIDlet passed to the constructor, for code that holds this canvas
     * but not the MIDlet.
     */
    static MIDlet getMidlet(PetCanvas pet) {
        return pet.midlet;
    }
}
