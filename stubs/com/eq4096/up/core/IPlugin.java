// Stand-in for the UP host framework's plugin interface: the host calls a plugin through it.
package com.eq4096.up.core;

public interface IPlugin {
    String getInfo();
    void exec(String json, Object reply);
    void onNewIntent(String src, Object msg);
    void onActivityResult(String src, Object msg);
    void onDestroy(String s, Object msg);
    void onPause(String s, Object msg);
    void onResume(String s, Object msg);
}
