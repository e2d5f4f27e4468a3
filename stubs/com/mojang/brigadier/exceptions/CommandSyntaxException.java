// Stand-in for Brigadier's CommandSyntaxException: a plain replacement written from this mod's calls, not the real code.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
