// Stand-in for the Bukkit API: an online player. Messages to the player print as "[NAME] text".
package org.bukkit.entity;

import java.io.PrintStream;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player implements CommandSender {
	private final String name;
	private final PrintStream out;
	private final PlayerInventory inventory = new PlayerInventory();
	private Location location;
	private double health = 20;
	private float saturation;
	private boolean op;

	public Player(String name, Location location, PrintStream out) {
		this.name = name;
		this.location = location;
		this.out = out;
	}

	@Override
	public String getName() {
		return name;
	}

	/** A copy: changing it does not move the player. */
	public Location getLocation() {
		return location.clone();
	}

	public void teleport(Location to) {
		location = to.clone();
	}

	public double getHealth() {
		return health;
	}

	public void setHealth(double health) {
		this.health = health;
	}

	public void setSaturation(float saturation) {
		this.saturation = saturation;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	/** No node is given to anyone here, so each one is the ops'. */
	@Override
	public boolean hasPermission(String node) {
		return op;
	}

	@Override
	public void sendMessage(String message) {
		out.println("[" + name + "] " + message);
	}

	@Override
	public String toString() {
		return name + ": " + location + ", health " + health + ", saturation " + saturation + ", " + inventory;
	}
}
