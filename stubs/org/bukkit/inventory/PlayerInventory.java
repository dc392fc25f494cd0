// Stand-in for the Bukkit API: a player's items and armour.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PlayerInventory {
	private final List<ItemStack> items = new ArrayList<ItemStack>();
	// Helmet, chestplate, leggings, boots.
	private final ItemStack[] armour = new ItemStack[4];

	public void clear() {
		items.clear();
		Arrays.fill(armour, null);
	}

	public void addItem(ItemStack... stacks) {
		items.addAll(Arrays.asList(stacks));
	}

	public void setHelmet(ItemStack item) {
		armour[0] = item;
	}

	public void setChestplate(ItemStack item) {
		armour[1] = item;
	}

	public void setLeggings(ItemStack item) {
		armour[2] = item;
	}

	public void setBoots(ItemStack item) {
		armour[3] = item;
	}

	/** Items with how many of each, then the armour. */
	@Override
	public String toString() {
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		for (ItemStack item : items) {
			counts.merge(item.toString(), 1, Integer::sum);
		}
		return "items " + counts + ", armour " + Arrays.toString(armour);
	}
}
