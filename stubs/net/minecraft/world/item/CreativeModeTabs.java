// Stand-in for Minecraft, not the game.
package net.minecraft.world.item;

import java.util.List;

public class CreativeModeTabs {
    /**
     * Plain strings here; Minecraft's tab keys are ResourceKeys.
     */
    public static final String INGREDIENTS = "minecraft:ingredients";
    public static final List<String> TABS = List.of("minecraft:combat", "minecraft:food_and_drinks", INGREDIENTS);
}
