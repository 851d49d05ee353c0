/*
 * Render layer that draws the surprised face and the heart beat for toons, plus a set of coloured
 * boxes on the head for one helmet item. Each frame it reads the player's ToonReactionState and
 * compares game time plus partial tick with the eyes and heart timestamps, drawing each reaction
 * for 100 ticks. Solid-coloured parts are a unit cube or a sphere, stretched and tinted over a
 * white texture. Skin-textured parts use the player's own skin, tinted during soot. Each piece is
 * positioned in the parent model's head or body space through translateAndRotate inside a push/pop
 * pair.
 */
package com.dalritec.client;

import com.dalritec.item.ModItems;
import com.dalritec.player.PlayerFormService;
import com.dalritec.toon.ToonReactionService;
import com.dalritec.toon.ToonReactionState;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.PlayerModelPart;

public final class ToonReactionLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
	/**
	 * Uses a white block texture so the per-vertex colour sets the colour of each box and oval.
	 */
	private static final ResourceLocation WHITE = ResourceLocation
			.withDefaultNamespace("textures/block/white_concrete.png");

	/**
	 * The cube spans -8..8 model units, which ModelPart scales to one block centred on the origin,
	 * so box can scale it straight to a size in blocks.
	 */
	private final ModelPart cube;
	/**
	 * A 4×4×3 box textured from the player's skin at offset (18, 20). It is redrawn bulging in
	 * time with the heart beat.
	 */
	private final ModelPart chest;
	private final ModelPart upper = SkinHeadParts.upper(false), jaw = SkinHeadParts.jaw(false),
			upperHat = SkinHeadParts.upper(true), jawHat = SkinHeadParts.jaw(true);

	public ToonReactionLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
		super(parent);
		MeshDefinition mesh = new MeshDefinition();
		mesh.getRoot().addOrReplaceChild("cube", CubeListBuilder.create().texOffs(0, 0)
				.addBox(-8, -8, -8, 16, 16, 16), PartPose.ZERO);
		cube = LayerDefinition.create(mesh, 64, 64).bakeRoot().getChild("cube");
		MeshDefinition skinMesh = new MeshDefinition();
		skinMesh.getRoot().addOrReplaceChild("chest", CubeListBuilder.create().texOffs(18, 20)
				.addBox(-2, 3, -2, 4, 4, 3), PartPose.ZERO);
		chest = LayerDefinition.create(skinMesh, 64, 64).bakeRoot().getChild("chest");
	}

	/**
	 * Draws a box w × h × d blocks in size, centred at (x, y, z) in the current space.
	 */
	private void box(PoseStack p, MultiBufferSource b, int light, double x, double y, double z,
			float w, float h, float d, int color) {
		p.pushPose();
		p.translate(x, y, z);
		p.scale(w, h, d);
		cube.render(p, b.getBuffer(RenderType.entityCutoutNoCull(WHITE)), light, OverlayTexture.NO_OVERLAY, color);
		p.popPose();
	}

	/**
	 * Builds an ellipsoid with radii rx, ry, rz from 8 latitude bands of 16 quads, in steps of
	 * π/8. The bands cover -π/2..π/2 and a full turn.
	 */
	private void oval(PoseStack p, MultiBufferSource b, int light, double x, double y, double z,
			float rx, float ry, float rz, int color) {
		p.pushPose();
		p.translate(x, y, z);
		VertexConsumer out = b.getBuffer(RenderType.entityCutoutNoCull(WHITE));
		for (int ring = 0; ring < 8; ring++) {
			for (int side = 0; side < 16; side++) {
				double a = -Math.PI / 2 + ring * Math.PI / 8, c = a + Math.PI / 8,
						t = side * Math.PI / 8, d = t + Math.PI / 8;
				point(p, out, light, a, t, rx, ry, rz, color);
				point(p, out, light, a, d, rx, ry, rz, color);
				point(p, out, light, c, d, rx, ry, rz, color);
				point(p, out, light, c, t, rx, ry, rz, color);
			}
		}
		p.popPose();
	}

	/**
	 * Emits the unit-sphere point at latitude a and longitude t, scaled by the radii. The normal
	 * stays the unscaled unit direction.
	 */
	private static void point(PoseStack p, VertexConsumer out, int light,
			double a, double t, float rx, float ry, float rz, int color) {
		float x = (float) (Math.cos(a) * Math.cos(t)), y = (float) Math.sin(a),
				z = (float) (Math.cos(a) * Math.sin(t));
		out.addVertex(p.last(), x * rx, y * ry, z * rz).setColor(color).setUv(.5F, .5F)
				.setOverlay(OverlayTexture.NO_OVERLAY).setLight(light).setNormal(p.last(), x, y, z);
	}

	@Override
	public void render(PoseStack p, MultiBufferSource b, int light, AbstractClientPlayer player,
			float swing, float amount, float partial, float age, float yaw, float pitch) {
		if (player.isInvisible())
			return;
		ToonReactionState s = ToonReactionService.state(player);
		double now = player.level().getGameTime() + partial;
		boolean toon = PlayerFormService.isToon(player);
		// A colour of -1 leaves the skin untinted; during soot the tint comes from
		// ToonExpressionAnimation.
		int skinColor = toon && s.sootUntil() > now ? ToonExpressionAnimation.sootColor(-1) : -1;
		// A negative eyesAt means there is no reaction to play.
		if (toon && s.eyesAt() >= 0 && now - s.eyesAt() < 100) {
			float stretch = ToonExpressionAnimation.surprise(now - s.eyesAt());
			p.pushPose();
			getParentModel().head.translateAndRotate(p);
			renderSurprise(p, b, light, player.getSkin().texture(),
					player.isModelPartShown(PlayerModelPart.HAT), stretch, skinColor);
			p.popPose();
		}
		if (toon && s.heartAt() >= 0 && now - s.heartAt() < 100) {
			// The heart beats every 13 ticks: only the positive half of the sine counts, and
			// cubing it sharpens the peak. Elapsed 3.25 gives pulse 1 (z = -0.52), and elapsed 6.5
			// to 13 gives 0.
			double pulse = Math.pow(Math.max(0, Math.sin(
				(now - s.heartAt()) * Math.PI * 2 / 13)), 3);
			p.pushPose();
			getParentModel().body.translateAndRotate(p);
			double z = -.17 - .35 * pulse;
			float cell = .04F;
			double top = .10;
			// Builds a pixel heart from 0.04-block cells. Row 0 is two 3-cell lobes centred ±2
			// cells from the middle, rows 1–2 are 8 cells wide, and rows 3–6 are 7, 5, 3 and 1
			// cells, with a lighter red above row 3. Rows step in +y, which runs downward in model
			// space, so the 1-cell row is the tip.
			for (int row = 0; row < 7; row++) {
				if (row == 0) {
					for (int side : new int[] { -1, 1 })
						box(p, b, light, side * 2 * cell, top + cell / 2, z, 3 * cell, cell,
								.085F, 0xFFFF334C);
				} else {
					int width = row <= 2 ? 8 : 2 * (6 - row) + 1;
					box(p, b, light, 0, top + (row + .5) * cell, z, width * cell, cell, .085F,
							row < 3 ? 0xFFFF334C : 0xFFDC1738);
				}
			}
			p.pushPose();
			// The chest patch moves forward by 0.15 × pulse and deepens up to three times, so the
			// skin swells with the heart.
			p.translate(0, -1.0 / 16.0, -.15 * pulse);
			p.scale(1, 1, (float) (1 + 2 * pulse));
			chest.render(p, b.getBuffer(RenderType.entityCutoutNoCull(player.getSkin().texture())),
					light, OverlayTexture.NO_OVERLAY, skinColor);
			p.popPose();
			p.popPose();
		}
		// Applies to any visible player wearing the item, toon or not.
		if (player.getItemBySlot(EquipmentSlot.HEAD).is(ModItems.SILLY_DISGUISE.get())) {
			p.pushPose();
			getParentModel().head.translateAndRotate(p);
			// Each side draws a dark box with a thinner, lighter box just in front of it.
			for (int side : new int[] { -1, 1 }) {
				box(p, b, light, side * .135, -.28, -.265, .20F, .14F, .035F, 0xFF171717);
				box(p, b, light, side * .135, -.28, -.29, .14F, .09F, .02F, 0xFFE8EFF4);
			}
			box(p, b, light, 0, -.20, -.34, .11F, .18F, .17F, 0xFFF5AA79);
			for (int side : new int[] { -1, 1 })
				box(p, b, light, side * .095, -.105, -.30, .19F, .08F, .07F, 0xFF302018);
			p.popPose();
		}
	}

	/**
	 * Draws the upper head, the mouth interior, the bent jaw, the cap and then the eyes on stalks.
	 * jaw and jawHat get a fresh PoseStack because skin applies the head pose itself after moving
	 * the vertices.
	 */
	void renderSurprise(PoseStack p, MultiBufferSource b, int light, ResourceLocation skinTexture,
			boolean showHat, float stretch, int skinColor) {
		RenderType skin = RenderType.entityCutoutNoCull(skinTexture);
		upper.render(p, b.getBuffer(skin), light, OverlayTexture.NO_OVERLAY, skinColor);
		if (showHat)
			upperHat.render(p, b.getBuffer(skin), light, OverlayTexture.NO_OVERLAY, skinColor);
		ToonJawAnimation.mouth(p, b.getBuffer(RenderType.entityCutoutNoCull(WHITE)), light, stretch);
		jaw.render(new PoseStack(), ToonJawAnimation.skin(p.last(), b.getBuffer(skin), stretch), light,
				OverlayTexture.NO_OVERLAY, skinColor);
		if (showHat)
			jawHat.render(new PoseStack(),
					ToonJawAnimation.skin(p.last(), b.getBuffer(skin), stretch),
					light, OverlayTexture.NO_OVERLAY, skinColor);
		ToonJawAnimation.cap(p, b.getBuffer(RenderType.entityCutoutNoCull(WHITE)), light, stretch);
		// For each eye it draws a stalk from the face at z = -0.25 out to front, then the eyeball,
		// a dark oval ahead of it and a small white spot. With stretch 1, x = ±0.15 and front =
		// -0.96, so the stalk is centred at -0.605 and is 0.71 deep, and the eyeball is 15% wider
		// and 20% taller.
		for (int side : new int[] { -1, 1 }) {
			double x = side * (.125 + .025 * stretch);
			double front = -.28 - .68 * stretch;
			box(p, b, light, x, -.275, (-.25 + front) / 2, .075F, .075F, (float) (-.25 - front),
					0xFFFFFFFF);
			oval(p, b, light, x, -.275, front, .105F * (1 + .15F * stretch),
					.13F * (1 + .20F * stretch), .10F, 0xFFFFFFFF);
			oval(p, b, light, x, -.275, front - .095, .045F, .065F, .020F, 0xFF101116);
			oval(p, b, light, x - .012, -.298, front - .114, .013F, .020F, .005F, 0xFFFFFFFF);
		}
	}
}
