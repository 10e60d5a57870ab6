// Stand-in for Minecraft's LevelBasedPermissionSet: permissions given by one operator level.
package net.minecraft.server.permissions;

public record LevelBasedPermissionSet(PermissionLevel level) implements PermissionSet {
}
