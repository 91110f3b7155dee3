// Stand-in: net.minecraft.world.entity.Entity, UUID, level, position, chat log and Forge's persistent data.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;

public abstract class Entity {
    /** Host-visible: every message sent to this entity (sendSystemMessage / displayClientMessage), in order. */
    public final List<Component> chatLog = new ArrayList<>();
    /** Host-visible position. */
    public double x, y, z;
    protected UUID uuid = UUID.randomUUID();
    private final Level level;
    private final CompoundTag persistentData = new CompoundTag();

    protected Entity(Level level) { this.level = level; }

    public UUID m_20148_() { return uuid; }
    public Level m_9236_() { return level; }
    /**
     * Only the three coordinates are stored, while Minecraft's setPos also moves the bounding box.
     */
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public float m_20270_(Entity o) { double dx = x - o.x, dy = y - o.y, dz = z - o.z; return (float) Math.sqrt(dx * dx + dy * dy + dz * dz); }
    public void m_213846_(Component message) { chatLog.add(message); }
    public DamageSources m_269291_() { return new DamageSources(); }
    public CompoundTag getPersistentData() { return persistentData; }
}
