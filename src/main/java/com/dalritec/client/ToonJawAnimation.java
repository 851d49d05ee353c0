/*
 * Bends the lower part of a head model open like a jaw and fills the gap with a dark mouth
 * interior and a sloping cap. skin wraps a vertex sink and moves each jaw vertex by OPEN along y
 * and by SINK toward -z, scaled by stretch and by frontWeight. mouth and cap put their edges at
 * the same moved front edge, so for a given stretch the three pieces meet.
 */
package com.dalritec.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;

import org.joml.Vector3f;

final class ToonJawAnimation {
	static final float HINGE = 0.25F;
	private static final float OPEN = 0.34F;
	private static final float SINK = 0.025F;

	private ToonJawAnimation() {
	}

	/**
	 * Weight is 0 at or behind HINGE and reaches 1 at z = -0.25, with a linear ramp between; z = 0
	 * gives 0.5.
	 */
	static float frontWeight(float z) {
		return Mth.clamp((HINGE - z) * 2.0F, 0.0F, 1.0F);
	}

	/**
	 * Positions and normals arrive here in the part's own space, because the caller renders the
	 * jaw with a fresh identity PoseStack. The real pose is applied here, after each vertex has
	 * been moved.
	 */
	static VertexConsumer skin(PoseStack.Pose pose, VertexConsumer out, float stretch) {
		return new VertexConsumer() {
			@Override
			public VertexConsumer addVertex(float x, float y, float z) {
				float amount = stretch * frontWeight(z);
				out.addVertex(pose, x, y + OPEN * amount, z - SINK * amount);
				return this;
			}

			@Override
			public VertexConsumer setColor(int r, int g, int b, int a) {
				out.setColor(r, g, b, a);
				return this;
			}

			@Override
			public VertexConsumer setUv(float u, float v) {
				out.setUv(u, v);
				return this;
			}

			@Override
			public VertexConsumer setUv1(int u, int v) {
				out.setUv1(u, v);
				return this;
			}

			@Override
			public VertexConsumer setUv2(int u, int v) {
				out.setUv2(u, v);
				return this;
			}

			@Override
			public VertexConsumer setNormal(float x, float y, float z) {
				// Tilts each normal toward z in proportion to its y so it follows the sheared
				// front. With stretch 1, the normal (0,1,0) becomes roughly (0, 0.84, 0.54) after
				// normalizing.
				Vector3f normal = new Vector3f(x, y, (z + 0.68F * stretch * y) / (1.0F + 0.05F * stretch)).normalize();
				out.setNormal(pose, normal.x, normal.y, normal.z);
				return this;
			}
		};
	}

	static void mouth(PoseStack p, VertexConsumer out, int light, float stretch) {
		// front and bottom are where skin puts a fully weighted vertex at z = -HINGE, so the
		// interior edges line up with the opened jaw.
		float y = -0.1875F, front = -HINGE - SINK * stretch, back = .249F,
				bottom = y + OPEN * stretch, w = 0.235F;
		face(p, out, light, 0, 0, -1, new float[][] { { -w, y, front }, { w, y, front }, { w, bottom, front },
				{ -w, bottom, front } });
		// Each side quad repeats one corner, so it draws as a triangle between the closed edge and
		// the opened edge.
		face(p, out, light, -1, 0, 0, new float[][] { { -w, y, back }, { -w, y, front }, { -w, bottom, front },
				{ -w, y, back } });
		face(p, out, light, 1, 0, 0, new float[][] { { w, y, front }, { w, y, back }, { w, y, back },
				{ w, bottom, front } });
	}

	static void cap(PoseStack p, VertexConsumer out, int light, float stretch) {
		float y = -0.191F, front = -HINGE - SINK * stretch, back = .249F,
				bottom = y + OPEN * stretch, w = 0.23F;
		// A single quad facing -y slopes from the opened front edge back to y at the rear, closing
		// the mouth.
		face(p, out, light, 0, -1, 0, new float[][] { { -w, bottom, front }, { w, bottom, front }, { w, y, back },
				{ -w, y, back } });
	}

	private static void face(PoseStack p, VertexConsumer out, int light, float nx, float ny, float nz,
			float[][] vertices) {
		for (float[] v : vertices)
			out.addVertex(p.last(), v[0], v[1], v[2]).setColor(0xFF251419)
					.setUv(.5F, .5F).setOverlay(OverlayTexture.NO_OVERLAY).setLight(light)
					.setNormal(p.last(), nx, ny, nz);
	}
}
