// Stand-in for Minecraft's net.minecraft.world.level.block.Blocks: the vanilla blocks the mod and its tags name, by id.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Declares a fixed set of vanilla blocks, each with a hardness and a collision shape inside the
 * unit cell, and registers each by its default-namespace id in the map that byId reads; static
 * fields initialise in order, so the map and shared shapes must stay above the blocks.
 */
public class Blocks {
    /**
     * Holds only the blocks declared here, in declaration order, whereas the game's block registry
     * holds every block.
     */
    private static final Map<ResourceLocation, Block> BY_ID = new LinkedHashMap<>();
    private static final VoxelShape NONE = Shapes.empty(), CUBE = Shapes.block();

    public static final Block AIR = register("air", 0.0F, NONE);
    public static final Block STONE = register("stone", 1.5F, CUBE);
    public static final Block DIRT = register("dirt", 0.5F, CUBE);
    public static final Block GRASS_BLOCK = register("grass_block", 0.6F, CUBE);
    public static final Block SAND = register("sand", 0.5F, CUBE);
    public static final Block GRAVEL = register("gravel", 0.6F, CUBE);
    public static final Block COARSE_DIRT = register("coarse_dirt", 0.5F, CUBE);
    public static final Block PODZOL = register("podzol", 0.5F, CUBE);
    public static final Block CLAY = register("clay", 0.6F, CUBE);
    public static final Block SNOW_BLOCK = register("snow_block", 0.2F, CUBE);
    public static final Block NETHERRACK = register("netherrack", 0.4F, CUBE);
    public static final Block SANDSTONE = register("sandstone", 0.8F, CUBE);
    public static final Block GLASS = register("glass", 0.3F, CUBE);
    public static final Block WHITE_STAINED_GLASS = register("white_stained_glass", 0.3F, CUBE);
    // Panes as if joined on all four sides: a thin cross through the cell.
    public static final Block GLASS_PANE = register("glass_pane", 0.3F, pane());
    public static final Block WHITE_STAINED_GLASS_PANE = register("white_stained_glass_pane", 0.3F, pane());
    public static final Block OAK_PLANKS = register("oak_planks", 2.0F, CUBE);
    public static final Block OAK_LOG = register("oak_log", 2.0F, CUBE);
    public static final Block BEDROCK = register("bedrock", -1.0F, CUBE);
    public static final Block OBSIDIAN = register("obsidian", 50.0F, CUBE);
    public static final Block MAGMA_BLOCK = register("magma_block", 0.5F, CUBE);
    public static final Block CACTUS = register("cactus", 0.4F, Shapes.box(1 / 16.0D, 0, 1 / 16.0D, 15 / 16.0D, 15 / 16.0D, 15 / 16.0D));
    // A cauldron: a floor and four walls around a hollow.
    public static final Block LAVA_CAULDRON = register("lava_cauldron", 2.0F, Shapes.or(Shapes.box(0, 0, 0, 1, 0.25D, 1),
            Shapes.box(0, 0, 0, 0.125D, 1, 1), Shapes.box(0.875D, 0, 0, 1, 1, 1),
            Shapes.box(0, 0, 0, 1, 1, 0.125D), Shapes.box(0, 0, 0.875D, 1, 1, 1)));
    public static final Block TORCH = register("torch", 0.0F, NONE);
    public static final Block FIRE = register("fire", 0.0F, NONE);
    public static final Block SOUL_FIRE = register("soul_fire", 0.0F, NONE);
    /**
     * Powder snow never collides here; in the game its collision depends on the entity, being
     * solid for one that can walk on it from above and for some falling ones.
     */
    public static final Block POWDER_SNOW = register("powder_snow", 0.25F, NONE);
    public static final Block SWEET_BERRY_BUSH = register("sweet_berry_bush", 0.0F, NONE);
    public static final Block WITHER_ROSE = register("wither_rose", 0.0F, NONE);
    public static final Block NETHER_PORTAL = register("nether_portal", -1.0F, NONE);
    public static final Block WATER = register(new Block(id("water"), 100.0F, NONE, new FluidState(id("water")), false));
    public static final Block LAVA = register(new Block(id("lava"), 100.0F, NONE, new FluidState(id("lava")), false));
    public static final Block END_PORTAL = register(new Block(id("end_portal"), -1.0F, NONE, FluidState.EMPTY, true));
    public static final Block END_GATEWAY = register(new Block(id("end_gateway"), -1.0F, NONE, FluidState.EMPTY, true));
    public static final Block CAMPFIRE = register(new CampfireBlock(id("campfire")));
    public static final Block SOUL_CAMPFIRE = register(new CampfireBlock(id("soul_campfire")));

    /** The block registered under id, or null. */
    public static Block byId(ResourceLocation id) {
        return BY_ID.get(id);
    }

    private static Block register(String path, float destroySpeed, VoxelShape shape) {
        return register(new Block(id(path), destroySpeed, shape, FluidState.EMPTY, false));
    }

    private static Block register(Block block) {
        BY_ID.put(block.id, block);
        return block;
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.withDefaultNamespace(path);
    }

    private static VoxelShape pane() {
        return Shapes.or(Shapes.box(7 / 16.0D, 0, 0, 9 / 16.0D, 1, 1), Shapes.box(0, 0, 7 / 16.0D, 1, 1, 9 / 16.0D));
    }
}
