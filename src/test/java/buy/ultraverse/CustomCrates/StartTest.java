/*
 * Checks start and stop: the files and sample crates written on first start, the permission nodes
 * that exist only while the plug-in runs, admin edits that survive a restart, and the text of the
 * banner, help pages and info. It also checks that a player needs the node of each command.
 */
package buy.ultraverse.CustomCrates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class StartTest extends ServerTest {

	@Test
	public void firstStartWritesTheFilesAndSampleCrates() {
		run("cc");
		for (String name : new String[] {"language", "permissions", "locations", "Crates/Default", "Crates/Example", "Virtual/Example"}) {
			assertTrue(name, new File(folder, "plugins/CustomCrates/" + name + ".yml").isFile());
		}
		// The permissions file maps command keys to node names, and other checks in the code read
		// those names.
		assertEquals("customcrates.command.open", file("permissions").getString("COMMAND.OPEN"));
		assertEquals("Example", file("Virtual/Example").getString("Menu.Items.1.Crate Type"));
	}

	@Test
	public void startRegistersThePermissionNodesAndStopRemovesThem() {
		assertNotNull(server.getPluginManager().getPermission("customcrates.command.update"));
		assertNotNull(server.getPluginManager().getPermission("customcrates.crate.viewprizes"));
		server.stop();
		// Stopping the server removes the nodes that starting it added.
		assertNull(server.getPluginManager().getPermission("customcrates.command.update"));
		assertNull(server.getPluginManager().getPermission("customcrates.crate.viewprizes"));
	}

	@Test
	public void restartKeepsWhatTheAdminChanged() throws Exception {
		run("cc");
		edit("language", "NO_PERMISSION", "&cNot for you.");
		// A deleted sample crate is not written again on restart, so the list below holds only
		// Default.
		new File(folder, "plugins/CustomCrates/Crates/Example.yml").delete();
		restart();
		// Steve has no node, so he gets the edited NO_PERMISSION text, which shows the language
		// file is read again on start.
		assertHas(run("join Steve", "Steve cc"), "[Steve] Not for you.");
		assertHas(run("cc list"), "[Console] - Default\n[Console] Virtual Crates:\n[Console] - Example");
	}

	@Test
	public void ccShowsTheVersionBanner() {
		assertHas(run("cc"), "[Console] (Custom Crates)  You are using CustomCrates version 1.0 by, ExampleDev.", "[Console] Commands: /cc help");
	}

	@Test
	public void helpShowsTheAskedPageAndPageOneOtherwise() {
		assertHas(run("cc help 2"), "/CC open <cratename> - Opens a crate without a key.");
		assertHas(run("customcrates help 3"), "/CC create <cratename> - Creates a template for a new crate.");
		// A page past 3, a word instead of a number, or an unknown subcommand all fall back to
		// page one.
		assertHas(run("cc help 7"), "/CC help <page number> - Go through all the help pages 1-3.");
		assertHas(run("cc help two"), "/CC help <page number>");
		assertHas(run("cc nonsense"), "/CC help <page number>");
	}

	@Test
	public void infoNamesAuthorAndVersion() {
		assertHas(run("cc info"), "[Console] Author: [ExampleDev]", "[Console] Version: 1.0");
	}

	@Test
	public void aPlayerNeedsTheCommandsNode() {
		assertHas(run("join Steve", "Steve cc list"), "[Steve] You do not have access to that command.");
		run("perm Steve customcrates.command.list");
		assertHas(run("Steve cc list"), "[Steve] (Custom Crates) Crates:", "[Steve] - Default");
		// customcrates.command.list allows only list, and info still needs its own node.
		assertHas(run("Steve cc info"), "[Steve] You do not have access to that command.");
	}
}
