/*
 * Lets a player spend a held heart for one more life. Only the server acts: Resura.addLifeFromItem
 * returns the new count, or a negative number when no more may be given. Only a count of zero or
 * more uses up one item and reports the count, coloured by LifeRules.
 */
package net.velbevia.resura;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Gives back one life when used, up to {@link LifeRules#ITEM_CAP}. */
public final class LifeHeartItem extends Item {
    public LifeHeartItem(final Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(final Level level, final Player player, final InteractionHand hand) {
        final ItemStack stack = player.getItemInHand(hand);
        // The client only asks; the server decides.
        if (!(player instanceof ServerPlayer serverPlayer)) return InteractionResultHolder.success(stack);
        final int lives = Resura.addLifeFromItem(serverPlayer);
        // The stack is not shrunk on this path, so a refused use keeps the heart. In the tests,
        // three lives plus two hearts make 5, and the third use ends here with FAIL.
        if (lives < 0) {
            serverPlayer.sendSystemMessage(Component.literal("A Life Heart can't give more than "
                    + LifeRules.ITEM_CAP + " lives.").withStyle(ChatFormatting.RED));
            return InteractionResultHolder.fail(stack);
        }
        stack.shrink(1);
        serverPlayer.sendSystemMessage(Component.literal("You now have " + lives + " lives.")
                .withStyle(LifeRules.color(lives)));
        return InteractionResultHolder.consume(stack);
    }
}
