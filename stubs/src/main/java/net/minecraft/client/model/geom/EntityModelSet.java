// Stand-in for Minecraft's net.minecraft.client.model.geom.EntityModelSet: the baked model layers, passed through only (holds none).
package net.minecraft.client.model.geom;

public class EntityModelSet {
}
