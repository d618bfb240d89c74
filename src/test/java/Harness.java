import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's Headless runner, once a test JVM, and works the
 * canvas as a user would: game-action keys held across a few of the loop's 25 ms ticks.
 */
public abstract class Harness {

  static PetCanvas pet;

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

  static void press(int gameAction) throws InterruptedException {
    int code = pet.getKeyCode(gameAction);
    pet.getGameAction(code);
    pet.keyPressed(code);
    Thread.sleep(100);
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

  static void release(int state, int selectedIndex) {
    pet.selectedIndex = selectedIndex;
    pet.screenState = (byte) state;
  }

  /**
   * From hold: makes the given number of 6-minute steps due at 10:00 with the given stats, lets
   * the loop run them on the main menu and waits until the catch-up has ended.
   */
  static void catchUp(int steps, int fullness, int health) throws InterruptedException {
    pet.fullness = fullness;
    pet.mood = 900;
    pet.health = health;
    pet.discipline = 900;
    pet.lastEvent = -5;
    pet.lifespanTicks = 600;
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
