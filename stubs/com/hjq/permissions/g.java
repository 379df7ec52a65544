/*
 * Stand-in for XXPermissions' result callback (obfuscated name g, as the callers use it):
 * a(granted, all) after a grant, b(denied, never) after a denial.
 */
package com.hjq.permissions;

import java.util.List;

public interface g {
    void a(List<String> permissions, boolean all);

    void b(List<String> permissions, boolean never);
}
