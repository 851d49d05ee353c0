// Stand-in for Mojang brigadier's com.mojang.brigadier.arguments.ArgumentType: parses one argument word.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    // Stand-in form: the dispatcher hands over one space-separated word (real: a StringReader).
    T parse(String word) throws CommandSyntaxException;
}
