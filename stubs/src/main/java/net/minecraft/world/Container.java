// Stand-in: net.minecraft.world.Container, the slot calls the mod makes on an inventory.
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    int m_6643_();
    ItemStack m_8020_(int slot);
    void m_6836_(int slot, ItemStack stack);
    void m_6211_();
}
