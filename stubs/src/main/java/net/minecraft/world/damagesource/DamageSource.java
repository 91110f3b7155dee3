// Stand-in: a kind of damage, named by its message id.
package net.minecraft.world.damagesource;

public class DamageSource {
    private final String msgId;
    public DamageSource(String msgId) { this.msgId = msgId; }
    @Override public String toString() { return "DamageSource (" + msgId + ")"; }
}
