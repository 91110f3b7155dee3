// Stand-in: net.minecraft.world.phys.shapes.CollisionContext (no physics: carries nothing).
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
}
