/*
 * Builds head model parts from the 64×64 skin layout, cut across its height: the upper part spans
 * 5 px from y -8 and the jaw 3 px from y -3, both 8 px wide and deep. outer selects the hat layer
 * at u 32 with a 0.5 inflate.
 */
package com.dalritec.client;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.core.Direction;

/** A player-skin head split into an upper part and a jaw. */
public final class SkinHeadParts {
    private static final Set<Direction> SIDES =
            Set.of(Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST);

    private SkinHeadParts() {
    }

    /**
     * Cube at x and z -4 with width and depth 8, not mirrored, building only the listed faces.
     */
    private static ModelPart.Cube cube(int u, int v, float y, float height, float inflate, Set<Direction> faces) {
        return new ModelPart.Cube(u, v, -4, y, -4, 8, height, 8, inflate, inflate, inflate, false, 64, 64, faces);
    }

    public static ModelPart upper(boolean outer) {
        // No UP face is built, and the DOWN face closes the cut underside.
        return new ModelPart(List.of(cube(outer ? 32 : 0, 0, -8, 5, outer ? 0.5F : 0,
                Set.of(Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST, Direction.DOWN))), Map.of());
    }

    public static ModelPart jaw(boolean outer) {
        int u = outer ? 32 : 0;
        float inflate = outer ? 0.5F : 0;
        // v 5 moves the side faces 5 rows lower, continuing where the upper part's 5-pixel sides
        // end; the second cube builds only a top face sampled from v 0.
        return new ModelPart(List.of(
                cube(u, 5, -3, 3, inflate, SIDES),
                cube(u, 0, -3, 3, inflate, Set.of(Direction.UP))), Map.of());
    }
}
