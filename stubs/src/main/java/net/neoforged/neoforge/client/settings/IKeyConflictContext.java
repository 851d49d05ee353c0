// Stand-in for NeoForge's net.neoforged.neoforge.client.settings.IKeyConflictContext: when a key mapping is active.
package net.neoforged.neoforge.client.settings;

/**
 * Lacks NeoForge's conflicts().
 */
public interface IKeyConflictContext {
    boolean isActive();
}
