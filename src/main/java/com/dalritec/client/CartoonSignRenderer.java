/*
 * Renders the cartoon sign item as a thin post and a white board. Each piece is a scaled cube
 * textured with a vanilla block texture. The stack's SIGN_TEXT is then written in bold on the
 * front and back of the board. Lines are split on newlines, and the widest line sets one scale for
 * all of them so the text fits the board.
 */
package com.dalritec.client;

import com.dalritec.item.ModItemData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public final class CartoonSignRenderer extends BlockEntityWithoutLevelRenderer {
    /**
     * A 16-unit cube from -8 to 8. ModelPart renders in sixteenths of a block, so at scale 1 it
     * spans -0.5 to 0.5.
     */
    private final ModelPart cube;

    public CartoonSignRenderer() {
        super(
            Minecraft.getInstance().getBlockEntityRenderDispatcher(),
            Minecraft.getInstance().getEntityModels()
        );
        var mesh = new MeshDefinition();
        mesh.getRoot().addOrReplaceChild(
            "cube",
            CubeListBuilder
                .create()
                .texOffs(0, 0)
                .addBox(-8, -8, -8, 16, 16, 16),
            PartPose.ZERO
        );
        cube = LayerDefinition.create(
            mesh,
            64,
            64
        ).bakeRoot().getChild("cube");
    }

    /**
     * Draws the cube with its centre at (x, y, z) and a size of w×h×d in block units. It uses a
     * cutout, no-cull render type for the named block texture.
     */
    private void box(
        PoseStack pose,
        MultiBufferSource buffers,
        int light,
        float x,
        float y,
        float z,
        float w,
        float h,
        float d,
        String texture
    ) {
        pose.pushPose();
        pose.translate(x, y, z);
        pose.scale(w, h, d);
        cube.render(
            pose,
            buffers.getBuffer(
                RenderType.entityCutoutNoCull(
                    ResourceLocation.withDefaultNamespace(
                        "textures/block/" + texture + ".png"
                    )
                )
            ),
            light,
            OverlayTexture.NO_OVERLAY
        );
        pose.popPose();
    }

    public void renderByItem(
        ItemStack stack,
        ItemDisplayContext context,
        PoseStack pose,
        MultiBufferSource buffers,
        int light,
        int overlay
    ) {
        pose.pushPose();
        // Moves the origin to the centre of the item's unit cube, so box positions are relative to
        // it.
        pose.translate(0.5, 0.5, 0.5);
        // The post is 0.56 tall and centred at -0.24, so it spans -0.52 to 0.04. The board below
        // is 0.7 tall and centred at 0.39, so it spans 0.04 to 0.74. Its faces sit at z = ±0.0325.
        box(
            pose,
            buffers,
            light,
            0,
            -0.24f,
            0,
            0.075f,
            0.56f,
            0.065f,
            "stripped_dark_oak_log"
        );
        box(pose, buffers, light, 0, 0.39f, 0, 1, 0.7f, 0.065f, "white_concrete");
        // With limit -1, trailing blank lines are kept and still count toward the text height. A
        // missing value gives one empty line.
        String[] lines = stack
            .getOrDefault(ModItemData.SIGN_TEXT, "")
            .split("\n", -1);
        Font font = Minecraft.getInstance().font;
        // Starting at 1 prevents division by zero when every line is empty.
        int width = 1;
        for (String line : lines)
            width = Math.max(
                width,
                font.width(
                    Component.literal(line).withStyle(s -> s.withBold(true))
                )
            );
        // The widest line is scaled to 0.9 of the board's width of 1, capped at 0.017 per font
        // unit. For example, a width of 80 gives 0.9 / 80 = 0.01125.
        float scale = Math.min(0.017f, .9f / width);
        // text on the front and, rotated half a turn, on the back of the board
        for (int face : new int[] { 1, -1 }) {
            pose.pushPose();
            // A half turn around Y negates x and z, so the same +0.035 offset lands just outside
            // the back face.
            if (face == -1) pose.mulPose(Axis.YP.rotationDegrees(180));
            // z = 0.035 places the text just in front of the face at 0.0325. The y start is half
            // the text block above 0.39, so the lines are vertically centred on the board.
            pose.translate(0, .39 + lines.length * font.lineHeight * scale / 2, .035);
            // Negative y scale makes the font's downward-growing rows go down in the world.
            pose.scale(scale, -scale, scale);
            for (int i = 0; i < lines.length; i++) {
                var text = Component
                    .literal(lines[i])
                    .withStyle(s -> s.withBold(true));
                float x = -font.width(text) / 2f;
                font.drawInBatch(
                    text,
                    x,
                    i * font.lineHeight,
                    0xFF111111,
                    false,
                    pose.last().pose(),
                    buffers,
                    Font.DisplayMode.NORMAL,
                    0,
                    light
                );
            }
            pose.popPose();
        }
        pose.popPose();
    }
}
