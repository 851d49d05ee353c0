// Stand-in for Minecraft's net.minecraft.world.item.Rarity: how rare an item is shown as.
package net.minecraft.world.item;

/**
 * Minecraft's Rarity also has EPIC; this stub does not.
 */
public enum Rarity { COMMON, UNCOMMON, RARE }
