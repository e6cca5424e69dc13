// Stand-in for Brigadier's CommandDispatcher: registers command trees, runs command lines and
// completes the word being typed.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.concurrent.CompletableFuture;

public final class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, source -> true, null, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        StringReader reader = new StringReader(input);
        CommandNode<S> node = parse(reader, context);
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command", input, input.length());
        }
        return node.getCommand().run(context);
    }

    /**
     * Completes the last word: literals that start with it, and what argument nodes suggest.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        int start = input.lastIndexOf(' ') + 1;
        CommandContext<S> context = new CommandContext<>(source);
        CommandNode<S> node = parse(new StringReader(input.substring(0, Math.max(0, start - 1))), context);
        SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            if (child.isLiteral() && child.getName().startsWith(builder.getRemaining())) {
                builder.suggest(child.getName());
            } else if (child.getSuggestions() != null) {
                child.getSuggestions().getSuggestions(context, builder).join();
            }
        }
        return builder.buildFuture();
    }

    /**
     * Walks the tree word by word; each word must end at a space or the end of the line.
     */
    private CommandNode<S> parse(StringReader reader, CommandContext<S> context) throws CommandSyntaxException {
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                reader.skip();
            }
            int start = reader.getCursor();
            CommandNode<S> next = null;
            CommandSyntaxException failure = null;
            // Takes the first usable child that parses up to a space or the end; Brigadier parses
            // every relevant child and keeps the best result.
            for (CommandNode<S> child : node.getChildren()) {
                if (!child.canUse(context.getSource())) {
                    continue;
                }
                reader.setCursor(start);
                try {
                    child.parse(reader, context);
                    if (!reader.canRead() || reader.peek() == ' ') {
                        next = child;
                        break;
                    }
                    failure = new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", reader.getString(), reader.getCursor());
                } catch (CommandSyntaxException exception) {
                    // A literal that does not match is no error of its own.
                    failure = child.isLiteral() ? failure : exception;
                }
            }
            if (next == null) {
                throw failure != null
                        ? failure
                        : new CommandSyntaxException(node == root ? "Unknown command" : "Incorrect argument for command", reader.getString(), start);
            }
            node = next;
        }
        return node;
    }
}
