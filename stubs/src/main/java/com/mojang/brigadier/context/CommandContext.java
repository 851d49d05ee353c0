// Stand-in for Mojang brigadier's com.mojang.brigadier.context.CommandContext: the source and parsed arguments of a run.
package com.mojang.brigadier.context;

import java.util.HashMap;
import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments = new HashMap<>();

    public CommandContext(S source) {
        this.source = source;
    }

    public S getSource() {
        return source;
    }

    public void putArgument(String name, Object value) {
        arguments.put(name, value);
    }

    public <V> V getArgument(String name, Class<V> type) {
        Object value = arguments.get(name);
        if (value == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        // int.class and other primitive classes fail this check; brigadier maps them to their
        // wrappers first.
        if (!type.isInstance(value)) throw new IllegalArgumentException("Argument '" + name + "' is " + value.getClass() + ", not " + type);
        return type.cast(value);
    }
}
