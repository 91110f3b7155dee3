// Stand-in: net.minecraft.world.inventory.AbstractContainerMenu; there is no client to sync, so broadcastChanges does nothing.
package net.minecraft.world.inventory;

public abstract class AbstractContainerMenu {
    public void m_38946_() {}
}
