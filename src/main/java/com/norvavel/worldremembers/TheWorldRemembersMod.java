/*
 * Sets the mod up at load time. Block and item registrations are given the mod event bus, and the
 * common balance config spec is attached to the container. Eight handler classes are then
 * subscribed to the game-wide NeoForge bus. Nothing here keeps state; each call only hands a class
 * or spec to the loader.
 */
package com.norvavel.worldremembers;

import com.norvavel.worldremembers.config.ModBalanceConfig;
import com.norvavel.worldremembers.events.DebugHudEvents;
import com.norvavel.worldremembers.events.GolemNamingEvents;
import com.norvavel.worldremembers.events.MobGroundContactEvents;
import com.norvavel.worldremembers.events.PathSurfaceEffectsEvents;
import com.norvavel.worldremembers.events.PlayerFootstepEvents;
import com.norvavel.worldremembers.events.TwrCommandsEvents;
import com.norvavel.worldremembers.events.VillageVillagerCounterEvents;
import com.norvavel.worldremembers.events.VillagerNamingEvents;
import com.norvavel.worldremembers.init.ModBlocks;
import com.norvavel.worldremembers.init.ModItems;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

/**
 * The loader matches this id against the mod metadata, then constructs the class and passes in the
 * mod's own event bus and container.
 */
@Mod(TheWorldRemembersMod.MOD_ID)
public class TheWorldRemembersMod {
    public static final String MOD_ID = "theworldremembers";

    public TheWorldRemembersMod(IEventBus modEventBus, ModContainer modContainer) {
        // The mod bus, not the game bus, is passed because registry events fire on the mod bus.
        ModBlocks.register(modEventBus);
        ModItems.register(modEventBus);
        modContainer.registerConfig(ModConfig.Type.COMMON, ModBalanceConfig.SPEC);
        // Registering a Class rather than an instance subscribes only its static @SubscribeEvent
        // methods.
        NeoForge.EVENT_BUS.register(PlayerFootstepEvents.class);
        NeoForge.EVENT_BUS.register(MobGroundContactEvents.class);
        NeoForge.EVENT_BUS.register(PathSurfaceEffectsEvents.class);
        NeoForge.EVENT_BUS.register(TwrCommandsEvents.class);
        NeoForge.EVENT_BUS.register(DebugHudEvents.class);
        NeoForge.EVENT_BUS.register(VillagerNamingEvents.class);
        NeoForge.EVENT_BUS.register(GolemNamingEvents.class);
        NeoForge.EVENT_BUS.register(VillageVillagerCounterEvents.class);
    }
}
