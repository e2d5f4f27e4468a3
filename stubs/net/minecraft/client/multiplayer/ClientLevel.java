// Stand-in for Minecraft's ClientLevel: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

/** The client's copy of a level; the integrated client reads the server's world directly. */
public abstract class ClientLevel extends Level {
}
