// Stand-in for the JPush push service SDK (a push server is not rebuilt here), written for this
// project.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
