// Stand-in for Mojang brigadier's com.mojang.brigadier.CommandDispatcher: the command tree and its executor.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, source -> true, null);

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public CommandNode<S> getRoot() {
        return root;
    }

    // Walks space-separated words: the literal child of that name (if usable), else the first usable argument child that parses it.
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        CommandNode<S> node = root;
        String trimmed = input.trim();
        // Splitting at spaces means no argument can span words or take quotes, though brigadier's
        // StringReader parsing allows both.
        for (String word : trimmed.isEmpty() ? new String[0] : trimmed.split(" +")) {
            CommandNode<S> next = node.getChild(word);
            if (next != null && next.getType() == null) {
                if (!next.canUse(source)) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
            } else {
                next = null;
                CommandSyntaxException failure = null;
                // The first child that parses wins, without backtracking; brigadier tries every
                // candidate and keeps the best complete parse.
                for (CommandNode<S> child : node.getChildren()) {
                    if (child.getType() == null || !child.canUse(source)) continue;
                    try {
                        context.putArgument(child.getName(), child.getType().parse(word));
                        next = child;
                        break;
                    } catch (CommandSyntaxException e) {
                        failure = e;
                    }
                }
                if (next == null) throw failure != null ? failure : new CommandSyntaxException("Unknown or incomplete command: " + input);
            }
            node = next;
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.getCommand().run(context);
    }
}
