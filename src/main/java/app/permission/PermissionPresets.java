/*
 * Builds ready-made PermissionItem entries for storage, camera, audio and all-files access. Each
 * entry has Chinese title and description text, an icon, and granted set to false. Each kind also
 * has a one-item list builder, in the List form that PermissionDialog's constructor takes. The
 * has… checks and filterDenied ask PermissionUtils for the live grant state, so they reflect the
 * device at call time and never read the items' own granted flag. storagePreset and settingsPreset
 * return the storage list and the all-files list.
 */
package app.permission;

import cn.daltaro.zld.zip.zipcommonlib.R;

import com.blankj.utilcode.util.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionPresets {
    /**
     * 创建单个权限项
     */
    public static PermissionItem createStorageItem() {
        // Each call builds a new item, so a caller can change it without affecting items handed
        // out elsewhere.
        PermissionItem item = new PermissionItem();
        item.setTitle("存储权限");
        item.setDescription("1.用于读取您手机上的压缩包、图片或文件进行展示，以方便您执行解压、压缩、删除等操作；\n" +
                "2.用于缓存、保存解压文件、保存压缩包文件。");
        item.setIconRes(R.mipmap.permisson_write);
        item.setGranted(false);
        item.setPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return item;
    }

    /**
     * 创建权限列表
     */
    public static List<PermissionItem> createStorageItems() {
        // Returns a new mutable ArrayList on each call, so callers can add more items before
        // showing the list.
        List<PermissionItem> items = new ArrayList<>();
        items.add(createStorageItem());
        return items;
    }

    /**
     * 创建单个权限项
     */
    public static PermissionItem createCameraItem() {
        PermissionItem item = new PermissionItem();
        item.setTitle("相机权限");
        item.setDescription("用于您主动发起的拍照，并生成待处理的照片");
        item.setIconRes(R.mipmap.permisson_camera);
        item.setGranted(false);
        item.setPermission(android.Manifest.permission.CAMERA);
        return item;
    }

    public static boolean hasCameraPermission() {
        return PermissionUtils.isGranted(android.Manifest.permission.CAMERA);
    }

    /**
     * 创建权限列表
     */
    public static List<PermissionItem> createCameraItems() {
        List<PermissionItem> items = new ArrayList<>();
        items.add(createCameraItem());
        return items;
    }

    /**
     * 创建单个权限项
     */

    public static PermissionItem createAudioItem() {
        PermissionItem item = new PermissionItem();
        item.setTitle("录音权限");
        item.setDescription("用于录音功能");
        item.setIconRes(R.mipmap.permisson_record);
        item.setGranted(false);
        item.setPermission(android.Manifest.permission.RECORD_AUDIO);
        return item;
    }

    public static boolean hasRecordAudioPermission() {
        return PermissionUtils.isGranted(android.Manifest.permission.RECORD_AUDIO);
    }

    /**
     * 创建权限列表
     */
    public static List<PermissionItem> createAudioItems() {
        List<PermissionItem> items = new ArrayList<>();
        items.add(createAudioItem());
        return items;
    }

    /**
     * 创建单个权限项
     */
    public static PermissionItem createManageStorageItem() {
        PermissionItem item = new PermissionItem();
        item.setTitle("文件管理权限");
        item.setDescription("1.用于读取您手机上的图片或文件进行展示，以方便您查找数据或照片处理；\n" +
                "2.用于缓存、保存或导出图片或文件。");
        item.setIconRes(R.mipmap.permisson_write);
        item.setGranted(false);
        // MANAGE_EXTERNAL_STORAGE is granted by the user on a system settings screen, not through
        // the runtime permission prompt. This item shares its icon with createStorageItem.
        item.setPermission(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        return item;
    }

    /**
     * Checks WRITE_EXTERNAL_STORAGE only, not the all-files access described by
     * createManageStorageItem.
     */
    public static boolean hasStoragePermission() {
        return PermissionUtils.isGranted(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 创建权限列表
     */
    public static List<PermissionItem> createManageStorageItems() {
        List<PermissionItem> items = new ArrayList<>();
        items.add(createManageStorageItem());
        return items;
    }

    /**
     * 过滤未授权的权限项
     */
    public static List<PermissionItem> filterDenied(List<PermissionItem> permissions) {
        // Keeps the input order and the same item objects. Example: camera granted and storage
        // not, so [camera, storage] gives [storage]. An empty input gives an empty list, and a
        // null list throws NullPointerException at size().
        List<PermissionItem> deniedPermissions = new ArrayList<>();
        for (int i = 0; i < permissions.size(); i++) {
            boolean permissionGranted = PermissionUtils.isGranted(permissions.get(i).getPermission());
            if (!permissionGranted) {
                deniedPermissions.add(permissions.get(i));
            }
        }
        return deniedPermissions;
    }

    /**
     * The storage items under the names some callers use: asking for storage, and sending the
     * user to the settings for all-files access.
     */
    public static List<PermissionItem> storagePreset() {
        return createStorageItems();
    }

    public static List<PermissionItem> settingsPreset() {
        return createManageStorageItems();
    }
}
