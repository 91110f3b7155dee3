// Stand-in: item use animation.
package net.minecraft.world.item;

public enum UseAnim { NONE, DRINK }
