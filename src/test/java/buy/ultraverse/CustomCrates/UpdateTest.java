/*
 * Checks the update command and the join notice against release files placed under updates/102527
 * in the server folder, the same number PlayerUpdaterJoin passes to Updater. A download is written
 * to plugins/update/CustomCrates.jar.
 */
package buy.ultraverse.CustomCrates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;

public class UpdateTest extends ServerTest {

	/** Puts releases of the plug-in's project into the release folder beside the server. */
	private void release(String... names) throws IOException {
		for (String name : names) {
			File file = new File(folder, "updates/102527/" + name);
			file.getParentFile().mkdirs();
			// Each release file holds its own name, so the downloaded jar's content shows which
			// release was picked.
			Files.writeString(file.toPath(), name);
		}
	}

	@Test
	public void updateFetchesANewerRelease() throws Exception {
		// v1.10 must win over v1.2 and v0.9, so versions are compared number by number rather than
		// as text.
		release("CustomCrates v0.9.jar", "CustomCrates v1.10.jar", "CustomCrates v1.2.jar");
		assertHas(run("cc update"), "[Console] (Custom Crates) The plugin has been updated to version: CustomCrates v1.10.");
		assertEquals("CustomCrates v1.10.jar", Files.readString(new File(folder, "plugins/update/CustomCrates.jar").toPath()));
	}

	@Test
	public void updateWithNothingNewerSaysUpToDate() throws Exception {
		// v1.0 equals the running version, so nothing is downloaded and no update folder is
		// created.
		release("CustomCrates v1.0.jar", "CustomCrates v0.9.jar");
		assertHas(run("cc update"), "[Console] (Custom Crates) This plugin is up to date!");
		assertFalse(new File(folder, "plugins/update").exists());
	}

	@Test
	public void updateNeedsTheUpdateNode() throws Exception {
		release("CustomCrates v1.1.jar");
		assertHas(run("join Steve", "Steve cc update"), "[Steve] You do not have access to that command.");
		run("perm Steve customcrates.command.update");
		assertHas(run("Steve cc update"), "[Steve] (Custom Crates) The plugin has been updated to version: CustomCrates v1.1.");
	}

	@Test
	public void joiningWithTheUpdateNodeTellsOfANewerRelease() throws Exception {
		release("CustomCrates v1.1.jar");
		// Alex is an operator and so holds the update node, while Bob has no node and hears
		// nothing; the join check does not download anything.
		assertHas(run("op Alex", "join Alex"), "[Alex] (Custom Crates) A new version is available: CustomCrates v1.1. Run /cc update to install it.");
		assertLacks(run("join Bob"), "[Bob]");
		assertFalse(new File(folder, "plugins/update").exists());
	}
}
