// Stand-in for the Minecraft server API (Paper 1.21), written for this project: only what the plug-in calls.
package org.bukkit.persistence;

/** How a value of type Z is kept; here values are kept as they are. */
public interface PersistentDataType<P, Z> {
    PersistentDataType<Byte, Byte> BYTE = () -> Byte.class;

    Class<Z> getComplexType();
}
