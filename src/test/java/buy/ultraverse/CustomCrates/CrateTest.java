/*
 * Drives the plug-in with console lines on a freshly started server and checks both the chat
 * output and the YAML files the plug-in writes. The tests cover creating, listing, placing,
 * setting, removing and breaking crates, handing out keys, and opening or previewing a crate. Each
 * test begins with the files written on first start, which hold the sample crates Default and
 * Example and the virtual crate Example. Output is matched by substring, so a test passes when the
 * expected line appears anywhere in what the commands printed.
 */
package buy.ultraverse.CustomCrates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import buy.ultraverse.CustomCrates.API.CustomCratesAPI;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.Test;

public class CrateTest extends ServerTest {

	@Test
	public void createWritesANewCrateOnce() {
		// The crate file is written on the first create only; the second create finds
		// Crates/Gold.yml and refuses.
		assertHas(run("cc create Gold"), "[Console] You have created the crate Gold.");
		assertEquals("Gold", file("Crates/Gold").getString("Crate.Type"));
		assertHas(run("cc create Gold"), "[Console] That crate already exists.");
	}

	@Test
	public void listNamesCratesAndVirtualCrates() {
		run("cc create Gold");
		String output = run("cc list");
		assertHas(output, "[Console] (Custom Crates) Crates:", "[Console] - Default", "[Console] - Gold", "[Console] Virtual Crates:\n[Console] - Example");
		// Splitting on the bullet prefix gives one more piece than there are bullets, so the count
		// of 4 covers Default, Example, Gold and the virtual Example.
		assertEquals(4, output.split("\n\\[Console\\] - ").length - 1);
	}

	@Test
	public void placingTheCrateItemRegistersItsLocation() {
		assertHas(run("join Steve", "op Steve", "Steve cc crate Default"), "[Steve] You have gotten the Default crate!");
		// The two lines of lore appear joined by a bar, which shows the item carries the crate's
		// name and both lines.
		assertHas(run("Steve inv"), "slot 0: 1 CHEST \"Default\" lore [Place this chest down to | Set a 'Default' crate location]");
		assertHas(run("Steve place 5 64 5"), "[Steve] (Custom Crates) Crate location has been set");
		FileConfiguration locations = file("locations");
		// The first crate of a type gets id 0 under Crates.<type>, stored with its world, block
		// coordinates and Virtual false.
		assertEquals(5, locations.getInt("Crates.Default.0.X"));
		assertEquals("world", locations.getString("Crates.Default.0.World"));
		assertFalse(locations.getBoolean("Crates.Default.0.Virtual"));
		// A chest with lore but no name is no crate, and placing it is no error.
		ItemStack chest = new ItemStack(Material.CHEST);
		ItemMeta meta = chest.getItemMeta();
		meta.setLore(Arrays.asList("Oak"));
		chest.setItemMeta(meta);
		server.getPlayer("Steve").getInventory().addItem(chest);
		String plain = run("Steve place 6 64 6");
		// The chest goes down as a plain block, and no Crates.Default.1 entry is added for it.
		assertHas(plain, "Steve placed CHEST at (6.00, 64.00, 6.00)");
		assertLacks(plain, "Could not pass event");
		assertNull(file("locations").get("Crates.Default.1"));
	}

	@Test
	public void setRegistersTheChestLookedAt() {
		// A stone block at 3 64 3 is not a chest, so set refuses to register it.
		run("join Steve", "op Steve", "block 3 64 3 STONE", "Steve look 3 64 3");
		assertHas(run("Steve cc set Default"), "[Steve] You must be looking at a crate.");
		assertHas(run("Steve cc set Nope"), "[Steve] This crate does not exist.");
		run("block 3 64 3 CHEST");
		assertHas(run("Steve cc set Default"), "[Steve] (Custom Crates) Crate location has been set");
		// The chest already holds Default, so registering Example on the same block is refused and
		// Crates.Example never appears.
		assertHas(run("Steve cc set Example"), "[Steve] That crate already exists.");
		// With the block gone there is nothing to register, and the earlier entry at x 3 stays.
		assertHas(run("block 3 64 3 AIR", "Steve cc set Default"), "[Steve] You must be looking at a crate.");
		assertEquals(3, file("locations").getInt("Crates.Default.0.X"));
		assertNull(file("locations").get("Crates.Example"));
	}

	@Test
	public void removeDeletesTheCrateLookedAt() {
		steveWithCrate();
		// Removing the crate being looked at empties Crates.Default, and a second remove finds
		// nothing.
		assertHas(run("Steve cc remove"), "[Steve] (Custom Crates) You have broken a virtual crate.");
		assertTrue(file("locations").getConfigurationSection("Crates.Default").getKeys(false).isEmpty());
		assertHas(run("Steve cc remove"), "[Steve] This virtual crate does not exist.");
	}

	@Test
	public void breakingACrateNeedsThePermissionAndSneaking() {
		steveWithCrate();
		run("deop Steve");
		// After deop Steve lacks customcrates.crate.break, so the break is refused before the
		// sneaking check.
		assertHas(run("Steve break 5 64 5"), "[Steve] You cannot break a crate");
		run("perm Steve customcrates.crate.break");
		String refused = run("Steve break 5 64 5");
		assertHas(refused, "[Steve] You must be shifting in order to break a crate");
		// A refused break leaves the block in place, so the server prints no break line.
		assertLacks(refused, "broke the block");
		assertHas(run("Steve sneak", "Steve break 5 64 5"), "[Steve] (Custom Crates) This crate has been destoryed", "Steve broke the block");
		assertNull(file("locations").get("Crates.Default.0"));
	}

	@Test
	public void breakingOneCrateLeavesTheOthersWorking() {
		run("join Steve", "op Steve", "Steve cc crate Default", "Steve cc crate Default", "Steve cc crate Default", "Steve sneak");
		// Placements take ids 0, 1 and 2; breaking id 0 does not free it for reuse, so the crate
		// placed third gets id 2.
		run("Steve place 1 64 1", "Steve place 2 64 2", "Steve break 1 64 1", "Steve place 3 64 3");
		FileConfiguration locations = file("locations");
		assertEquals(2, locations.getInt("Crates.Default.1.X"));
		assertEquals(3, locations.getInt("Crates.Default.2.X"));
		run("cc give Steve Default 1", "Steve hold 0", "Steve unsneak", "Steve look 2 64 2");
		// The crate with id 1 at x 2 still opens after its neighbour was broken.
		assertHas(run("Steve right 2 64 2", "Steve view"), "Steve's view: Crate name");
	}

	@Test
	public void giveHandsKeysOrSaysWhatIsWrong() {
		run("join Steve");
		// The console and the receiving player each get a message; a second give of 2 would stack
		// in slot 0.
		assertHas(run("cc give Steve Default 2"), "[Console] You have given Steve a Crate Key!", "[Steve] You got 2x Crate Key!");
		assertHas(run("Steve inv"), "slot 0: 2 PAPER \"Crate Key\" lore [Click the Crate treasure chest to use this key.]");
		assertHas(run("cc give Steve Nope 2"), "[Console] This crate does not exist.");
		assertHas(run("cc give Steve Default two"), "[Console] Please enter a valid number.");
		assertHas(run("cc give Alex Default 2"), "[Console] Player not found.");
	}

	@Test
	public void giveallHandsKeysToEveryoneOnline() {
		run("join Steve", "join Alex");
		// Every online player receives 3 keys of Example, each in their own first free slot.
		assertHas(run("cc giveall Example 3"), "[Steve] You got 3x Crate Key!", "[Alex] You got 3x Crate Key!");
		assertHas(run("Alex inv"), "slot 0: 3 PAPER");
		assertHas(run("cc giveall Nope 3"), "[Console] This crate does not exist.");
		assertHas(run("cc giveall Example x"), "[Console] Please enter a valid number.");
	}

	@Test
	public void rightClickWithAKeyUsesItAndOpensTheCrate() {
		steveWithCrate();
		run("cc give Steve Default 2");
		// Using a key opens the spin view and uses up one key, so 2 keys become 1.
		assertHas(run("Steve right 5 64 5", "Steve view"), "Steve's view: Crate name");
		assertHas(run("Steve inv"), "slot 0: 1 PAPER \"Crate Key\"");
	}

	@Test
	public void rightClickWithoutAKeyPushesThePlayerBack() {
		steveWithCrate();
		String output = run("Steve right 5 64 5");
		// Without a key Steve is pushed away from the crate and no crate view opens;
		// container.crafting is the title of the player's own inventory.
		assertHas(output, "Steve is pushed (-0.95, 0.10, 0.32)", "[Steve] You need a crate key to use a crate");
		assertHas(run("Steve view"), "Steve's view: container.crafting");
	}

	@Test
	public void leftClickShowsThePrizes() {
		steveWithCrate();
		// A left click shows the prizes in configured order, Diamond first and Gold second.
		assertHas(run("Steve left 5 64 5", "Steve view"), "Steve's view: Crate name", "slot 0: 5 DIAMOND \"Diamond\"", "slot 1: 1 GOLD_INGOT \"Gold\"");
		run("Steve close", "Steve sneak");
		// Sneaking while left-clicking shows no prizes.
		assertHas(run("Steve left 5 64 5", "Steve view"), "Steve's view: container.crafting");
	}

	@Test
	public void previewShowsThePrizes() {
		run("join Steve", "op Steve");
		// Preview needs no crate block and shows the same prize slots that a left click shows.
		assertHas(run("Steve cc preview Example", "Steve view"), "slot 0: 5 DIAMOND \"Diamond\"", "slot 1: 1 GOLD_INGOT \"Gold\"");
		assertHas(run("Steve cc preview Nope"), "[Steve] This crate does not exist.");
	}

	@Test
	public void openStartsTheSpinWithoutAKey() {
		run("join Steve", "op Steve");
		// open starts the spin without a key, and within 100 ticks the spin ends with a prize.
		assertHas(run("Steve cc open Default", "Steve view"), "Steve's view: Crate name");
		assertHas(ticks(100), "[Steve] (Custom Crates) You have won ");
		assertHas(run("Steve cc open Nope"), "[Steve] This crate does not exist.");
	}

	@Test
	public void apiGivesKeysOfKnownCratesOnly() {
		run("join Steve");
		// giveKey returns true only for a known crate, and a false call adds no keys and writes no
		// crate file.
		assertTrue(CustomCratesAPI.giveKey(server.getPlayer("Steve"), "Default", 3));
		assertFalse(CustomCratesAPI.giveKey(server.getPlayer("Steve"), "Nope", 3));
		assertHas(run("Steve inv"), "slot 0: 3 PAPER \"Crate Key\"");
		assertFalse(new java.io.File(folder, "plugins/CustomCrates/Crates/Nope.yml").exists());
	}
}
