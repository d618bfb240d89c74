/*
 * Runs a virtual-pet simulation and its menu input on one thread, with all game state kept in
 * fields of the shared PetCanvas. Real time becomes discrete 6-minute steps. Each step decays the
 * stats by random amounts and may switch the pet between awake and paused by time of day. A step
 * may also raise the mess, mischief, sick or sleeping flags, or shorten the lifespan and end the
 * run. Key presses arrive as the keyHeld flag plus lastAction and are dispatched by screenState.
 * Progress is written out by canvas.saveGame after care actions and whenever a catch-up finishes.
 */
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Canvas;

/**
 * Holds no state of its own beyond the canvas. Start it once: run loops until canvas.running is
 * false and then destroys the MIDlet.
 */
final class GameLoopThread
  extends Thread
{
  private final PetCanvas canvas;

  GameLoopThread(PetCanvas canvas) {
    this.canvas = canvas;
  }

  /**
   * Returns only after the loop ends, and it calls notifyDestroyed on the MIDlet that
   * PetCanvas.getMidlet returns for this canvas.
   */
  public final void run() {
    // Each pass runs the time update, then one pending input, then a repaint and a 25 ms sleep.
    // The loop ends only when running turns false, which settings item 6 does.
    while (canvas.running) {

      // Screens numbered 100 and up (125 to 127 below) freeze the simulation: no clock read, no
      // stat clamp and no catch-up. lastSeen is not touched meanwhile, so the elapsed time is all
      // replayed once play resumes below 100.
      if (canvas.screenState < 100) {

        Date date = new Date();

        // currentTime is also what FIRE on the state 85 prompt copies into wipeStartTime, so the
        // countdown and its start share one clock.
        canvas.currentTime = date.getTime();

        // State 69 is set by FIRE on the 125 screen and lasts one pass: the next pass below 100
        // turns it into the main menu.
        if (canvas.screenState == 69) {
          canvas.screenState = 0;
        }

        if (canvas.screenState == 86) {
          // Integer division counts whole elapsed seconds. With 10.4 s since wipeStartTime it
          // gives 10 - 10 = 0, so the reset, the return to state 0 and the save happen on the
          // first pass at least 10 s after FIRE.
          long secondsLeft = 10L - (canvas.currentTime - canvas.wipeStartTime) / 1000L;
          if (secondsLeft <= 0L) {
            canvas.resetGame();
            canvas.screenState = 0;
            canvas.saveGame();
          }
        }

        // Clamp all four stats to 0..1000 before the catch-up, because the input handlers below
        // add and subtract large amounts, such as +500 health or -300 mood, with no bounds of
        // their own.
        if (canvas.health > 1000)
        {
          canvas.health = 1000;
        }
        if (canvas.health < 0)
        {
          canvas.health = 0;
        }

        if (canvas.mood > 1000)
        {
          canvas.mood = 1000;
        }
        if (canvas.mood < 0)
        {
          canvas.mood = 0;
        }

        if (canvas.fullness > 1000)
        {
          canvas.fullness = 1000;
        }
        if (canvas.fullness < 0)
        {
          canvas.fullness = 0;
        }

        if (canvas.discipline > 1000)
        {
          canvas.discipline = 1000;
        }
        if (canvas.discipline < 0)
        {
          canvas.discipline = 0;
        }

        // While animFrame is 0, fullness of 950 or more or health under 250 clears isSick, and
        // health under 500 clears isSleeping. This runs on every pass before any step.
        if ((canvas.animFrame == 0) && (canvas.fullness >= 950))
        {
          canvas.isSick = false;
        }

        if ((canvas.animFrame == 0) && (canvas.health < 500))
        {
          canvas.isSleeping = false;
        }

        if ((canvas.animFrame == 0) && (canvas.health < 250))
        {
          canvas.isSick = false;
        }


        // A lastSeen of 0 is treated as never stamped, so this pass only records now. The division
        // below therefore never measures from time 0.
        if (canvas.lastSeen == 0L) {

          canvas.lastSeen = date.getTime();

        } else {

          // Catch up on the time passed since the last update, one step per elapsed interval
          canvas.waitLeft = ((canvas.currentTime - canvas.lastSeen) / 360000L);
          // waitTotal keeps the original step count while waitLeft counts down. For 25 minutes
          // elapsed, 1500000 / 360000 gives 4 steps.
          canvas.waitTotal = canvas.waitLeft;

          // lastSeen moves only when at least one step is due, so gaps under 6 minutes keep
          // accumulating. It is set to now rather than advanced by whole steps, so the remainder
          // is dropped: 25 minutes give 4 steps and lose 1 minute.
          if (canvas.waitLeft > 0L) {
              canvas.lastSeen = canvas.currentTime;
          }

          // Each iteration is one step. waitLeft drops by 1 at its end and the game is saved when
          // it reaches 0, so an N-step catch-up saves once, or earlier if a death zeroes waitLeft.
          while (canvas.waitLeft > 0L)
          {

            if (canvas.alive) {

              // Repaint between steps so a long catch-up shows progress; the last step skips it
              // because the outer pass repaints anyway.
              if (canvas.waitLeft > 1L) {

                canvas.repaint();
              }

              // minuteOfDay counts minutes of the day, 6 per step to match the step length.
              canvas.minuteOfDay += 6;

              if (canvas.minuteOfDay > 1439) {

                  canvas.minuteOfDay = 0;
              }

              // Falling asleep is tried only while awake, outside states 1, 2, 3, 11, 12 and 20,
              // and from 20:00 to before 08:00 (minuteOfDay 1200 and up, or under 480).
              if (!canvas.paused && (canvas.screenState != 1) && (canvas.screenState != 2) && (canvas.screenState != 3) && (canvas.screenState != 11) && (canvas.screenState != 12) && (canvas.screenState != 20)) {

                if ((canvas.minuteOfDay >= 1200) || (canvas.minuteOfDay < 480)) {

                  // sleepChance grows by 10 per step against a random threshold of 1..100, so
                  // the flip happens within at most 11 steps.
                  canvas.sleepChance += 10;
                  if (canvas.sleepChance > 1 + Math.abs(canvas.random.nextInt()) % 100) {
                    canvas.paused = true;
                    canvas.sleepChance = 0;
                  }
                }

              }

              // States 1, 2, 11, 12 and 20 return to the main menu on a step once animFrame is 0;
              // state 3 is not in this list.
              if (((canvas.screenState == 1) || (canvas.screenState == 2) || (canvas.screenState == 11) || (canvas.screenState == 12) || (canvas.screenState == 20)) && (canvas.animFrame == 0)){
                canvas.screenState = 0;
                canvas.repeatCount = 0;
              }

              // Waking uses the same sleepChance ramp during 08:00 to before 20:00. Each wake adds
              // one day to ageDays and shows state 1, so the pet ages once per sleep cycle rather
              // than at midnight.
              if (canvas.paused && (canvas.minuteOfDay < 1200) && (canvas.minuteOfDay >= 480)) {

                canvas.sleepChance += 10;
                if (canvas.sleepChance > 1 + Math.abs(canvas.random.nextInt()) % 100) {
                  canvas.ageDays++;
                  canvas.animFrame = 0;
                  canvas.screenState = 1;
                  canvas.paused = false;
                  canvas.sleepChance = 0;
                  // The age limit is the old stage's end, as PetCanvas draws it; seniorDays and
                  // finalDays are recomputed from seniorMinutes and finalMinutes after every step.
                  if (canvas.ageDays > canvas.puppyDays + canvas.youngDays + canvas.adultDays + canvas.seniorDays + canvas.elderDays + canvas.finalDays) {
                    // Past the age limit the run ends exactly as it does for zero health below,
                    // including zeroing waitLeft so the catch-up stops.
                    canvas.alive = false;
                    canvas.screenState = 0;
                    canvas.mood = 0;
                    canvas.fullness = 0;
                    canvas.health = 0;
                    canvas.discipline = 0;
                    canvas.waitLeft = 0L;

                  }

                }

              }

              // Awake decay per step is 4..6 fullness, 5..7 mood and 0..2 each for health and
              // discipline. With no care and no sleep, fullness 1000 falls below 250 in about 125
              // to 188 steps.
              if (!canvas.paused)
              {
                canvas.fullness -= 4 + Math.abs(canvas.random.nextInt()) % 3;
                canvas.mood -= 5 + Math.abs(canvas.random.nextInt()) % 3;
                canvas.health -= 0 + Math.abs(canvas.random.nextInt()) % 3;
                canvas.discipline -= 0 + Math.abs(canvas.random.nextInt()) % 3;

                // When lightOn is false, mood loses another 1..3.
                if (!canvas.lightOn) {
                  canvas.mood -= 1 + Math.abs(canvas.random.nextInt()) % 3;
                }
                byte coin;
                // When fullness or mood is under 250, a quarter of steps show state 3 with 1..3
                // repeats and a quarter show state 2. animFrame restarts either way.
                if ((canvas.fullness < 250) || (canvas.mood < 250)) {
                  coin = (byte)(Math.abs(canvas.random.nextInt()) % 2);
                  if (coin == 1) {
                    if (Math.abs(canvas.random.nextInt()) % 2 == 1) {
                      canvas.screenState = 3;
                      canvas.repeatCount = ((byte)(1 + Math.abs(canvas.random.nextInt()) % 3));
                    } else
                      canvas.screenState = 2;
                  }
                  canvas.animFrame = 0;
                }
                byte outcome;
                if (canvas.discipline < 750) {
                  // Discipline under 750 feeds mischiefChance in whole hundreds. Discipline 320 adds 4
                  // per step, and anything from 651 to 749 adds nothing.
                  canvas.mischiefChance += (750 - canvas.discipline) / 100;
                }

                if (canvas.mischiefChance > 1 + Math.abs(canvas.random.nextInt()) % 100) {
                  canvas.animFrame = 0;
                  // mischiefChance is cut to a third, not cleared, so triggers keep coming while
                  // discipline stays low.
                  canvas.mischiefChance /= 3;

                  // The nine outcomes are equally likely. Outcomes 0 to 2 only set state 3, 3 only
                  // sets isSick, 4 sets isSleeping, and 5 to 8 combine those. Every isSick is set
                  // only when fullness is above 250.
                  outcome = (byte)(Math.abs(canvas.random.nextInt()) % 9);

                  if (outcome == 0)
                  {
                    canvas.screenState = 3;
                    canvas.repeatCount = ((byte)(1 + Math.abs(canvas.random.nextInt()) % 3));
                  }

                  if (outcome == 1)
                  {
                     canvas.screenState = 3;
                     canvas.repeatCount = ((byte)(1 + Math.abs(canvas.random.nextInt()) % 3));
                  }
                  if (outcome == 2)
                  {
                     canvas.screenState = 3;
                     canvas.repeatCount = ((byte)(1 + Math.abs(canvas.random.nextInt()) % 3));
                  }
                  if ((outcome == 3) && (canvas.fullness > 250))
                   canvas.isSick = true;
                  if (outcome == 4)
                    canvas.isSleeping = true;
                  if (outcome == 5)
                  {
                    canvas.isSleeping = true;
                    if (canvas.fullness > 250)
                      canvas.isSick = true;
                  }

                  if (outcome == 6)
                  {
                    canvas.screenState = 3;
                    canvas.repeatCount = ((byte)(1 + Math.abs(canvas.random.nextInt()) % 3));
                    canvas.isSleeping = true;
                    if (canvas.fullness > 250)
                      canvas.isSick = true;
                  }

                  if (outcome == 7)
                  {
                    canvas.screenState = 3;
                     canvas.repeatCount = ((byte)(1 + Math.abs(canvas.random.nextInt()) % 3));
                    if (canvas.fullness > 250)
                      canvas.isSick = true;
                  }
                  if (outcome == 8)
                  {
                    canvas.screenState = 3;
                    canvas.repeatCount = ((byte)(1 + Math.abs(canvas.random.nextInt()) % 3));
                    canvas.isSleeping = true;
                  }

                }

                if (!canvas.digested) {
                  if (canvas.fullness > 250) {
                    // messChance builds only while digested is false and fullness is above 250, by
                    // fullness/100 per step (800 gives 8).
                    canvas.messChance += canvas.fullness / 100;
                    if (canvas.messChance > 1 + Math.abs(canvas.random.nextInt()) % 100) {
                      // Resetting to -5 rather than 0 delays the next mess slightly. digested
                      // stays true until a feeding in this class clears it, so at most one mess
                      // triggers per meal.
                      canvas.messChance = -5;
                      canvas.digested = true;
                      canvas.hasMess = true;
                    }
                  }

                }

              }

              if (canvas.paused) {

                // While paused, fullness falls by 2..4. With lightOn false, mood and health rise;
                // otherwise mood falls.
                canvas.fullness -= 2 + Math.abs(canvas.random.nextInt()) % 3;
                if (canvas.lightOn) {

                  canvas.mood -= 3 + Math.abs(canvas.random.nextInt()) % 2;
                  canvas.health += 0 + Math.abs(canvas.random.nextInt()) % 2;

                } else {

                  canvas.mood += 3 + Math.abs(canvas.random.nextInt()) % 2;
                  canvas.health += 1 + Math.abs(canvas.random.nextInt()) % 2;

                }
              }

              if (canvas.hasMess) {

                // While the mess stays uncleared, health drains harder the higher it is:
                // 2..6 above 750, down to 0..1 at 250 or below.
                if (canvas.health > 750) {
                  // Example: health 800 loses 2, 4 or 6 per step while the mess stays.
                  canvas.health -= (2 + 2 * (Math.abs(canvas.random.nextInt()) % 3));
                } else if (canvas.health > 500) {
                  canvas.health -= (2 + 1 * (Math.abs(canvas.random.nextInt()) % 3));
                } else if ( canvas.health > 250) {
                  canvas.health -= (1 + 1 * (Math.abs(canvas.random.nextInt()) % 3));
                } else {
                  canvas.health -= (0 + 1 * (Math.abs(canvas.random.nextInt()) % 2));
                }

              }

              // Low fullness costs 1..3 health when health is above 500, otherwise 1..2, plus 1..3
              // mood. It then puts 1 back into fullness.
              if ( canvas.fullness < 250) {

                if (canvas.health > 500) {
                  canvas.health -= (1 + 2 * (Math.abs(canvas.random.nextInt()) % 2));
                } else {
                  canvas.health -= (1 + 1 * (Math.abs(canvas.random.nextInt()) % 2));
                }

                canvas.mood -= 1 + Math.abs(canvas.random.nextInt()) % 3;
                ++canvas.fullness;

                // Every low-stat branch also shortens the lifespan. Before puppyDays + youngDays
                // it takes 30 from seniorMinutes; after that, until the senior phase ends, it takes
                // 15 from finalMinutes. Losing 1440 minutes removes one day, for example 48 steps at
                // 30 each.
                if (canvas.ageDays < canvas.puppyDays + canvas.youngDays) {

                  canvas.seniorMinutes -= 30;

                } else
                {
                  if (canvas.ageDays < canvas.puppyDays + canvas.youngDays + canvas.adultDays + canvas.seniorDays) {

                    canvas.finalMinutes -= 15;
                  }
                }
              }

              // The same lifespan cut repeats for health under 500, health under 250 and mood
              // under 250. One bad step can therefore take up to 120 senior minutes or 60 final
              // minutes.
              if (canvas.health < 500)
              {
                canvas.mood -= (1 + 2 * (Math.abs(canvas.random.nextInt()) % 3));

                if (canvas.ageDays < canvas.puppyDays + canvas.youngDays) {

                  canvas.seniorMinutes -= 30;

                } else
                {
                  if (canvas.ageDays < canvas.puppyDays + canvas.youngDays + canvas.adultDays + canvas.seniorDays) {

                    canvas.finalMinutes -= 15;
                  }
                }
              }
              if (canvas.health < 250) {

                canvas.mood -= (1 + 2 * (Math.abs(canvas.random.nextInt()) % 3));
                // The +1 slightly softens the drain while health is under 250.
                ++canvas.health;

                if (canvas.ageDays < canvas.puppyDays + canvas.youngDays) {

                  canvas.seniorMinutes -= 30;

                } else
                {
                  if (canvas.ageDays < canvas.puppyDays + canvas.youngDays + canvas.adultDays + canvas.seniorDays) {

                    canvas.finalMinutes -= 15;
                  }
                }
              }
              if (canvas.mood < 250) {

                if (canvas.ageDays < canvas.puppyDays + canvas.youngDays) {

                  canvas.seniorMinutes -= 30;

                }
                else
                {
                  if (canvas.ageDays < canvas.puppyDays + canvas.youngDays + canvas.adultDays + canvas.seniorDays) {

                    canvas.finalMinutes -= 15;
                  }
                }
              }
              // Ending the run zeroes waitLeft, which stops this catch-up loop and leads
              // straight to the save below.
              if (canvas.health <= 0) {

                canvas.alive = false;
                canvas.screenState = 0;
                canvas.mood = 0;
                canvas.fullness = 0;
                canvas.health = 0;
                canvas.discipline = 0;
                canvas.waitLeft = 0L;
              }
            }
            else
            {
              // A dead pet consumes no steps: waitLeft goes to 0, so the loop saves once and ends.
              canvas.waitLeft = 0L;
            }

            // Clamp before the days are derived so a shrinking lifespan stops at zero minutes
            // rather than turning negative.
            if (canvas.seniorMinutes < 0) {

              canvas.seniorMinutes = 0;

            }

            if (canvas.finalMinutes < 0) {

              canvas.finalMinutes = 0;
            }
            // Only whole days count: 2879 minutes give 47 hours and then 1 day, so a day is lost
            // only when the minutes cross a multiple of 1440.
            canvas.seniorDays = ((byte)((canvas.seniorMinutes / 60) / 24));
            canvas.finalDays = ((byte)((canvas.finalMinutes / 60) / 24));

            if (canvas.waitLeft > 0L) {

              canvas.waitLeft -= 1L;

            }

            // Reached at 0 after the final step, or at once when a death or a dead pet zeroed
            // waitLeft.
            if (canvas.waitLeft <= 0L) {

              canvas.saveGame();
            }
          }
          // Clamp again because a catch-up applies many steps of decay and gains with no bounds
          // between them.
          if (canvas.health > 1000)
          {
            canvas.health = 1000;
          }
          if (canvas.health < 0)
          {
            canvas.health = 0;
          }

          if (canvas.mood > 1000)
          {
            canvas.mood = 1000;
          }
          if (canvas.mood < 0)
          {
            canvas.mood = 0;
          }

          if (canvas.fullness > 1000)
          {
            canvas.fullness = 1000;
          }
          if (canvas.fullness < 0)
          {
            canvas.fullness = 0;
          }

          if (canvas.discipline > 1000)
          {
            canvas.discipline = 1000;
          }
          if (canvas.discipline < 0)
          {
            canvas.discipline = 0;
          }

          // Resync the minute of day from the real clock, discarding the per-step count.
          canvas.calendar.setTime(date);
          canvas.minuteOfDay = (canvas.calendar.get(Calendar.HOUR_OF_DAY) * 60 + canvas.calendar.get(Calendar.MINUTE));
        }

      }

      // keyHeld is cleared before dispatch, so each press is acted on once. lastAction says which
      // game action it was.
      if (canvas.keyHeld) {

        canvas.keyHeld = false;

        if (canvas.screenState == 127) {

          // UP and DOWN toggle the choice between 1 and 2. FIRE stores it as soundEnabled,
          // with 1 meaning on.
          switch (canvas.lastAction)
          {
            case Canvas.UP:
              if (canvas.selectedIndex == 1) {
                canvas.selectedIndex = 2;
              }
              else
              {
                canvas.selectedIndex = 1;
              }
              break;
            case Canvas.DOWN:
              if (canvas.selectedIndex == 1) {
                canvas.selectedIndex = 2;
              }
              else
              {
                canvas.selectedIndex = 1;
              }
              break;
            case Canvas.FIRE:
              if (canvas.selectedIndex == 1)
              {
                canvas.soundEnabled = true;
              } else {
                canvas.soundEnabled = false;
              }

              // After the choice the flow goes to 126; FIRE there leads to 125, and FIRE again to
              // 69, which the next pass turns into the main menu with selectedIndex 1.
              canvas.screenState = 126;
              canvas.selectedIndex = 1;
              break;
          }

        }
        else if (canvas.screenState == 126) {

          switch (canvas.lastAction)
          {
            case Canvas.FIRE:
              canvas.screenState = 125;
              canvas.animFrame = 0;
              break;
          }
        }
        else if (canvas.screenState == 125) {

          switch (canvas.lastAction)
          {
            case Canvas.FIRE:
              canvas.screenState = 69;
              canvas.animFrame = 0;
              canvas.selectedIndex = 1;
              break;
          }

        }
        else if (canvas.screenState == 0) {

          // The main menu has 8 items in two rows of four. UP and DOWN move between rows
          // without wrapping; LEFT and RIGHT step through all eight and wrap.
          switch (canvas.lastAction)
          {
            case Canvas.UP:
              if (canvas.selectedIndex > 4) {

                // From the bottom row (5..8), UP goes to the same column above, for example 6 to
                // 2. From the top row it does nothing.
                canvas.selectedIndex -= 4;

              }
              break;

            case Canvas.LEFT:
              canvas.selectedIndex -= 1;

              if (canvas.selectedIndex <= 0) {

                canvas.selectedIndex = 8;

              }
              break;

            case Canvas.RIGHT:
              canvas.selectedIndex += 1;

              if (canvas.selectedIndex > 8) {

                canvas.selectedIndex = 1;

              }
              break;

            case Canvas.DOWN:
              if (canvas.selectedIndex < 5) {

                canvas.selectedIndex += 4;

              }

              break;

            case Canvas.FIRE:

              // repeatCount is cleared on every FIRE here, before the item is checked.
              canvas.repeatCount = 0;

              if (canvas.selectedIndex == 1) {

                // Items 1, 2, 4 and 5 need a living pet that is not paused. Item 6 needs only a
                // living pet, and items 7 and 8 need neither.
                if (!(canvas.alive) || canvas.paused) break;

                canvas.animFrame = 0;
                // Item 1 opens the state 10 menu with option 3, which returns to the main menu,
                // preselected.
                canvas.screenState = 10;
                canvas.selectedIndex = 3; break;
              }

              if (canvas.selectedIndex == 2) {

                if (!(canvas.alive) || canvas.paused) break;

                // Health under 250 forces isSleeping. A sleeping pet still shows state 20 with 5
                // repeats but gets no stat changes and no save.
                if (canvas.health < 250) {

                  canvas.isSleeping = true;
                }

                canvas.animFrame = 0;
                canvas.screenState = 20;
                canvas.repeatCount = 5;

                if (canvas.isSleeping)
                {
                  break;
                }

                // Play raises mood by 175 and costs 10 discipline and 25 fullness. It adds health
                // only when health is already above 500.
                canvas.mood += 175;
                canvas.discipline -= 10;

                if (canvas.health > 500) {

                  canvas.health += 75;
                }

                canvas.fullness -= 25;
                canvas.saveGame(); break;
              }

              if (canvas.selectedIndex == 3) {

                // The mess is cleared and saved even when paused or with no pet; only the
                // state 1 screen needs the pet.
                if (!(canvas.hasMess)) break;

                canvas.hasMess = false;
                canvas.saveGame();

                if (!(canvas.alive) || canvas.paused) break;

                canvas.animFrame = 0;
                canvas.screenState = 1; break;
              }

              if (canvas.selectedIndex == 4) {

                if (!(canvas.alive) || canvas.paused) break;

                canvas.animFrame = 0;
                canvas.screenState = 40;
                // Items 4 and 5 open states 40 and 50 with their last option preselected; in both,
                // that option returns to the main menu.
                canvas.selectedIndex = 3; break;
              }

              if (canvas.selectedIndex == 5) {

                if (!(canvas.alive) || canvas.paused) break;

                canvas.animFrame = 0;
                canvas.screenState = 50;
                canvas.selectedIndex = 2; break;
              }

              if (canvas.selectedIndex == 6) {

                if (!(canvas.alive)) break;

                // lightOn feeds the step code: off costs extra mood while awake, and turns a
                // paused step into a mood and health gain instead of a mood loss.
                canvas.lightOn = (!(canvas.lightOn));
                canvas.saveGame(); break;
              }

              if (canvas.selectedIndex == 7) {

                // State 70 only waits for FIRE, which returns to the main menu on item 7.
                canvas.screenState = 70; break;
              }

              if (canvas.selectedIndex != 8) break;

              // Item 8 opens the six-option settings menu (state 80) at its first option.
              canvas.screenState = 80;
              canvas.selectedIndex = 1;
              break;
          }

        }
        else if (canvas.screenState == 10) {

          switch (canvas.lastAction)
          {
            case Canvas.LEFT:
              canvas.selectedIndex -= 1;

              if (canvas.selectedIndex <= 0) {

                canvas.selectedIndex = 3;

              }

              break;

            case Canvas.RIGHT:
              canvas.selectedIndex += 1;

              if (canvas.selectedIndex > 3) {

                canvas.selectedIndex = 1;

              }

              break;

            case Canvas.FIRE:
              // The three options are tested one after another against the same selectedIndex;
              // options 1 and 2 are the two feedings.
              if (canvas.selectedIndex == 3) {

                canvas.screenState = 0;
              }

              if (canvas.selectedIndex == 1) {

                canvas.screenState = 11;
                // isSick is decided afresh before eating. Fullness of 950 or more, or health under
                // 250, sets it, then fullness of 250 or less clears it, so low fullness wins;
                // otherwise the earlier value stands. A sick pet still shows state 11 but eats
                // nothing.
                if (canvas.fullness >= 950)
                {
                  canvas.isSick = true;
                }
                if (canvas.health < 250) {

                  canvas.isSick = true;

                }

                if (canvas.fullness <= 250) {

                  canvas.isSick = false;
                }

                if (!(canvas.isSick))
                {
                  // Clearing digested lets messChance build again on later steps.
                  canvas.digested = false;
                  // Food value falls with age: 400 before puppyDays, 300 before puppyDays +
                  // youngDays, and 200 after that.
                  if (canvas.ageDays < canvas.puppyDays) {
                    canvas.fullness += 400;
                  } else {
                    if (canvas.ageDays < canvas.puppyDays + canvas.youngDays) {
                      canvas.fullness += 300;
                    } else {
                      canvas.fullness += 200;
                    }
                  }
                  // Overflow past 1000 comes out of health. At fullness 800, a 400 meal leaves
                  // fullness 1000 and takes 200 health.
                  if (canvas.fullness > 1000) {

                    canvas.health -= (canvas.fullness - 1000);
                    canvas.fullness = 1000;
                  }

                  canvas.mood += 50;

                  if (canvas.health > 500) {

                    canvas.health += 25;
                  }
                  canvas.saveGame();
                }

              }

              if (canvas.selectedIndex == 2) {

                canvas.screenState = 12;
                if (canvas.fullness >= 950) {

                  canvas.isSick = true;
                }

                if (canvas.health < 250) {

                  canvas.isSick = true;

                }

                if (canvas.fullness <= 250) {

                  canvas.isSick = false;

                }

                if (!(canvas.isSick)) {
                  canvas.digested = false;
                  // Option 2 gives half the fullness (200, 150 or 100 by age) but adds 250 mood
                  // and costs 150 health. The overflow rule is applied after those changes.
                  if (canvas.ageDays < canvas.puppyDays) {

                    canvas.fullness += 200;

                  } else {
                    if (canvas.ageDays < canvas.puppyDays + canvas.youngDays) {

                      canvas.fullness += 150;

                    } else {

                      canvas.fullness += 100;
                    }

                  }

                  canvas.mood += 250;
                  canvas.health -= 150;

                  if (canvas.fullness > 1000) {

                    canvas.health -= (canvas.fullness - 1000);
                    canvas.fullness = 1000;
                  }
                  canvas.saveGame();
                }

              }

              // This runs for every FIRE here, including the back option.
              canvas.animFrame = 0;
              canvas.selectedIndex = 1;
              break;
          }
        }
        else if (canvas.screenState == 40) {

          switch (canvas.lastAction)
          {
            case Canvas.LEFT:
              canvas.selectedIndex -= 1;

              if (canvas.selectedIndex <= 0) {

                canvas.selectedIndex = 3;

              }

              break;

            case Canvas.RIGHT:
              canvas.selectedIndex += 1;

              if (canvas.selectedIndex > 3) {

                canvas.selectedIndex = 1;

              }

              break;

            case Canvas.FIRE:
              if (canvas.selectedIndex == 3) {

                canvas.screenState = 0;
              }

              // Option 2 trades 150 mood for 350 discipline, lowers mischiefChance and clears
              // isSleeping and isSick. Option 1 adds 100 mood and costs 75 discipline.
              if (canvas.selectedIndex == 2) {

                canvas.screenState = 2;
                canvas.mood -= 150;
                canvas.discipline += 350;

                // The guard keeps a mischiefChance of 0 from going to -1. 9 becomes 3.
                if (canvas.mischiefChance > 0) {
                  canvas.mischiefChance /= 2;
                  canvas.mischiefChance -= 1;
                }
                canvas.isSleeping = false;
                canvas.isSick = false;
                canvas.saveGame();
              }

              if (canvas.selectedIndex == 1) {

                canvas.screenState = 1;
                canvas.mood += 100;
                canvas.discipline -= 75;
                canvas.saveGame();
              }
              // Puts the main menu cursor back on item 4, which opened this screen. States 1 and 2
              // set above fall back to the main menu on a later step once animFrame is 0.
              canvas.selectedIndex = 4;
              break;
          }
        }
        else if (canvas.screenState == 50) {

          switch (canvas.lastAction)
          {
            case Canvas.LEFT:
              canvas.selectedIndex -= 1;

              if (canvas.selectedIndex <= 0) {

                canvas.selectedIndex = 2;

              }

              break;

            case Canvas.RIGHT:
              canvas.selectedIndex += 1;

              if (canvas.selectedIndex > 2) {

                canvas.selectedIndex = 1;

              }

              break;

            case Canvas.FIRE:
              if (canvas.selectedIndex == 1) {

                canvas.screenState = 2;
                if (canvas.fullness > 10) {

                  // Health rises by 500 only when fullness is above 10, but mood drops by 300
                  // either way.
                  canvas.health += 500;
                }
                canvas.mood -= 300;
                canvas.saveGame();
              }

              if (canvas.selectedIndex == 2) {

                canvas.screenState = 0;
              }
              // The cursor returns to main menu item 5 whichever option was taken.
              canvas.selectedIndex = 5;
              break;
          }
        }
        else if (canvas.screenState == 70) {

          switch (canvas.lastAction)
          {
            case Canvas.FIRE:
              canvas.screenState = 0;
              canvas.selectedIndex = 7;
              break;
          }
        }
        else if (canvas.screenState == 80) {

          switch (canvas.lastAction)
          {
            case Canvas.UP:
              // The six settings options wrap in both directions.
              canvas.selectedIndex -= 1;

              if (canvas.selectedIndex <= 0) {

                canvas.selectedIndex = 6;

              }

              break;

            case Canvas.DOWN:
              canvas.selectedIndex += 1;

              if (canvas.selectedIndex > 6) {

                canvas.selectedIndex = 1;

              }

              break;

            case Canvas.FIRE:
              if (canvas.selectedIndex == 1) {

                canvas.screenState = 0;
                canvas.selectedIndex = 8;
              }

              if (canvas.selectedIndex == 2) {

                canvas.screenState = 82;
                canvas.selectedIndex = 1;
              }

              if (canvas.selectedIndex == 3) {

                // Option 3 toggles soundEnabled; option 4 toggles vibrationEnabled and saves.
                canvas.soundEnabled = (!(canvas.soundEnabled));
              }

              if (canvas.selectedIndex == 4) {

                canvas.vibrationEnabled = (!(canvas.vibrationEnabled));

                canvas.saveGame();
              }

              if (canvas.selectedIndex == 5) {

                canvas.screenState = 85;
                // Option 5 opens the confirm prompt in state 85 with option 2, which goes back,
                // preselected.
                canvas.selectedIndex = 2;
              }

              if (canvas.selectedIndex == 6) {

                canvas.saveGame();
                canvas.running = false;
              }
              break;
          }

        }
        else if (canvas.screenState == 85) {

          switch (canvas.lastAction)
          {
            case Canvas.LEFT:
              canvas.selectedIndex -= 1;

              if (canvas.selectedIndex <= 0) {

                canvas.selectedIndex = 2;

              }

              break;

            case Canvas.RIGHT:
              canvas.selectedIndex += 1;

              if (canvas.selectedIndex > 2) {

                canvas.selectedIndex = 1;

              }

              break;

            case Canvas.FIRE:
              if (canvas.selectedIndex == 1) {

                canvas.screenState = 86;
                canvas.selectedIndex = 1;
                // Confirming starts the 10-second countdown that the top of the loop checks while
                // in state 86.
                canvas.wipeStartTime = canvas.currentTime;
              }

              if (canvas.selectedIndex == 2) {

                canvas.screenState = 80;
              }
              // Both choices leave the cursor on settings option 5, the item that opened this
              // prompt.
              canvas.selectedIndex = 5;
              break;
          }
        }

        else if (canvas.screenState == 86) {

          switch (canvas.lastAction)
          {
            case Canvas.FIRE:
              // FIRE during the countdown cancels the reset.
              canvas.screenState = 80;
              canvas.selectedIndex = 5;
              break;
          }
        }
        else if (canvas.screenState == 82) {

          switch (canvas.lastAction)
          {
            case Canvas.LEFT:
              // In state 82, LEFT and RIGHT stop at 1 and 12 instead of wrapping. FIRE returns to
              // settings option 2, the item that opened it.
              canvas.selectedIndex -= 1;

              if (canvas.selectedIndex <= 0) {

                canvas.selectedIndex = 1;

              }

              break;

            case Canvas.RIGHT:
              canvas.selectedIndex += 1;

              if (canvas.selectedIndex > 12) {

                canvas.selectedIndex = 12;

              }

             break;

            case Canvas.FIRE:
              canvas.screenState = 80;
              canvas.selectedIndex = 2;
              break;
          }

        }

      }

      // serviceRepaints waits for the pending paint to finish, so each pass takes about 25 ms plus
      // drawing time.
      canvas.repaint();
      canvas.serviceRepaints();

      try
      {
        // An interrupt only shortens the pause; the loop carries on.
        Thread.sleep(25L);
      }
      catch (Exception exception)
      {
      }

    }

    // Runs on this thread once running is false, after the settings exit option has already saved.
    PetCanvas.getMidlet(canvas).notifyDestroyed();
  }
}
