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
    Object[] was = {old.vibrationEnabled, old.ageDays, old.fullness, old.mood, old.health,
      old.discipline, old.hygiene, old.medicineLevel, old.lastEvent, old.paused, old.petSceneActive,
      old.daylight, old.hasNotification, old.lightsOn, old.isSick, old.isSleeping, old.lifespanTicks,
      old.puppyDays, old.youngDays, old.adultDays, old.elderDays, old.seniorDays, old.finalDays,
      old.maxSleepTime, old.wakeUpTime, old.lastSeen};
    Object[] is = {pet.vibrationEnabled, pet.ageDays, pet.fullness, pet.mood, pet.health,
      pet.discipline, pet.hygiene, pet.medicineLevel, pet.lastEvent, pet.paused, pet.petSceneActive,
      pet.daylight, pet.hasNotification, pet.lightsOn, pet.isSick, pet.isSleeping, pet.lifespanTicks,
      pet.puppyDays, pet.youngDays, pet.adultDays, pet.elderDays, pet.seniorDays, pet.finalDays,
      pet.maxSleepTime, pet.wakeUpTime, pet.lastSeen};
    for (int i = 0; i < was.length; i++) {
      assertEquals("field " + i, was[i], is[i]);
    }
    long lastSeen = pet.lastSeen;
    toMenu(false);
    Thread.sleep(200);
    assertTrue(pet.lastSeen > lastSeen);
    assertTrue(pet.fullness < 321);
  }
}
