// Stand-in for Minecraft's net.minecraft.network.protocol.Packet: a game packet handled by listener type T.
package net.minecraft.network.protocol;

/**
 * handle is an empty default here; in the game every packet must implement it.
 */
public interface Packet<T> {
    /** Runs the packet on the receiving side's listener. */
    default void handle(T listener) {
    }
}
