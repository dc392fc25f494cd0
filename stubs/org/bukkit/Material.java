// Stand-in for the Bukkit API: the materials the plug-in names, air and the capture block, with
// their legacy numeric ids.
package org.bukkit;

public enum Material {
	AIR(0), GOLD_BLOCK(41), DIAMOND_SWORD(276), MUSHROOM_SOUP(282), IRON_HELMET(306),
	IRON_CHESTPLATE(307), IRON_LEGGINGS(308), IRON_BOOTS(309);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	/** The material with this legacy id, or null. */
	public static Material getMaterial(int id) {
		for (Material material : values()) {
			if (material.id == id) {
				return material;
			}
		}
		return null;
	}
}
