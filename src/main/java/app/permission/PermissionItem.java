/*
 * Plain data holder for one permission row: the Android permission string, the title, description
 * and icon shown for it, and a granted flag.
 */
package app.permission;

public class PermissionItem {
    public int iconRes; // 图标资源ID
    public String title; // 权限标题
    public String description; // 权限描述
    /**
     * The flag is only stored here; the presets set it to false, and their grant checks ask
     * PermissionUtils instead of reading it.
     */
    public boolean granted; // 权限是否已授予的标志

    public String permission; // 权限名称

    public String getDescription() {
        return description; // 获取权限描述
    }

    public int getIconRes() {
        return iconRes; // 获取图标资源ID
    }

    public String getTitle() {
        return title; // 获取权限标题
    }

    public String getPermission() {
        return permission; // 获取权限名称
    }

    public boolean isGranted() {
        return granted; // 返回权限是否已授予
    }

    public void setGranted(boolean granted) {
        this.granted = granted; // 设置权限授予状态
    }

    public void setDescription(String description) {
        this.description = description; // 设置权限描述
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes; // 设置图标资源ID
    }

    public void setTitle(String title) {
        this.title = title; // 设置权限标题
    }

    public void setPermission(String permission) {
        this.permission = permission; // 设置权限名称
    }
}
