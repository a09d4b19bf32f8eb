// Stand-in for Bukkit's Permission (no registry serves the Bukkit API): a permission node.
package org.bukkit.permissions;

public class Permission {

    private final String name;
    private PermissionDefault defaultValue = PermissionDefault.OP;

    public Permission(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setDefault(PermissionDefault value) {
        defaultValue = value;
    }
}
