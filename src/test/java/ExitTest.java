/*
 * Chooses the sixth options entry, reached by wrapping UP from the first, and expects the loop to
 * stop, the age to be saved on the way out, and the emulator to drop this MIDlet within five
 * seconds.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Wyjście saves, ends the loop and destroys the MIDlet. */
public class ExitTest extends Harness {

  @Test
  public void exitSavesAndDestroysTheMidlet() throws Exception {
    // Kept so the test can later tell that the bridge has moved on to another MIDlet.
    MIDlet midlet = MIDletBridge.getCurrentMIDlet();
    toMenu(false);
    choose(8);
    press(Canvas.UP);
    // A new pet is at day 0, so reading 7 back shows that leaving wrote the store.
    pet.ageDays = 7;
    press(Canvas.FIRE);
    assertFalse(pet.running);
    assertEquals(7, saved(AGE));
    long end = System.currentTimeMillis() + 5000;
    // Polls every 10 ms for up to 5 s, because the MIDlet may be destroyed after press returns.
    while (MIDletBridge.getCurrentMIDlet() == midlet && System.currentTimeMillis() < end) {
      Thread.sleep(10);
    }
    assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
  }
}
