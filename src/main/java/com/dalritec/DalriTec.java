/*
 * Wires the mod into the NeoForge loader. The loader calls the constructor with the mod event bus,
 * and the constructor first attaches each deferred register (attachments, items, item data types,
 * menus, sounds) plus the creative-tab and networking hooks to that bus. It then subscribes the
 * static handlers of the toon, injury, squash, collision, impact, mallet and player-form classes
 * to the game-wide NeoForge.EVENT_BUS. Where an event type has several listeners, the priorities
 * set the order: HIGHEST and HIGH run before default listeners, and LOWEST runs after them.
 */
package com.dalritec;

import com.dalritec.bag.ModMenus;
import com.dalritec.item.ModItemData;
import com.dalritec.item.ModItems;
import com.dalritec.network.FormNetworking;
import com.dalritec.player.ModAttachments;
import com.dalritec.player.PlayerFormEvents;
import com.dalritec.sound.ModSounds;
import com.dalritec.toon.ToonCollisionService;
import com.dalritec.toon.ToonImpactService;
import com.dalritec.toon.ToonReactionService;
import com.dalritec.toon.ToonRunService;
import com.dalritec.toon.ToonSquashPhysics;

import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

@Mod(DalriTec.MOD_ID)
public final class DalriTec {
	public static final String MOD_ID = "dalritec";

	public DalriTec(IEventBus modBus) {
		// Registers must be attached to the mod bus during construction, before registration
		// events fire, or their entries are never created.
		ModAttachments.TYPES.register(modBus);
		ModItems.ITEMS.register(modBus);
		ModItemData.TYPES.register(modBus);
		ModMenus.TYPES.register(modBus);
		ModSounds.SOUNDS.register(modBus);
		// These two go on the mod bus, not the game bus, because creative-tab contents and payload
		// registration are mod-lifecycle events.
		modBus.addListener(ModItems::addToCreativeTab);
		modBus.addListener(FormNetworking::register);

		NeoForge.EVENT_BUS.addListener(ToonReactionService::onIncoming);
		NeoForge.EVENT_BUS.addListener(ToonReactionService::onExplosion);
		// HIGH lets this fall handler run before default-priority fall listeners, and before
		// ToonImpactService::onFall, which is registered at LOWEST.
		NeoForge.EVENT_BUS.addListener(EventPriority.HIGH, ToonReactionService::onFall);
		NeoForge.EVENT_BUS.addListener(ToonReactionService::onTick);
		NeoForge.EVENT_BUS.addListener(ToonReactionService::onPostTick);
		// HIGH puts this pre-tick handler ahead of default-priority listeners of the same event.
		NeoForge.EVENT_BUS.addListener(EventPriority.HIGH, ToonRunService::onPreTick);
		NeoForge.EVENT_BUS.addListener(ToonRunService::onPostTick);
		NeoForge.EVENT_BUS.addListener(ToonRunService::onLogout);
		NeoForge.EVENT_BUS.addListener(ToonRunService::onDimension);
		// LOWEST makes this teleport handler run after every other listener, so it sees what
		// earlier listeners left on the event.
		NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, ToonRunService::onTeleport);
		NeoForge.EVENT_BUS.addListener(PlayerFormEvents::onLogin);
		NeoForge.EVENT_BUS.addListener(PlayerFormEvents::registerCommands);

		// The true flag makes this death handler receive the event even after another listener has
		// canceled it, and HIGHEST runs it first.
		NeoForge.EVENT_BUS.addListener(EventPriority.HIGHEST, true,
				com.dalritec.toon.ToonProtectionEvents::onDeath);
		NeoForge.EVENT_BUS.addListener(com.dalritec.toon.ToonProtectionEvents::onPlayerTick);

		NeoForge.EVENT_BUS.addListener(com.dalritec.toon.ToonInjuryEvents::onTick);
		NeoForge.EVENT_BUS.addListener(com.dalritec.toon.ToonInjuryEvents::onLogout);
		NeoForge.EVENT_BUS.addListener(com.dalritec.toon.ToonInjuryEvents::onDimensionChanged);
		// Also registered at LOWEST, so it runs after the other teleport listeners, including
		// ToonRunService::onTeleport in registration order.
		NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST,
				com.dalritec.toon.ToonInjuryEvents::onTeleport);

		NeoForge.EVENT_BUS.addListener(ToonSquashPhysics::onSize);
		// LOWEST runs this pre-tick handler after the default and higher-priority listeners of the
		// same event.
		NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, ToonSquashPhysics::onPreTick);
		NeoForge.EVENT_BUS.addListener(ToonSquashPhysics::onPostTick);
		NeoForge.EVENT_BUS.addListener(ToonCollisionService::onDamage);
		NeoForge.EVENT_BUS.addListener(ToonCollisionService::onTick);

		NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, ToonImpactService::onFall);

		NeoForge.EVENT_BUS.addListener(com.dalritec.toon.ToonInjuryEvents::onAttack);
		NeoForge.EVENT_BUS.addListener(com.dalritec.toon.ToonInjuryEvents::onRightClickItem);
		NeoForge.EVENT_BUS.addListener(com.dalritec.toon.ToonInjuryEvents::onRightClickBlock);
		NeoForge.EVENT_BUS.addListener(com.dalritec.toon.ToonInjuryEvents::onInteractEntity);
		NeoForge.EVENT_BUS.addListener(
				com.dalritec.toon.ToonInjuryEvents::onInteractSpecific);
		NeoForge.EVENT_BUS.addListener(
				com.dalritec.toon.ToonInjuryEvents::onLeftClickBlock);
		NeoForge.EVENT_BUS.addListener(com.dalritec.toon.ToonInjuryEvents::onBreak);
		NeoForge.EVENT_BUS.addListener(com.dalritec.toon.ToonInjuryEvents::onJump);

		NeoForge.EVENT_BUS.addListener(com.dalritec.mallet.MalletSlamEvents::onTick);
		NeoForge.EVENT_BUS.addListener(com.dalritec.mallet.MalletSlamEvents::onLogout);
		NeoForge.EVENT_BUS.addListener(
				com.dalritec.mallet.MalletSlamEvents::onDimensionChanged);
		NeoForge.EVENT_BUS.addListener(
				com.dalritec.mallet.MalletSlamEvents::onLeftClickBlock);
		// HIGH runs this ahead of default-priority critical-hit listeners.
		NeoForge.EVENT_BUS.addListener(EventPriority.HIGH,
				com.dalritec.mallet.MalletSlamService::onCriticalHit);
	}
}
