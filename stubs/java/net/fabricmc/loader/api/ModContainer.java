// Stand-in for Fabric Loader's mod container.
package net.fabricmc.loader.api;

public interface ModContainer {
    ModMetadata getMetadata();
}
