// Stand-in: Forge's event fired when a player tosses an item; canceling keeps the item.
package net.minecraftforge.event.entity.item;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
public class ItemTossEvent extends Event {
    private final ItemEntity item;
    private final Player player;

    public ItemTossEvent(ItemEntity item, Player player) { this.item = item; this.player = player; }
    public ItemEntity getEntity() { return item; }
    public Player getPlayer() { return player; }
}
