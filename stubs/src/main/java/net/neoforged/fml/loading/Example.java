// Stand-in for the game's launcher: starts the integrated server and client with the mod, logs one player in,
// runs 20 ticks a second and plays what stdin types; prints what the player is shown.
package net.neoforged.fml.loading;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public final class Example {
	private static final String END = "\u0000end";
	private final Game game = new Game();
	private final Path screens;
	private int shots, chatSeen, barSeen, clientChatSeen, clientBarSeen, soundSeen;
	private Screen lastScreen;

	private Example(String name, Path screens) {
		this.screens = screens;
		game.login(name, true);
	}

	public static void main(String[] args) throws Exception {
		String name = "Dev";
		Path screens = null;
		// Maven hands the arguments over as one word: -Dexample="Alex --screens shots".
		String[] words = String.join(" ", args).trim().split("\\s+");
		for (int i = 0; i < words.length; i++) {
			if (words[i].equals("--screens")) screens = Files.createDirectories(Path.of(words[++i]));
			else if (!words[i].isEmpty()) name = words[i];
		}
		Example example = new Example(name, screens);
		LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				for (String line; (line = in.readLine()) != null; ) lines.add(line);
			} catch (Exception e) {
				e.printStackTrace();
			}
			lines.add(END);
		});
		reader.setDaemon(true);
		reader.start();
		System.out.println("Started: " + name + " joined the world. Type /commands, click X Y, key NAME down|up, give ITEM [N], use [off], slot N [right|quick|swap K], tick N.");
		// One game tick every 50 ms; a typed line is played between two ticks.
		while (true) {
			long next = System.nanoTime() + 50_000_000L;
			String line = lines.poll();
			if (END.equals(line)) break;
			if (line != null && !line.isBlank()) example.play(line.trim());
			example.game.tick();
			example.show();
			long wait = next - System.nanoTime();
			if (wait > 0) Thread.sleep(wait / 1_000_000L);
		}
	}

	private void play(String line) throws Exception {
		System.out.println("> " + line);
		String[] words = line.split("\\s+");
		var minecraft = game.minecraft;
		if (line.startsWith("/")) {
			if (game.host != null) game.chat(game.host, line);
		} else if (words[0].equals("click") && words.length == 3) {
			if (minecraft.screen != null) minecraft.screen.mouseClicked(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0);
		} else if (words[0].equals("key") && words.length == 3) {
			KeyMapping key = KeyMapping.ALL.getOrDefault(words[1], KeyMapping.ALL.get("key." + words[1]));
			if (key == null) System.out.println("No key " + words[1]);
			else key.setDown(words[2].equals("down"));
		} else if (words[0].equals("give") && words.length >= 2 && game.host != null) {
			// As the creative inventory does: the item into the first free main inventory slot.
			Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(words[1]));
			Inventory inventory = game.host.getInventory();
			int free = 0;
			while (free < 36 && !inventory.getItem(free).isEmpty()) free++;
			if (item == null || item == Items.AIR || free == 36) System.out.println("Cannot give " + words[1]);
			else inventory.setItem(free, new ItemStack(item, words.length > 2 ? Integer.parseInt(words[2]) : 1));
		} else if (words[0].equals("use") && game.host != null) {
			System.out.println("[use] " + game.host.useItem(words.length > 1 ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND));
		} else if (words[0].equals("slot") && words.length >= 2 && minecraft.player != null) {
			String how = words.length > 2 ? words[2] : "pickup";
			ClickType type = how.equals("quick") ? ClickType.QUICK_MOVE : how.equals("swap") ? ClickType.SWAP : ClickType.PICKUP;
			int button = how.equals("swap") ? Integer.parseInt(words[3]) : how.equals("right") ? 1 : 0;
			game.clickSlot(Integer.parseInt(words[1]), button, type);
		} else if (words[0].equals("tick")) {
			int ticks = words.length > 1 ? Integer.parseInt(words[1]) : 1;
			for (int i = 1; i < ticks; i++) {
				game.tick();
				show();
			}
		} else {
			System.out.println("Unknown input: " + line);
		}
		if (screens != null && minecraft.screen != null) {
			BufferedImage image = new BufferedImage(minecraft.guiWidth, minecraft.guiHeight, BufferedImage.TYPE_INT_ARGB);
			GuiGraphics graphics = new GuiGraphics(image);
			minecraft.screen.render(graphics, 0, 0, 0);
			graphics.save(screens.resolve(String.format("screen-%03d.png", ++shots)));
		}
	}

	/** Prints the chat and action-bar lines the player got since last time, and the screen when it changes. */
	private void show() {
		Player server = game.host, client = game.minecraft.player;
		if (server != null) {
			chatSeen = print("[chat] ", server.chatMessages, chatSeen);
			barSeen = print("[action bar] ", server.actionBarMessages, barSeen);
			List<Level.Sound> sounds = server.level().sounds;
			if (soundSeen > sounds.size()) soundSeen = 0;
			for (; soundSeen < sounds.size(); soundSeen++) System.out.println("[sound] " + sounds.get(soundSeen).sound());
		}
		if (client != null) {
			clientChatSeen = print("[chat] ", client.chatMessages, clientChatSeen);
			clientBarSeen = print("[action bar] ", client.actionBarMessages, clientBarSeen);
		}
		Screen screen = game.minecraft.screen;
		if (screen != lastScreen) System.out.println(screen == null ? "[screen] none" : "[screen] " + screen.getTitle().getString());
		lastScreen = screen;
	}

	private static int print(String prefix, List<Component> lines, int seen) {
		if (seen > lines.size()) seen = 0;
		for (int i = seen; i < lines.size(); i++) System.out.println(prefix + lines.get(i).getString());
		return lines.size();
	}
}
