// Stand-in for Brigadier.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/** Builders are the tree's nodes; one whose requirement fails is not there for that source. */
public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    public ParseResults<S> parse(String command, S source) {
        StringReader reader = new StringReader(command);
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = root;
        for (ArgumentBuilder<S, ?> next; reader.canRead() && (next = child(node, reader, source, arguments)) != null; ) {
            node = next;
            if (reader.getRemaining().startsWith(" ")) reader.setCursor(reader.getCursor() + 1);
        }
        return new ParseResults<>(new CommandContext<>(source, arguments), reader, node);
    }

    /** A literal child that equals the next word wins, else the first argument child that parses there. */
    private ArgumentBuilder<S, ?> child(ArgumentBuilder<S, ?> node, StringReader reader, S source, Map<String, Object> arguments) {
        int start = reader.getCursor();
        String word = reader.readUnquotedString();
        for (ArgumentBuilder<S, ?> child : node.getArguments())
            if (child.getRequirement().test(source) && child instanceof LiteralArgumentBuilder<?> literal
                    && literal.getLiteral().equals(word)) return child;
        // Takes the first argument child that parses, where Brigadier parses each one and keeps
        // the best result.
        for (ArgumentBuilder<S, ?> child : node.getArguments()) {
            reader.setCursor(start);
            try {
                if (child.getRequirement().test(source) && child instanceof RequiredArgumentBuilder<?, ?> argument) {
                    arguments.put(argument.getName(), argument.getType().parse(reader));
                    return child;
                }
            } catch (CommandSyntaxException ignored) {
                // the next child may take it
            }
        }
        reader.setCursor(start);
        return null;
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        Command<S> command = parse.node().getCommand();
        // Leftover input and a node without a command both throw this one message here, where
        // Brigadier throws separate unknown-command and incorrect-argument errors.
        if (parse.getReader().canRead() || command == null) throw new CommandSyntaxException("Unknown or incomplete command");
        return command.run(parse.getContext());
    }

    /** Completions of the last word, from the children of the node that the words before it reach. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String line = parse.getReader().getString();
        S source = parse.getContext().getSource();
        int start = line.lastIndexOf(' ') + 1;
        ParseResults<S> before = parse(line.substring(0, start), source);
        SuggestionsBuilder builder = new SuggestionsBuilder(line, start);
        if (before.getReader().canRead()) return builder.buildFuture();
        for (ArgumentBuilder<S, ?> child : before.node().getArguments()) {
            try {
                if (child.getRequirement().test(source)) child.listSuggestions(before.getContext(), builder);
            } catch (CommandSyntaxException ignored) {
                // no suggestions from this child
            }
        }
        return builder.buildFuture();
    }
}
