/*
 * Checks the save round trip. Every field saveGame writes gets an unusual value and is saved. A
 * second PetCanvas is built on the same MIDlet, and its fields must equal the old one's.
 * savedFields keeps saveGame's order, so a mismatch names its index. lastSeen lies three steps
 * back, so once the new canvas passes the prompt and intro, its catch-up must move lastSeen
 * forward and lower fullness.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** An empty store starts a new pet; a new start restores every saved field and catches up. */
public class SaveTest extends Harness {

  @Test
  public void newStartRestoresEveryFieldAndCatchesUp() throws Exception {
    // Age 0 and fullness 550 are a new puppy's values, the same ones MenuTest's reset pet starts
    // from.
    assertEquals(0, pet.ageDays);
    assertEquals(550, pet.fullness);
    hold();
    pet.vibrationEnabled = false;
    pet.ageDays = 12;
    pet.fullness = 321;
    pet.mood = 432;
    pet.health = 543;
    pet.discipline = 654;
    pet.messChance = 7;
    pet.sleepChance = 8;
    pet.mischiefChance = -3;
    pet.paused = false;
    pet.alive = true;
    pet.lightOn = false;
    pet.hasMess = true;
    pet.digested = false;
    pet.isSick = true;
    pet.isSleeping = true;
    pet.minuteOfDay = 700;
    pet.puppyDays = 3;
    pet.youngDays = 4;
    pet.adultDays = 25;
    pet.elderDays = 7;
    pet.seniorDays = 11;
    pet.finalDays = 12;
    pet.seniorMinutes = 5000;
    pet.finalMinutes = 6000;
    // Three 6-minute steps plus one second back, so the restored pet has catch-up work due.
    pet.lastSeen = System.currentTimeMillis() - 3 * 360000L - 1000;
    pet.saveGame();

    PetCanvas old = pet;
    // pet now names the new canvas, so toMenu and the asserts below work on it.
    pet = new PetCanvas(MIDletBridge.getCurrentMIDlet());
    Object[] was = savedFields(old);
    Object[] is = savedFields(pet);
    for (int i = 0; i < was.length; i++) {
      assertEquals("field " + i, was[i], is[i]);
    }
    long lastSeen = pet.lastSeen;
    // The new canvas begins at the sound prompt, so it has to reach the menu before the due steps
    // run.
    toMenu(false);
    Thread.sleep(200);
    assertTrue(pet.lastSeen > lastSeen);
    assertTrue(pet.fullness < 321);
  }

  /** The fields saveGame writes, in its order. */
  private static Object[] savedFields(PetCanvas p) {
    return new Object[] {p.vibrationEnabled, p.ageDays, p.fullness, p.mood, p.health,
      p.discipline, p.messChance, p.sleepChance, p.mischiefChance, p.paused, p.alive,
      p.lightOn, p.hasMess, p.digested, p.isSick, p.isSleeping, p.minuteOfDay,
      p.puppyDays, p.youngDays, p.adultDays, p.elderDays, p.seniorDays, p.finalDays,
      p.seniorMinutes, p.finalMinutes, p.lastSeen};
  }
}
