import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's Headless runner, once a test JVM, and works the
 * canvas as a user would: game-action keys held across a few of the loop's 25 ms ticks.
 */
public abstract class Harness {

  static PetCanvas pet;

  /** Indexes into saveGame's field order, for saved(). */
  static final int VIBRATION = 0, AGE = 1, FULLNESS = 2, MOOD = 3, HEALTH = 4, DISCIPLINE = 5,
      LIGHT_ON = 11, MESS = 12;

  @BeforeClass
  public static void startMidlet() throws Exception {
    if (pet != null) {
      return;
    }
    Headless.main(new String[] {"--appclassloader", "system", "midlet"});
    long end = System.currentTimeMillis() + 10000;
    while (!(current() instanceof PetCanvas)) {
      assertTrue("no PetCanvas shown", System.currentTimeMillis() < end);
      Thread.sleep(20);
    }
    pet = (PetCanvas) current();
  }

  static Object current() {
    return Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
  }

  /** The field at an index of record 1 of "rmspiesek", in saveGame's order; a boolean as 0 or 1. */
  static long saved(int index) throws Exception {
    RecordStore store = RecordStore.openRecordStore("rmspiesek", false);
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
    store.closeRecordStore();
    long value = 0;
    for (int i = 0; i <= index; i++) {
      char type = "ZIIIIIIIIZZZZZZZIBBBBBBIIJ".charAt(i);
      value = type == 'Z' ? (in.readBoolean() ? 1 : 0) : type == 'I' ? in.readInt() : type == 'B' ? in.readByte() : in.readLong();
    }
    return value;
  }

  static void press(int gameAction) throws InterruptedException {
    int code = pet.getKeyCode(gameAction);
    pet.getGameAction(code);
    pet.keyPressed(code);
    long end = System.currentTimeMillis() + 2000;
    do {
      Thread.sleep(100);
    } while (pet.keyHeld && System.currentTimeMillis() < end);
    pet.keyReleased(code);
  }

  static void awaitState(int state) throws InterruptedException {
    long end = System.currentTimeMillis() + 15000;
    while (pet.screenState != state && System.currentTimeMillis() < end) {
      Thread.sleep(5);
    }
    assertEquals(state, pet.screenState);
  }

  /** Answers the sound prompt, skips the intro with FIRE and waits for the main menu. */
  static void toMenu(boolean sound) throws InterruptedException {
    if (!sound) {
      press(Canvas.DOWN);
    }
    press(Canvas.FIRE);
    press(Canvas.FIRE);
    press(Canvas.FIRE);
    awaitState(0);
  }

  /** Steps RIGHT along the main menu to an item and chooses it with FIRE. */
  static void choose(int item) throws InterruptedException {
    while (pet.selectedIndex != item) {
      press(Canvas.RIGHT);
    }
    press(Canvas.FIRE);
  }

  /**
   * Parks the loop on the sound prompt's state, where it keeps no time and paint moves nothing,
   * so that a test can set fields between ticks; release lets it go on in another state.
   */
  static void hold() throws InterruptedException {
    do {
      pet.screenState = 127;
      Thread.sleep(100);
    } while (pet.screenState != 127);
    pet.animFrame = 0;
    pet.repeatCount = 0;
  }

  /** Past the sound prompt and the intro on a class's first test, then hold. */
  static void holdOnMenu() throws InterruptedException {
    if (pet.screenState == 127) {
      toMenu(false);
    }
    hold();
  }

  static void release(int state, int selectedIndex) {
    pet.selectedIndex = selectedIndex;
    pet.screenState = (byte) state;
  }

  /**
   * From hold: makes a number of 6-minute steps due, lets the loop run them on the main menu and
   * waits until the catch-up has ended.
   */
  static void catchUp(int steps) throws InterruptedException {
    long lastSeen = System.currentTimeMillis() - steps * 360000L - 1000;
    pet.lastSeen = lastSeen;
    release(0, 1);
    long end = System.currentTimeMillis() + 5000;
    while (pet.lastSeen == lastSeen && System.currentTimeMillis() < end) {
      Thread.sleep(5);
    }
    Thread.sleep(200);
  }
}
