/*
 * Runs the pet's life forward with Harness.catchUp, which backdates lastSeen so that the loop runs
 * several 6-minute steps in one go. Each test starts from a reset pet parked by hold, with its
 * four stats at 900 and the clock at minute 600. It then checks stat loss, saving, falling asleep,
 * ageing and death.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

/** Life over time, through the loop's catch-up steps, each test from a well pet at 10:00. */
public class LifeTest extends Harness {

  @Before
  public void wellPetAtTen() throws Exception {
    holdOnMenu();
    pet.resetGame();
    pet.fullness = 900;
    pet.mood = 900;
    pet.health = 900;
    pet.discipline = 900;
    pet.minuteOfDay = 600;
  }

  /**
   * Each write to an RMS record store raises its version, so comparing versions counts the saves.
   */
  private static int storeVersion() throws Exception {
    RecordStore store = RecordStore.openRecordStore("rmspiesek", true);
    int version = store.getVersion();
    store.closeRecordStore();
    return version;
  }

  @Test
  public void missedStepsRunAtOnceAndSaveOnce() throws Exception {
    pet.saveGame();
    int version = storeVersion();
    catchUp(5);
    // Five steps costing 4 to 6 fullness each leave 900 between 870 and 880.
    assertTrue(pet.fullness <= 900 - 5 * 4 && pet.fullness >= 900 - 5 * 6);
    assertTrue(pet.mood < 900);
    assertEquals(pet.fullness, saved(FULLNESS));
    // Exactly one version more shows that all five steps were written by a single save.
    assertEquals(version + 1, storeVersion());
  }

  @Test
  public void nightPutsThePetToSleep() throws Exception {
    // One 6-minute step from 1194 reaches minute 1200, and with sleepChance at 100 the pet is
    // expected paused and still on day 0.
    pet.minuteOfDay = 1194;
    pet.sleepChance = 100;
    catchUp(1);
    assertTrue(pet.paused);
    assertEquals(0, pet.ageDays);
  }

  @Test
  public void healthZeroEndsThePet() throws Exception {
    pet.fullness = 100;
    pet.health = 0;
    catchUp(3);
    assertFalse(pet.alive);
    // Death zeroes mood, fullness and discipline too, and the zero mood reaches the store.
    assertEquals(0, pet.mood + pet.fullness + pet.discipline);
    assertEquals(0, saved(MOOD));
  }

  /** Stage lengths 2, 6, 27, 30, 6, 10: adult below day 65, old below day 81. */
  private void wake(int ageDays) throws InterruptedException {
    hold();
    pet.puppyDays = 2;
    pet.youngDays = 6;
    pet.adultDays = 27;
    pet.elderDays = 6;
    pet.ageDays = ageDays;
    pet.paused = true;
    pet.sleepChance = 100;
    pet.minuteOfDay = 600;
    catchUp(1);
  }

  @Test
  public void adultWakesOldAndDiesPastTheLastLimit() throws Exception {
    // Waking at 64 lands on day 65, still below 81, so the pet lives on. Waking at 81 lands on 82,
    // past the last limit, so all four stats go to zero.
    wake(64);
    assertEquals(65, pet.ageDays);
    assertFalse(pet.paused);
    assertTrue(pet.alive);
    wake(81);
    assertEquals(82, pet.ageDays);
    assertFalse(pet.alive);
    assertEquals(0, pet.health + pet.mood + pet.fullness + pet.discipline);
  }
}
