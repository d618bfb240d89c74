import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The sound prompt, then the intro's two logo states, to the main menu. */
public class StartTest extends Harness {

  @Test
  public void soundPromptThenIntroToMenu() throws Exception {
    assertEquals(127, pet.screenState);
    assertEquals(1, pet.selectedIndex);
    press(Canvas.DOWN);
    assertEquals(2, pet.selectedIndex);
    press(Canvas.UP);
    assertEquals(1, pet.selectedIndex);
    press(Canvas.DOWN);
    press(Canvas.FIRE);
    assertFalse(pet.soundEnabled);
    assertEquals(126, pet.screenState);
    // 126 runs its 101 paints by itself; FIRE skips 125.
    awaitState(125);
    long start = System.currentTimeMillis();
    press(Canvas.FIRE);
    awaitState(0);
    assertTrue(System.currentTimeMillis() - start < 1000);
    assertTrue(pet.alive);
  }
}
