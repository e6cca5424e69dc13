// Stand-in for Brigadier's command nodes: a literal word or a typed argument, with its children,
// requirement, suggestions and command.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public final class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final Predicate<S> requirement;
    private final Command<S> command;
    private final SuggestionProvider<S> suggestions;
    private final List<CommandNode<S>> children = new ArrayList<>();

    /**
     * A null type makes a literal node.
     */
    public CommandNode(String name, ArgumentType<?> type, Predicate<S> requirement, Command<S> command, SuggestionProvider<S> suggestions) {
        this.name = name;
        this.type = type;
        this.requirement = requirement;
        this.command = command;
        this.suggestions = suggestions;
    }

    public String getName() {
        return name;
    }

    public boolean isLiteral() {
        return type == null;
    }

    public Command<S> getCommand() {
        return command;
    }

    public SuggestionProvider<S> getSuggestions() {
        return suggestions;
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    /**
     * Literals come before arguments, so a literal word is never read as an argument.
     */
    public void addChild(CommandNode<S> child) {
        // A same-named child replaces the old node and its children; Brigadier merges instead,
        // keeping the old node, taking the new command if set and adding the new children.
        children.removeIf(existing -> existing.name.equals(child.name));
        children.add(child.isLiteral() ? (int) children.stream().filter(CommandNode::isLiteral).count() : children.size(), child);
    }

    public List<CommandNode<S>> getChildren() {
        return children;
    }

    public void parse(StringReader reader, CommandContext<S> context) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (isLiteral()) {
            String rest = reader.getRemaining();
            if (!rest.startsWith(name) || rest.length() > name.length() && rest.charAt(name.length()) != ' ') {
                throw new CommandSyntaxException("Expected literal " + name, reader.getString(), start);
            }
            reader.setCursor(start + name.length());
        } else {
            context.putArgument(name, type.parse(reader));
        }
    }
}
