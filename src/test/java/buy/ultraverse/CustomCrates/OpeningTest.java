/*
 * Checks what happens around the spin that opens a crate: the prize awarded at its end, the
 * broadcast, closing early, cancelled clicks, the glow, prize limits kept in PrizeLog, and
 * cancelling of crate events by another plug-in. Prize commands run on the console, and this
 * server has no give command, so each Unknown command line shows which command a prize ran.
 */
package buy.ultraverse.CustomCrates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import buy.ultraverse.CustomCrates.API.Events.CrateBreakEvent;
import buy.ultraverse.CustomCrates.API.Events.CrateOpenEvent;
import buy.ultraverse.CustomCrates.API.Events.CratePlaceEvent;
import buy.ultraverse.CustomCrates.Utils.CCUtils;

import java.util.Arrays;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.Test;

public class OpeningTest extends ServerTest {

	/** Another plug-in's listener that cancels every crate event. */
	public static class Canceller implements Listener {
		@EventHandler
		public void onOpen(CrateOpenEvent e) {
			e.setCancelled(true);
		}

		@EventHandler
		public void onBreak(CrateBreakEvent e) {
			e.setCancelled(true);
		}

		@EventHandler
		public void onPlace(CratePlaceEvent e) {
			e.setCancelled(true);
		}
	}

	@Test
	public void theEndOfTheSpinAwardsThePrize() throws Exception {
		onlyDiamond();
		steveWithCrate();
		run("cc give Steve Default 1", "Steve right 5 64 5");
		String output = ticks(100);
		assertHas(output, "[Steve] (Custom Crates) You have won Diamond", "[Broadcast] (Custom Crates) Steve has have won Diamond",
				"[Console] Unknown command: give Steve diamond 5");
		// Only one "You have won" line appears in 100 ticks, so the prize is awarded once and the
		// view closes afterwards.
		assertEquals(1, output.split("You have won").length - 1);
		assertHas(run("Steve view"), "Steve's view: container.crafting");
	}

	@Test
	public void aPrizeWithoutBroadcastIsNotBroadcast() throws Exception {
		// Removing Diamond leaves Gold as the only prize, and Gold is awarded with no broadcast
		// line.
		edit("Crates/Default", "Crate.Prizes.Diamond", null);
		run("join Steve", "op Steve", "Steve cc open Default");
		String output = ticks(100);
		assertHas(output, "[Steve] (Custom Crates) You have won Gold", "[Console] Unknown command: give Steve gold 5");
		assertLacks(output, "[Broadcast]");
	}

	@Test
	public void closingTheViewEarlyAwardsAtOnce() throws Exception {
		onlyDiamond();
		run("join Steve", "op Steve", "Steve cc open Default");
		ticks(10);
		run("Steve close");
		// Closing after 10 ticks awards the prize within 3 ticks, and the following 200 ticks
		// award nothing more.
		assertHas(ticks(3), "[Steve] (Custom Crates) You have won Diamond");
		assertLacks(ticks(200), "You have won");
		// Closed on the last frame: still one prize.
		edit("Crates/Default", "Crate.Spin time", 0);
		// With Spin time 0 the close arrives on the last frame, and the output still holds one
		// award and no exception.
		run("Steve cc open Default", "Steve close");
		String last = ticks(3);
		assertEquals(1, last.split("You have won").length - 1);
		assertLacks(last, "Exception");
	}

	@Test
	public void clicksInsideACratesViewAreCancelled() {
		run("join Steve", "op Steve", "cc give Steve Default 1", "Steve cc preview Default");
		// Slot 9 is the key in Steve's own inventory, below the 9-slot preview.
		String output = run("Steve click 0", "Steve click 1 shift_right", "Steve click 9 shift_left", "Steve view", "Steve inv");
		// Neither the preview slots nor the key in Steve's own inventory may be taken or moved,
		// whatever the click type.
		assertLacks(output, "took");
		assertLacks(output, "moved");
		assertHas(output, "slot 0: 5 DIAMOND", "slot 1: 1 GOLD_INGOT", "slot 0: 1 PAPER");
		run("Steve close");
		// Once the view is closed, clicks are no longer cancelled.
		assertHas(run("Steve click 0"), "Steve took 1 PAPER");
	}

	@Test
	public void keysAndGlowingPrizesCarryTheGlow() {
		run("join Steve", "op Steve", "cc give Steve Default 1", "Steve cc preview Default");
		assertHas(run("Steve inv"), "slot 0: 1 PAPER \"Crate Key\" lore [Click the Crate treasure chest to use this key.] enchantments [Glow]");
		String view = run("Steve view");
		// The newline right after "Gold" shows that Gold has no enchantment list, so only a prize
		// marked to glow gets Glow.
		assertHas(view, "slot 0: 5 DIAMOND \"Diamond\" enchantments [Glow]", "slot 1: 1 GOLD_INGOT \"Gold\"\n");
	}

	@Test
	public void aLimitedPrizeIsCountedInThePrizeLog() throws Exception {
		onlyDiamond();
		edit("Crates/Default", "Crate.Prizes.Diamond.Prize limited", true);
		run("join Steve", "op Steve", "Steve cc open Default");
		ticks(100);
		run("Steve cc open Default");
		ticks(100);
		String path = "Prize Log." + server.getPlayer("Steve").getUniqueId() + ".Diamond.";
		// Two openings with the limited Diamond add up to Amount 2 under Steve's UUID, with the
		// prize's coloured name stored beside it.
		assertEquals(2, file("PrizeLog").getInt(path + "Amount"));
		assertEquals("&b&lDiamond", file("PrizeLog").getString(path + "Name"));
	}

	@Test
	public void aPrizeAtItsLimitIsRolledAgain() throws Exception {
		// With equal chances both prizes are eligible on every roll, and each is picked half the time.
		edit("Crates/Default", "Crate.Prizes.Gold.Chance", 50.0);
		edit("Crates/Default", "Crate.Prizes.Diamond.Prize limited", true);
		edit("Crates/Default", "Crate.Prizes.Diamond.Prize limit", 1);
		run("join Steve");
		// Steve has no PrizeLog entry yet, so he is under the limit of 1.
		int before = diamonds(400);
		// Setting Amount to 1 puts Steve at the limit for the second batch of 400 rolls.
		edit("PrizeLog", "Prize Log." + server.getPlayer("Steve").getUniqueId() + ".Diamond.Amount", 1);
		int after = diamonds(400);
		// Under the limit about 200; at it, a Diamond is rolled again and kept half the time: about 100.
		assertTrue("Diamonds under the limit: " + before, before > 150 && before < 250);
		// At the limit the expected count is 400 × 0.5 × 0.5 = 100, with a spread of about 8.7, so
		// 150 is far above any likely result.
		assertTrue("Diamonds at the limit: " + after, after < 150);
	}

	/**
	 * Calls randomPrize directly, with no spin and no award, and counts how many rolls name
	 * Diamond.
	 */
	private int diamonds(int rolls) {
		CCUtils crate = new CCUtils(Crates.getInstance().getFileByType("Default"));
		int count = 0;
		for (int i = 0; i < rolls; i++) {
			if (crate.randomPrize(server.getPlayer("Steve")).getRawName().equals("Diamond")) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void anotherPluginCanCancelOpeningBreakingAndPlacing() {
		steveWithCrate();
		// The Canceller is registered after the crate is placed, so only the actions below are
		// cancelled.
		server.getPluginManager().registerEvents(new Canceller(), Core.getInstance());
		run("cc give Steve Default 1", "Steve sneak");
		// The cancelled opening keeps the key and opens no view.
		assertHas(run("Steve right 5 64 5", "Steve view", "Steve inv"), "Steve's view: container.crafting", "slot 0: 1 PAPER");
		assertLacks(run("Steve unsneak", "Steve left 5 64 5", "Steve view"), "DIAMOND");
		// The cancelled break prints no destroy message and leaves the location at x 5 in place.
		assertLacks(run("Steve sneak", "Steve break 5 64 5"), "destoryed");
		assertEquals(5, file("locations").getInt("Crates.Default.0.X"));
		assertLacks(run("Steve cc crate Default", "Steve hold 1", "Steve place 6 64 6"), "placed");
		// The cancelled placement stops the block itself, and id 0 stays the only Default entry.
		assertEquals(Arrays.asList("0"), Arrays.asList(file("locations").getConfigurationSection("Crates.Default").getKeys(false).toArray()));
	}

	@Test
	public void openAndVgiveRefuseWithoutRawColourCodes() {
		run("join Steve");
		// Steve is no operator here, so both commands refuse; the message is matched without its &
		// codes, so it must be translated before it is sent.
		assertHas(run("Steve cc open Default"), "[Steve] You do not have access to that command.");
		assertHas(run("Steve cc vgive Steve Default 1"), "[Steve] You do not have access to that command.");
	}
}
