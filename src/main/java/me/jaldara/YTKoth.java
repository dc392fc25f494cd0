/*
 * Runs a king-of-the-hill minigame on a Bukkit server. A host command opens a one-minute sign-up,
 * and join and leave edit the roster; when the countdown ends with at least two players, each is
 * kitted and teleported to one of four configured points. While the game runs, standing on the
 * configured block starts a per-player repeating timer that adds a point each second and announces
 * milestones. Reaching the configured total sends all online participants to the spawn and clears
 * the state, and a participant who dies is respawned at a random point with a fresh kit. All state
 * lives in the lists and maps below, keyed by player name, and is read and written only from event
 * handlers and sync scheduler tasks.
 */
package me.jaldara;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class YTKoth extends JavaPlugin implements Listener {
	// Game state flags: "starting" or "started"
	List<String> koth = new ArrayList<String>();
	// Names of players who joined the game
	List<String> kothp = new ArrayList<String>();
	// Names of players currently standing on the capture block
	List<String> onBlock = new ArrayList<String>();
	/**
	 * Score per player name, where an absent entry means zero. It is cleared on a cancel and on a
	 * win.
	 */
	HashMap<String, Integer> points = new HashMap<String, Integer>();
	// Id of each player's scoring timer, while it runs
	HashMap<String, Integer> tasks = new HashMap<String, Integer>();
	/**
	 * Writes to the server's shared "Minecraft" logger rather than the plugin's own.
	 */
	final Logger logger = Logger.getLogger("Minecraft");

	@Override
	public void onEnable() {
		// This class is both the plugin and its own listener, so the onDeath and onMove handlers
		// only fire after this registration.
		getServer().getPluginManager().registerEvents(this, this);
		logger.info("YTKoth enabled!");
		// copyDefaults(true) merges the bundled default values into the loaded config for any
		// missing keys, and saveConfig writes the result to disk, so the message, permission and
		// point keys read later have values.
		getConfig().options().copyDefaults(true);
		saveConfig();
	}

	@Override
	public void onDisable() {
		logger.info("YTKoth Disabled!");
	}

	/**
	 * Turns & codes into chat formatting by running one replaceAll per code, in order. None of the
	 * patterns hold regex metacharacters, so each matches literally. "&newline" must be replaced
	 * before "&n": the other way round, "&newline" would become an underline code followed by
	 * "ewline". Codes not listed here, such as "&k", are left as typed.
	 */
	public String colorize(String msg) {
		String newMsg = msg.replaceAll("&0", "" + ChatColor.BLACK);
		newMsg = newMsg.replaceAll("&1", "" + ChatColor.DARK_BLUE);
		newMsg = newMsg.replaceAll("&newline", "\n");
		newMsg = newMsg.replaceAll("&2", "" + ChatColor.DARK_GREEN);
		newMsg = newMsg.replaceAll("&3", "" + ChatColor.DARK_AQUA);
		newMsg = newMsg.replaceAll("&4", "" + ChatColor.DARK_RED);
		newMsg = newMsg.replaceAll("&5", "" + ChatColor.DARK_PURPLE);
		newMsg = newMsg.replaceAll("&6", "" + ChatColor.GOLD);
		newMsg = newMsg.replaceAll("&7", "" + ChatColor.GRAY);
		newMsg = newMsg.replaceAll("&8", "" + ChatColor.DARK_GRAY);
		newMsg = newMsg.replaceAll("&9", "" + ChatColor.BLUE);
		newMsg = newMsg.replaceAll("&a", "" + ChatColor.GREEN);
		newMsg = newMsg.replaceAll("&b", "" + ChatColor.AQUA);
		newMsg = newMsg.replaceAll("&c", "" + ChatColor.RED);
		newMsg = newMsg.replaceAll("&d", "" + ChatColor.LIGHT_PURPLE);
		newMsg = newMsg.replaceAll("&e", "" + ChatColor.YELLOW);
		newMsg = newMsg.replaceAll("&f", "" + ChatColor.WHITE);
		newMsg = newMsg.replaceAll("&l", "" + ChatColor.BOLD);
		newMsg = newMsg.replaceAll("&m", "" + ChatColor.STRIKETHROUGH);
		newMsg = newMsg.replaceAll("&n", "" + ChatColor.UNDERLINE);
		newMsg = newMsg.replaceAll("&o", "" + ChatColor.ITALIC);
		newMsg = newMsg.replaceAll("&r", "" + ChatColor.RESET);
		return newMsg;
	}

	@EventHandler 
	public void onDeath(PlayerDeathEvent e) {
		// p is final because the delayed kit task below reads it after this handler has returned.
		final Player p = e.getEntity();
		// Only participants dying in a running game are handled; any other death passes through
		// untouched.
		if (kothp.contains(p.getName()) && koth.contains("started")) {
			Random r = new Random();
			// Pick one of the four spawn points (1-4)
			int point = r.nextInt(4) + 1;
			// Each branch heals, teleports to that point's world and coordinates, and then
			// replaces the inventory with the starting kit 20 ticks (about one second) later.
			if (point == 1) {
				p.setHealth(20);
			p.teleport(new Location(Bukkit.getWorld(getConfig().getString("Point1.world")), getConfig().getDouble("Point1.x"), getConfig().getDouble("Point1.y"), getConfig().getDouble("Point1.z")));
			// The kit is applied from a task scheduled 20 ticks later rather than inline, so it
			// runs after this death event has finished.
			getServer().getScheduler().runTaskLater(this, new Runnable() {
				public void run() {
			// Clearing first removes whatever the player held, so the kit never stacks on top of
			// old items.
			p.getInventory().clear();
			p.setHealth(20);
			p.setSaturation(Integer.MAX_VALUE);
			ItemStack dsword = new ItemStack(Material.DIAMOND_SWORD);
			dsword.addEnchantment(Enchantment.DAMAGE_ALL, 1);
			p.getInventory().addItem(dsword);
			p.getInventory().setHelmet(new ItemStack(Material.IRON_HELMET));
			p.getInventory().setChestplate(new ItemStack(Material.IRON_CHESTPLATE));
			p.getInventory().setLeggings(new ItemStack(Material.IRON_LEGGINGS));
			p.getInventory().setBoots(new ItemStack(Material.IRON_BOOTS));
			
			// The 32 soups are added one addItem call each, giving the same kit that the start
			// task hands out.
			for (int i = 0; i < 32; i++) {
				p.getInventory().addItem(new ItemStack(Material.MUSHROOM_SOUP));
			}
		}}, 20);
			}
			// Branches 2 to 4 repeat branch 1 with the Point2, Point3 and Point4 keys. Exactly one
			// branch runs, because point holds a single value from 1 to 4.
			if (point == 2) {
				p.setHealth(20);
			p.teleport(new Location(Bukkit.getWorld(getConfig().getString("Point2.world")), getConfig().getDouble("Point2.x"), getConfig().getDouble("Point2.y"), getConfig().getDouble("Point2.z")));
			getServer().getScheduler().runTaskLater(this, new Runnable() {
				public void run() {
			p.getInventory().clear();
			p.setHealth(20);
			p.setSaturation(Integer.MAX_VALUE);
			ItemStack dsword = new ItemStack(Material.DIAMOND_SWORD);
			dsword.addEnchantment(Enchantment.DAMAGE_ALL, 1);
			p.getInventory().addItem(dsword);
			p.getInventory().setHelmet(new ItemStack(Material.IRON_HELMET));
			p.getInventory().setChestplate(new ItemStack(Material.IRON_CHESTPLATE));
			p.getInventory().setLeggings(new ItemStack(Material.IRON_LEGGINGS));
			p.getInventory().setBoots(new ItemStack(Material.IRON_BOOTS));
			
			for (int i = 0; i < 32; i++) {
				p.getInventory().addItem(new ItemStack(Material.MUSHROOM_SOUP));
			}
		}}, 20);
			}		
			if (point == 3) {
				p.setHealth(20);
			p.teleport(new Location(Bukkit.getWorld(getConfig().getString("Point3.world")), getConfig().getDouble("Point3.x"), getConfig().getDouble("Point3.y"), getConfig().getDouble("Point3.z")));
			getServer().getScheduler().runTaskLater(this, new Runnable() {
				public void run() {
			p.getInventory().clear();
			p.setHealth(20);
			p.setSaturation(Integer.MAX_VALUE);
			ItemStack dsword = new ItemStack(Material.DIAMOND_SWORD);
			dsword.addEnchantment(Enchantment.DAMAGE_ALL, 1);
			p.getInventory().addItem(dsword);
			p.getInventory().setHelmet(new ItemStack(Material.IRON_HELMET));
			p.getInventory().setChestplate(new ItemStack(Material.IRON_CHESTPLATE));
			p.getInventory().setLeggings(new ItemStack(Material.IRON_LEGGINGS));
			p.getInventory().setBoots(new ItemStack(Material.IRON_BOOTS));
			
			for (int i = 0; i < 32; i++) {
				p.getInventory().addItem(new ItemStack(Material.MUSHROOM_SOUP));
			}
		}}, 20);
			}
			if (point == 4) {
				p.setHealth(20);
			p.teleport(new Location(Bukkit.getWorld(getConfig().getString("Point4.world")), getConfig().getDouble("Point4.x"), getConfig().getDouble("Point4.y"), getConfig().getDouble("Point4.z")));
			getServer().getScheduler().runTaskLater(this, new Runnable() {
				public void run() {
			p.getInventory().clear();
			p.setHealth(20);
			p.setSaturation(Integer.MAX_VALUE);
			ItemStack dsword = new ItemStack(Material.DIAMOND_SWORD);
			dsword.addEnchantment(Enchantment.DAMAGE_ALL, 1);
			p.getInventory().addItem(dsword);
			p.getInventory().setHelmet(new ItemStack(Material.IRON_HELMET));
			p.getInventory().setChestplate(new ItemStack(Material.IRON_CHESTPLATE));
			p.getInventory().setLeggings(new ItemStack(Material.IRON_LEGGINGS));
			p.getInventory().setBoots(new ItemStack(Material.IRON_BOOTS));
			
			for (int i = 0; i < 32; i++) {
				p.getInventory().addItem(new ItemStack(Material.MUSHROOM_SOUP));
			}			}}, 20);
			}
			}
	}

	@EventHandler
	public void onMove(PlayerMoveEvent e) {
		// p is final so the repeating timer created below can read this player's name on every
		// run.
		final Player p = e.getPlayer();
		// This is the type of the block one unit below the player's position, which is the block
		// they stand on.
		Material block = p.getLocation().subtract(0, 1, 0).getBlock().getType();
		// Moves by non-participants, or any move outside a running game, change nothing.
		if (kothp.contains(p.getName()) && koth.contains("started") ) {
     // BlockToStandOn is read as a numeric id and turned into a Material on every move. An id with
     // no matching Material gives null, which no block type equals.
     if (block == Material.getMaterial(getConfig().getInt("BlockToStandOn"))) {
		// Only the first step onto the block schedules a timer, and only if the player's timer
		// from an earlier step isn't still running. Further moves while still listed don't add another.
		if (!onBlock.contains(p.getName())) {
		// The name stays listed until the player steps onto another block (the else branch at the
		// end) or the game is won.
		onBlock.add(p.getName());
		// Award the player one point per second while they stand on the capture block
		if (!tasks.containsKey(p.getName())) {
		// scheduleSyncRepeatingTask returns the task id, which is stored so the timer can cancel
		// itself later. Delay and period are both 20 ticks, so the first point comes about one
		// second after stepping on, and standing there for about 10 seconds yields 10 points.
		tasks.put(p.getName(), Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
		@Override
		public void run() {
			// This timer acts only while its own player is listed on the block. Once they are
			// off it, the next run cancels the timer.
			if (onBlock.contains(p.getName())) {
				// Only the timer's own player scores on this tick. The list is copied, as a
				// non-participant is removed from it below.
				for (String player : new ArrayList<String>(onBlock)) {
					// Only names that are still online resolve; an offline name gives null and is
					// passed over.
					Player p1 = Bukkit.getPlayer(player);
					if (p1 != null && player.equals(p.getName())) {
						// The increment treats null as no points yet: an absent entry becomes 1,
						// and 24 becomes 25.
						points.put(p1.getName(), points.get(p1.getName())==null?1:points.get(p1.getName())+1);
						// Every online participant receives the milestone message, so the checks
						// below sit inside this loop and run once per recipient.
						for (Player pl : Bukkit.getOnlinePlayers()) {
							if (kothp.contains(pl.getName())) {
						String msg1 = getConfig().getString("Messages.PointsAnnouncements");
						// [totalpoints] is the configured win target, not the player's current
						// score.
						String newmsg1 = msg1.replace("[player]", p1.getName() + "").replace("[points]", points.get(p1.getName()) + "").replace("[totalpoints]", getConfig().getInt("PointsNeededToWin") + "");
						// Announcements go out only when the score exactly equals 10 or a multiple
						// of 25 from 25 to 475. For example, at 24 points nothing is sent, and at
						// 25 each participant hears it once.
						if (points.get(p1.getName()) == 10) {
							pl.sendMessage(colorize(getConfig().getString("Messages.Prefix") + newmsg1 + ""));
						}
						if (points.get(p1.getName()) == 25) {
							pl.sendMessage(colorize(getConfig().getString("Messages.Prefix") + newmsg1 + ""));
						}
						
						if (points.get(p1.getName()) == 50) {
							pl.sendMessage(colorize(getConfig().getString("Messages.Prefix") + newmsg1 + ""));
						}
						if (points.get(p1.getName()) == 75) {
							pl.sendMessage(colorize(getConfig().getString("Messages.Prefix") + newmsg1 + ""));
						}
						if (points.get(p1.getName()) == 100) {
							pl.sendMessage(colorize(getConfig().getString("Messages.Prefix") + newmsg1 + ""));
						}
						if (points.get(p1.getName()) == 125) {
							pl.sendMessage(colorize(getConfig().getString("Messages.Prefix") + newmsg1 + ""));
						}
						if (points.get(p1.getName()) == 150) {
							pl.sendMessage(colorize(getConfig().getString("Messages.Prefix") + newmsg1 + ""));
						}
						if (points.get(p1.getName()) == 175) {
							pl.sendMessage(colorize(getConfig().getString("Messages.Prefix") + newmsg1 + ""));
						}
						if (points.get(p1.getName()) == 200) {
							pl.sendMessage(colorize(getConfig().getString("Messages.Prefix") + newmsg1 + ""));
						}
						if (points.get(p1.getName()) == 225) {
							pl.sendMessage(colorize(getConfig().getString("Messages.Prefix") + newmsg1 + ""));
						}
						if (points.get(p1.getName()) == 250) {
							pl.sendMessage(colorize(getConfig().getString("Messages.Prefix") + newmsg1 + ""));
						}
						if (points.get(p1.getName()) == 275) {
							pl.sendMessage(colorize(getConfig().getString("Messages.Prefix") + newmsg1 + ""));
						}
						if (points.get(p1.getName()) == 300) {
							pl.sendMessage(colorize(getConfig().getString("Messages.Prefix") + newmsg1 + ""));
						}
						if (points.get(p1.getName()) == 325) {
							pl.sendMessage(colorize(getConfig().getString("Messages.Prefix") + newmsg1 + ""));
						}
						if (points.get(p1.getName()) == 350) {
							pl.sendMessage(colorize(getConfig().getString("Messages.Prefix") + newmsg1 + ""));
						}
						if (points.get(p1.getName()) == 375) {
							pl.sendMessage(colorize(getConfig().getString("Messages.Prefix") + newmsg1 + ""));
						}
						if (points.get(p1.getName()) == 400) {
							pl.sendMessage(colorize(getConfig().getString("Messages.Prefix") + newmsg1 + ""));
						}
						if (points.get(p1.getName()) == 425) {
							pl.sendMessage(colorize(getConfig().getString("Messages.Prefix") + newmsg1 + ""));
						}
						if (points.get(p1.getName()) == 450) {
							pl.sendMessage(colorize(getConfig().getString("Messages.Prefix") + newmsg1 + ""));
						}
						if (points.get(p1.getName()) == 475) {
							pl.sendMessage(colorize(getConfig().getString("Messages.Prefix") + newmsg1 + ""));
						}
						// The win test is exact equality inside the per-recipient loop. It fires
						// at the first online participant reached on the tick when the score hits
						// the target, for example on the 100th point with PointsNeededToWin set to
						// 100.
						if (points.get(p1.getName()) == getConfig().getInt("PointsNeededToWin")) {
							// All online participants, the winner included, are sent to the
							// configured spawn before the state is cleared.
							for (Player participant : Bukkit.getOnlinePlayers()) {
								if (kothp.contains(participant.getName())) {
								participant.teleport(new Location(Bukkit.getWorld(getConfig().getString("Spawn.world")), getConfig().getDouble("Spawn.x"), getConfig().getDouble("Spawn.y"), getConfig().getDouble("Spawn.z")));
								}
							}
							String msg = getConfig().getString("Messages.WinnerMessage");
							String newmsg = msg.replace("[winner]", p1.getName() + "");
							Bukkit.broadcastMessage(colorize(getConfig().getString("Messages.Prefix") + newmsg + ""));
							// Clearing the flags, roster, scores and block list ends the game, so
							// onMove and onDeath stop acting on anyone.
							koth.clear();
							kothp.clear();
							points.clear();
							onBlock.clear();
							// Returning here skips the rest of this tick. With onBlock now empty,
							// each timer that is still scheduled reaches the cancel below on its
							// next run.
							return;
						}
						}else{
							onBlock.remove(pl.getName());
						}
						}
						}
				}
				// Returning keeps the timer alive while its player stays listed on the block.
				return;
			}
			// Once the player is off the block, the timer stops and its id leaves tasks, so the
			// next step onto the block can schedule a new one.
			Bukkit.getScheduler().cancelTask(tasks.remove(p.getName()));
		}}, 20, 20));
		}
	}
	} else {
	// Standing on any other block unlists the player, and their timer sees this on its next run
	// and cancels itself.
	if (onBlock.contains(p.getName())) {
		onBlock.remove(p.getName());
	}
	}
		}
		}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String lbl,
			String[] args) {
		// The sender is cast to Player when it is one, as the setpoint, setspawn, join and leave
		// branches read its name or location. The console may only host.
		Player pl = sender instanceof Player ? (Player) sender : null;
		// Hosting works from the console or from a player with the permission named in config. The
		// state becomes "starting" at once, a reminder follows at 600 ticks (about 30 s), and the
		// start or cancel comes at 1200 ticks (about 60 s).
		if (cmd.getName().equalsIgnoreCase("koth") && args.length == 1 && args[0].equalsIgnoreCase("host")) {
		if (sender.hasPermission(getConfig().getString("Permissions.HostGame"))) {
		// Only one game can run at a time: if either flag is present, a second host is refused.
		if (koth.contains("started") || koth.contains("starting")) {
			sender.sendMessage(ChatColor.RED
					+ "["
					+ ChatColor.GOLD
					+ "KOTH"
					+ ChatColor.RED
					+ "]"
					+ ChatColor.RED
					+ "A game of KOTH is already being hosted!");
		} else {
			String msg = getConfig().getString("Messages.OneMinuteMessage");
			// [players] prints the roster list's toString, for example "[]" when no one has joined
			// yet.
			String newmsg = msg.replace("[host]", sender.getName() + "").replace("[players]", kothp + "");
			koth.add("starting");
			Bukkit.broadcastMessage(colorize(getConfig().getString("Messages.Prefix") + newmsg + ""));
			getServer().getScheduler().runTaskLater(this, new Runnable() {
				public void run() {
					String msg = getConfig().getString("Messages.30SecondMessage");
					// The roster is read when the task runs, so this message lists everyone who
					// joined in the first 30 seconds.
					String newmsg = msg.replace("[host]", sender.getName() + "").replace("[players]", kothp + "");
					Bukkit.broadcastMessage(colorize(getConfig().getString("Messages.Prefix") + newmsg + ""));

				}
			}, 600);
			getServer().getScheduler().runTaskLater(this, new Runnable() {
				public void run() {
					// A game needs at least two joined names. With fewer it is called off and the
					// flags, roster and scores are reset, so a new host can follow.
					if (kothp.size() >= 2) {
						String msg = getConfig().getString("Messages.StartMessage");
						String newmsg = msg.replace("[host]", sender.getName() + "").replace("[players]", kothp + "");
						Bukkit.broadcastMessage(colorize(getConfig().getString("Messages.Prefix") + newmsg + ""));
						// Swapping the flag lets onMove and onDeath act, and stops join from
						// adding further names.
						koth.add("started");
						koth.remove("starting");
						// Only online players whose names are on the roster are kitted and placed,
						// with the same kit that is given on respawn.
						for (Player p : Bukkit.getOnlinePlayers()) {
							if (!kothp.contains(p.getName())) {
								continue;
							}
							p.getInventory().clear();
							p.setHealth(20);
							p.setSaturation(Integer.MAX_VALUE);
							ItemStack dsword = new ItemStack(Material.DIAMOND_SWORD);
							dsword.addEnchantment(Enchantment.DAMAGE_ALL, 1);
							p.getInventory().addItem(dsword);
							p.getInventory().setHelmet(new ItemStack(Material.IRON_HELMET));
							p.getInventory().setChestplate(new ItemStack(Material.IRON_CHESTPLATE));
							p.getInventory().setLeggings(new ItemStack(Material.IRON_LEGGINGS));
							p.getInventory().setBoots(new ItemStack(Material.IRON_BOOTS));
							
							for (int i = 0; i < 32; i++) {
								p.getInventory().addItem(new ItemStack(Material.MUSHROOM_SOUP));
							}
							// Each participant draws a spawn point on their own, so two players
							// can land on the same point.
							Random r = new Random();
							// Pick one of the four spawn points (1-4)
							int point = r.nextInt(4) + 1;
							if (point == 1) {
								p.teleport(new Location(Bukkit.getWorld(getConfig().getString("Point1.world")), getConfig().getDouble("Point1.x"), getConfig().getDouble("Point1.y"), getConfig().getDouble("Point1.z")));
							}
							if (point == 2) {
							p.teleport(new Location(Bukkit.getWorld(getConfig().getString("Point2.world")), getConfig().getDouble("Point2.x"), getConfig().getDouble("Point2.y"), getConfig().getDouble("Point2.z")));
							}
							if (point == 3) {
							p.teleport(new Location(Bukkit.getWorld(getConfig().getString("Point3.world")), getConfig().getDouble("Point3.x"), getConfig().getDouble("Point3.y"), getConfig().getDouble("Point3.z")));
							}
							if (point == 4) {
							p.teleport(new Location(Bukkit.getWorld(getConfig().getString("Point4.world")), getConfig().getDouble("Point4.x"), getConfig().getDouble("Point4.y"), getConfig().getDouble("Point4.z")));
							}
						}
					} else {
						String msg = getConfig().getString("Messages.CancelledKOTH");
						Bukkit.broadcastMessage(colorize(getConfig().getString("Messages.Prefix") + msg + ""));
						koth.clear();
						kothp.clear();
						points.clear();
					}
				}
			}, 1200);
		}
		}
	}
		// Every branch below reads the sender as a player, so the console gets false here.
		if (pl == null) {
			return false;
		}
		// Setpoint 1 to 4 stores the sender's current world and coordinates under Point1 to
		// Point4, which the start task and onDeath read. The four branches differ only in the
		// number.
		if (cmd.getName().equalsIgnoreCase("koth") && args.length == 2 && args[0].equalsIgnoreCase("setpoint") && args[1].equalsIgnoreCase("1")) {
			if (sender.hasPermission(getConfig().getString("Permissions.SetPoints"))) {
				getConfig().set("Point1.world", pl.getLocation().getWorld().getName());
				getConfig().set("Point1.x", pl.getLocation().getX());
				getConfig().set("Point1.y", pl.getLocation().getY());
				getConfig().set("Point1.z", pl.getLocation().getZ());
				sender.sendMessage(colorize(getConfig().getString("Messages.Prefix") + getConfig().getString("Messages.SetPoint1") + ""));
				// Saving writes the config file at once, so the point survives a restart.
				saveConfig();
			}}
		if (cmd.getName().equalsIgnoreCase("koth") && args.length == 2 && args[0].equalsIgnoreCase("setpoint") && args[1].equalsIgnoreCase("2")) {
			if (sender.hasPermission(getConfig().getString("Permissions.SetPoints"))) {
				getConfig().set("Point2.world", pl.getLocation().getWorld().getName());
				getConfig().set("Point2.x", pl.getLocation().getX());
				getConfig().set("Point2.y", pl.getLocation().getY());
				getConfig().set("Point2.z", pl.getLocation().getZ());
				sender.sendMessage(colorize(getConfig().getString("Messages.Prefix") + getConfig().getString("Messages.SetPoint2") + ""));
				saveConfig();
			}}
		if (cmd.getName().equalsIgnoreCase("koth") && args.length == 2 && args[0].equalsIgnoreCase("setpoint") && args[1].equalsIgnoreCase("3")) {
			if (sender.hasPermission(getConfig().getString("Permissions.SetPoints"))) {
				getConfig().set("Point3.world", pl.getLocation().getWorld().getName());
				getConfig().set("Point3.x", pl.getLocation().getX());
				getConfig().set("Point3.y", pl.getLocation().getY());
				getConfig().set("Point3.z", pl.getLocation().getZ());
				sender.sendMessage(colorize(getConfig().getString("Messages.Prefix") + getConfig().getString("Messages.SetPoint3") + ""));
				saveConfig();
			}}
		if (cmd.getName().equalsIgnoreCase("koth") && args.length == 2 && args[0].equalsIgnoreCase("setpoint") && args[1].equalsIgnoreCase("4")) {
			if (sender.hasPermission(getConfig().getString("Permissions.SetPoints"))) {
				getConfig().set("Point4.world", pl.getLocation().getWorld().getName());
				getConfig().set("Point4.x", pl.getLocation().getX());
				getConfig().set("Point4.y", pl.getLocation().getY());
				getConfig().set("Point4.z", pl.getLocation().getZ());
				sender.sendMessage(colorize(getConfig().getString("Messages.Prefix") + getConfig().getString("Messages.SetPoint4") + ""));
				saveConfig();
			}}
		// Spawn is where all online participants are sent when someone wins.
		if (cmd.getName().equalsIgnoreCase("koth") && args.length == 1 && args[0].equalsIgnoreCase("setspawn")) {
			if (sender.hasPermission(getConfig().getString("Permissions.SetPoints"))) {
				getConfig().set("Spawn.world", pl.getLocation().getWorld().getName());
				getConfig().set("Spawn.x", pl.getLocation().getX());
				getConfig().set("Spawn.y", pl.getLocation().getY());
				getConfig().set("Spawn.z", pl.getLocation().getZ());
				sender.sendMessage(colorize(getConfig().getString("Messages.Prefix") + getConfig().getString("Messages.SetSpawn") + ""));
				saveConfig();
			}}
		// The join checks are separate ifs, not else-ifs. A participant who types join mid-game
		// gets both the already-started and already-joined messages, while a newcomer mid-game
		// gets only the first, as names are added only while the game is starting.
		if (cmd.getName().equalsIgnoreCase("koth") && args.length == 1 && args[0].equalsIgnoreCase("join")) {
			if (koth.contains("started")) {
				sender.sendMessage(colorize(getConfig().getString("Messages.Prefix") + getConfig().getString("Messages.GameAlreadyStarted") + ""));
			}
			if (kothp.contains(pl.getName())) {
				sender.sendMessage(colorize(getConfig().getString("Messages.Prefix") + getConfig().getString("Messages.AlreadyJoined") + ""));
			} else {
				if (koth.contains("starting")) {
					sender.sendMessage(colorize(getConfig().getString("Messages.Prefix") + getConfig().getString("Messages.Join") + ""));
					kothp.add(pl.getName());
				}
			}
			// With neither flag present no game is hosted, and this is the only reply a player who
			// is not yet listed receives.
			if (!(koth.contains("started") || koth.contains("starting"))) {
				sender.sendMessage(colorize(getConfig().getString("Messages.Prefix") + getConfig().getString("Messages.NoGameHosted") + ""));
			}
		}
		// Leave works in any state. The removed name no longer passes the roster checks in onMove
		// and onDeath, but any score the player earned stays in points.
		if (cmd.getName().equalsIgnoreCase("koth") && args.length == 1 && args[0].equalsIgnoreCase("leave")) {
			if (kothp.contains(pl.getName())) {
				sender.sendMessage(colorize(getConfig().getString("Messages.Prefix") + getConfig().getString("Messages.Leave") + ""));
				kothp.remove(pl.getName());
			} else {
				sender.sendMessage(colorize(getConfig().getString("Messages.Prefix") + getConfig().getString("Messages.AlreadyLeft") + ""));
			}
		}
		return false;
	}

}
