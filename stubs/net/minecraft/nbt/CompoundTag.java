// Stand-in for Minecraft, not the game.
package net.minecraft.nbt;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** Holds strings only; saved data writes it with Java's serialization in place of NBT. */
public class CompoundTag implements Serializable {
    private final Map<String, String> strings = new HashMap<>();

    public String getString(String key) {
        return strings.getOrDefault(key, "");
    }

    public void putString(String key, String value) {
        strings.put(key, value);
    }
}
