import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * With sound and vibration on, praise's state 1 plays pants.wav and runs back to the menu,
 * also when the host made no player for it (as it does for a format it can't play).
 */
public class SoundTest extends Harness {

  @Test
  public void praisePlaysAndReturnsToMenu() throws Exception {
    toMenu(true);
    assertTrue(pet.soundEnabled && pet.vibrationEnabled);
    choose(4);
    awaitState(40);
    press(Canvas.LEFT);
    press(Canvas.LEFT);
    press(Canvas.FIRE);
    assertEquals(1, pet.screenState);
    awaitState(0);
    assertEquals(4, pet.selectedIndex);

    Field player = PetCanvas.class.getDeclaredField("pantsPlayer");
    player.setAccessible(true);
    player.set(pet, null);
    press(Canvas.FIRE);
    press(Canvas.LEFT);
    press(Canvas.LEFT);
    press(Canvas.FIRE);
    assertEquals(1, pet.screenState);
    awaitState(0);
  }
}
