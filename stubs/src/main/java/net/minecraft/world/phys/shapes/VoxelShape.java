// Stand-in: net.minecraft.world.phys.shapes.VoxelShape, a list of boxes {minX, minY, minZ, maxX, maxY, maxZ} in block units.
package net.minecraft.world.phys.shapes;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public final class VoxelShape {
    /** Host-visible. */
    public final List<double[]> boxes;

    public VoxelShape(List<double[]> boxes) { this.boxes = List.copyOf(boxes); }
    @Override public String toString() { return boxes.stream().map(Arrays::toString).collect(Collectors.joining(", ", "VoxelShape[", "]")); }
}
