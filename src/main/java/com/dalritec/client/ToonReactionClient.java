/*
 * Connects the toon reactions to the client. It registers two key bindings and a reaction render
 * layer on each player skin renderer, and turns key presses into emote packets. It also zeroes
 * movement input while a player is stiff, trails smoke from sooty toons and draws floating Zs over
 * sleeping toons. Key and layer registration go on the bus passed to register; tick, input and
 * render handlers go on NeoForge.EVENT_BUS. Toon form is read through PlayerFormService and
 * reaction state through ToonReactionService, so these handlers only react to state held there.
 */
package com.dalritec.client;

import com.dalritec.network.ToonEmotePayload;
import com.dalritec.player.PlayerFormService;
import com.dalritec.toon.ToonReactionService;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.Input;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;

public final class ToonReactionClient {
	/**
	 * Defaults to G and is active only in game; each accepted press sends emote id 0, while HEART
	 * sends id 1.
	 */
	public static final KeyMapping EYES = new KeyMapping("key.dalritec.eye_pop",
			KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_G, "key.categories.dalritec");

	public static final KeyMapping HEART = new KeyMapping("key.dalritec.heart",
			KeyConflictContext.IN_GAME, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_H, "key.categories.dalritec");

	public static void register(IEventBus bus) {
		bus.addListener((RegisterKeyMappingsEvent e) -> {
			e.register(EYES);
			e.register(HEART);
		});
		bus.addListener((EntityRenderersEvent.AddLayers e) -> {
			for (PlayerSkin.Model skin : e.getSkins()) {
				PlayerRenderer renderer = e.getSkin(skin);
				// A skin model that has no renderer is skipped.
				if (renderer != null)
					renderer.addLayer(new ToonReactionLayer(renderer));
			}
		});
		NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post e) -> {
			Minecraft mc = Minecraft.getInstance();
			// The while loop drains every press queued this tick. Presses made while a screen is
			// open, with no player, or outside toon form are consumed and dropped.
			while (EYES.consumeClick())
				if (mc.screen == null && mc.player != null && PlayerFormService.isToon(mc.player))
					PacketDistributor.sendToServer(new ToonEmotePayload(0));
			while (HEART.consumeClick())
				if (mc.screen == null && mc.player != null && PlayerFormService.isToon(mc.player))
					PacketDistributor.sendToServer(new ToonEmotePayload(1));
		});
		NeoForge.EVENT_BUS.addListener((MovementInputUpdateEvent e) -> {
			// Each input update clears both impulses and every direction and jump flag, so a stiff
			// player produces no walking or jumping input.
			if (ToonReactionService.stiff(e.getEntity())) {
				Input input = e.getInput();
				input.leftImpulse = input.forwardImpulse = 0.0F;
				input.jumping = input.right = input.left = input.down = input.up = false;
			}
		});
		NeoForge.EVENT_BUS.addListener(ToonReactionClient::afterPlayer);
		NeoForge.EVENT_BUS.addListener(ToonReactionClient::sootSmoke);
	}

	/**
	 * Runs on every client tick and does nothing while paused or with no level loaded.
	 */
	private static void sootSmoke(ClientTickEvent.Post event) {
		Minecraft mc = Minecraft.getInstance();
		ClientLevel level = mc.level;
		if (level == null || mc.isPaused())
			return;
		for (AbstractClientPlayer player : level.players()) {
			// Soot lasts while sootUntil is later than the current game time, and each player
			// emits smoke only on every fourth tickCount.
			if (!PlayerFormService.isToon(player) || player.isInvisible() || !player.isAlive()
					|| ToonReactionService.state(player).sootUntil() <= level.getGameTime()
					|| player.tickCount % 4 != 0)
				continue;
			// The spawn point falls within ±0.225 blocks of the player horizontally and between
			// 50% and 95% of the bounding box height, and the particle drifts up at 0.035 per
			// tick.
			Particle smoke = mc.particleEngine.createParticle(ParticleTypes.SMOKE,
					player.getX() + (level.random.nextDouble() - .5) * .45,
					player.getY() + player.getBbHeight() * (.5 + level.random.nextDouble() * .45),
					player.getZ() + (level.random.nextDouble() - .5) * .45, 0, .035, 0);
			// createParticle may return null, so darkening, scaling and lifetime are applied only
			// when a particle was created.
			if (smoke != null) {
				smoke.setColor(.025F, .025F, .025F);
				smoke.scale(.65F);
				smoke.setLifetime(25);
			}
		}
	}

	private static void afterPlayer(RenderPlayerEvent.Post e) {
		PlayerModel<AbstractClientPlayer> model = e.getRenderer().getModel();
		// These flags are reset before any early return, so values set on this shared renderer
		// model do not carry over to the next player drawn with it.
		model.hat.skipDraw = false;
		model.head.skipDraw = false;
		Player player = e.getEntity();
		if (!PlayerFormService.isToon(player)
				|| !player.isSleeping() || player.isInvisible())
			return;
		Minecraft mc = Minecraft.getInstance();
		PoseStack p = e.getPoseStack();
		double now = player.level().getGameTime() + e.getPartialTick();
		Direction facing = player.getBedOrientation();
		// The three Zs share a 60-tick cycle, offset by 20 ticks each. At now = 70 their phases
		// are about 0.17, 0.5 and 0.83.
		for (int i = 0; i < 3; i++) {
			float phase = (float) ((now + i * 20.0) % 60.0) / 60.0F;
			// Fully opaque until phase 0.75, then fades linearly to 0; e.g. phase 0.9 gives 255 *
			// 0.4 = 102. The font draws an alpha below 4 opaque, so such a Z is not drawn.
			int alpha = (int) (255.0F * Math.min(1.0F, (1.0F - phase) * 4.0F));
			if (alpha < 4)
				continue;
			p.pushPose();
			// Each Z sits 0.45 blocks along the bed direction, sways sideways with sin, and rises
			// 0.85 blocks over a cycle, starting 0.35 above eye height.
			p.translate((facing == null ? 0.0 : facing.getStepX() * 0.45) + 0.15 * Math.sin(phase * 3.0F),
					player.getEyeY() - player.getY() + 0.35 + phase * 0.85,
					facing == null ? 0.0 : facing.getStepZ() * 0.45);
			// The camera orientation keeps the Z facing the viewer. The negative y scale turns the
			// text upright, and the scale grows from 0.022 to 0.034 as the Z rises.
			p.mulPose(mc.getEntityRenderDispatcher().cameraOrientation());
			float scale = 0.022F + 0.012F * phase;
			p.scale(scale, -scale, scale);
			MutableComponent z = Component.literal("Z").withStyle(style -> style.withBold(true));
			// Shifting x by half the text width centres the letter, and the alpha sits in the top
			// byte of the colour.
			mc.font.drawInBatch(z, -mc.font.width(z) / 2.0F, 0.0F, (alpha << 24) | 0xFFFFFF, true,
					p.last().pose(), e.getMultiBufferSource(), Font.DisplayMode.NORMAL, 0, e.getPackedLight());
			p.popPose();
		}
	}
}
