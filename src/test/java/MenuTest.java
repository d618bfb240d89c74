/*
 * Works each main-menu item as a user would, with one or two tests per item. Every test starts
 * from hold, with a resetGame puppy whose health is raised to 800, released onto the menu at item
 * 1. The expected numbers are offsets from that pet's fullness 550, mood 550 and discipline 500.
 * Most item screens take the item number times ten as their state. A save is checked by reading
 * the field back from the record store.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/** The main menu and what its items do, each test from a new puppy on the menu. */
public class MenuTest extends Harness {

  @Before
  public void newPetOnMenu() throws Exception {
    holdOnMenu();
    pet.resetGame();
    pet.health = 800;
    // Setting the cursor in the same release puts it on item 1 before the loop runs again.
    release(0, 1);
  }

  @Test
  public void menuStepsWrapsAndChangesRows() throws Exception {
    // Items run from 1 to 8, so LEFT from 1 wraps to 8 and RIGHT from 8 wraps to 1.
    press(Canvas.LEFT);
    assertEquals(8, pet.selectedIndex);
    press(Canvas.RIGHT);
    assertEquals(1, pet.selectedIndex);
    press(Canvas.DOWN);
    press(Canvas.DOWN);
    assertEquals(5, pet.selectedIndex);
    press(Canvas.UP);
    press(Canvas.UP);
    assertEquals(1, pet.selectedIndex);
  }

  @Test
  public void deadOrSleepingPetIgnoresCareItems() throws Exception {
    // Items 1, 2, 4 and 5 open feeding, play, praise and medicine. On a dead pet (pass 0) and a
    // sleeping one (pass 1), FIRE must stay on the menu and leave mood at 550.
    int[] items = {1, 2, 4, 5};
    for (int pass = 0; pass < 2; pass++) {
      pet.alive = pass == 1;
      pet.paused = pass == 1;
      for (int item : items) {
        release(0, item);
        press(Canvas.FIRE);
        assertEquals(0, pet.screenState);
        assertEquals(550, pet.mood);
      }
      release(0, 6);
      press(Canvas.FIRE);
      // The light starts on. The dead pet leaves it on, but the sleeping pet can still switch it
      // off.
      assertEquals(pass == 0, pet.lightOn);
    }
  }

  @Test
  public void karmaFeedsThePuppyAndSaves() throws Exception {
    choose(1);
    assertEquals(10, pet.screenState);
    assertEquals(3, pet.selectedIndex);
    // The food to the right of the preselected 3 adds 400 fullness, 50 mood and 25 health. It
    // shows state 11, then the menu comes back on item 1.
    press(Canvas.RIGHT);
    press(Canvas.FIRE);
    assertEquals(11, pet.screenState);
    assertEquals(950, pet.fullness);
    assertEquals(600, pet.mood);
    assertEquals(825, pet.health);
    assertEquals(950, saved(FULLNESS));
    awaitState(0);
    assertEquals(1, pet.selectedIndex);
  }

  /** From hold: sets fullness and health, then chooses a food in the feeding menu. */
  private void feed(int food, int fullness, int health) throws Exception {
    hold();
    pet.fullness = fullness;
    pet.health = health;
    release(10, food);
    press(Canvas.FIRE);
  }

  @Test
  public void tooFullOrTooWeakRefusesUnlessHungryAndOverflowCostsHealth() throws Exception {
    // At 950 fullness food 1 is refused and the pet turns sick, with fullness and mood unchanged.
    feed(1, 950, 800);
    assertTrue(pet.isSick);
    assertEquals(950, pet.fullness);
    assertEquals(550, pet.mood);
    // At health 200 it is refused at 500 fullness. At 250 fullness the same weak pet eats: +400
    // fullness, +50 mood, no health change, and the sickness is gone.
    feed(1, 500, 200);
    assertEquals(500, pet.fullness);
    assertEquals(200, pet.health);
    feed(1, 250, 200);
    assertFalse(pet.isSick);
    assertEquals(650, pet.fullness);
    assertEquals(600, pet.mood);
    assertEquals(200, pet.health);
    // Psie ciasteczka for a puppy: +200, of which 140 overflow, after its own -150.
    feed(2, 940, 1000);
    // This food shows state 12. Fullness is capped at 1000 and the overflow comes out of health:
    // 1000 − 150 − 140 = 710, the value the store holds.
    assertEquals(12, pet.screenState);
    assertEquals(1000, pet.fullness);
    assertEquals(850, pet.mood);
    assertEquals(710, pet.health);
    assertEquals(710, saved(HEALTH));
  }

  @Test
  public void playCheersThePetAndSaves() throws Exception {
    // Play from the start values gives mood +175, health +75, discipline −10 and fullness −25, and
    // saves the mood.
    choose(2);
    assertEquals(20, pet.screenState);
    assertEquals(725, pet.mood);
    assertEquals(490, pet.discipline);
    assertEquals(875, pet.health);
    assertEquals(525, pet.fullness);
    assertEquals(725, saved(MOOD));
  }

  @Test
  public void playWhenTooWeakSleepsAndChangesNothing() throws Exception {
    // At health 200 play still opens state 20, but the pet sleeps and no stat moves.
    pet.health = 200;
    choose(2);
    assertEquals(20, pet.screenState);
    assertTrue(pet.isSleeping);
    assertEquals(550, pet.mood);
    assertEquals(500, pet.discipline);
    assertEquals(200, pet.health);
    assertEquals(550, pet.fullness);
  }

  @Test
  public void cleaningClearsTheMessAndSavesAndWithoutOneDoesNothing() throws Exception {
    // Cleaning a mess clears it, saves it and shows state 1 before the menu returns. With nothing
    // to clean, FIRE on item 3 stays on state 0.
    pet.hasMess = true;
    choose(3);
    assertFalse(pet.hasMess);
    assertEquals(0, saved(MESS));
    assertEquals(1, pet.screenState);
    awaitState(0);
    press(Canvas.FIRE);
    assertEquals(0, pet.screenState);
    assertEquals(3, pet.selectedIndex);
  }

  @Test
  public void praiseAndScolding() throws Exception {
    pet.mischiefChance = 9;
    pet.isSick = true;
    pet.isSleeping = true;
    choose(4);
    assertEquals(40, pet.screenState);
    assertEquals(3, pet.selectedIndex);
    // The answer to the right gives praise's state 1: mood +100, discipline −75. The answer to the
    // left gives state 2: mood −150, discipline +350, mischiefChance from 9 to 3, and sleep and
    // sickness cleared. Both return to item 4.
    press(Canvas.RIGHT);
    press(Canvas.FIRE);
    assertEquals(1, pet.screenState);
    assertEquals(650, pet.mood);
    assertEquals(425, pet.discipline);
    assertEquals(4, pet.selectedIndex);
    awaitState(0);
    press(Canvas.FIRE);
    press(Canvas.LEFT);
    press(Canvas.FIRE);
    assertEquals(2, pet.screenState);
    assertEquals(500, pet.mood);
    assertEquals(775, pet.discipline);
    assertEquals(3, pet.mischiefChance);
    assertFalse(pet.isSleeping || pet.isSick);
    assertEquals(775, saved(DISCIPLINE));
    assertEquals(4, pet.selectedIndex);
  }

  @Test
  public void medicineHealsWhenNotEmptyAndNoGoesBack() throws Exception {
    pet.health = 300;
    // The dialog opens on its second answer, which goes back to item 5 untouched. The first answer
    // heals from 300 to 800, costs 300 mood and shows state 2.
    choose(5);
    assertEquals(50, pet.screenState);
    assertEquals(2, pet.selectedIndex);
    press(Canvas.FIRE);
    assertEquals(0, pet.screenState);
    assertEquals(5, pet.selectedIndex);
    press(Canvas.FIRE);
    press(Canvas.LEFT);
    press(Canvas.FIRE);
    assertEquals(2, pet.screenState);
    assertEquals(800, pet.health);
    assertEquals(250, pet.mood);
    assertEquals(800, saved(HEALTH));
    assertEquals(5, pet.selectedIndex);
  }

  @Test
  public void medicineOnAnEmptyStomachGivesNoHealth() throws Exception {
    // With fullness at 10 the first answer still costs 300 mood, but health stays at the 800 from
    // the setup.
    hold();
    pet.fullness = 10;
    release(50, 1);
    press(Canvas.FIRE);
    assertEquals(800, pet.health);
    assertEquals(250, pet.mood);
  }

  @Test
  public void lightSwitchTogglesAndSaves() throws Exception {
    // Item 6 acts in place: each FIRE flips the light and writes it.
    choose(6);
    assertFalse(pet.lightOn);
    assertEquals(0, saved(LIGHT_ON));
    press(Canvas.FIRE);
    assertTrue(pet.lightOn);
    assertEquals(1, saved(LIGHT_ON));
  }

  @Test
  public void informationReturnsToItsItem() throws Exception {
    // Information is state 70, and FIRE returns to item 7.
    choose(7);
    assertEquals(70, pet.screenState);
    press(Canvas.FIRE);
    assertEquals(0, pet.screenState);
    assertEquals(7, pet.selectedIndex);
  }
}
