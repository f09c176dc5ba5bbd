// Stand-in for Forge's pre-init event: tells a mod the config folder.
package net.minecraftforge.fml.common.event;

import java.io.File;

public class FMLPreInitializationEvent {

    private final File configDir;

    public FMLPreInitializationEvent(File configDir) {
        this.configDir = configDir;
    }

    public File getModConfigurationDirectory() {
        return configDir;
    }
}
