// Stand-in: tooltip detail flag.
package net.minecraft.world.item;

public interface TooltipFlag {
    boolean isAdvanced();
}
