// Stand-in for FML's mixin service: serves class bytes from the system class loader to the Mixin library.
package net.neoforged.fml.loading.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.List;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;

public final class StandInMixinService extends MixinServiceAbstract
		implements IClassProvider, IClassBytecodeProvider {
	private static IMixinTransformerFactory factory;
	private static IMixinTransformer transformer;

	static IMixinTransformer transformer() {
		if (transformer == null) transformer = factory.createTransformer();
		return transformer;
	}

	@Override
	public void offer(IMixinInternal internal) {
		if (internal instanceof IMixinTransformerFactory f) factory = f;
		super.offer(internal);
	}

	@Override public String getName() { return "StandIn"; }
	@Override public boolean isValid() { return true; }
	@Override public IClassProvider getClassProvider() { return this; }
	@Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
	@Override public ITransformerProvider getTransformerProvider() { return null; }
	@Override public IClassTracker getClassTracker() { return null; }
	@Override public IMixinAuditTrail getAuditTrail() { return null; }
	@Override public Collection<String> getPlatformAgents() { return List.of(); }
	@Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
	@Override public MixinEnvironment.CompatibilityLevel getMaxCompatibilityLevel() {
		return MixinEnvironment.CompatibilityLevel.JAVA_22;
	}

	@Override
	public InputStream getResourceAsStream(String name) {
		return ClassLoader.getSystemResourceAsStream(name);
	}

	@Override
	protected ILogger createLogger(String name) {
		return new LoggerAdapterAbstract(name) {
			@Override public String getType() { return "stderr"; }
			@Override public void catching(Level level, Throwable t) { log(level, "Catching", t); }
			@Override public <T extends Throwable> T throwing(T t) { log(Level.WARN, "Throwing", t); return t; }
			@Override public void log(Level level, String message, Throwable t) {
				log(level, message);
				if (level.ordinal() <= Level.INFO.ordinal()) t.printStackTrace();
			}
			@Override public void log(Level level, String message, Object... params) {
				if (level.ordinal() > Level.INFO.ordinal()) return;
				String text = message;
				for (Object p : params) if (!(p instanceof Throwable)) text = text.replaceFirst("\\{\\}",
						java.util.regex.Matcher.quoteReplacement(String.valueOf(p)));
				System.err.println("[mixin/" + level + "] " + text);
			}
		};
	}

	@Override public URL[] getClassPath() { return new URL[0]; }

	@Override
	public Class<?> findClass(String name) throws ClassNotFoundException {
		return Class.forName(name, true, ClassLoader.getSystemClassLoader());
	}

	@Override
	public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
		return Class.forName(name, initialize, ClassLoader.getSystemClassLoader());
	}

	@Override
	public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
		return findClass(name, initialize);
	}

	@Override
	public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
		return getClassNode(name, true, 0);
	}

	@Override
	public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
		return getClassNode(name, runTransformers, 0);
	}

	@Override
	public ClassNode getClassNode(String name, boolean runTransformers, int flags)
			throws ClassNotFoundException, IOException {
		ClassNode node = new ClassNode();
		new ClassReader(MixinAgent.readClass(name)).accept(node, flags);
		return node;
	}
}
