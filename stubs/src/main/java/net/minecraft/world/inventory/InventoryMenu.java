// Stand-in: net.minecraft.world.inventory.InventoryMenu, the player's own inventory menu.
package net.minecraft.world.inventory;

public class InventoryMenu extends AbstractContainerMenu {
}
