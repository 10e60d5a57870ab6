// Stand-in for Minecraft's PermissionLevel: the ordered operator levels.
package net.minecraft.server.permissions;

public enum PermissionLevel {
    ALL,
    MODERATORS,
    GAMEMASTERS,
    ADMINS,
    OWNERS;

    public boolean isEqualOrHigherThan(PermissionLevel other) {
        return this.ordinal() >= other.ordinal();
    }
}
