// Stand-in: net.minecraft.world.phys.shapes.Shapes, empty shape and unions (box lists joined).
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());

    private Shapes() {}
    public static VoxelShape m_83040_() { return EMPTY; }
    public static VoxelShape m_83110_(VoxelShape a, VoxelShape b) { return m_83124_(a, b); }
    /**
     * Joins box lists, overlaps kept; the game merges shapes.
     */
    public static VoxelShape m_83124_(VoxelShape first, VoxelShape... rest) {
        List<double[]> all = new ArrayList<>(first.boxes);
        for (VoxelShape s : rest) all.addAll(s.boxes);
        return new VoxelShape(all);
    }
}
