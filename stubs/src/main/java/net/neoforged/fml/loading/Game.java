// Stand-in for the game itself: an integrated server (overworld with a flat floor, and a nether) and a client in one process, joined as the game joins them.
package net.neoforged.fml.loading;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTeleportEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public final class Game {
	public static final ResourceKey<Level> OVERWORLD = dimension("overworld"), NETHER = dimension("the_nether");
	public static final HolderLookup.Provider REGISTRIES = new HolderLookup.Provider() {
	};
	public static final BlockPos SPAWN = new BlockPos(0, 0, 0);

	/** A saved world: the overworld's saved data and each player's saved attachments, by name. */
	public record Save(Map<String, CompoundTag> data, Map<String, CompoundTag> players) {
	}

	public final Loader loader = Loader.load();
	public final MinecraftServer server = new MinecraftServer();
	public final ServerLevel overworld, nether;
	public final Minecraft minecraft = Minecraft.getInstance();
	/** The server player that the client plays, once logged in. */
	public ServerPlayer host;
	private final Save save;

	public Game() {
		this(new Save(new HashMap<>(), new HashMap<>()));
	}

	public Game(Save save) {
		this.save = save;
		overworld = new ServerLevel(server, OVERWORLD, RandomSource.create(), new DimensionDataStorage(save.data(), REGISTRIES));
		nether = new ServerLevel(server, NETHER, RandomSource.create(), new DimensionDataStorage(new HashMap<>(), REGISTRIES));
		server.levels.put(OVERWORLD, overworld);
		server.levels.put(NETHER, nether);
		// A flat floor: grass over three layers of dirt, its top at y 0.
		for (int x = -32; x < 32; x++) for (int z = -32; z < 32; z++) {
			for (int y = -4; y < -1; y++) overworld.setBlockAndUpdate(new BlockPos(x, y, z), Blocks.DIRT.defaultBlockState());
			overworld.setBlockAndUpdate(new BlockPos(x, -1, z), Blocks.GRASS_BLOCK.defaultBlockState());
		}
		Loader.registerCommands(server.commands);
		PacketDistributor.serverPlayerOfClient = () -> host;
		PacketDistributor.clientPlayerOf = player -> player == host ? minecraft.player : null;
		minecraft.player = null;
		minecraft.level = null;
		minecraft.screen = null;
		// A fresh client: no key held, no click pending.
		for (KeyMapping key : KeyMapping.ALL.values()) {
			key.setDown(false);
			while (key.consumeClick()) ;
		}
	}

	private static ResourceKey<Level> dimension(String name) {
		return ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace(name));
	}

	/**
	 * Logs a player in at the spawn; the first one is the host of this single-player world, played by the client
	 * (an operator when the world allows cheats).
	 */
	public ServerPlayer login(String name, boolean operator) {
		ServerPlayer player = new ServerPlayer(server, overworld, name, GlobalPos.of(OVERWORLD, SPAWN));
		// Every login starts at this spot, because a save keeps only attachments; the game puts a
		// returning player back at its saved position.
		player.setPos(new Vec3(0.5, 0, 0.5));
		load(player, save.players().get(name));
		new ServerGamePacketListenerImpl(player);
		if (operator) server.operators.add(name);
		server.players.add(player);
		overworld.addFreshEntity(player);
		if (host == null) connectClient(player);
		player.initInventoryMenu();
		NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
		return player;
	}

	private void connectClient(ServerPlayer player) {
		host = player;
		ClientLevel level = new ClientLevel(OVERWORLD, RandomSource.create());
		level.server = player.level();
		LocalPlayer local = new LocalPlayer(level, player.getDisplayName().getString(), new PlayerSkin(
				ResourceLocation.withDefaultNamespace("textures/entity/player/wide/steve.png"), null, null, null,
				PlayerSkin.Model.WIDE, true));
		local.setId(player.getId());
		local.setPos(player.position());
		level.addFreshEntity(local);
		minecraft.level = level;
		minecraft.player = local;
		minecraft.connection = new ClientPacketListener();
		minecraft.gameMode = new MultiPlayerGameMode();
		minecraft.gameMode.inventoryButtonSink = (id, button) -> {
			if (player.containerMenu.containerId == id && player.containerMenu.clickMenuButton(player, button))
				player.containerMenu.broadcastChanges();
		};
		player.connection.clientSink = this::handleOnClient;
		minecraft.connection.serverSink = packet -> handle(packet, player.connection);
		player.syncedAttachments = type -> sync(player, local, type);
		for (AttachmentType<?> type : player.attachments().keySet()) if (type.syncCodec() != null) sync(player, local, type);
	}

	/** Sends a synced attachment's value through its stream codec to the client's copy of the player. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private static void sync(ServerPlayer player, LocalPlayer local, AttachmentType type) {
		if (!player.hasData(type)) {
			local.removeData(type);
			return;
		}
		RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
		StreamCodec codec = type.syncCodec();
		codec.encode(buffer, player.getData(type));
		local.setData(type, codec.decode(buffer));
	}

	private void handleOnClient(Packet<?> packet) {
		LocalPlayer local = minecraft.player;
		if (local == null) return;
		// Only a motion packet for the client's own player is applied here; the game applies one
		// to whichever entity its id names.
		if (packet instanceof ClientboundSetEntityMotionPacket motion && motion.getId() == local.getId())
			local.setDeltaMovement(motion.getXa(), motion.getYa(), motion.getZa());
		else if (packet instanceof ClientboundPlayerPositionPacket position) {
			local.setPos(position.x(), position.y(), position.z());
			local.setDeltaMovement(Vec3.ZERO);
			local.setYRot(position.yRot());
			local.setXRot(position.xRot());
		} else handle(packet, minecraft.connection);
	}

	@SuppressWarnings("unchecked")
	private static <T> void handle(Packet<?> packet, T listener) {
		((Packet<T>) packet).handle(listener);
	}

	/** A click on a slot of the client's open menu, as the client's screen sends it. */
	public void clickSlot(int slot, int button, ClickType type) {
		minecraft.gameMode.handleInventoryMouseClick(minecraft.player.containerMenu.containerId, slot, button, type, minecraft.player);
	}

	/** One game tick: the server's levels and players, then the client's player, its movement packet and screen. */
	public void tick() {
		server.tickCount++;
		for (ServerLevel level : server.levels.values()) level.tick();
		for (ServerPlayer player : server.players.toArray(ServerPlayer[]::new)) player.connection.tick();
		// The entity tracker: a velocity the server marked reaches the client.
		for (ServerPlayer player : server.players) if (player.hurtMarked) {
			player.hurtMarked = false;
			player.connection.send(new ClientboundSetEntityMotionPacket(player));
		}
		NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
		LocalPlayer local = minecraft.player;
		if (local != null && host != null) {
			minecraft.level.gameTime = host.level().getGameTime();
			// The sleeping pose and bed reach the client as entity data.
			if (local.isSleeping() != host.isSleeping()) {
				if (host.isSleeping()) local.startSleeping(host.getBedOrientation());
				else local.stopSleeping();
			}
			while (minecraft.screen == null && minecraft.options.keyAttack.consumeClick()) startAttack(local);
			local.tick();
			host.connection.handleMovePlayer(new ServerboundMovePlayerPacket.PosRot(local.getX(), local.getY(),
					local.getZ(), local.getYRot(), local.getXRot(), local.onGround()));
		}
		if (minecraft.screen != null) minecraft.screen.tick();
		minecraft.particleEngine.tick();
		NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
	}

	/**
	 * The attack key's click: InputEvent.InteractionKeyMappingTriggered; unless cancelled the hand swings and what the
	 * crosshair is on within reach (picked on the host's level, which the client's mirrors) is attacked or left-clicked.
	 */
	private void startAttack(LocalPlayer local) {
		var event = NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(true));
		if (event.isCanceled()) {
			if (event.shouldSwingHand()) local.swing(InteractionHand.MAIN_HAND);
			return;
		}
		local.swing(InteractionHand.MAIN_HAND);
		Vec3 eye = host.getEyePosition(), look = host.getLookAngle();
		BlockHitResult block = host.level().clip(new ClipContext(eye, eye.add(look.scale(host.blockInteractionRange())),
				ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, host));
		double reach = Math.min(host.entityInteractionRange(), block.getLocation().distanceTo(eye));
		Entity target = null;
		for (Entity e : host.level().getEntities(host, host.getBoundingBox().expandTowards(look.scale(reach)).inflate(1), Entity::isPickable)) {
			var hit = e.getBoundingBox().clip(eye, eye.add(look.scale(reach)));
			if (hit.isPresent() && hit.get().distanceTo(eye) < reach) {
				reach = hit.get().distanceTo(eye);
				target = e;
			}
		}
		if (target != null) host.attack(target);
		else if (block.getType() == HitResult.Type.BLOCK) host.connection.handleLeftClickBlock(block.getBlockPos(), PlayerInteractEvent.LeftClickBlock.Action.START);
	}

	public void tick(int ticks) {
		for (int i = 0; i < ticks; i++) tick();
	}

	/** What /tp does: EntityTeleportEvent.TeleportCommand, then (unless cancelled) ServerPlayer.teleportTo. */
	public boolean teleport(ServerPlayer player, ServerLevel level, double x, double y, double z) {
		if (NeoForge.EVENT_BUS.post(new EntityTeleportEvent.TeleportCommand(player)).isCanceled()) return false;
		return player.teleportTo(level, x, y, z, java.util.Set.of(), player.getYRot(), player.getXRot());
	}

	/** A player leaving: PlayerLoggedOutEvent, then off the server and its level; the host's client leaves the world. */
	public void logout(ServerPlayer player) {
		NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
		server.players.remove(player);
		player.level().removeEntity(player);
		if (player == host) {
			host = null;
			minecraft.disconnect(null);
		}
	}

	/** A chat line typed by a player: a command when it starts with '/'. */
	public void chat(ServerPlayer player, String line) {
		if (!line.startsWith("/")) {
			for (ServerPlayer other : server.players) other.sendSystemMessage(Component.literal("<" + player.getDisplayName().getString() + "> " + line));
			return;
		}
		try {
			server.commands.execute(line.substring(1), new CommandSourceStack(player));
		} catch (CommandSyntaxException e) {
			player.sendSystemMessage(Component.literal(e.getMessage()));
		}
	}

	/** Respawns a player as the game does after death: a new player that keeps the copyOnDeath attachments. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public ServerPlayer respawn(ServerPlayer dead) {
		ServerPlayer player = new ServerPlayer(server, overworld, dead.getDisplayName().getString(), dead.respawnPosition);
		for (Map.Entry<AttachmentType<?>, Object> entry : dead.attachments().entrySet())
			if (entry.getKey().copiesOnDeath()) player.setData((AttachmentType) entry.getKey(), entry.getValue());
		// The new player always stands at the overworld spawn; the game puts it at its bed or
		// respawn anchor when it has a valid one.
		player.setPos(new Vec3(0.5, 0, 0.5));
		dead.level().removeEntity(dead);
		server.players.set(server.players.indexOf(dead), player);
		overworld.addFreshEntity(player);
		new ServerGamePacketListenerImpl(player);
		if (dead == host) {
			host = null;
			connectClient(player);
		}
		player.initInventoryMenu();
		return player;
	}

	/** Saves the world: the overworld's saved data and every player's serialized attachments. */
	public Save save() {
		// Only the overworld's saved data is kept and the nether's is lost, while the game saves
		// the data of every level.
		save.data().putAll(overworld.getDataStorage().save());
		for (ServerPlayer player : server.players) {
			CompoundTag tag = new CompoundTag();
			for (Map.Entry<AttachmentType<?>, Object> entry : player.attachments().entrySet()) {
				if (entry.getKey().serializer() == null) continue;
				tag.put(NeoForgeRegistries.ATTACHMENT_TYPES.getKey(entry.getKey()).toString(), encode(entry.getKey(), entry.getValue()));
			}
			save.players().put(player.getDisplayName().getString(), tag);
		}
		return save;
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static net.minecraft.nbt.Tag encode(AttachmentType type, Object value) {
		return type.serializer().encodeTag(value);
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private static void load(ServerPlayer player, CompoundTag tag) {
		if (tag == null) return;
		for (String key : tag.getAllKeys()) {
			AttachmentType type = NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.parse(key));
			if (type != null) player.setData(type, type.serializer().decodeTag(tag.get(key)));
		}
	}
}
