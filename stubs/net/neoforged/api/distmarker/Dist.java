// Stand-in for NeoForge's Dist: a plain replacement written from this mod's calls, not the real code.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
