// Stand-in for a Bukkit server (none is served here): one world named "world", the online players,
// the plug-in loaded from plugin.yml, its listeners and scheduler, and a console that reads typed
// lines. Log records print as "[LEVEL] text", broadcasts once as "[broadcast] text".
package org.bukkit;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * A class here, whereas Bukkit's Server is an interface that server software implements.
 */
public class Server {
	private final PrintStream out;
	private final Logger logger = Logger.getLogger("Minecraft");
	private final World world = new World("world");
	private final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private Map<String, Map<String, String>> commands;
	private JavaPlugin plugin;
	/** The console may do anything; what it is told prints as "[CONSOLE] text". */
	private final CommandSender console = new CommandSender() {
		public String getName() {
			return "CONSOLE";
		}

		public void sendMessage(String message) {
			out.println("[CONSOLE] " + message);
		}

		public boolean hasPermission(String node) {
			return true;
		}
	};

	public Server(PrintStream out) {
		this.out = out;
		Bukkit.server = this;
		for (Handler handler : logger.getHandlers()) {
			logger.removeHandler(handler);
		}
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			@Override
			public void publish(LogRecord record) {
				out.println("[" + record.getLevel() + "] " + record.getMessage()
						+ (record.getThrown() == null ? "" : ": " + record.getThrown()));
			}

			@Override
			public void flush() {
				out.flush();
			}

			@Override
			public void close() {
			}
		});
	}

	public static void main(String[] args) throws Exception {
		new Server(new PrintStream(System.out, true, "UTF-8")).run(new BufferedReader(new InputStreamReader(System.in)));
	}

	/** Loads and enables the plug-in, runs the typed lines until "stop" or their end, then disables it. */
	@SuppressWarnings("unchecked")
	public void run(BufferedReader in) throws ReflectiveOperationException, IOException {
		Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		commands = (Map<String, Map<String, String>>) description.get("commands");
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, (String) description.get("name"));
		plugin.onEnable();
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			if (!line.isBlank()) {
				try {
					console(line.trim().split("\\s+"));
				} catch (RuntimeException e) {
					out.println("Cannot run \"" + line + "\": " + e);
				}
			}
		}
		plugin.onDisable();
	}

	private void console(String[] words) {
		Player player = words.length > 1 ? players.get(words[1]) : null;
		switch (words[0]) {
		case "login":
			players.put(words[1], new Player(words[1], new Location(world, 0, 64, 0), out));
			logger.info(words[1] + " joined the game");
			break;
		case "op":
			player.setOp(true);
			break;
		case "move":
			player.teleport(new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
			pluginManager.callEvent(new PlayerMoveEvent(player));
			break;
		case "kill":
			// The dead player's items drop.
			player.getInventory().clear();
			player.setHealth(0);
			pluginManager.callEvent(new PlayerDeathEvent(player));
			break;
		case "setblock":
			Material type = Material.getMaterial(Integer.parseInt(words[4]));
			if (type == null) {
				throw new IllegalArgumentException("no block has the id " + words[4]);
			}
			world.setType(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]), type);
			break;
		case "wait":
			for (int i = Integer.parseInt(words[1]); i > 0; i--) {
				scheduler.tick();
			}
			break;
		case "info":
			out.println("[info] " + player);
			break;
		default:
			// NAME /LABEL ARGS...: the player types a command; /LABEL ARGS...: the console does.
			int at = words[0].startsWith("/") ? 0 : 1;
			CommandSender sender = at == 0 ? console : players.get(words[0]);
			if (sender == null || words.length <= at || !words[at].startsWith("/")) {
				throw new IllegalArgumentException("not a console line, nor a command of an online player");
			}
			String label = words[at].substring(1);
			// Only command names match here, not plugin.yml aliases, and no permission key is
			// checked before onCommand, unlike Bukkit.
			Map<String, String> command = commands.get(label.toLowerCase());
			if (command == null) {
				sender.sendMessage("Unknown command.");
			} else if (!plugin.onCommand(sender, new Command(label.toLowerCase()), label, Arrays.copyOfRange(words, at + 1, words.length))
					&& command.get("usage") != null) {
				for (String usage : command.get("usage").replace("<command>", label).split("\n")) {
					sender.sendMessage(usage);
				}
			}
		}
	}

	public World getWorld(String name) {
		return world.getName().equals(name) ? world : null;
	}

	public Player getPlayer(String name) {
		return players.get(name);
	}

	public Collection<Player> getOnlinePlayers() {
		// A copied list, unlike Bukkit, whose online-player collection is a view.
		return new ArrayList<Player>(players.values());
	}

	/** Every online player sees the message, so the console prints it once. */
	public void broadcastMessage(String message) {
		// Returns nothing, unlike Bukkit's, which returns how many players received the message.
		out.println("[broadcast] " + message);
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}
}
