// Stand-in for Minecraft's net.minecraft.world.entity.EquipmentSlotGroup: slot groups an item modifier applies in.
package net.minecraft.world.entity;

public enum EquipmentSlotGroup { ANY, MAINHAND, OFFHAND, HAND, FEET, LEGS, CHEST, HEAD, ARMOR }
