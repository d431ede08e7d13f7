// Stand-in for Brigadier.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

public record ParseResults<S>(CommandContext<S> getContext, StringReader getReader, ArgumentBuilder<S, ?> node) {
}
