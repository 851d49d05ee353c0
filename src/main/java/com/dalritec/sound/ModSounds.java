/*
 * Declares the mod's sound events as lazily resolved suppliers, all backed by one deferred
 * register under the "dalritec" namespace. Each static field calls the shared helper while the
 * class initialises, so every entry is already queued on SOUNDS before the register can be
 * attached to a bus.
 */
package com.dalritec.sound;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Holds sound events for the "dalritec" namespace; SOUNDS must be registered on the mod event bus
 * or none of the suppliers below will resolve.
 */
public final class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, "dalritec");

    public static final Supplier<SoundEvent> WOODEN_MALLET_HIT = register("wooden_mallet_hit");
    public static final Supplier<SoundEvent> DIZZY_BIRDS = register("dizzy_birds");
    public static final Supplier<SoundEvent> PANCAKE_SPLAT = register("pancake_splat");
    public static final Supplier<SoundEvent> IMPACT_CRASH = register("impact_crash");
    public static final Supplier<SoundEvent> HEAT_YELP = register("heat_yelp");
    public static final Supplier<SoundEvent> TOON_SNORE = register("toon_snore");
    public static final Supplier<SoundEvent> SONIC_RATTLE = register("sonic_rattle");
    public static final Supplier<SoundEvent> HEARTBEAT = register("heartbeat");
    public static final Supplier<SoundEvent> EYE_POP = register("eye_pop");
    public static final Supplier<SoundEvent> GLASS_DASH = register("glass_dash");
    public static final Supplier<SoundEvent> BAG_POP = register("bag_pop");

    private ModSounds() {
    }

    /**
     * Uses the same name twice, as the registry entry name and, inside the factory, as the sound
     * event's own location, so the two always match. The variable-range event takes its hearing
     * distance from the playback volume.
     */
    private static Supplier<SoundEvent> register(String name) {
        return SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(
                ResourceLocation.fromNamespaceAndPath("dalritec", name)));
    }
}
