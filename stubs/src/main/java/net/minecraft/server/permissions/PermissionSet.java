// Stand-in for Minecraft's PermissionSet: what a command source may do, by operator level.
package net.minecraft.server.permissions;

public record PermissionSet(int level) {
    public static final PermissionSet NONE = new PermissionSet(0);
    public static final PermissionSet GAMEMASTER = new PermissionSet(2);

    public boolean hasPermission(Permission permission) {
        return level >= permission.level();
    }
}
