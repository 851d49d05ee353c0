// Stand-in for FML's mod loading: finds the @Mod entry classes, applies enum extensions, builds the mod bus and posts the registration and setup events.
package net.neoforged.fml.loading;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.invoke.MethodType;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.asm.enumextension.EnumProxy;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;
import com.mojang.brigadier.CommandDispatcher;

public final class Loader {
	private static Loader loaded;

	public final IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
	public final List<Object> mods = new ArrayList<>();
	public final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> tabs = new LinkedHashMap<>();
	public final RegisterKeyMappingsEvent keyMappings = new RegisterKeyMappingsEvent();
	public final RegisterClientExtensionsEvent clientExtensions = new RegisterClientExtensionsEvent();
	public final RegisterMenuScreensEvent menuScreens = new RegisterMenuScreensEvent();
	public final Map<ModelResourceLocation, BakedModel> models = new LinkedHashMap<>();
	public final EntityRenderDispatcher renderers = new EntityRenderDispatcher();

	private Loader() {
	}

	/** Loads the mods on the class path once per JVM, as the game does at start-up, and returns the result. */
	public static synchronized Loader load() {
		if (loaded == null) {
			loaded = new Loader();
			loaded.run();
		}
		return loaded;
	}

	private void run() {
		try {
			List<Path> roots = new ArrayList<>();
			for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("META-INF/neoforge.mods.toml")))
				roots.add(root(url));
			for (Path root : roots) applyEnumExtensions(root);
			List<Class<?>> entries = new ArrayList<>();
			for (Path root : roots) entries.addAll(modClasses(root));
			// Entry classes for both sides are built before the client-only ones.
			entries.sort((a, b) -> Boolean.compare(clientOnly(a), clientOnly(b)));
			// Mods are built in class-path order with client-only ones last, not in the dependency
			// order FML sorts them by.
			for (Class<?> entry : entries) mods.add(entry.getConstructor(IEventBus.class).newInstance(modBus));
		} catch (Exception e) {
			throw new IllegalStateException("Mod loading failed", e);
		}
		// Only these five registries get a RegisterEvent, where NeoForge posts one for each
		// registry.
		for (var key : List.of(NeoForgeRegistries.ATTACHMENT_TYPES.key(), Registries.ITEM, Registries.DATA_COMPONENT_TYPE,
				Registries.MENU, Registries.SOUND_EVENT))
			modBus.post(new RegisterEvent(key));
		modBus.post(new RegisterPayloadHandlersEvent());
		// Only these two tabs are filled, where the game posts the event for each creative tab it
		// builds.
		for (var tab : List.of(CreativeModeTabs.COMBAT, CreativeModeTabs.TOOLS_AND_UTILITIES))
			tabs.put(tab, modBus.post(new BuildCreativeModeTabContentsEvent(tab)).getEntries());
		modBus.post(new FMLClientSetupEvent()).runEnqueuedWork();
		modBus.post(keyMappings);
		modBus.post(clientExtensions);
		modBus.post(new EntityRenderersEvent.AddLayers(renderers.getSkinMap()));
		modBus.post(menuScreens);
		for (var id : BuiltInRegistries.ITEM.keySet())
			models.put(ModelResourceLocation.inventory(id), itemModel(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "item/" + id.getPath())));
		modBus.post(new ModelEvent.ModifyBakingResult(models));
		Minecraft minecraft = Minecraft.getInstance();
		minecraft.entityRenderDispatcher = renderers;
		minecraft.itemRenderer = new ItemRenderer(models);
	}

	/** Bakes assets/<ns>/models/<path>.json as a flat item: its layer0 sprite as one quad, and its overrides (none without a file). */
	private static BakedModel itemModel(ResourceLocation id) {
		List<BakedQuad> quads = new ArrayList<>();
		List<ItemOverrides.BakedOverride> overrides = new ArrayList<>();
		try (InputStream in = ClassLoader.getSystemResourceAsStream("assets/" + id.getNamespace() + "/models/" + id.getPath() + ".json")) {
			JsonObject json = in == null ? new JsonObject() : new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			// Only layer0 becomes a quad and no parent model is followed, unlike the game, which
			// bakes every layerN texture and inherits from the parent chain.
			if (json.has("textures") && json.getAsJsonObject("textures").has("layer0")) {
				ResourceLocation sprite = ResourceLocation.parse(json.getAsJsonObject("textures").get("layer0").getAsString());
				quads.add(new BakedQuad(ResourceLocation.fromNamespaceAndPath(sprite.getNamespace(), "textures/" + sprite.getPath() + ".png")));
			}
			for (JsonElement element : json.has("overrides") ? json.getAsJsonArray("overrides") : new JsonArray()) {
				Map<ResourceLocation, Float> predicates = new LinkedHashMap<>();
				for (var p : element.getAsJsonObject().getAsJsonObject("predicate").entrySet())
					predicates.put(ResourceLocation.parse(p.getKey()), p.getValue().getAsFloat());
				overrides.addFirst(new ItemOverrides.BakedOverride(predicates, itemModel(ResourceLocation.parse(element.getAsJsonObject().get("model").getAsString()))));
			}
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
		ItemOverrides itemOverrides = new ItemOverrides(overrides);
		return new BakedModel() {
			public ItemOverrides getOverrides() { return itemOverrides; }
			public List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random) { return quads; }
		};
	}

	/** Fills a server's command tree, as the game does when a server starts. */
	public static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
		NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
	}

	private static boolean clientOnly(Class<?> entry) {
		var dist = entry.getAnnotation(net.neoforged.fml.common.Mod.class).dist();
		return dist.length == 1 && dist[0].isClient();
	}

	private static Path root(URL toml) throws Exception {
		URI uri = toml.toURI();
		if ("jar".equals(uri.getScheme())) {
			String jar = uri.toString().substring(4, uri.toString().indexOf("!/"));
			try {
				return FileSystems.newFileSystem(Paths.get(URI.create(jar))).getPath("/");
			} catch (java.nio.file.FileSystemAlreadyExistsException e) {
				return FileSystems.getFileSystem(uri).getPath("/");
			}
		}
		return Paths.get(uri).getParent().getParent();
	}

	private static List<Class<?>> modClasses(Path root) throws Exception {
		List<Class<?>> found = new ArrayList<>();
		try (Stream<Path> files = Files.walk(root)) {
			for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
				boolean[] mod = {false};
				new ClassReader(Files.readAllBytes(file)).accept(new ClassVisitor(Opcodes.ASM9) {
					@Override
					public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
						if ("Lnet/neoforged/fml/common/Mod;".equals(descriptor)) mod[0] = true;
						return null;
					}
				}, ClassReader.SKIP_CODE);
				if (mod[0]) {
					String name = root.relativize(file).toString().replace('/', '.');
					found.add(Class.forName(name.substring(0, name.length() - 6)));
				}
			}
		}
		return found;
	}

	/** Adds each enum constant of META-INF/enumextensions.json, built from its EnumProxy's arguments. */
	@SuppressWarnings({"rawtypes", "unchecked"})
	private static void applyEnumExtensions(Path root) throws Exception {
		Path file = root.resolve("META-INF/enumextensions.json");
		if (!Files.exists(file)) return;
		JsonObject json;
		try (InputStream in = Files.newInputStream(file)) {
			json = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		}
		Map<String, Integer> added = new LinkedHashMap<>();
		for (JsonElement element : json.getAsJsonArray("entries")) {
			JsonObject entry = element.getAsJsonObject();
			Class<?> enumClass = Class.forName(entry.get("enum").getAsString().replace('/', '.'));
			JsonObject parameters = entry.getAsJsonObject("parameters");
			EnumProxy proxy = (EnumProxy) Class.forName(parameters.get("class").getAsString().replace('/', '.'))
					.getField(parameters.get("field").getAsString()).get(null);
			int ordinal = enumClass.getEnumConstants().length + added.merge(enumClass.getName(), 1, Integer::sum) - 1;
			proxy.create(entry.get("name").getAsString(), ordinal,
					MethodType.fromMethodDescriptorString(entry.get("constructor").getAsString(), enumClass.getClassLoader()));
		}
	}
}
