// Stand-in: a named capability type; outside-mod stand-ins create theirs with new Capability<>(name).
package net.minecraftforge.common.capabilities;

public final class Capability<T> {
    private final String name;
    public Capability(String name) { this.name = name; }
    public String getName() { return name; }
    @Override public String toString() { return "Capability[" + name + "]"; }
}
