// Stand-in for Bukkit's PermissionDefault (no registry serves the Bukkit API): who holds a node
// unless told otherwise.
package org.bukkit.permissions;

public enum PermissionDefault {
    /**
     * Bukkit also has TRUE, FALSE and NOT_OP.
     */
    OP
}
