/*
 * Opens the options screen, state 80 from main item 8, before each test and works its six entries:
 * back, help, sound, vibration, starting over and leaving. Starting over asks yes or no in state
 * 85, then runs a countdown in state 86. The test shortens that countdown by moving wipeStartTime
 * back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/** The options screen, help, sound and vibration, and a new pet. */
public class OptionsTest extends Harness {

  @Before
  public void optionsOpen() throws Exception {
    holdOnMenu();
    release(0, 1);
    choose(8);
    assertEquals(80, pet.screenState);
    assertEquals(1, pet.selectedIndex);
  }

  @Test
  public void optionsWrapAndPowrotReturnsToItsItem() throws Exception {
    // UP from the first entry wraps to the sixth, DOWN wraps back, and Powrót returns to the menu
    // on item 8.
    press(Canvas.UP);
    assertEquals(6, pet.selectedIndex);
    press(Canvas.DOWN);
    press(Canvas.FIRE);
    assertEquals(0, pet.screenState);
    assertEquals(8, pet.selectedIndex);
  }

  @Test
  public void helpPagesAreClamped() throws Exception {
    // Help is state 82 with pages 1 to 12. LEFT on page 1 and the twelfth RIGHT both stay put, and
    // FIRE returns to options on entry 2.
    press(Canvas.DOWN);
    press(Canvas.FIRE);
    assertEquals(82, pet.screenState);
    assertEquals(1, pet.selectedIndex);
    press(Canvas.LEFT);
    assertEquals(1, pet.selectedIndex);
    for (int page = 2; page <= 13; page++) {
      press(Canvas.RIGHT);
    }
    assertEquals(12, pet.selectedIndex);
    press(Canvas.FIRE);
    assertEquals(80, pet.screenState);
    assertEquals(2, pet.selectedIndex);
  }

  @Test
  public void soundTogglesAndVibrationTogglesAndSaves() throws Exception {
    // Entry 3 switches sound on here. Entry 4 flips vibration and writes it on every press.
    press(Canvas.DOWN);
    press(Canvas.DOWN);
    press(Canvas.FIRE);
    assertTrue(pet.soundEnabled);
    press(Canvas.DOWN);
    press(Canvas.FIRE);
    assertFalse(pet.vibrationEnabled);
    assertEquals(0, saved(VIBRATION));
    press(Canvas.FIRE);
    assertTrue(pet.vibrationEnabled);
    assertEquals(1, saved(VIBRATION));
  }

  /** Od nowa, then Tak: the countdown screen. */
  private void startCountdown() throws Exception {
    // Od nowa opens its question on the second answer, so LEFT reaches Tak.
    release(80, 5);
    press(Canvas.FIRE);
    assertEquals(85, pet.screenState);
    assertEquals(2, pet.selectedIndex);
    press(Canvas.LEFT);
    press(Canvas.FIRE);
    assertEquals(86, pet.screenState);
  }

  @Test
  public void newPetAfterTheCountdownIsSaved() throws Exception {
    pet.ageDays = 30;
    startCountdown();
    // Moving the countdown's start 10 s back lets it end now instead of being waited out.
    pet.wipeStartTime -= 10000;
    awaitState(0);
    // The loop saves just after it shows the menu.
    Thread.sleep(100);
    // Age 30 turning to 0 in memory and in the store shows that a new pet was made and saved.
    assertEquals(0, pet.ageDays);
    assertEquals(0, saved(AGE));
  }

  @Test
  public void nieAndFireDuringTheCountdownKeepThePet() throws Exception {
    pet.ageDays = 30;
    release(80, 5);
    // FIRE on the preselected Nie keeps the pet. Later, FIRE during the countdown cancels it, and
    // 200 ms on the age is still 30.
    press(Canvas.FIRE);
    press(Canvas.FIRE);
    assertEquals(80, pet.screenState);
    assertEquals(5, pet.selectedIndex);
    startCountdown();
    press(Canvas.FIRE);
    assertEquals(80, pet.screenState);
    assertEquals(5, pet.selectedIndex);
    Thread.sleep(200);
    assertEquals(30, pet.ageDays);
  }
}
