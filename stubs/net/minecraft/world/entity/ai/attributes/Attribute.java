// Stand-in for Minecraft's Attribute: a plain replacement written from this mod's calls, not the real code.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String name, double defaultValue) {
}
