/*
 * Covers virtual crates: creating their menu files, placing the virtual crate item, the menu that
 * a click on it opens, granting and spending virtual keys, and removing or breaking a virtual
 * crate. Balances are read back from VirtualKeys.yml under Keys.<uuid>.<type>, the path
 * VirtualCurrency writes to, so a missing entry reads as 0.
 */
package buy.ultraverse.CustomCrates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import buy.ultraverse.CustomCrates.Events.BlockPlace;

import java.util.Arrays;

import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;
import org.junit.Test;

public class VirtualTest extends ServerTest {

	/** A protection plug-in that forbids building. */
	public static class Protection implements Listener {
		@EventHandler
		public void onPlace(BlockPlaceEvent e) {
			e.setCancelled(true);
		}
	}

	/** Steve, an operator, places the Example virtual crate at 7 64 7 and looks at it. */
	private void steveWithVirtualCrate() {
		run("join Steve", "op Steve", "Steve cc vcrate Example", "Steve hold 0", "Steve place 7 64 7", "Steve look 7 64 7");
	}

	private int balance() {
		return file("VirtualKeys").getInt("Keys." + server.getPlayer("Steve").getUniqueId() + ".Example");
	}

	@Test
	public void vcreateWritesANewVirtualCrateOnceAndKeepsTheExampleCrate() throws Exception {
		// The Example crate's spin time is changed first, so the test can show that vcreate leaves
		// that crate file alone.
		edit("Crates/Example", "Crate.Spin time", 9);
		assertHas(run("cc vcreate Gems"), "[Console] Created the crate Gems");
		assertEquals("Gems", file("Virtual/Gems").getString("Menu.Title"));
		assertEquals(9, file("Crates/Example").getInt("Crate.Spin time"));
		assertHas(run("cc vcreate Gems"), "[Console] This crate already exists.");
	}

	@Test
	public void placingTheVirtualCrateItemRegistersAVirtualLocation() {
		assertHas(run("join Steve", "op Steve", "Steve cc vcrate Example"), "[Steve] You have recieved the (Virtual) Example virtual crate!");
		assertHas(run("Steve place 7 64 7"), "[Steve] (Custom Crates) Crate location has been set");
		// A placed virtual crate is stored with the other crates but with Virtual set to true.
		assertTrue(file("locations").getBoolean("Crates.Example.0.Virtual"));
		assertHas(run("Steve cc vcrate Nope"), "[Steve] This crate does not exist.");
		// A placement that protection cancels first records nothing.
		run("Steve cc vcrate Example");
		// After all handlers are dropped, Protection is registered before a new BlockPlace, so the
		// placement is cancelled ahead of the crate listener and no location may be recorded.
		HandlerList.unregisterAll();
		server.getPluginManager().registerEvents(new Protection(), Core.getInstance());
		new BlockPlace(Core.getInstance());
		assertLacks(run("Steve place 8 64 8"), "Crate location has been set");
		assertNull(file("locations").get("Crates.Example.1"));
	}

	@Test
	public void clickingTheVirtualCrateOpensItsMenuWithTheBalance() throws Exception {
		edit("Virtual/Example", "Menu.Items.1.Lore", Arrays.asList("&7Keys: %amount%"));
		steveWithVirtualCrate();
		run("cc vgive Steve Example 3");
		String view = run("Steve right 7 64 7", "Steve view");
		// The %amount% in the lore becomes the balance of 3, the crate item sits in slot 14, and a
		// filler pane fills slot 0.
		assertHas(view, "Steve's view: Example", "slot 14: 1 TRIPWIRE_HOOK \"Example\" lore [Keys: 3]", "slot 0: 1 STAINED_GLASS_PANE:7");
		run("Steve close", "Steve sneak");
		// Sneaking while left-clicking the virtual crate opens no menu.
		assertHas(run("Steve left 7 64 7", "Steve view"), "Steve's view: container.crafting");
	}

	@Test
	public void leftClickOnAMenuItemSpendsAKeyAndOpensThatCrate() {
		steveWithVirtualCrate();
		run("cc vgive Steve Example 1", "Steve right 7 64 7");
		assertHas(run("Steve click 14 left", "Steve view"), "Steve's view: Crate name");
		// A plain left click on the item spends the single key and opens the spin view.
		assertEquals(0, balance());
		run("Steve close", "Steve right 7 64 7");
		assertHas(run("Steve click 14 shift_left", "Steve view"), "Steve's view: Example");
		// With no keys left, shift-left leaves the menu open and the balance stays 0.
		assertEquals(0, balance());
	}

	@Test
	public void rightClickOnAMenuItemShowsItsPrizes() {
		steveWithVirtualCrate();
		run("Steve right 7 64 7");
		// A right click on the menu item shows that crate's prizes in the same slots as a preview.
		assertHas(run("Steve click 14 right", "Steve view"), "slot 0: 5 DIAMOND \"Diamond\"", "slot 1: 1 GOLD_INGOT \"Gold\"");
	}

	@Test
	public void vgiveRaisesABalanceThatOutlivesARestart() {
		run("join Steve");
		assertHas(run("cc vgive Steve Example 3"), "[Console] You have given Steve 3x virtual keys for the crate: Example.",
				"[Steve] You got 3x virtual keys for the crate: Example.");
		run("cc vgive Steve Example 2");
		restart();
		run("join Steve");
		// The two grants add up to 3 + 2 = 5 rather than replacing each other, and the total is
		// read back after a restart.
		assertEquals(5, balance());
		assertHas(run("cc vgive Steve Nope 2"), "[Console] This virtual crate does not exist.");
		assertHas(run("cc vgive Steve Example lots"), "[Console] Please enter a valid number.");
		assertHas(run("cc vgive Alex Example 2"), "[Console] Player not found.");
	}

	@Test
	public void vgiveallRaisesEveryonesBalance() {
		run("join Steve", "join Alex");
		assertHas(run("cc vgiveall Example 2"), "[Steve] You got 2x virtual keys", "[Alex] You got 2x virtual keys");
		assertEquals(2, balance());
		// vgiveall writes a separate balance under each online player's UUID.
		assertEquals(2, file("VirtualKeys").getInt("Keys." + server.getPlayer("Alex").getUniqueId() + ".Example"));
		assertHas(run("cc vgiveall Nope 2"), "[Console] This virtual crate does not exist.");
		assertHas(run("cc vgiveall Example x"), "[Console] Please enter a valid number.");
	}

	@Test
	public void removeDeletesTheVirtualCrateLookedAt() {
		steveWithVirtualCrate();
		assertHas(run("Steve cc remove"), "[Steve] (Custom Crates) You have broken a virtual crate.");
		// Only entry 0 under Crates.Example is removed, so the virtual crate's location is gone.
		assertNull(file("locations").get("Crates.Example.0"));
	}

	@Test
	public void breakingAVirtualCrateRemovesItsLocation() {
		steveWithVirtualCrate();
		assertHas(run("Steve sneak", "Steve break 7 64 7"), "[Steve] (Custom Crates) This crate has been destoryed");
		// Breaking a virtual crate while sneaking removes its location the same way a normal
		// crate's is removed.
		assertNull(file("locations").get("Crates.Example.0"));
	}
}
