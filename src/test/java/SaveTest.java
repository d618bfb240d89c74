import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 17: an empty store starts a new pet; a new start restores every saved field and catches up. */
public class SaveTest extends Harness {

  @Test
  public void newStartRestoresEveryFieldAndCatchesUp() throws Exception {
    assertEquals(0, pet.ageDays);
    assertEquals(550, pet.fullness);
    hold();
    pet.vibrationEnabled = false;
    pet.ageDays = 12;
    pet.fullness = 321;
    pet.mood = 432;
    pet.health = 543;
    pet.discipline = 654;
    pet.hygiene = 7;
    pet.medicineLevel = 8;
    pet.lastEvent = -3;
    pet.paused = false;
    pet.petSceneActive = true;
    pet.daylight = false;
    pet.hasNotification = true;
    pet.lightsOn = false;
    pet.isSick = true;
    pet.isSleeping = true;
    pet.lifespanTicks = 700;
    pet.puppyDays = 3;
    pet.youngDays = 4;
    pet.adultDays = 25;
    pet.elderDays = 7;
    pet.seniorDays = 11;
    pet.finalDays = 12;
    pet.maxSleepTime = 5000;
    pet.wakeUpTime = 6000;
    pet.lastSeen = System.currentTimeMillis() - 3 * 360000L - 1000;
    pet.saveGame();

    PetCanvas old = pet;
    pet = new PetCanvas(MIDletBridge.getCurrentMIDlet());
    Object[] was = savedFields(old);
    Object[] is = savedFields(pet);
    for (int i = 0; i < was.length; i++) {
      assertEquals("field " + i, was[i], is[i]);
    }
    long lastSeen = pet.lastSeen;
    toMenu(false);
    Thread.sleep(200);
    assertTrue(pet.lastSeen > lastSeen);
    assertTrue(pet.fullness < 321);
  }

  /** The fields saveGame writes, in its order. */
  private static Object[] savedFields(PetCanvas p) {
    return new Object[] {p.vibrationEnabled, p.ageDays, p.fullness, p.mood, p.health,
      p.discipline, p.hygiene, p.medicineLevel, p.lastEvent, p.paused, p.petSceneActive,
      p.daylight, p.hasNotification, p.lightsOn, p.isSick, p.isSleeping, p.lifespanTicks,
      p.puppyDays, p.youngDays, p.adultDays, p.elderDays, p.seniorDays, p.finalDays,
      p.maxSleepTime, p.wakeUpTime, p.lastSeen};
  }
}
