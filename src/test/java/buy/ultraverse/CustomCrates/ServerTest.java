package buy.ultraverse.CustomCrates;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the stand-in server in a temporary folder with the plug-in's jar in plugins/, as a user
 * does, and drives it with console lines.
 */
public abstract class ServerTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	protected File folder;
	protected Server server;
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();

	@Before
	public void start() throws IOException {
		// A fresh folder per test, so each one starts as a first install.
		folder = temp.getRoot();
		File jar = new File(folder, "plugins/CustomCrates.jar");
		jar.getParentFile().mkdirs();
		// Needs the plug-in compiled first; its plugin.yml must sit at the root of target/classes
		// for the server to load the jar.
		Path classes = new File("target/classes").toPath();
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar)); Stream<Path> walk = Files.walk(classes)) {
			for (Path path : walk.filter(Files::isRegularFile).collect(Collectors.toList())) {
				// Jar entry names use '/' on every platform.
				out.putNextEntry(new JarEntry(classes.relativize(path).toString().replace(File.separatorChar, '/')));
				Files.copy(path, out);
				out.closeEntry();
			}
		}
		restart();
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Stops the running server, if any, and starts a new one in the same folder. */
	protected void restart() {
		// Disabling the old plug-ins first lets the new server start from the files they left.
		if (server != null) {
			server.stop();
		}
		// Autoflush puts each printed line in the buffer before run or ticks reads it.
		server = new Server(folder, new PrintStream(output, true, StandardCharsets.UTF_8));
		server.start();
	}

	/** Runs console lines and returns what they printed. */
	protected String run(String... lines) {
		// Clears earlier output, start-up lines included, so only this call's text is returned.
		output.reset();
		for (String line : lines) {
			server.console(line);
		}
		return output.toString(StandardCharsets.UTF_8);
	}

	/** Runs server ticks and returns what they printed. */
	protected String ticks(int count) {
		output.reset();
		for (int i = 0; i < count; i++) {
			server.tick();
		}
		return output.toString(StandardCharsets.UTF_8);
	}

	/**
	 * Read from disk each time, so it shows what the plug-in has saved; name is like
	 * "Crates/Default", without .yml.
	 */
	protected FileConfiguration file(String name) {
		return YamlConfiguration.loadConfiguration(new File(folder, "plugins/CustomCrates/" + name + ".yml"));
	}

	/** Changes one value of a plug-in file, as an admin would. */
	protected void edit(String name, String path, Object value) throws IOException {
		FileConfiguration config = file(name);
		config.set(path, value);
		config.save(new File(folder, "plugins/CustomCrates/" + name + ".yml"));
	}

	/** Steve, an operator, places a Default crate at 5 64 5 and looks at it. */
	protected void steveWithCrate() {
		// look stands Steve at 3.5 64 5.5, west of the block.
		run("join Steve", "op Steve", "Steve cc crate Default", "Steve hold 0", "Steve place 5 64 5", "Steve look 5 64 5");
	}

	/** Leaves the Diamond as the only prize of the Default crate. */
	protected void onlyDiamond() throws IOException {
		// A null value removes the path.
		edit("Crates/Default", "Crate.Prizes.Gold", null);
	}

	protected static void assertHas(String output, String... expected) {
		for (String text : expected) {
			assertTrue("expected \"" + text + "\" in:\n" + output, output.contains(text));
		}
	}

	protected static void assertLacks(String output, String unexpected) {
		assertFalse("did not expect \"" + unexpected + "\" in:\n" + output, output.contains(unexpected));
	}
}
