/*
 * Turns a list of permission strings into one line per distinct description. Each line is the
 * description, then the ofPermissionPrefix string, then the purpose text. The trailing newline is
 * trimmed, and an empty or unknown list yields an empty string.
 */
package app.common;

import android.content.Context;

import app.res2.StringIds;

import java.util.List;

public class PermissionMessageBuilder {
    public static String buildMessage(Context context, List<String> permissionList) {
        StringBuilder permissionMessageBuilder = new StringBuilder();
        List<String> permissionDescriptions = PermissionUtils.getPermissionDescriptions(context,
                permissionList);
        for (String permissionDescription : permissionDescriptions) {
            permissionMessageBuilder.append(permissionDescription)
                    .append(context.getString(StringIds.ofPermissionPrefix))
                    .append(getPurpose(context, permissionDescription))
                    .append("\n");
        }

        // trim removes the final newline. With no descriptions the builder is empty and "" is
        // returned.
        return permissionMessageBuilder.toString().trim();
    }


    /**
     * 获取权限用途
     */
    public static String getPurpose(Context context, String permissionDescription) {
        return "用于 xxx 业务";
    }

}
