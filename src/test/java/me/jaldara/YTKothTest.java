/*
 * Runs the plug-in end to end through the stub server. Each test joins console lines into one
 * script, run() feeds it to a new Server and returns everything printed, and told(), substring
 * checks or regexes pick out what one player, the console or the broadcast line saw. Scripts count
 * time in scheduler ticks at 20 a second, so "wait 1200" is the one minute that HOSTED announces.
 * freshConfig deletes the saved config.yml before each test, so every test starts from the jar's
 * defaults. saved() reads back only what the plug-in wrote to disk.
 */
package me.jaldara;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.yaml.snakeyaml.Yaml;

/** Types lines into the stand-in server's console, which loads the plug-in; runs in target/. */
class YTKothTest {
	/**
	 * Resolved against the working directory, where JavaPlugin.init puts the data folder as
	 * plugins/NAME.
	 */
	static final Path CONFIG = Path.of("plugins/YTKoth/config.yml");
	/**
	 * The stub server prints plugin.yml's usage, with <command> replaced by the label as typed,
	 * whenever onCommand returns false. The tests expect it after successful /koth commands too.
	 */
	static final String USAGE = "/koth host|join|leave|setspawn|setpoint <1-4>";
	static final String KOTH = "§c[§6KOTH§c] ";
	static final String HOSTED = KOTH + "§ealice is hosting a game of KOTH! It starts in one minute: type §a/koth join§e to play.";
	static final String JOINED = KOTH + "§aYou joined KOTH.";
	/**
	 * How PlayerInventory prints with no items and all four armour slots empty.
	 */
	static final String EMPTY = "items {}, armour [null, null, null, null]";
	/**
	 * The kit as PlayerInventory prints it: item counts by name, the sword's enchantment map in
	 * braces, then armour from helmet to boots.
	 */
	static final String KIT = "items {DIAMOND_SWORD{DAMAGE_ALL=1}=1, MUSHROOM_SOUP=32}, armour [IRON_HELMET, IRON_CHESTPLATE, IRON_LEGGINGS, IRON_BOOTS]";
	// alice (an op) sets point N at N 65 N and the spawn at 0 70 0; bob is online too.
	static final String POINTS = "login alice\nop alice\nlogin bob\nmove alice 1 65 1\nalice /koth setpoint 1\nmove alice 2 65 2\n"
			+ "alice /koth setpoint 2\nmove alice 3 65 3\nalice /koth setpoint 3\nmove alice 4 65 4\nalice /koth setpoint 4\n"
			+ "move alice 0 70 0\nalice /koth setspawn";
	/**
	 * The final wait 1200 reaches the start tick, one minute after host, with alice and bob
	 * joined, so the game is running when the script goes on.
	 */
	static final String GAME = POINTS + "\nalice /koth host\nalice /koth join\nbob /koth join\nwait 1200";
	// A player at one of the four points, with full health.
	static final String AT_A_POINT = ": world ([1-4])\\.0 65\\.0 \\1\\.0, health 20\\.0, saturation [^,]+, ";

	/**
	 * Without this, a config.yml left by an earlier test would load as the file's values and could
	 * supply saved points.
	 */
	@BeforeEach
	void freshConfig() throws IOException {
		Files.deleteIfExists(CONFIG);
	}

	/**
	 * The lines are joined with newlines, so one argument such as POINTS can hold several script
	 * lines. The stream is UTF-8 both ways so that the section signs survive the round trip
	 * through bytes.
	 */
	static String run(String... lines) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new Server(new PrintStream(bytes, true, "UTF-8")).run(new BufferedReader(new StringReader(String.join("\n", lines))));
		return bytes.toString("UTF-8");
	}

	/** What was said to the player (or broadcast), in order. */
	static List<String> told(String out, String name) {
		List<String> said = new ArrayList<String>();
		for (String line : out.split("\n")) {
			// name.length() + 3 skips both brackets and the space. For "bob", "[bob] hi" gives
			// "hi". "broadcast" and "CONSOLE" work the same way.
			if (line.startsWith("[" + name + "] ")) {
				said.add(line.substring(name.length() + 3));
			}
		}
		return said;
	}

	/**
	 * Reads the file on disk, not the plug-in's in-memory config. A key that is absent gives null,
	 * and a missing file throws NoSuchFileException.
	 */
	static Object saved(String key) throws IOException {
		return new Yaml().<Map<String, Object>>load(Files.readString(CONFIG)).get(key);
	}

	@Test
	void enableWritesEveryDefaultAndStopDisables() throws Exception {
		// "stop" ends the script before "login alice" runs, so only the enable and disable log
		// lines print.
		assertEquals("[INFO] YTKoth enabled!\n[INFO] YTKoth Disabled!\n", run("stop", "login alice"));
		// Compares parsed YAML rather than text, so key order and the stub's block-style layout
		// don't matter.
		assertEquals(new Yaml().<Object>load(getClass().getResourceAsStream("/config.yml")), new Yaml().load(Files.readString(CONFIG)));
	}

	@Test
	void setpointStoresTheSendersPlace() throws Exception {
		// A negative, fractional z shows the exact position is stored, not the block it falls in.
		String out = run("login alice", "op alice", "move alice 3 65 -2.5", "alice /koth setpoint 4");
		assertEquals(List.of(KOTH + "§aPoint 4 set.", USAGE), told(out, "alice"));
		// YAML reads 3.0 back as a Double, and Map equality tells Double 3.0 from Integer 3, so
		// the expected values must be doubles.
		assertEquals(Map.of("world", "world", "x", 3.0, "y", 65.0, "z", -2.5), saved("Point4"));
	}

	@Test
	void setspawnStoresTheSendersPlace() throws Exception {
		String out = run("login alice", "op alice", "move alice 7 70 8", "alice /koth setspawn");
		assertEquals(List.of(KOTH + "§aSpawn set.", USAGE), told(out, "alice"));
		assertEquals(Map.of("world", "world", "x", 7.0, "y", 70.0, "z", 8.0), saved("Spawn"));
	}

	@Test
	void withoutTheNodesOnlyTheUsageAnswers() throws Exception {
		// bob is not an op, so the stub's hasPermission is false for him. The final wait 1200
		// would reveal any game that had been scheduled.
		String out = run("login bob", "bob /koth host", "bob /koth setpoint 1", "bob /koth setspawn", "wait 1200");
		assertEquals(List.of(USAGE, USAGE, USAGE), told(out, "bob"));
		assertEquals(List.of(), told(out, "broadcast"));
		assertNull(saved("Point1"));
		assertNull(saved("Spawn"));
	}

	@Test
	void hostAnnouncesThenStartsWithKitsAtRandomPoints() throws Exception {
		// wait 599 stops one tick before the 30-second notice at tick 600. The next 601 ticks
		// reach tick 1200, the start.
		String out = run(POINTS, "alice /koth host", "alice /koth join", "bob /koth join", "wait 599", "info alice", "wait 601", "info alice", "info bob");
		assertEquals(List.of(HOSTED, KOTH + "§eKOTH starts in 30 seconds! Players: [alice, bob]",
				KOTH + "§aKOTH has started! Players: [alice, bob]"), told(out, "broadcast"));
		assertTrue(out.indexOf("[info] alice") < out.indexOf("30 seconds"), out);
		for (String name : List.of("alice", "bob")) {
			// The backreference forces x and z to be the same digit, which only the four points
			// set at N 65 N satisfy.
			assertTrue(Pattern.compile("\\[info\\] " + name + AT_A_POINT + Pattern.quote(KIT)).matcher(out).find(), out);
		}
		// The console may host; the commands that need a player get the usage line alone.
		String console = run("/koth host", "/koth join", "/koth setspawn");
		assertEquals(List.of(HOSTED.replace("alice", "CONSOLE")), told(console, "broadcast"));
		assertEquals(List.of(USAGE, USAGE, USAGE), told(console, "CONSOLE"));
	}

	@Test
	void aSecondHostIsRefusedWhileAGameIsStartingOrStarted() throws Exception {
		// There is no space after the prefix here, unlike KOTH, so the text is spelled out in
		// full.
		String refused = "§c[§6KOTH§c]§cA game of KOTH is already being hosted!";
		// The second host is refused during the countdown, and the last one after wait 1200, once
		// alice and bob have started the game.
		String out = run("login alice", "op alice", "login bob", "alice /koth host", "alice /koth host", "alice /koth join", "bob /koth join", "wait 1200", "alice /koth host");
		assertEquals(List.of(USAGE, refused, USAGE, JOINED, USAGE, refused, USAGE), told(out, "alice"));
	}

	@Test
	void aStartWithOnePlayerCancelsAndAllowsANewHost() throws Exception {
		// With only alice joined at tick 1200 the game is cancelled. She keeps her login place and
		// empty inventory, so she was neither teleported nor given the kit.
		String out = run("login alice", "op alice", "alice /koth host", "alice /koth join", "wait 1200", "info alice", "alice /koth host", "alice /koth join");
		assertEquals(List.of(HOSTED, KOTH + "§eKOTH starts in 30 seconds! Players: [alice]", KOTH + "§cNot enough players joined: KOTH is cancelled.", HOSTED), told(out, "broadcast"));
		assertEquals(List.of(USAGE, JOINED, USAGE, USAGE, JOINED, USAGE), told(out, "alice"));
		assertTrue(out.contains("[info] alice: world 0.0 64.0 0.0, health 20.0, saturation 0.0, " + EMPTY), out);
	}

	@Test
	void joinAnswersByTheGameState() throws Exception {
		// alice joins before any host, hosts, joins, then joins again. carol tries only after the
		// game has started.
		String out = run("login alice", "op alice", "login bob", "login carol", "alice /koth join", "alice /koth host", "alice /koth join", "alice /koth join", "bob /koth join", "wait 1200", "carol /koth join");
		assertEquals(List.of(KOTH + "§cNo game of KOTH is being hosted.", USAGE, USAGE, JOINED, USAGE, KOTH + "§cYou already joined KOTH.", USAGE), told(out, "alice"));
		assertEquals(List.of(KOTH + "§cKOTH has already started.", USAGE), told(out, "carol"));
	}

	@Test
	void leaveAnswersWhetherJoined() throws Exception {
		String out = run("login alice", "op alice", "alice /koth host", "alice /koth join", "alice /koth leave", "alice /koth leave");
		assertEquals(List.of(USAGE, JOINED, USAGE, KOTH + "§aYou left KOTH.", USAGE, KOTH + "§cYou are not in KOTH.", USAGE), told(out, "alice"));
	}

	@Test
	void standingOnTheBlockScoresUntilTheWin() throws Exception {
		// Id 41 is GOLD_BLOCK in the stub Material, placed under 10 65 10. The 9999 ticks plus 1
		// make 10000 ticks, which is 500 seconds on the block and so 500 points.
		String out = run(GAME, "setblock 10 64 10 41", "move alice 10 65 10", "wait 9999", "info alice", "wait 1", "info alice", "info bob", "alice /koth host");
		List<String> bobTold = new ArrayList<String>(List.of(JOINED, USAGE));
		// Progress goes to the players at 10 points, then every 25 from 25 to 475. The loop stops
		// before 500, because that point is announced as the win instead.
		for (int points = 10; points < 500; points = points == 10 ? 25 : points + 25) {
			bobTold.add(KOTH + "§ealice has " + points + " of 500 points!");
		}
		assertEquals(bobTold, told(out, "bob"));
		assertTrue(out.contains("[info] alice: world 10.0 65.0 10.0"), out);
		// Nothing prints between the win and alice's info, and by then she is at the spawn set in
		// POINTS.
		assertTrue(out.contains("[broadcast] " + KOTH + "§6alice has won KOTH!\n[info] alice: world 0.0 70.0 0.0"), out);
		assertTrue(out.contains("[info] bob: world 0.0 70.0 0.0"), out);
		// After the win a new host is accepted, and the end of the script runs onDisable last.
		assertTrue(out.endsWith("[broadcast] " + HOSTED + "\n[alice] " + USAGE + "\n[INFO] YTKoth Disabled!\n"), out);
		// A SEVERE line would mean an event handler or a scheduled task threw.
		assertFalse(out.contains("SEVERE"), out);
	}

	@Test
	void eachPlayerOnTheBlockScoresOneASecondUntilSteppingOff() throws Exception {
		// Both on the block for 10 seconds, both off for 30, then alice back on for 15.
		String out = run(GAME, "setblock 10 64 10 41", "move alice 10 65 10", "move bob 10 65 10", "wait 199", "info bob", "wait 1",
				"move alice 12 65 10", "move bob 12 65 10", "wait 600", "move alice 10 65 10", "wait 299", "info alice", "wait 1");
		// 200 ticks is 10 seconds, so each player earns 10 points. The 600 ticks off the block add
		// none, and alice's 300 ticks back on take her from 10 to 25.
		assertEquals(List.of(JOINED, USAGE, KOTH + "§ealice has 10 of 500 points!", KOTH + "§ebob has 10 of 500 points!",
				KOTH + "§ealice has 25 of 500 points!"), told(out, "bob"));
		// bob's info at tick 199 comes before "10 of", and alice's at tick 299 before "25 of", so
		// each milestone lands on the last tick of its stretch.
		assertTrue(out.indexOf("[info] bob") < out.indexOf("10 of") && out.indexOf("[info] alice") < out.indexOf("25 of"), out);
	}

	@Test
	void aJoinedPlayersDeathRespawnsAtAPointWithTheKitLater() throws Exception {
		// Straight after the kill, alice is already at a point with health 20 but no items. She is
		// still empty 19 ticks later and has the kit on the 20th.
		String out = run(GAME, "login carol", "kill alice", "info alice", "wait 19", "info alice", "wait 1", "info alice", "kill carol", "wait 20", "info carol");
		String alice = "\\[info\\] alice" + AT_A_POINT;
		// The three info lines must follow one another with nothing printed between them.
		Pattern respawned = Pattern.compile(alice + Pattern.quote(EMPTY) + "\n" + alice + Pattern.quote(EMPTY) + "\n" + alice + Pattern.quote(KIT));
		assertTrue(respawned.matcher(out).find(), out);
		// carol never joined, so nothing handles her death: health 0 at her login place.
		assertTrue(out.contains("[info] carol: world 0.0 64.0 0.0, health 0.0, saturation 0.0, " + EMPTY), out);
	}

	@Test
	void colorizeTurnsCodesIntoChatColoursAndNewlineIntoABreak() {
		// &newline must become a break rather than an underline followed by "ewline". The final
		// &nx shows that a code followed by ordinary text still converts.
		assertEquals("§0§1§2§3§4§5§6§7§8§9§a§b§c§d§e§f§l§m§n§o§r\n§nx", new YTKoth().colorize("&0&1&2&3&4&5&6&7&8&9&a&b&c&d&e&f&l&m&n&o&r&newline&nx"));
	}

	@Test
	void everyKothCommandAlsoGetsTheUsageLine() throws Exception {
		// The stub looks up /KOTH case-insensitively, reaching the lowercase command, while the
		// usage keeps the label as typed.
		assertEquals(List.of("/KOTH host|join|leave|setspawn|setpoint <1-4>"), told(run("login alice", "alice /KOTH"), "alice"));
	}
}
