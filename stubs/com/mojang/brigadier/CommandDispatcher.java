// Stand-in (small working replacement) for Brigadier's CommandDispatcher, written for this project.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * Holds the command tree, and parses, runs and completes input against it. Input is a sequence of
 * arguments separated by single spaces, without a leading slash. At each node a word that names a
 * literal child selects that child; otherwise the argument children are tried in the order added.
 */
public class CommandDispatcher<S> {
    private static final char SEPARATOR = ' ';
    private static final String UNKNOWN_COMMAND = "Unknown or incomplete command";
    private static final String TRAILING_DATA = "Expected whitespace to end one argument, but found trailing data";

    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** Adds the command; one whose name is already registered is merged into the existing node. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
        return (LiteralCommandNode<S>) root.getChild(command.getLiteral());
    }

    /** Parses and runs the input, returning the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = parse(input, source);
        return context.getCommand().run(context);
    }

    /** Parses the whole input down to a node that has a command, without running it. */
    public CommandContext<S> parse(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (node != root) {
                if (reader.peek() != SEPARATOR) {
                    throw new CommandSyntaxException(TRAILING_DATA);
                }
                reader.skip();
            }
            if (!reader.canRead() || reader.peek() == SEPARATOR) {
                throw new CommandSyntaxException(UNKNOWN_COMMAND);
            }
            node = readChild(node, reader, arguments);
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException(UNKNOWN_COMMAND);
        }
        return new CommandContext<>(source, input, arguments, node.getCommand());
    }

    /**
     * Completes the last argument of the input: the names of the literal children that start with
     * it, ignoring case, and what the suggestion providers of the argument children give.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        while (true) {
            int start = reader.getCursor();
            Map<String, Object> parsed = new LinkedHashMap<>(arguments);
            CommandNode<S> child;
            try {
                child = readChild(node, reader, parsed);
            } catch (CommandSyntaxException e) {
                child = null;
            }
            if (child == null || !reader.canRead() || reader.peek() != SEPARATOR) {
                return suggest(node, input, start, source, arguments);
            }
            reader.skip();
            arguments = parsed;
            node = child;
        }
    }

    private CompletableFuture<Suggestions> suggest(CommandNode<S> node, String input, int start, S source,
            Map<String, Object> arguments) {
        CommandContext<S> context = new CommandContext<>(source, input, arguments, null);
        SuggestionsBuilder literals = new SuggestionsBuilder(input, start);
        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode<S> literal) {
                literals.suggest(literal.getLiteral());
            } else if (child instanceof ArgumentCommandNode<S, ?> argument) {
                SuggestionProvider<S> provider = argument.getCustomSuggestions();
                if (provider != null) {
                    try {
                        futures.add(provider.getSuggestions(context, new SuggestionsBuilder(input, start)));
                    } catch (CommandSyntaxException e) {
                        // An argument that cannot suggest anything here adds nothing.
                    }
                }
            }
        }
        futures.add(literals.buildFuture());
        return CompletableFuture.allOf(futures.toArray(new CompletableFuture<?>[0])).thenApply(done -> {
            Map<String, Suggestion> byText = new LinkedHashMap<>();
            for (CompletableFuture<Suggestions> future : futures) {
                for (Suggestion suggestion : future.join().getList()) {
                    byText.putIfAbsent(suggestion.getText(), suggestion);
                }
            }
            List<Suggestion> list = new ArrayList<>(byText.values());
            list.sort(Comparator.comparing(Suggestion::getText, String.CASE_INSENSITIVE_ORDER));
            return new Suggestions(start, list);
        });
    }

    /** Reads the child that the input at the cursor selects, storing an argument's value under its name. */
    private CommandNode<S> readChild(CommandNode<S> node, StringReader reader, Map<String, Object> arguments)
            throws CommandSyntaxException {
        int start = reader.getCursor();
        CommandNode<S> literal = node.getChild(reader.readWord());
        if (literal instanceof LiteralCommandNode) {
            return literal;
        }
        CommandSyntaxException error = null;
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof ArgumentCommandNode<S, ?> argument) {
                reader.setCursor(start);
                try {
                    arguments.put(argument.getName(), argument.getType().parse(reader));
                    return argument;
                } catch (CommandSyntaxException e) {
                    if (error == null) {
                        error = e;
                    }
                }
            }
        }
        reader.setCursor(start);
        throw error != null ? error : new CommandSyntaxException(UNKNOWN_COMMAND);
    }
}
