// Stand-in for Minecraft, not the game.
package net.minecraft.world.item;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);
    private final Item item;
    private int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    /** An emptied stack holds no item, as the game's holds air. */
    public Item getItem() {
        return count > 0 ? item : null;
    }

    /**
     * Raw count; Minecraft reports 0 when empty.
     */
    public int getCount() {
        return count;
    }

    public void shrink(int amount) {
        count -= amount;
    }
}
