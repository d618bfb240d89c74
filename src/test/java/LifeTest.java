import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** Job 16: life over time, through the loop's catch-up steps. */
public class LifeTest extends Harness {

  @Before
  public void newPetOnMenu() throws Exception {
    if (pet.screenState == 127) {
      toMenu(false);
    }
    hold();
    pet.resetGame();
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
    pet.medicineLevel = 100;
    catchUp(1, 900, 900);
  }

  @Test
  public void adultWakesOldAndDiesPastTheLastLimit() throws Exception {
    wake(64);
    assertEquals(65, pet.ageDays);
    assertFalse(pet.paused);
    assertTrue(pet.petSceneActive);
    wake(81);
    assertEquals(82, pet.ageDays);
    assertFalse(pet.petSceneActive);
    assertEquals(0, pet.health + pet.mood + pet.fullness + pet.discipline);
  }
}
