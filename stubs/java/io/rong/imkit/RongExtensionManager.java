// Stand-in for RongCloud IMKit 2.x: RongExtensionManager, the registered extension modules (DefaultExtensionModule first).
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

public class RongExtensionManager {

    private static final RongExtensionManager instance = new RongExtensionManager();

    private final List<IExtensionModule> extensionModules = new ArrayList<>();

    private RongExtensionManager() {
        extensionModules.add(new DefaultExtensionModule());
    }

    public static RongExtensionManager getInstance() {
        return instance;
    }

    public void registerExtensionModule(IExtensionModule extensionModule) {
        extensionModules.add(extensionModule);
    }

    public void unregisterExtensionModule(IExtensionModule extensionModule) {
        extensionModules.remove(extensionModule);
    }

    public List<IExtensionModule> getExtensionModules() {
        return new ArrayList<>(extensionModules);
    }
}
