// Stand-in for Brigadier's CommandContext: a plain replacement written from this mod's calls, not the real code.
package com.mojang.brigadier.context;

public record CommandContext<S>(S getSource) {
}
